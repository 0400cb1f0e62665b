/*
 * Runs the module-hatch part of a modular multiblock around a subclass's own structure check and
 * recipe logic. checkMachine clears the per-type hatch map and lets checkMachineMM walk the
 * structure while the hatch elements call addModularHatchToMachineList. It can then reject
 * duplicate types, and it folds every collected hatch into the parallel, speed, power and
 * overclock fields. Recipe code reads those fields after formation, and checkProcessing just hands
 * over to checkProcessingMM. By default all types are supported and duplicates are allowed;
 * subclasses can override both.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.IModularHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ModularHatchBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.OverclockControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ParallelControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.PowerConsumptionControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.SpeedControllerHatch;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTTooltipCredit;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.structure.error.StructureError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;

/**
 * A multiblock whose parallel, speed, power use and overclock come from the module-controller
 * hatches found by its structure check. By default it takes every kind of module.
 */
public abstract class ModularizedMachineSupportAllModuleBase<T extends ModularizedMachineSupportAllModuleBase<T>>
    extends GTCM_MultiMachineBase<T> implements IModularizedMachine, TSTTooltipCredit {

    /** The module hatches of the last structure check, by type; a type with none has no entry. */
    protected final Map<ModularHatchTypes, Collection<IModularHatch>> modularHatches = new EnumMap<>(
        ModularHatchTypes.class);
    /**
     * Set again on every structure check. applyModularHatches overwrites these fields, starting
     * each one from the same defaults.
     */
    protected int maxParallel = 1;
    protected double speedBonus = 1D;
    protected double euModifier = 1D;
    protected OverclockType overclockType = OverclockType.NormalOverclock;

    protected ModularizedMachineSupportAllModuleBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected ModularizedMachineSupportAllModuleBase(String name) {
        super(name);
    }

    @Override
    public Collection<ModularHatchTypes> getSupportedModularHatchTypes() {
        return Collections.singletonList(ModularHatchTypes.ALL);
    }

    /** When false, a second hatch of one type fails the structure check; when true their effects multiply. */
    protected boolean canMultiplyModularHatchType() {
        return true;
    }

    /** The machine's own structure check; the module hatches are collected while it checks its pieces. */
    public abstract boolean checkMachineMM(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors);

    @NotNull
    public abstract CheckRecipeResult checkProcessingMM();

    @Override
    public boolean checkMachine(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {
        // Must come first, because the adder only appends; otherwise hatches from an earlier check
        // would be counted again.
        modularHatches.clear();
        // Short-circuits: checkSingleModularHatch runs only when the structure passed and
        // multiplying is turned off.
        boolean formed = checkMachineMM(base, stack, errors)
            && (canMultiplyModularHatchType() || checkSingleModularHatch());
        // Runs even when the check failed, so the fields always match the hatches just collected,
        // even a partial set.
        applyModularHatches();
        return formed;
    }

    /** The item tooltip's lines, with the registered credits last. */
    @Override
    public String[] getDescription() {
        return ArrayUtils.addAll(super.getDescription(), getTooltipCredits());
    }

    @NotNull
    @Override
    public CheckRecipeResult checkProcessing() {
        return checkProcessingMM();
    }

    /** At most one hatch of each type. */
    protected boolean checkSingleModularHatch() {
        // Fails as soon as any one type holds two or more hatches, for example two speed hatches.
        for (Collection<IModularHatch> hatches : modularHatches.values()) if (hatches.size() > 1) return false;
        return true;
    }

    /** The hatch adder of the module elements: takes a module hatch of the given type if this machine supports it. */
    public boolean addModularHatchToMachineList(IGregTechTileEntity tile, int texture, ModularHatchTypes type) {
        // Refuses tiles that are not a ModularHatchBase, and hatches whose type differs from the
        // one the element asked for.
        if (tile == null || !(tile.getMetaTileEntity() instanceof ModularHatchBase hatch) || hatch.getType() != type)
            return false;
        Collection<ModularHatchTypes> supported = getSupportedModularHatchTypes();
        // A type is accepted when it is listed itself or when ALL is listed.
        if (!supported.contains(type) && !supported.contains(ModularHatchTypes.ALL)) return false;
        // Gives the hatch the texture index the structure element passed in.
        hatch.updateTexture(texture);
        modularHatches.computeIfAbsent(type, key -> new ArrayList<>())
            .add(hatch);
        return true;
    }

    private void applyModularHatches() {
        // Neutral values, so an empty map leaves 1 parallel, no speed or power change and normal
        // overclock.
        maxParallel = 1;
        speedBonus = 1D;
        euModifier = 1D;
        overclockType = OverclockType.NormalOverclock;
        // Effects multiply across hatches. Two tier 7 parallel hatches give 4 * 4 = 16 parallel. A
        // tier 7 and a tier 8 speed hatch give 0.5 * 0.333 ≈ 0.167. Overclock is not combined:
        // each overclock hatch overwrites it, and every one reports perfect.
        for (Collection<IModularHatch> hatches : modularHatches.values()) for (IModularHatch hatch : hatches) {
            if (hatch instanceof ParallelControllerHatch parallel) maxParallel *= parallel.getParallel();
            else if (hatch instanceof SpeedControllerHatch speed) speedBonus *= speed.getSpeedBonus();
            else if (hatch instanceof PowerConsumptionControllerHatch power) euModifier *= power.getEuModifier();
            else if (hatch instanceof OverclockControllerHatch overclock) overclockType = overclock.getOverclockType();
        }
    }

    /**
     * The parallel from the last structure check; 1 when there is no parallel hatch.
     */
    public int getMaxParallelRecipes() {
        return maxParallel;
    }

    /** The duration multiplier; below 1 is faster. */
    public double getSpeedBonus() {
        return speedBonus;
    }

    /** The power multiplier; below 1 uses less. */
    public double getEuModifier() {
        return euModifier;
    }
}
