// Stand-in for GregTech's MTEIndustrialElectromagneticSeparator, written from this project's calls.
package gregtech.common.tileentities.machines.multi;

import net.minecraft.item.ItemStack;

import gregtech.api.enums.ItemList;

public final class MTEIndustrialElectromagneticSeparator {

    private static final ItemList[] ELECTROMAGNETS = { ItemList.Electromagnet_Iron, ItemList.Electromagnet_Steel,
        ItemList.Electromagnet_Neodymium, ItemList.Electromagnet_Samarium, ItemList.Electromagnet_Tengam };

    private MTEIndustrialElectromagneticSeparator() {}

    public static boolean isValidElectromagnet(ItemStack stack) {
        for (ItemList magnet : ELECTROMAGNETS) if (magnet.isStackEqual(stack, false, true)) return true;
        return false;
    }
}
