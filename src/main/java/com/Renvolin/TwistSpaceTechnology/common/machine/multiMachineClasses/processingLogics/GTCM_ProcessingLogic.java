/*
 * Extends GregTech's processing logic with long-sized output lists, which are set and read around
 * a recipe run, and with a way to take the overclock factors from an OverclockType.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.processingLogics;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;

import gregtech.api.logic.ProcessingLogic;

import java.util.Collections;
import java.util.List;

/** GregTech's processing logic, with outputs counted in longs and the mod's overclock types. */
public class GTCM_ProcessingLogic extends ProcessingLogic {

    /**
     * The lists start empty rather than null, so readers can iterate before any output is set;
     * clearLongOutputs restores this state.
     */
    private List<ItemStackLong> longItemOutputs = Collections.emptyList();
    private List<FluidStackLong> longFluidOutputs = Collections.emptyList();

    public GTCM_ProcessingLogic() {}

    /** Each overclock divides the duration by the type's time reduction and multiplies the power by its increase. */
    public GTCM_ProcessingLogic setOverclockType(OverclockType type) {
        // Writes straight into the inherited overclock fields, so a later direct change to those
        // fields overrides the type.
        overClockTimeReduction = type.timeReduction;
        overClockPowerIncrease = type.powerIncrease;
        return this;
    }

    public void setLongOutputs(List<ItemStackLong> items, List<FluidStackLong> fluids) {
        // The lists are kept as passed, not copied, so later changes by the caller show through
        // the getters.
        longItemOutputs = items;
        longFluidOutputs = fluids;
    }

    public List<ItemStackLong> getLongItemOutputs() {
        return longItemOutputs;
    }

    public List<FluidStackLong> getLongFluidOutputs() {
        return longFluidOutputs;
    }

    public void clearLongOutputs() {
        longItemOutputs = Collections.emptyList();
        longFluidOutputs = Collections.emptyList();
    }
}
