// Stand-in for GregTech's MTENaquadahFuelRefinery, written from this project's calls.
package gregtech.common.tileentities.machines.multi;

import net.minecraft.block.Block;

import com.gtnewhorizon.structurelib.structure.ITierConverter;

import gregtech.api.items.StandInContent;

public final class MTENaquadahFuelRefinery {

    /** The field restriction coil; metas 0 to 3 are tiers 1 to 4. */
    private static final Block FIELD_COIL = StandInContent.block("goodgenerator:fieldRestrictingCoil");

    private MTENaquadahFuelRefinery() {}

    public static ITierConverter<Integer> fieldCoilTierConverter() {
        return (block, meta) -> block == FIELD_COIL && meta >= 0 && meta <= 3 ? meta + 1 : null;
    }
}
