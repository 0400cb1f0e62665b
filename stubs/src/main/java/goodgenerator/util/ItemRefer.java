// Stand-in for GoodGenerator's ItemRefer, written from this project's calls.
package goodgenerator.util;

import gregtech.api.items.StandInContent;
import net.minecraft.item.ItemStack;

/** Each entry is a plain named item; get(n) gives n of it. */
public enum ItemRefer {

    Compact_Fusion_Coil_T4, Field_Restriction_Coil_T1, Field_Restriction_Coil_T2, Field_Restriction_Coil_T3,
    Field_Restriction_Coil_T4, Field_Restriction_Glass, High_Density_Plutonium, High_Density_Plutonium_Nugget,
    High_Density_Uranium, High_Density_Uranium_Nugget, Naquadah_Fuel_Refinery_Casing,
    Radiation_Proof_Steel_Frame_Box, Raw_Atomic_Separation_Catalyst, Wrapped_Plutonium_Ingot,
    Wrapped_Uranium_Ingot;

    public ItemStack get(int amount) {
        return StandInContent.stack("goodgenerator:ItemRefer." + name(), amount);
    }
}
