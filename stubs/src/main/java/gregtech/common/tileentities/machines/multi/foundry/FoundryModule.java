// Stand-in for GregTech's FoundryModule, written from this project's calls.
package gregtech.common.tileentities.machines.multi.foundry;

import java.util.Locale;

import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

/** Foundry module kinds; UNSET is an empty slot. Each names its structure piece and its icon item. */
public enum FoundryModule {

    UNSET("US"),
    UNIVERSAL_COLLAPSER("UC"),
    HYPERCOOLER("HC"),
    EFFICIENT_OC("EO"),
    HELIOCAST_REINFORCEMENT("HR");

    public final String structureID = name().toLowerCase(Locale.ROOT);
    public final String shorthand;

    FoundryModule(String shorthand) {
        this.shorthand = shorthand;
    }

    public static int size() {
        return values().length;
    }

    public ItemStack getItemIcon() {
        return StandInContent.stack("gregtech:foundry_module." + structureID, 1);
    }
}
