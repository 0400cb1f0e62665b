/*
 * Ties each module hatch class to its ModularHatchTypes value for GregTech structure definitions.
 * When a structure check meets a matching tile, the adder passes it, with this element's type, to
 * the machine's addModularHatchToMachineList. That method files it under the type, and count reads
 * the same per-type collection to tell how many hatches the structure holds.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.IModularHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.OverclockControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ParallelControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.PowerConsumptionControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.SpeedControllerHatch;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.util.IGTHatchAdder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Structure elements that take one type of module-controller hatch into a modular machine. */
public enum ModularizedHatchElement implements IHatchElement<ModularizedMachineSupportAllModuleBase<?>> {

    ParallelController(ModularHatchTypes.PARALLEL_CONTROLLER, ParallelControllerHatch.class),
    SpeedController(ModularHatchTypes.SPEED_CONTROLLER, SpeedControllerHatch.class),
    PowerConsumptionController(ModularHatchTypes.POWER_CONSUMPTION_CONTROLLER, PowerConsumptionControllerHatch.class),
    OverclockController(ModularHatchTypes.OVERCLOCK_CONTROLLER, OverclockControllerHatch.class);

    private final ModularHatchTypes type;
    private final List<Class<? extends IMetaTileEntity>> mteClasses;

    ModularizedHatchElement(ModularHatchTypes type, Class<? extends IMetaTileEntity> mteClass) {
        this.type = type;
        // Each element accepts exactly one hatch class.
        this.mteClasses = Collections.singletonList(mteClass);
    }

    @Override
    public List<? extends Class<? extends IMetaTileEntity>> mteClasses() {
        return mteClasses;
    }

    @Override
    public IGTHatchAdder<? super ModularizedMachineSupportAllModuleBase<?>> adder() {
        // Returns the machine's answer, so a tile of the right class is still refused when its
        // reported type or the support check fails.
        return (machine, tile, texture) -> machine.addModularHatchToMachineList(tile, texture, type);
    }

    @Override
    public long count(ModularizedMachineSupportAllModuleBase<?> machine) {
        // A type with no hatches has no map entry, so a missing collection counts as 0.
        Collection<IModularHatch> hatches = machine.modularHatches.get(type);
        return hatches == null ? 0 : hatches.size();
    }
}
