/*
 * Extends GregTech's extended-power multiblock base with long-sized carriers for inputs and
 * outputs. The records pair a stack with a long amount, and the two getters gather the current bus
 * items and hatch fluids into LongInputs for subclasses to read.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses;

import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_AEStorageCellHelper.InputSource;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** The mod's multiblock base: GregTech's, plus inputs and outputs counted in longs. */
public abstract class GTCM_MultiMachineBase<T extends GTCM_MultiMachineBase<T>> extends MTEExtendedPowerMultiBlockBase<T> {

    protected GTCM_MultiMachineBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected GTCM_MultiMachineBase(String name) {
        super(name);
    }

    /** An item and its amount; the stack's own size is not read. */
    public record ItemStackLong(ItemStack itemStack, long stackSize) {}

    /** A fluid and its amount; the stack's own amount is not read. */
    public record FluidStackLong(FluidStack fluidStack, long amount) {}

    /** The input sources the machine can take from, one per stack held. */
    public static final class LongInputs {

        /**
         * getSources hands out this list itself, so callers can add or remove sources.
         */
        private final List<InputSource> sources = new ArrayList<>();

        public List<InputSource> getSources() {
            return sources;
        }
    }

    /** Every stack in the valid input buses. */
    protected LongInputs getLongItemInputs() {
        LongInputs inputs = new LongInputs();
        for (MTEHatchInputBus bus : mInputBusses) if (bus.isValid()) for (ItemStack stack : bus.mInventory) {
            // Each call builds a fresh LongInputs from the valid buses, in bus and slot order; a
            // slot for which InputSource.of gives null is left out.
            InputSource source = InputSource.of(stack, stack);
            if (source != null) inputs.sources.add(source);
        }
        return inputs;
    }

    /** The fluid in each valid input hatch. */
    protected LongInputs getLongFluidInputs() {
        LongInputs inputs = new LongInputs();
        for (MTEHatchInput hatch : mInputHatches) if (hatch.isValid()) {
            // One source per valid hatch, read from its single fluid; a hatch for which
            // InputSource.of gives null is left out.
            InputSource source = InputSource.of(hatch.mFluid, hatch.mFluid);
            if (source != null) inputs.sources.add(source);
        }
        return inputs;
    }
}
