// Stand-in for GT++'s MTEChemicalPlant, written from this project's calls.
package gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.chemplant;

import net.minecraft.item.ItemStack;

import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

public final class MTEChemicalPlant {

    private MTEChemicalPlant() {}

    /** A catalyst is any of the named catalyst items. */
    public static boolean isCatalyst(ItemStack stack) {
        if (stack == null) return false;
        for (GregtechItemList item : GregtechItemList.values()) if (item.name()
            .endsWith("Catalyst")
            && item.get(1)
                .func_77969_a(stack))
            return true;
        return false;
    }
}
