package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosPowerAllocator;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.common.tileentities.machines.IDualInputHatch;
import java.util.ArrayList;
import java.util.Arrays;
import net.minecraft.item.ItemStack;
import org.jetbrains.annotations.NotNull;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    private final BottledChaosMachineConfiguration machineConfiguration =
        new BottledChaosMachineConfiguration(() -> {
            authorizationDirty = true;
            poolUsersDirty = true;
            func_70296_d();
        });
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches =
        new TST_BottledChaosRecipeTokenHatch[15];
    /**
     * Two input hatch entries per slot, at slot * 2 and slot * 2 + 1.
     */
    private final MTEHatch[] threadInputs = new MTEHatch[30];
    private final BottledChaosThread[] threads =
        new BottledChaosThread[15];
    private final BottledChaosProcessingLogic[] threadLogics =
        new BottledChaosProcessingLogic[15];
    private final ItemStack[] installedCredentials =
        new ItemStack[15];
    private final boolean[] matchingCredentials =
        new boolean[15];
    private final int[] inputPeerMasks = new int[15];
    private final int[] credentialCosts = new int[15];
    private final int[] powerWeights = new int[15];
    private final long[] powerBudgets = new long[15];
    private boolean poolUsersDirty = true;
    private long statusSummaryTick = Long.MIN_VALUE;

    private int capacity;
    private int allocatedCapacity = -1;
    private long inputPower = -1L;
    private boolean allocationWireless;
    private long poolMask;
    private long schedulerTick;
    private boolean authorizationDirty = true;
    private boolean inputGroupingDirty = true;
    private int validInputGroupMask;
    private int requestedExecutionSlot = -1;
    private boolean overCapacity;
    private boolean concentratedPower;
    private boolean activeConcentratedPower;
    private int powerRoundMask;
    private boolean powerAllocationPending = true;

    /**
     * Work counts as authorized only if it is unfinished, enabled, in a valid group and under a
     * matching credential. The voltage limit applies to wired threads only, and every required
     * pool must be installed.
     */
    private boolean hasAuthorizedWork(int slot) {
        BottledChaosThread t = threads[slot];
        return t.isBusy() && t.progress < t.duration
            && !isThreadExecutionDisabled(slot)
            && validGroup(slot)
            && matchingCredentials[slot]
            && (t.isWireless() || t.recipeVoltage <= getMaximumRecipeVoltage())
            && (poolMask & t.requiredPools) == t.requiredPools;
    }

    /**
     * Runs after refreshAllocation. It first removes round members whose work ended or turned
     * wireless. A pending concentrated or proportional mode switch waits until the round is empty.
     * Proportional budgets are recomputed only when no wired thread still has authorized work, and
     * then every thread is rechecked at once.
     */
    private void refreshPowerRound() {
        if (isWirelessMode()) return;
        for (int slot = 0; slot < 15; slot++) {
            if ((powerRoundMask & 1 << slot) != 0
                && (!hasAuthorizedWork(slot) || threads[slot].isWireless())) {
                powerRoundMask &= ~(1 << slot);
                // In proportional mode a slot with nonzero weight keeps its budget after leaving
                // the round.
                if (activeConcentratedPower || powerWeights[slot] == 0) {
                    powerBudgets[slot] = 0L;
                }
                func_70296_d();
            }
        }
        if (concentratedPower != activeConcentratedPower) {
            if (powerRoundMask != 0) return;
            activeConcentratedPower = concentratedPower;
            Arrays.fill(powerBudgets, 0L);
            authorizationDirty = true;
            refreshAllocation();
            func_70296_d();
        }
        // Concentrated mode never rebalances here; its rounds are built in
        // checkPowerRoundProcessing.
        if (activeConcentratedPower) return;
        for (int slot = 0; slot < 15; slot++) {
            if (!threads[slot].isWireless() && hasAuthorizedWork(slot)
                && (powerRoundMask & 1 << slot) == 0) {
                powerAllocationPending = true; // authorized wired work outside the current round
            }
        }
        if (!powerAllocationPending || powerRoundMask != 0) return;
        for (int slot = 0; slot < 15; slot++) {
            // Budgets are only reallocated once no wired thread still has authorized work.
            if (!threads[slot].isWireless() && hasAuthorizedWork(slot)) return;
        }
        long[] budgets = BottledChaosPowerAllocator.proportionalBudgets(inputPower, powerWeights);
        System.arraycopy(budgets, 0, powerBudgets, 0, 15);
        powerAllocationPending = false;
        // Resetting nextCheckTick lets every thread be checked on the next pass.
        for (BottledChaosThread thread : threads) thread.nextCheckTick = 0L;
        func_70296_d();
    }

    /**
     * True only for wired threads in wired mode, while a round or mode switch is due and the slot
     * is outside the round. canRunThread then skips the share check.
     */
    private boolean isWaitingForPowerRound(int slot) {
        if (isWirelessMode() || threads[slot].isWireless()) return false;
        // Unfinished wired work that is not part of the current power round while a round is due.
        return (activeConcentratedPower || powerAllocationPending
            || concentratedPower != activeConcentratedPower)
            && (powerRoundMask & 1 << slot) == 0
            && threads[slot].progress < threads[slot].duration;
    }

    /**
     * A group needs a valid credential hatch; absent input hatches are allowed but present ones
     * must be valid.
     */
    private boolean validGroup(int slot) {
        return credentialHatches[slot] != null && credentialHatches[slot].isValid()
            && (threadInputs[slot * 2] == null || threadInputs[slot * 2].isValid())
            && (threadInputs[slot * 2 + 1] == null || threadInputs[slot * 2 + 1].isValid());
    }

    private boolean isThreadExecutionDisabled(int slot) {
        TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
        return hatch != null && hatch.isValid() && !hatch.isExecutionEnabled();
    }

    /**
     * Recomputes credentials, pools, peers, costs and weights only when something changed. The
     * authorization flag is cleared even when nothing else changed.
     */
    private void refreshAllocation() {
        int newValidInputGroupMask = 0;
        for (int slot = 0; slot < 15; slot++) {
            if (validGroup(slot))
                newValidInputGroupMask |= 1 << slot;
        }
        boolean changed = authorizationDirty || allocatedCapacity != capacity
            || inputGroupingDirty || validInputGroupMask != newValidInputGroupMask
            || allocationWireless != isWirelessMode();
        allocationWireless = isWirelessMode();
        authorizationDirty = false;
        if (changed) {
            poolUsersDirty = true;
            boolean inputGroupsChanged = inputGroupingDirty;
            for (int slot = 0; slot < 15; slot++) {
                TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
                ItemStack credential =
                    hatch != null && hatch.isValid() ? hatch.getAuthorizationStack() : null;
                if (!ItemStack.func_77989_b(credential, installedCredentials[slot])) {
                    installedCredentials[slot] = credential == null ? null : credential.func_77946_l();
                    threadLogics[slot] = new BottledChaosProcessingLogic();
                    // A busy thread keeps its result when its credential changes; only idle
                    // threads are reset.
                    if (!threads[slot].isBusy())
                        threads[slot].resetResult();
                    inputGroupsChanged = true;
                }
                matchingCredentials[slot] =
                    ItemStack.func_77989_b(threads[slot].credential, installedCredentials[slot]);
            }
            // Required pools follow the union of route masks over all installed credentials.
            long installedTags = 0L;
            for (ItemStack credential : installedCredentials)
                installedTags |= ItemBottledChaosCredential.getRouteMask(credential);
            machineConfiguration.updateRequiredPools(
                BottledChaosRecipeProcessor.requiredPoolMask(installedTags));
            poolMask = machineConfiguration.installedPoolMask();
            if (inputGroupsChanged
                || validInputGroupMask != newValidInputGroupMask) {
                refreshInputPeerMasks(newValidInputGroupMask);
            }
            normalizeInputGroupExecution();
            for (int slot = 0; slot < 15; slot++) {
                // Cost is zero for an invalid, disabled or unbound slot. Otherwise it is the
                // route's required weight times the group size: weight 3 with two live peers gives
                // 3 * 3 = 9.
                credentialCosts[slot] = !validGroup(slot) || isThreadExecutionDisabled(slot)
                    || !ItemBottledChaosCredential.isBound(installedCredentials[slot]) ? 0
                        : ItemBottledChaosCredential.getRequiredWeight(
                            ItemBottledChaosCredential.getRouteMask(installedCredentials[slot]))
                            * (Integer.bitCount(getInputPeerMask(slot)) + 1);
                // A busy thread whose credential no longer matches gets weight 0, so it receives
                // no proportional share.
                powerWeights[slot] = credentialCosts[slot] <= 0
                    || threads[slot].isBusy() && !matchingCredentials[slot] ? 0
                        : ItemBottledChaosCredential.getCapacity(installedCredentials[slot]);
            }
        }
        // With nothing else changed, input power is re-read only every 20 scheduler ticks.
        // Wireless mode always uses GTValues.V[14].
        long power = isWirelessMode() ? GTValues.V[14]
            : !changed && schedulerTick % 20L != 0L ? inputPower
            : Math.max(0L, getMaxInputEu());
        changed |= power != inputPower;
        if (!changed) return;
        inputPower = power;
        allocatedCapacity = capacity;
        // A capacity of zero or less always counts as over capacity.
        overCapacity = capacity <= 0 || getBottledChaosUsedCapacity() > capacity;
        if (isWirelessMode()) {
            powerRoundMask = 0;
            powerAllocationPending = false;
            Arrays.fill(powerBudgets, 0L);
            for (BottledChaosThread thread : threads)
                thread.nextCheckTick = 0L;
            return;
        }
        // A rebalance is pending only if the current budgets differ from a fresh proportional
        // split.
        if (!activeConcentratedPower) {
            powerAllocationPending = !Arrays.equals(
                powerBudgets,
                BottledChaosPowerAllocator.proportionalBudgets(inputPower, powerWeights));
        }
        for (BottledChaosThread thread : threads)
            thread.nextCheckTick = 0L;
    }

    public void onCredentialHatchContentsChanged(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (!isCredentialHatchConnected(hatch, slot)) return;
        authorizationDirty = true;
        scheduleRecipeCheckImmediate();
    }

    public void onCredentialHatchExecutionChanged(TST_BottledChaosRecipeTokenHatch hatch, int slot, boolean enabled) {
        if (!isCredentialHatchConnected(hatch, slot))
            return;
        // Enabling records a preferred slot for the next normalization; disabling clears any
        // preference.
        requestedExecutionSlot = enabled ? slot : -1;
        authorizationDirty = true;
        statusSummaryTick = Long.MIN_VALUE;
        scheduleRecipeCheckImmediate();
        func_70296_d();
    }

    /**
     * Within each group of input peers, at most one slot stays enabled. The requested slot wins if
     * it is in the group and enabled; otherwise the lowest enabled slot wins. The rest are
     * disabled through their hatches and paused. The request is used at most once.
     */
    private boolean normalizeInputGroupExecution() {
        boolean changed = false;
        int visited = 0;
        for (int slot = 0; slot < 15; slot++) {
            if (!validGroup(slot) || (visited & 1 << slot) != 0)
                continue;
            int group = 1 << slot | getInputPeerMask(slot);
            visited |= group;
            int selected = -1;
            if (requestedExecutionSlot >= 0 && (group & 1 << requestedExecutionSlot) != 0
                && !isThreadExecutionDisabled(requestedExecutionSlot)) {
                selected = requestedExecutionSlot;
            }
            if (selected < 0) {
                for (int member = 0; member < 15; member++) {
                    if ((group & 1 << member) != 0 && !isThreadExecutionDisabled(member)) {
                        selected = member;
                        break;
                    }
                }
            }
            for (int member = 0; member < 15; member++) {
                if ((group & 1 << member) == 0 || member == selected || isThreadExecutionDisabled(member)) {
                    continue;
                }
                credentialHatches[member].setExecutionEnabledFromController(false);
                threads[member].pause();
                changed = true;
            }
        }
        requestedExecutionSlot = -1;
        return changed;
    }

    /**
     * Peers are valid, bound slots whose credentials match under both func_77969_a and
     * func_77970_a, and the relation is kept symmetric. A slot's logic is reset when its peers or
     * validity change, or when the whole grouping is dirty.
     */
    private void refreshInputPeerMasks(int newValidInputGroupMask) {
        int[] peers = new int[15];
        for (int slot = 0; slot < 15; slot++) {
            if ((newValidInputGroupMask & 1 << slot) == 0
                || !ItemBottledChaosCredential.isBound(installedCredentials[slot]))
                continue;
            for (int peer = slot + 1; peer < 15; peer++) {
                if ((newValidInputGroupMask & 1 << peer) != 0
                    && ItemBottledChaosCredential.isBound(installedCredentials[peer])
                    && installedCredentials[slot].func_77969_a(installedCredentials[peer])
                    && ItemStack.func_77970_a(
                        installedCredentials[slot], installedCredentials[peer])) {
                    peers[slot] |= 1 << peer;
                    peers[peer] |= 1 << slot;
                }
            }
        }
        for (int slot = 0; slot < 15; slot++) {
            if (inputGroupingDirty || inputPeerMasks[slot] != peers[slot]
                || ((validInputGroupMask ^ newValidInputGroupMask) & 1 << slot) != 0) {
                threadLogics[slot] = new BottledChaosProcessingLogic();
                if (!threads[slot].isBusy())
                    threads[slot].resetResult();
                threads[slot].nextCheckTick = 0L;
            }
            inputPeerMasks[slot] = peers[slot];
        }
        validInputGroupMask = newValidInputGroupMask;
        inputGroupingDirty = false;
    }

    /**
     * Peers that have since become invalid are masked out without recomputing the stored masks.
     */
    private int getInputPeerMask(int slot) {
        if (!validGroup(slot))
            return 0;
        int peers = inputPeerMasks[slot];
        for (int peer = 0; peer < 15; peer++) {
            if ((peers & 1 << peer) != 0 && !validGroup(peer))
                peers &= ~(1 << peer);
        }
        return peers;
    }

    /**
     * Checks run in order: credential, voltage limit, pools. Wireless or finished threads skip
     * every power check. A wired thread can never run in wireless mode.
     */
    private CheckRecipeResult canRunThread(int slot) {
        BottledChaosThread thread = threads[slot];
        if (!validGroup(slot) || !matchingCredentials[slot]) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.credential_changed");
        }
        if (!thread.isWireless() && thread.recipeVoltage > getMaximumRecipeVoltage()) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.recipe_voltage_limit");
        }
        if ((poolMask & thread.requiredPools) != thread.requiredPools) {
            return BottledChaosProcessingLogic
                .missingPools(thread.requiredPools, poolMask, true);
        }
        if (thread.isWireless() || thread.progress >= thread.duration)
            return CheckRecipeResultRegistry.SUCCESSFUL;
        if (isWirelessMode()) return CheckRecipeResultRegistry.insufficientPower(thread.eut);
        if (thread.eut > inputPower)
            return CheckRecipeResultRegistry.insufficientPower(thread.eut);
        if (!isWaitingForPowerRound(slot) && thread.eut > powerBudgets[slot]) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * refreshAllocation must run before refreshPowerRound, which reads the weights and inputPower
     * it sets.
     */
    @NotNull @Override
    public CheckRecipeResult checkProcessingMM() {
        if (!mMachine)
            return SimpleResultWithText
                .ofFailure("GT5U.gui.multimachine.incomplete_structure");
        if (!getBaseMetaTileEntity().isAllowedToWork())
            return CheckRecipeResultRegistry.NO_RECIPE;
        refreshAllocation();
        refreshPowerRound();
        if (overCapacity) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.capacity_exceeded");
        }
        // A finished thread blocked by full output is reported ahead of everything else.
        for (int slot = 0; slot < 15; slot++) {
            CheckRecipeResult result = threads[slot].result();
            if (threads[slot].isBusy() && threads[slot].progress >= threads[slot].duration
                && (result == CheckRecipeResultRegistry.ITEM_OUTPUT_FULL
                    || result == CheckRecipeResultRegistry.FLUID_OUTPUT_FULL)) {
                return result;
            }
        }
        if (!isWirelessMode() && (activeConcentratedPower || powerAllocationPending)) {
            return checkPowerRoundProcessing(!activeConcentratedPower);
        }
        if (!isWirelessMode() && concentratedPower != activeConcentratedPower) {
            // The power mode switch is still pending; start no new threads until it applies.
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }
        CheckRecipeResult failure = null;
        boolean hasWork = false;
        for (int slot = 0; slot < 15; slot++) {
            BottledChaosThread thread = threads[slot];
            if (isThreadExecutionDisabled(slot)) {
                thread.pause();
                continue;
            } else {
                hasWork |= thread.isBusy();
            }
            // Each idle thread searches for a recipe at most once every 20 scheduler ticks.
            if (!thread.isBusy() && installedCredentials[slot] != null
                && schedulerTick >= thread.nextCheckTick) {
                thread.nextCheckTick = schedulerTick + 20L;
                CheckRecipeResult candidate = startThread(slot);
                setThreadSearchResult(slot, candidate);
                hasWork |= candidate.wasSuccessful();
                // NO_RECIPE is never reported as a failure. Among other failures, the
                // highest-numbered slot's result wins.
                if (!candidate.wasSuccessful()
                    && candidate != CheckRecipeResultRegistry.NO_RECIPE)
                    failure = candidate;
            }
        }
        return failure != null ? failure
            : hasWork ? CheckRecipeResultRegistry.SUCCESSFUL
                : CheckRecipeResultRegistry.NO_RECIPE;
    }

    private CheckRecipeResult checkPowerRoundProcessing(boolean resumeOnly) {
        // A round still in progress blocks any new one; SUCCESSFUL here starts nothing.
        if (powerRoundMask != 0) return CheckRecipeResultRegistry.SUCCESSFUL;
        int candidates = 0;
        int paidCandidates = 0;
        for (int slot = 0; slot < 15; slot++) {
            BottledChaosThread thread = threads[slot];
            if (isThreadExecutionDisabled(slot))
                thread.pause();
            else if (!thread.isWireless() && schedulerTick >= thread.nextCheckTick
                && (!thread.isBusy() || hasAuthorizedWork(slot))
                && validGroup(slot)
                && ItemBottledChaosCredential.isBound(installedCredentials[slot])) {
                candidates |= 1 << slot;
                if (thread.isBusy()) paidCandidates |= 1 << slot;
            }
        }
        // If any busy thread is a candidate, only busy threads join the round, so idle threads
        // never start while paid work can resume. In resume-only mode, having no busy candidates
        // ends with NO_RECIPE.
        if (resumeOnly || paidCandidates != 0) candidates = paidCandidates;
        if (candidates == 0) return CheckRecipeResultRegistry.NO_RECIPE;

        // Dual input hatches that are also input buses take part in this round as buses.
        ArrayList<MTEHatchInputBus> allBuses = mInputBusses;
        ArrayList<MTEHatchInputBus> roundBuses = new ArrayList<>(allBuses);
        for (IDualInputHatch dual : mDualInputHatches) {
            if (dual instanceof MTEHatchInputBus) {
                MTEHatchInputBus bus = (MTEHatchInputBus) dual;
                if (!roundBuses.contains(bus))
                    roundBuses.add(bus);
            }
        }
        // mInputBusses is swapped for the round and restored in the finally below, so it must not
        // be read as the permanent list inside this try.
        mInputBusses = roundBuses;
        CheckRecipeResult failure = CheckRecipeResultRegistry.NO_RECIPE;
        InputTransaction inputs = null;
        long[] budgets = null;
        try {
            startRecipeProcessing();
            // With several candidates, first test each one alone against the full input power.
            boolean probeCandidates = Integer.bitCount(candidates) > 1;
            for (int slot = 0; probeCandidates
                && slot < 15; slot++) {
                if ((candidates & 1 << slot) == 0)
                    continue;
                CheckRecipeResult result = threads[slot].isBusy()
                    ? threads[slot].eut <= inputPower ? CheckRecipeResultRegistry.SUCCESSFUL
                        : CheckRecipeResultRegistry.insufficientPower(threads[slot].eut)
                    : prepareScopedThread(slot, inputPower, new InputTransaction(false, true));
                if (!result.wasSuccessful()) {
                    candidates &= ~(1 << slot);
                    failure = result;
                    setThreadSearchResult(slot, result);
                }
            }
            // Each pass splits inputPower across the remaining candidates in proportion to their
            // powerWeights and prepares them all in one shared InputTransaction. On the first
            // failure one candidate is dropped and the whole split is redone, so the loop runs at
            // most once per candidate.
            powerProbe:
            while (candidates != 0) {
                int[] weights = new int[15];
                for (int slot = 0; slot < 15; slot++) {
                    if ((candidates & 1 << slot) != 0)
                        weights[slot] = powerWeights[slot];
                }
                budgets = BottledChaosPowerAllocator.proportionalBudgets(inputPower, weights);
                inputs = new InputTransaction();
                int failed = -1;
                for (int slot = 0; slot < 15; slot++) {
                    if ((candidates & 1 << slot) == 0)
                        continue;
                    CheckRecipeResult result = threads[slot].isBusy()
                        ? threads[slot].eut <= budgets[slot] ? CheckRecipeResultRegistry.SUCCESSFUL
                            : CheckRecipeResultRegistry.insufficientPower(threads[slot].eut)
                        : prepareScopedThread(slot, budgets[slot], inputs);
                    if (result.wasSuccessful()) {
                        if (!threads[slot].isBusy())
                            inputs.prepared[slot] = true;
                        continue;
                    }

                    failed = slot;
                    failure = result;
                    // On an insufficient_power failure the highest-numbered candidate is dropped
                    // instead of the failing one, because removing any candidate raises every
                    // other share. With candidates 2, 5 and 9, a power failure on slot 2 drops
                    // slot 9 and retries slots 2 and 5.
                    if ("insufficient_power".equals(result.getID())) {
                        for (int candidate = 14; candidate >= 0; candidate--) {
                            if ((candidates & 1 << candidate) != 0) {
                                failed = candidate;
                                break;
                            }
                        }
                    }
                    // A candidate dropped only for power while others remain is marked
                    // WAITING_POWER with a successful search result rather than a failure.
                    if ("insufficient_power".equals(result.getID())
                        && Integer.bitCount(candidates) > 1) {
                        setThreadSearchResult(failed, CheckRecipeResultRegistry.SUCCESSFUL);
                        threads[failed].status = BottledChaosStatus.WAITING_POWER.key();
                    } else {
                        setThreadSearchResult(failed, result);
                    }
                    break;
                }
                if (failed >= 0) {
                    candidates &= ~(1 << failed);
                    // The transaction was built against the old budgets, so it is discarded and
                    // rebuilt on the next pass.
                    inputs = null;
                } else {
                    break powerProbe;
                }
            }
            setCheckRecipeResult(candidates == 0 ? failure : commitInputs(inputs));
            if (candidates != 0 && checkRecipeResult.wasSuccessful())
                updateSlots();
        } finally {
            // Nested so the bus list is restored even if endRecipeProcessing throws.
            try {
                endRecipeProcessing();
            } finally {
                mInputBusses = allBuses;
            }
        }
        // If committing the inputs failed, every surviving candidate records that same result.
        if (!checkRecipeResult.wasSuccessful()) {
            for (int slot = 0; slot < 15; slot++) {
                if ((candidates & 1 << slot) != 0)
                    setThreadSearchResult(slot, checkRecipeResult);
            }
            return checkRecipeResult;
        }
        if (candidates == 0) return failure;
        // The round is fixed here. Its mask and budgets stay until refreshPowerRound removes slots
        // that no longer have authorized work. Only prepared, idle threads are committed before
        // activation.
        powerRoundMask = candidates;
        System.arraycopy(budgets, 0, powerBudgets, 0, 15);
        for (int slot = 0; slot < 15; slot++) {
            if ((candidates & 1 << slot) != 0) {
                if (inputs.prepared[slot])
                    commitPreparedThread(slot);
                threads[slot].activate();
            }
        }
        func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * A searched result also delays that thread's next check by 20 ticks.
     */
    private void setThreadSearchResult(int slot, CheckRecipeResult result) {
        threads[slot].searched(result, schedulerTick + 20L);
    }

}
