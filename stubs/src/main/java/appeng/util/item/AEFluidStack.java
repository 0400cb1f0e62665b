// Stand-in for AE2's AEFluidStack, written from this project's calls.
package appeng.util.item;

import net.minecraftforge.fluids.FluidStack;

import appeng.api.storage.data.IAEFluidStack;

public final class AEFluidStack implements IAEFluidStack {

    private final FluidStack definition;
    /**
     * Only the fluid type and a long size are kept, unlike AE2, whose stacks also carry a
     * requestable count and a craftable flag.
     */
    private long stackSize;

    private AEFluidStack(FluidStack fluid, long size) {
        this.definition = new FluidStack(fluid, 1);
        this.stackSize = size;
    }

    public static AEFluidStack create(FluidStack fluid) {
        return fluid == null ? null : new AEFluidStack(fluid, fluid.amount);
    }

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    public IAEFluidStack setStackSize(long size) {
        stackSize = size;
        return this;
    }

    @Override
    public IAEFluidStack copy() {
        return new AEFluidStack(definition, stackSize);
    }

    @Override
    public boolean isSameType(IAEFluidStack other) {
        return other != null && definition.isFluidEqual(other.getFluidStack());
    }

    /** A plain stack, its amount clamped to the int range. */
    @Override
    public FluidStack getFluidStack() {
        return new FluidStack(definition, (int) Math.min(Integer.MAX_VALUE, stackSize));
    }

    @Override
    public String toString() {
        return stackSize + "x" + definition.getFluid();
    }
}
