// Stand-in for GregTech's IOutputHatch, written from this project's calls.
package gregtech.api.interfaces;

import net.minecraftforge.fluids.FluidStack;

/** A tank recipe fluid outputs go into. */
public interface IOutputHatch {

    FluidStack getFluid();

    int getCapacity();

    boolean canStoreFluid(FluidStack fluid);

    /** Fills what fits and returns that amount; nothing changes unless doFill. */
    int fill(FluidStack fluid, boolean doFill);
}
