// Stand-in for GT++'s GregtechItemList, written from this project's calls.
package gtPlusPlus.xmod.gregtech.api.enums;

import gregtech.api.items.StandInContent;
import net.minecraft.item.ItemStack;

/** Each entry is a plain named item; get(n) gives n of it. */
public enum GregtechItemList {

    AmmoniumNitrateDust, Bus_Catalysts, Bus_Milling_Balls, CalciumCarbonateDust, Casing_Adv_BlastFurnace,
    Casing_Centrifuge1, Casing_Coil_QuantumForceTransformer, Casing_CokeOven_Coil2, Casing_IsaMill_Pipe,
    Casing_Vacuum_Furnace, CosmicFabricManipulator, CrushedPineMaterials, FormaldehydeCatalyst,
    GoldenBrownAlgaeBiomass, GoldenBrownCelluloseFiber, Hatch_Input_Cryotheum, Hatch_Input_Pyrotheum,
    Hatch_Solidifier_IV, Hatch_Turbine_Rotor, KLEIN_BOTTLE, Laser_Lens_WoodsGlass, Maceration_Upgrade_Chip,
    Milling_Ball_Alumina, OrangeMetalCatalyst, RedAlgaeBiomass, RedCelluloseFiber, SolidAcidCatalyst,
    SpaceTimeContinuumRipper;

    /**
     * The replacements are ignored here; in GT++ they are returned as the fallback when the entry
     * has no valid stack.
     */
    public ItemStack get(long amount, Object... replacements) {
        return StandInContent.stack("miscutils:GregtechItemList." + name(), amount);
    }
}
