// Stand-in for GregTech's HatchElement, written from this project's calls.
package gregtech.api.enums;

import java.util.List;
import java.util.function.ToLongFunction;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutput;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.util.IGTHatchAdder;

/** The common hatches a multiblock takes, each through the base's own add method. */
public enum HatchElement implements IHatchElement<MTEMultiBlockBase> {

    /**
     * Only six hatch kinds are listed, where GregTech's enum also has muffler, maintenance, dynamo
     * and other hatch kinds.
     */
    InputBus(MTEMultiBlockBase::addInputBusToMachineList, MTEHatchInputBus.class, t -> t.mInputBusses.size()),
    InputHatch(MTEMultiBlockBase::addInputHatchToMachineList, MTEHatchInput.class, t -> t.mInputHatches.size()),
    OutputBus(MTEMultiBlockBase::addOutputBusToMachineList, MTEHatchOutputBus.class, t -> t.mOutputBusses.size()),
    OutputHatch(MTEMultiBlockBase::addOutputHatchToMachineList, MTEHatchOutput.class,
        t -> t.mOutputHatches.size()),
    Energy(MTEMultiBlockBase::addEnergyInputToMachineList, MTEHatchEnergy.class, t -> t.mEnergyHatches.size()),
    ExoticEnergy((t, tile, texture) -> t instanceof MTEExtendedPowerMultiBlockBase<?> machine
        && machine.addExoticEnergyInputToMachineList(tile, texture), MTEHatchEnergy.class,
        t -> t instanceof MTEExtendedPowerMultiBlockBase<?> machine ? machine.mExoticEnergyHatches.size() : 0);

    private final IGTHatchAdder<MTEMultiBlockBase> adder;
    private final List<Class<? extends IMetaTileEntity>> mteClasses;
    private final ToLongFunction<MTEMultiBlockBase> counter;

    HatchElement(IGTHatchAdder<MTEMultiBlockBase> adder, Class<? extends IMetaTileEntity> mteClass,
        ToLongFunction<MTEMultiBlockBase> counter) {
        this.adder = adder;
        this.mteClasses = List.of(mteClass);
        this.counter = counter;
    }

    @Override
    public List<? extends Class<? extends IMetaTileEntity>> mteClasses() {
        return mteClasses;
    }

    @Override
    public IGTHatchAdder<? super MTEMultiBlockBase> adder() {
        return adder;
    }

    @Override
    public long count(MTEMultiBlockBase t) {
        return counter.applyAsLong(t);
    }
}
