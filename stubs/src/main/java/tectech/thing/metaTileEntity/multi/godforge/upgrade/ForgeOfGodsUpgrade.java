// Stand-in for TecTech's ForgeOfGodsUpgrade, written from this project's calls.
package tectech.thing.metaTileEntity.multi.godforge.upgrade;

import java.util.Locale;

import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

/**
 * The forge's upgrades. In the stand-in every upgrade needs START (END also needs CD), SEFCP, TCT and
 * GGEBE are the branches, each costs one graviton shard and one plain named item.
 */
public enum ForgeOfGodsUpgrade {

    START,
    FDIM,
    GPCI,
    EE,
    CD,
    END,
    SEFCP,
    TCT,
    GGEBE;

    public static final ForgeOfGodsUpgrade[] VALUES = values();

    public ForgeOfGodsUpgrade[] getPrerequisites() {
        return this == START ? new ForgeOfGodsUpgrade[0]
            : this == END ? new ForgeOfGodsUpgrade[] { START, CD } : new ForgeOfGodsUpgrade[] { START };
    }

    public boolean isBranch() {
        return this == SEFCP || this == TCT || this == GGEBE;
    }

    public int getShardCost() {
        return 1;
    }

    public boolean hasExtraCost() {
        return true;
    }

    public ItemStack[] getExtraCostNoNulls() {
        return new ItemStack[] { StandInContent.stack("tectech:upgrade_cost." + name().toLowerCase(Locale.ROOT), 1) };
    }
}
