// Stand-in for GregTech's GTBees, written from this project's calls.
package gregtech.loaders.misc;

import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;
import gregtech.common.items.CombType;

public class GTBees {

    /** The comb item; the stand-in host has the bees' mod, so it is set. */
    public static Combs combs = new Combs();

    public static class Combs {

        public ItemStack getStackForType(CombType type, int amount) {
            return new ItemStack(StandInContent.item("gregtech:gt.comb"), amount, type.ordinal());
        }
    }
}
