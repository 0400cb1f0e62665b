// Stand-in for AE2's IAEFluidStack, written from this project's calls.
package appeng.api.storage.data;

import net.minecraftforge.fluids.FluidStack;

public interface IAEFluidStack extends IAEStack<IAEFluidStack> {

    FluidStack getFluidStack();
}
