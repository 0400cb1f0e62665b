// Stand-in for GregTech's OrePrefixes, written from this project's calls.
package gregtech.api.enums;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

/** Part kinds; a part of a material is a stand-in item (a block for frames and blocks) per pair. */
public enum OrePrefixes {

    block,
    circuit,
    crushed,
    crushedPurified,
    dust,
    dustSmall,
    dustTiny,
    foil,
    frameGt,
    gearGt,
    gem,
    gemExquisite,
    gemFlawless,
    ingot,
    ingotHot,
    lens,
    milled,
    plate,
    plateDense,
    plateDouble,
    ring,
    round,
    shard,
    wireFine,
    wireGt04;

    /** The ore dictionary name of this part of the material, "plateIron". */
    public Object get(Object material) {
        return name() + material;
    }

    public Block getBlock(Materials material) {
        return StandInContent.block("gregtech:" + name() + "." + material.mName);
    }

    public ItemStack getStack(Materials material, long amount) {
        return this == frameGt || this == block ? new ItemStack(getBlock(material), (int) amount, 0)
            : StandInContent.stack("gregtech:" + name() + "." + material.mName, amount);
    }
}
