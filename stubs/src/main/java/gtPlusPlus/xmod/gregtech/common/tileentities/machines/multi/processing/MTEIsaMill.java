// Stand-in for GT++'s MTEIsaMill, written from this project's calls.
package gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing;

import net.minecraft.item.ItemStack;

import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

public final class MTEIsaMill {

    private MTEIsaMill() {}

    /** A milling ball is any of the named milling ball items. */
    public static boolean isMillingBall(ItemStack stack) {
        if (stack == null) return false;
        for (GregtechItemList item : GregtechItemList.values()) if (item.name()
            .startsWith("Milling_Ball_")
            && item.get(1)
                .func_77969_a(stack))
            return true;
        return false;
    }
}
