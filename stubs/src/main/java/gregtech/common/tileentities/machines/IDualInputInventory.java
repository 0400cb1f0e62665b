// Stand-in for GregTech's IDualInputInventory, written from this project's calls.
package gregtech.common.tileentities.machines;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** One pattern slot of a dual input hatch: its items and fluids. */
public interface IDualInputInventory {

    boolean isEmpty();

    ItemStack[] getItemInputs();

    FluidStack[] getFluidInputs();
}
