package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedHatchElement;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosOutputBuffer;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.GregTechAPI;
import gregtech.api.casing.Casings;
import gregtech.api.enums.HatchElement;
import gregtech.api.enums.Materials;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTStructureUtility;
import gregtech.api.util.GTUtility;
import gregtech.api.util.HatchElementBuilder;
import gregtech.api.util.shutdown.ShutDownReason;
import gregtech.api.util.shutdown.ShutDownReasonRegistry;
import gregtech.common.tileentities.machines.IDualInputHatch;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.NotNull;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    private static IStructureDefinition<MM_BottledChaos> structureDefinition = null;

    /**
     * Any configuration change forces authorization and pool users to be recomputed, and flags the
     * tile for saving.
     */
    private final BottledChaosMachineConfiguration machineConfiguration = new BottledChaosMachineConfiguration(() -> {
        authorizationDirty = true;
        poolUsersDirty = true;
        func_70296_d();
    });
    /**
     * All per-slot arrays share one index: slot i owns hatch i, thread i, logic i and credential
     * i. Bit i of each mask stands for the same slot.
     */
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[15];
    private final BottledChaosThread[] threads = new BottledChaosThread[15];
    private final BottledChaosProcessingLogic[] threadLogics = new BottledChaosProcessingLogic[15];
    private final ItemStack[] installedCredentials = new ItemStack[15];
    private int processingGroupMask;
    private final boolean[] advancing = new boolean[15];
    private final BottledChaosUpkeep structureUpkeep = new BottledChaosUpkeep();
    private final boolean[] runnable = new boolean[15];

    private final ArrayList<MTEHatchInputBus> centralInputBuses = new ArrayList<>();
    private final ArrayList<MTEHatchInput> centralInputHatches = new ArrayList<>();
    private boolean poolUsersDirty = true;

    private boolean upkeepDirty = true;
    private int upkeepGroupMask = -1;
    private long upkeepRetryTick;
    private CheckRecipeResult upkeepFailure = CheckRecipeResultRegistry.SUCCESSFUL;
    private long statusSummaryTick = Long.MIN_VALUE;

    private int minimumUpgradeGlassTier;
    private int maximumUpgradeGlassTier;
    private long inputPower = -1L;
    private BigInteger runningPower = BigInteger.ZERO;
    private long schedulerTick;
    private boolean authorizationDirty = true;
    private boolean overCapacity;
    private boolean activeConcentratedPower;
    private boolean powerAllocationPending = true;

    // #region Run Logic

    @Override
    protected void runMachine(final @NotNull IGregTechTileEntity base, final long tick) {
        schedulerTick = tick;
        statusSummaryTick = Long.MIN_VALUE;
        runningPower = BigInteger.ZERO;
        // The group mask is rebuilt only while work is allowed. When work is disabled, the
        // previous mask stays in place.
        if (base.isAllowedToWork()) {
            processingGroupMask = 0;
        }
        boolean controlsChanged = false;
        for (int slot = 0; slot < 15; slot++) {
            final TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
            final BottledChaosThread thread = threads[slot];
            if (hatch != null && hatch.isValid()) {
                // Clearing the running state discards the slot's processing logic and completes
                // its thread. Authorization, pool users and upkeep are then recomputed.
                if (hatch.consumeClearRunningStateRequest()) {
                    threadLogics[slot] = new BottledChaosProcessingLogic();
                    thread.complete();
                    authorizationDirty = true;
                    poolUsersDirty = true;
                    upkeepDirty = true;
                    controlsChanged = true;
                }
                // Each call reports whether the thread state changed, so the tile is flagged for
                // saving only when something changed.
                controlsChanged |= hatch.isExecutionEnabled() ? thread.resumeIdle() : thread.pause();
            }
            // A slot joins the group if it is enabled and either has a credential installed or a
            // thread still busy. For example, slots 0 and 3 give a mask of 0b1001 = 9. Fifteen
            // slots fit within an int.
            if (base.isAllowedToWork() && !isThreadExecutionDisabled(slot)
                && (installedCredentials[slot] != null || thread.isBusy())) {
                processingGroupMask |= 1 << slot;
            }
        }
        if (controlsChanged) {
            func_70296_d();
        }
        refreshAllocation();
        refreshPowerRound();
        // Cleared first so that every early return below reports no energy draw.
        lEUt = 0L;
        // While over capacity, progress is cleared and no thread is processed at all.
        if (overCapacity) {
            mProgresstime = 0;
            mMaxProgresstime = 0;
            setCheckRecipeResult(
                SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.capacity_exceeded"));
            return;
        }
        // When work is disabled but a recipe is still in progress, the tick continues so busy
        // threads can finish.
        if (!base.isAllowedToWork() && mMaxProgresstime <= 0) {
            return;
        }

        long usage = 0L;
        Arrays.fill(advancing, false);
        Arrays.fill(runnable, false);
        int runningMask = 0;
        CheckRecipeResult failure = null;
        for (int i = 0; i < 15; i++) {
            final BottledChaosThread thread = threads[i];
            if (!thread.isBusy()) {
                continue;
            }
            if (isThreadExecutionDisabled(i)) {
                thread.pause();
                continue;
            }
            final CheckRecipeResult result = canRunThread(i);
            if (!result.wasSuccessful()) {
                thread.fail(result);
                failure = result;
                continue;
            }
            runnable[i] = true;
            // A thread waiting for its power round stays runnable but does not advance or draw
            // energy this tick.
            if (isWaitingForPowerRound(i)) {
                thread.status = BottledChaosStatus.WAITING_POWER.key();
                thread.resetResult();
                continue;
            }
            if (thread.progress < thread.duration) {
                advancing[i] = true;
                runningMask |= 1 << i;
                // addExact throws ArithmeticException rather than wrapping if the summed EU/t
                // overflows a long.
                usage = Math.addExact(usage, thread.eut);
            }
        }
        lEUt = -usage;
        // If the total draw exceeds the available input, no thread advances. Every thread that
        // would have advanced is marked failed.
        if (usage > inputPower) {
            lEUt = 0L;
            recordRunningFailure(CheckRecipeResultRegistry.insufficientPower(usage));
            return;
        }
        if (runningMask != 0 && !payRunningCosts(usage, runningMask)) {
            return;
        }

        mProgresstime = 0;
        mMaxProgresstime = 0;
        boolean completed = false;
        boolean progressed = false;
        for (int i = 0; i < 15; i++) {
            final BottledChaosThread thread = threads[i];
            if (!thread.isBusy() || isThreadExecutionDisabled(i)) {
                continue;
            }
            if (advancing[i]) {
                thread.advance();
                progressed = true;
            }
            // A thread finishes once progress reaches its duration. If it did not advance this
            // tick, for example while waiting on output space, it is retried only when its
            // next-check tick has come.
            if (thread.progress >= thread.duration && runnable[i] && (advancing[i] || tick >= thread.nextCheckTick)) {
                // The mask is narrowed to this one slot while its outputs are reserved and
                // committed.
                processingGroupMask = 1 << i;
                final BottledChaosOutputBuffer.Transaction output = BottledChaosOutputBuffer.Transaction
                    .forRecipeOutputs(this);
                final CheckRecipeResult result = output.reserve(thread.outputs);
                if (result.wasSuccessful()) {
                    output.commit();
                    recipesDone += thread.parallels;
                    // The thread's pending cache goes into the owning hatch's material cache under
                    // the thread's processing family. This happens only after the outputs have
                    // been committed.
                    credentialHatches[i].getMaterialCache()
                        .add(thread.processingFamily, thread.pendingCache);
                    credentialHatches[i].func_70296_d();
                    thread.complete();
                    poolUsersDirty = true;
                    upkeepDirty = true;
                    completed = true;
                } else {
                    // When outputs do not fit, nothing is committed and the thread keeps its
                    // progress. It retries 20 ticks later.
                    thread.waitForOutput(result, tick + 20L);
                    failure = result;
                }
            }
            if (thread.isBusy() && thread.progress >= thread.duration && !threads[i].result()
                .wasSuccessful()) {
                failure = threads[i].result();
            }
            // The displayed progress follows the longest runnable thread.
            if (thread.isBusy() && runnable[i] && thread.duration > mMaxProgresstime) {
                mMaxProgresstime = thread.duration;
                mProgresstime = thread.progress;
            }
        }
        if (progressed || completed) {
            func_70296_d();
        }

        // A new search runs when a thread completed, every 20 ticks, or on the tick work is
        // re-enabled.
        final boolean shouldSearch = completed || tick % 20L == 0L || base.hasWorkJustBeenEnabled();
        if (shouldSearch) {
            // With work disabled, only power-round processing can run, and only outside wireless
            // mode with concentrated power active or an allocation pending.
            final CheckRecipeResult result = base.isAllowedToWork() ? checkProcessing()
                : !isWirelessMode() && (activeConcentratedPower || powerAllocationPending) ? checkPowerRoundProcessing(
                    true) : CheckRecipeResultRegistry.NO_RECIPE;
            // A per-thread failure from this tick takes precedence over the search result.
            if (failure == null) {
                setCheckRecipeResult(result);
            }
            for (final BottledChaosThread thread : threads) {
                if (thread.isBusy() && thread.status.equals(BottledChaosStatus.ACTIVE.key())
                    && thread.duration > mMaxProgresstime) {
                    mMaxProgresstime = thread.duration;
                    mProgresstime = thread.progress;
                }
            }
        }
        if (failure != null) {
            setCheckRecipeResult(failure);
        }
        // Running power is the sum over active threads that are not yet finished. It was reset to
        // zero at the start of the tick.
        for (BottledChaosThread thread : threads) {
            if (thread.progress < thread.duration && BottledChaosStatus.ACTIVE.key()
                .equals(thread.status)) {
                runningPower = runningPower.add(thread.power());
            }
        }
        // Efficiency is fixed at 100%.
        mEfficiencyIncrease = 10000;
        mEfficiency = 10000;
    }

    private boolean payRunningCosts(long usage, int runningMask) {
        processingGroupMask = runningMask;
        // Demands are rebuilt only when a thread changed or the set of advancing slots differs
        // from the last payment. Otherwise the previous demand list is reused from tick to tick.
        if (upkeepDirty || upkeepGroupMask != runningMask) {
            final List<BottledChaosUpkeep.Demand> demands = new ArrayList<>();
            for (int slot = 0; slot < 15; slot++) {
                if (advancing[slot]) {
                    demands.addAll(threads[slot].upkeep);
                }
            }
            structureUpkeep.setActiveDemands(demands);
            upkeepGroupMask = runningMask;
            upkeepDirty = false;
            upkeepRetryTick = 0L;
        }
        if (structureUpkeep.needsPayment()) {
            // After a failed payment, further attempts are held off for 20 ticks. Until then the
            // cached failure is reported again, so inputs are not rescanned every tick.
            if (schedulerTick < upkeepRetryTick) {
                lEUt = 0L;
                recordRunningFailure(upkeepFailure);
                return false;
            }
            if (!Boolean.TRUE.equals(withCentralInputs(() -> payRunningCosts(usage)))) {
                if (!checkRecipeResult.wasSuccessful()) {
                    upkeepFailure = checkRecipeResult;
                    upkeepRetryTick = schedulerTick + 20L;
                }
                return false;
            }
        } else if (usage > 0L && !drainEnergyInput(usage)) {
            stopMachine(ShutDownReasonRegistry.POWER_LOSS);
            return false;
        }
        structureUpkeep.advance();
        return true;
    }

    private FluidStack[] getCentralSupplyFluids() {
        return withCentralInputs(() -> uniqueFluidReferences(getStoredFluids()));
    }

    private ItemStack[] getCentralSupplyItems() {
        return withCentralInputs(() -> {
            final ArrayList<ItemStack> items = getStoredInputs();
            // The stack in controller slot 1 is removed by identity, not by equality. An equal
            // stack held in a bus is still counted.
            items.removeIf(stack -> stack == mInventory[1]);
            return uniqueItemReferences(items);
        });
    }

    private <T> T withCentralInputs(final Supplier<T> action) {
        return withNonDualInputs(centralInputBuses, centralInputHatches, action);
    }

    private <T> T withNonDualInputs(final List<MTEHatchInputBus> buses, final List<MTEHatchInput> hatches,
        final Supplier<T> action) {
        // Dual input hatches are filtered out, and an empty dual list is passed in, so central
        // supply never draws from them.
        return withInputs(withoutDualInputs(buses), withoutDualInputs(hatches), new ArrayList<>(), action);
    }

    private static <T> ArrayList<T> withoutDualInputs(final List<T> hatches) {
        final ArrayList<T> ordinary = new ArrayList<>();
        for (final T hatch : hatches) {
            if (!(hatch instanceof IDualInputHatch)) {
                ordinary.add(hatch);
            }
        }
        return ordinary;
    }

    /**
     * This swaps in the given hatch lists only for the duration of the action. The finally block
     * restores the full lists even if the action throws, so other code never sees the reduced
     * lists.
     */
    private <T> T withInputs(final ArrayList<MTEHatchInputBus> buses, final ArrayList<MTEHatchInput> hatches,
        final ArrayList<IDualInputHatch> duals, final Supplier<T> action) {
        final ArrayList<MTEHatchInputBus> allBuses = mInputBusses;
        final ArrayList<MTEHatchInput> allHatches = mInputHatches;
        final ArrayList<IDualInputHatch> allDualHatches = mDualInputHatches;
        mInputBusses = buses;
        mInputHatches = hatches;
        mDualInputHatches = duals;
        try {
            return action.get();
        } finally {
            mInputBusses = allBuses;
            mInputHatches = allHatches;
            mDualInputHatches = allDualHatches;
        }
    }

    /**
     * Energy is drained only after the upkeep fluids have been prepared, and before any inputs are
     * committed. A power failure therefore stops the machine while the supply stays untouched.
     */
    private boolean payRunningCosts(final long usage) {
        startRecipeProcessing();
        BottledChaosUpkeep.Transaction payment;
        try {
            final InputTransaction inputs = new InputTransaction(false, false);
            final InputTransaction.Snapshot supply = inputs.snapshot(captureInputs(inputs, false));
            payment = structureUpkeep.prepare(supply.getInputFluids());
            setCheckRecipeResult(payment.result());
            if (checkRecipeResult.wasSuccessful()) {
                if (usage > 0L && !drainEnergyInput(usage)) {
                    stopMachine(ShutDownReasonRegistry.POWER_LOSS);
                    return false;
                }
                payment.commitInputs();
                inputs.accept(supply);
                setCheckRecipeResult(commitInputs(inputs));
            }
        } finally {
            endRecipeProcessing();
        }
        if (!checkRecipeResult.wasSuccessful()) {
            lEUt = 0L;
            recordRunningFailure(checkRecipeResult);
            return false;
        }
        // Accounting is committed outside the recipe-processing bracket, and only after every
        // input commit succeeded. An early return skips it, so upkeep state never records a
        // payment that was not taken.
        payment.commitAccounting();
        updateSlots();
        return true;
    }

    /**
     * Only threads marked as advancing this tick are failed. Threads that were waiting or already
     * finished keep their status.
     */
    private void recordRunningFailure(final CheckRecipeResult result) {
        for (int slot = 0; slot < 15; slot++) {
            if (advancing[slot]) {
                threads[slot].fail(result);
            }
        }
        setCheckRecipeResult(result);
    }

    // #endregion

    // #region Removal

    @Override
    public void stopMachine(@NotNull ShutDownReason reason) {
        super.stopMachine(reason);
        // Busy threads are paused rather than completed, so they keep their progress across a
        // shutdown.
        for (BottledChaosThread thread : threads) {
            if (thread.isBusy()) thread.pause();
        }
        func_70296_d();
    }

    @Override
    public void onRemoval() {
        clearCredentialHatchBindings();
        super.onRemoval();
    }

    @Override
    public void onUnload() {
        clearCredentialHatchBindings();
        super.onUnload();
    }

    @Override
    public void onBlockDestroyed() {
        clearCredentialHatchBindings();
        dropMachineModules(0);
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base != null && base.isServerSide()) {
            // All eleven credential injection slots are emptied before their stacks are dropped,
            // so each stack is dropped only once. This runs on the server only.
            for (int slot = 0; slot < 11; slot++) {
                final ItemStack stack = credentialInjectionInventory.getStackInSlot(slot);
                if (stack == null) {
                    continue;
                }
                credentialInjectionInventory.setStackInSlot(slot, null);
                GTUtility.dropItemToBlockPos(
                    base.getWorld(),
                    base.getXCoord(),
                    base.getYCoord(),
                    base.getZCoord(),
                    stack);
            }
        }
        super.onBlockDestroyed();
    }

    private void dropMachineModules(final int firstSlot) {
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        // Nothing is dropped on the client or in the dummy preview world.
        if (base == null || !base.isServerSide() || GregTechAPI.isDummyWorld(base.getWorld())) {
            return;
        }
        final ItemStackHandler inventory = machineConfiguration.machines();
        for (int slot = firstSlot; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack == null) {
                continue;
            }
            inventory.setStackInSlot(slot, null);
            // drop in stacks no larger than the item's max stack size
            while (stack.field_77994_a > 0) {
                final ItemStack drop = stack.func_77946_l();
                drop.field_77994_a = Math
                    .min(stack.field_77994_a, Math.max(1, stack.func_77976_d()));
                stack.field_77994_a -= drop.field_77994_a;
                GTUtility.dropItemToBlockPos(
                    base.getWorld(),
                    base.getXCoord(),
                    base.getYCoord(),
                    base.getZCoord(),
                    drop);
            }
        }
    }

    // #endregion

    // #region Structure

    @Override
    public void construct(final ItemStack stackSize, final boolean hintsOnly) {
        buildPiece("main", stackSize, hintsOnly, 14, 35, 12);
    }

    @Override
    public int survivalConstruct(final ItemStack stackSize, final int elementBudget,
        final ISurvivalBuildEnvironment environment) {
        // A formed machine is not built further, and -1 is returned.
        if (mMachine) {
            return -1;
        }
        final boolean preview = GregTechAPI.isDummyWorld(getBaseMetaTileEntity().getWorld());
        // In the dummy preview world blocks are placed without consuming materials. The final flag
        // is set only outside the preview.
        return survivalBuildPiece("main", stackSize, 14, 35, 12, elementBudget, environment, preview, !preview);
    }

    @Override
    public IStructureDefinition<MM_BottledChaos> getStructureDefinition() {
        // The definition is built once and shared by every instance through the static field.
        if (structureDefinition == null) {
            structureDefinition = StructureDefinition.<MM_BottledChaos>builder()
                .addShape("main", StructureUtility.transpose(SHAPE))
                .addElement('A', Casings.BorosilicateGlassAny.asElement())
                .addElement(
                    'a',
                    GTStructureUtility.<MM_BottledChaos>chainAllGlasses(-1, (machine, tier) -> {
                        // Every upgrade glass block widens the recorded range of tiers seen in the
                        // structure.
                        machine.minimumUpgradeGlassTier = Math.min(machine.minimumUpgradeGlassTier, tier);
                        machine.maximumUpgradeGlassTier = Math.max(machine.maximumUpgradeGlassTier, tier);
                    }, machine -> -1))
                .addElement('B', Casings.SuperconductingCoilBlock.asElement())
                .addElement('C', Casings.ContainmentFieldMachineCasing.asElement())
                .addElement('D', Casings.AdvancedIridiumPlatedMachineCasing.asElement())
                .addElement('E', Casings.RadiantNaquadahAlloyCasing.asElement())
                .addElement('F', Casings.AdvancedFilterCasing.asElement())
                .addElement('G', StructureUtility.withChannel("bottledchaoscapacity", capacityElement()))
                .addElement('H', Casings.HighPowerCasing.asElement())
                .addElement('I', Casings.IronFence.asElement())
                .addElement('J', GTStructureUtility.ofFrame(Materials.Neutronium))
                .addElement('K', GTStructureUtility.ofFrame(Materials.NaquadahAlloy))
                .addElement('L', StructureUtility.ofBlock(GregTechAPI.sBlockCasingsDyson, 9))
                .addElement('M', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing01, 1))
                .addElement('N', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 2))
                .addElement('O', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 4))
                .addElement('P', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 7))
                .addElement('Q', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 8))
                .addElement('R', StructureUtility.ofBlock(TstBlocks.MetaBlockGlass01, 0))
                .addElement(
                    'S',
                    StructureUtility.withChannel("energymatrix", generatorElement(TstBlocks.EnergySustainmentMatrix)))
                .addElement(
                    'T',
                    StructureUtility
                        .withChannel("fieldgeneratortier", generatorElement(TstBlocks.StabilisationFieldGenerator)))
                .addElement('U', threadElement(0))
                .addElement('V', threadElement(1))
                .addElement('W', threadElement(2))
                .addElement(
                    'X',
                    hatchElement(
                        HatchElementBuilder.<MM_BottledChaos>builder()
                            .atLeast(
                                HatchElement.InputBus,
                                HatchElement.InputHatch,
                                HatchElement.OutputBus,
                                HatchElement.OutputHatch,
                                HatchElement.Energy.or(HatchElement.ExoticEnergy),
                                ModularizedHatchElement.ParallelController,
                                ModularizedHatchElement.SpeedController,
                                ModularizedHatchElement.PowerConsumptionController,
                                ModularizedHatchElement.OverclockController),
                        1))
                .addElement(
                    'Y',
                    hatchElement(
                        HatchElementBuilder.<MM_BottledChaos>builder()
                            .atLeast(
                                HatchElement.InputBus,
                                HatchElement.InputHatch,
                                HatchElement.OutputBus,
                                HatchElement.OutputHatch,
                                HatchElement.Energy.or(HatchElement.ExoticEnergy)),
                        5))
                .build();
        }
        return structureDefinition;
    }

    private static IStructureElement<MM_BottledChaos> hatchElement(
        final HatchElementBuilder<MM_BottledChaos> builder, final int hint) {
        // Hatch positions fall back to the MetaBlockCasing02 meta 2 block, with the same casing
        // texture, when no hatch is placed there.
        return builder.casingIndex(TstBlocks.MetaBlockCasing02.getTextureIndex(2))
            .hint(hint)
            .buildAndChain(TstBlocks.MetaBlockCasing02, 2);
    }

    // #endregion
}
