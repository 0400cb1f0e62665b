// Stand-in for NEI's StackInfo, written from this project's calls.
package codechicken.nei.recipe;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTUtility;

public class StackInfo {

    /** The fluid a stack stands for; the only registered kind here is GregTech's fluid display. */
    public static FluidStack getFluid(ItemStack stack) {
        return GTUtility.getFluidFromDisplayStack(stack);
    }
}
