// Stand-in for GregTech's FluidEjectionHelper, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.IOutputHatch;

/**
 * Reserves room for fluid outputs in a list of hatches, then fills what was reserved on commit. The room is found on
 * copies of the hatches' contents, so reserving changes nothing until commit.
 */
public class FluidEjectionHelper {

    private final List<? extends IOutputHatch> hatches;
    private final FluidStack[] contents;
    private final List<FluidStack> reserved = new ArrayList<>();

    public FluidEjectionHelper(List<? extends IOutputHatch> hatches, boolean protectExcess, boolean recipeCheck) {
        this.hatches = hatches;
        contents = new FluidStack[hatches.size()];
        for (int i = 0; i < contents.length; i++) {
            FluidStack fluid = hatches.get(i)
                .getFluid();
            contents[i] = fluid == null || fluid.amount <= 0 ? null : fluid.copy();
        }
    }

    /** Reserves as many of the parallels (each one set of the fluids) as fit, and returns that count. */
    public int ejectFluids(List<FluidStack> fluids, int parallels) {
        int low = 0;
        int high = parallels;
        while (low < high) {
            int mid = (int) ((low + (long) high + 1) / 2);
            if (place(fluids, mid, copy())) low = mid;
            else high = mid - 1;
        }
        if (low > 0) {
            place(fluids, low, contents);
            for (FluidStack fluid : fluids) {
                if (fluid != null) reserved.add(GTUtility.copyAmount((int) Math.min(Integer.MAX_VALUE,
                    (long) fluid.amount * low), fluid));
            }
        }
        return low;
    }

    public void commit() {
        for (FluidStack fluid : reserved) {
            FluidStack left = fluid.copy();
            for (IOutputHatch hatch : hatches) {
                if (left.amount <= 0) break;
                if (hatch.canStoreFluid(left)) left.amount -= hatch.fill(left, true);
            }
        }
        reserved.clear();
    }

    private FluidStack[] copy() {
        FluidStack[] copy = new FluidStack[contents.length];
        for (int i = 0; i < copy.length; i++) copy[i] = contents[i] == null ? null : contents[i].copy();
        return copy;
    }

    private boolean place(List<FluidStack> fluids, int parallels, FluidStack[] tanks) {
        for (FluidStack fluid : fluids) {
            if (fluid == null) continue;
            long left = (long) fluid.amount * parallels;
            for (int i = 0; i < tanks.length && left > 0; i++) {
                IOutputHatch hatch = hatches.get(i);
                if (tanks[i] != null && !tanks[i].isFluidEqual(fluid) || !hatch.canStoreFluid(fluid)) continue;
                int held = tanks[i] == null ? 0 : tanks[i].amount;
                int moved = (int) Math.min(left, Math.max(0, hatch.getCapacity() - held));
                if (moved <= 0) continue;
                if (tanks[i] == null) tanks[i] = GTUtility.copyAmount(moved, fluid);
                else tanks[i].amount += moved;
                left -= moved;
            }
            if (left > 0) return false;
        }
        return true;
    }
}
