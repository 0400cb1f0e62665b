package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosOutputBuffer;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.shutdown.ShutDownReasonRegistry;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.IDualInputInventory;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {
    /**
     * Any configuration change invalidates authorization and pool-user state and calls
     * func_70296_d.
     */
    private final BottledChaosMachineConfiguration machineConfiguration = new BottledChaosMachineConfiguration(() -> {
        authorizationDirty = true;
        poolUsersDirty = true;
        func_70296_d();
    });
    /**
     * All per-slot arrays are indexed by the thread slot, 0..14. The int masks shifted by slot fit
     * within 15 bits.
     */
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[15];
    // two dedicated inputs per thread slot
    private final MTEHatch[] threadInputs = new MTEHatch[30];
    private final BottledChaosThread[] threads = new BottledChaosThread[15];
    private final BottledChaosProcessingLogic[] threadLogics = new BottledChaosProcessingLogic[15];
    private final ItemStack[] installedCredentials = new ItemStack[15];
    private final boolean[] matchingCredentials = new boolean[15];
    private CheckRecipeResult cacheExportResult = CheckRecipeResultRegistry.NONE;
    /**
     * -1 means no export has been requested yet.
     */
    private int cacheExportSlot = -1;
    private long cacheExportResultExpiresAt;
    private int processingGroupMask;
    private final long[] powerBudgets = new long[15];
    private final BottledChaosUpkeep structureUpkeep = new BottledChaosUpkeep();
    private boolean poolUsersDirty = true;
    private boolean upkeepDirty = true;
    private long inputPower = -1;
    private long poolMask;
    private int powerRoundMask;

    private CheckRecipeResult prepareScopedThread(int slot, long budget, InputTransaction inputs) {
        return withGroupInputs(slot, () -> prepareThread(slot, budget, inputs));
    }

    /**
     * Duals are scoped first because dual hatches that are also buses are added to the bus list.
     */
    private <T> T withGroupInputs(int slot, Supplier<T> action) {
        ArrayList<IDualInputHatch> duals = getScopedDualInputHatches(slot, mDualInputHatches);
        return withInputs(
            getScopedInputBuses(slot, mInputBusses, duals),
            getScopedInputHatches(slot, mInputHatches),
            duals,
            action);
    }

    private CheckRecipeResult startThread(int slot) {
        if (!validGroup(slot)) return SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure");
        if (!ItemBottledChaosCredential.isBound(installedCredentials[slot]))
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.unbound");
        if (!isWirelessMode() && powerBudgets[slot] <= 0)
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        var inputs = new InputTransaction(false, false);
        CheckRecipeResult result = withGroupInputs(slot, () -> {
            try {
                startRecipeProcessing();
                CheckRecipeResult prepared = prepareThread(slot, powerBudgets[slot], inputs);
                setCheckRecipeResult(prepared);
                return prepared;
            } finally {
                endRecipeProcessing();
            }
        });
        // The refund covers a failed commit. Wireless energy is charged before the inputs are
        // committed, and wirelessPaid is set just before commitInputs runs. So a nonzero amount
        // here means the charge went through but the start did not.
        if (!checkRecipeResult.wasSuccessful()) {
            // refund wireless energy already paid for a start that did not go through
            if (inputs.wirelessPaid.signum() > 0) WirelessNetworkManager.addEUToGlobalEnergyMap(
                getBaseMetaTileEntity().getOwnerUuid(),
                inputs.wirelessPaid);
            return checkRecipeResult;
        }
        if (!result.wasSuccessful()) return result;
        commitPreparedThread(slot);
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Runs only after a successful, non-deferred start. It applies the prepared plan's cache
     * changes to this slot's hatch and passes the pending part to the thread.
     */
    private void commitPreparedThread(int slot) {
        BottledChaosProcessingLogic logic = threadLogics[slot];
        BottledChaosThread thread = threads[slot];
        thread.begin(installedCredentials[slot], logic);
        // Only threads that are not wireless take part in the power-sharing rounds.
        if (!thread.isWireless()) powerRoundMask |= 1 << slot;
        matchingCredentials[slot] = true;
        poolUsersDirty = true;
        upkeepDirty = true;
        BottledChaosRecipeProcessor.PreparedPlan prepared = logic.getPreparedPlan();
        prepared.commitCache(credentialHatches[slot].getMaterialCache());
        thread.setPendingCache(prepared.family(), prepared.pendingCache());
        credentialHatches[slot].func_70296_d();
        func_70296_d();
    }

    private ArrayList<MTEHatchInputBus> getScopedInputBuses(int slot, List<MTEHatchInputBus> allBuses,
        List<IDualInputHatch> duals) {
        ArrayList<MTEHatchInputBus> scoped = new ArrayList<>();
        // The group is this slot's bit plus its peers. For example, slot 3 gives bit 8, and its
        // dedicated inputs are threadInputs[6] and [7].
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (int input = 0; input < threadInputs.length; input++) {
            int peer = input / 2;
            if ((groupMask & (1 << peer)) != 0 && validGroup(peer) && threadInputs[input] instanceof MTEHatchInputBus bus)
                addInputReference(scoped, bus);
        }
        // Non-dedicated buses are shared by every slot. Dedicated ones enter only through a valid
        // group member above.
        for (MTEHatchInputBus bus : allBuses) if (!isDedicatedInput(bus)) addInputReference(scoped, bus);
        for (IDualInputHatch dual : duals) if (dual instanceof MTEHatchInputBus bus) addInputReference(scoped, bus);
        return scoped;
    }

    private ArrayList<IDualInputHatch> getScopedDualInputHatches(int slot, List<IDualInputHatch> allHatches) {
        ArrayList<IDualInputHatch> scoped = new ArrayList<>();
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (IDualInputHatch hatch : allHatches) {
            if (!isDedicatedInput(hatch)) {
                addInputReference(scoped, hatch);
                continue;
            }
            // A dedicated dual hatch is included only if it belongs to a peer in the group whose
            // structure is valid.
            for (int peer = 0; peer < 15; peer++) if ((groupMask & (1 << peer)) != 0 && validGroup(peer)
                && (hatch == threadInputs[peer * 2] || hatch == threadInputs[peer * 2 + 1])) {
                addInputReference(scoped, hatch);
                break;
            }
        }
        return scoped;
    }

    private ArrayList<MTEHatchInput> getScopedInputHatches(int slot, List<MTEHatchInput> allHatches) {
        ArrayList<MTEHatchInput> scoped = new ArrayList<>();
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (int input = 0; input < threadInputs.length; input++) {
            int peer = input / 2;
            if ((groupMask & (1 << peer)) != 0 && validGroup(peer) && threadInputs[input] instanceof MTEHatchInput hatch)
                addInputReference(scoped, hatch);
        }
        for (MTEHatchInput hatch : allHatches) if (!isDedicatedInput(hatch)) addInputReference(scoped, hatch);
        return scoped;
    }

    /**
     * Null is skipped and duplicates are detected by identity. First-seen order is kept.
     */
    private static <T> void addInputReference(List<T> scoped, T input) {
        if (input == null) return;
        for (T existing : scoped) if (existing == input) return;
        scoped.add(input);
    }

    /**
     * This compares by identity against all 30 dedicated slots, whatever their validity. So a
     * dedicated hatch of an invalid group is kept out of every slot's shared pool.
     */
    private boolean isDedicatedInput(Object hatch) {
        for (MTEHatch dedicated : threadInputs) if (dedicated == hatch) return true;
        return false;
    }

    /**
     * Each non-empty dual-input inventory is tried as its own pattern: the common non-dual inputs
     * plus that hatch's shared items, items and fluids. The common inputs alone are tried last.
     */
    private CheckRecipeResult prepareThread(int slot, long budget, InputTransaction inputs) {
        InputTransaction.View common = withNonDualInputs(
            mInputBusses,
            mInputHatches,
            () -> captureInputs(inputs, true));
        // Central inputs are captured without items (fluids only). They feed upkeep and the
        // configuration context, not the recipe inputs.
        InputTransaction.View central = withCentralInputs(() -> captureInputs(inputs, false));
        CheckRecipeResult result = CheckRecipeResultRegistry.NO_RECIPE;
        for (IDualInputHatch dual : mDualInputHatches) {
            ItemStack[] sharedItems = dual.getSharedItems();
            Iterator<? extends IDualInputInventory> iterator = dual.inventories();
            while (iterator.hasNext()) {
                IDualInputInventory inventory = iterator.next();
                if (inventory.isEmpty()) continue;
                InputTransaction.View pattern = common.copy();
                if (sharedItems != null) for (ItemStack item : sharedItems) pattern.add(item);
                ItemStack[] items = inventory.getItemInputs();
                if (items != null) for (ItemStack item : items) pattern.add(item);
                FluidStack[] fluids = inventory.getFluidInputs();
                if (fluids != null) for (FluidStack fluid : fluids) pattern.add(fluid);
                CheckRecipeResult candidate = prepareThread(slot, pattern, central, budget, inputs);
                // After a failed commit, stop trying more patterns, because commitInputs has
                // already stopped the machine. Otherwise, keep the last failure that is more
                // specific than NO_RECIPE.
                if (candidate.wasSuccessful() || inputs.commitFailed) return candidate;
                if (candidate != CheckRecipeResultRegistry.NO_RECIPE) result = candidate;
            }
        }
        CheckRecipeResult commonResult = prepareThread(slot, common, central, budget, inputs);
        // The common-inputs attempt wins unless it found no recipe at all. In that case, report
        // the most recent informative failure from a dual-input pattern.
        return commonResult != CheckRecipeResultRegistry.NO_RECIPE ? commonResult : result;
    }

    private InputTransaction.View captureInputs(InputTransaction inputs, boolean includeItems) {
        InputTransaction.View view = inputs.new View();
        if (includeItems) getLongItemInputs().getSources().forEach(view::add);
        getLongFluidInputs().getSources().forEach(view::add);
        // Sources owned by mInventory[1] are dropped from the limits, so that stack is never
        // handed to the recipe logic as an input.
        view.limits.keySet()
            .removeIf(source -> source.owner == mInventory[1]);
        return view;
    }

    private CheckRecipeResult prepareThread(int slot, InputTransaction.View recipe, InputTransaction.View central,
        long budget, InputTransaction inputs) {
        processingGroupMask = 1 << slot;
        // Work on a fork so that a failed attempt leaves the shared transaction untouched for the
        // next pattern or slot.
        var candidate = inputs.fork();
        var working = candidate.snapshot(recipe);
        var supply = candidate.snapshot(central);
        BottledChaosProcessingLogic logic = threadLogics[slot];
        // The per-slot logic object is reused on every attempt, so clear state from earlier
        // patterns before configuring it.
        logic.clear();
        logic.clearLongOutputs();
        logic.setMachine(this);
        logic.setRecipeMapSupplier(this::getRecipeMap);
        logic.setRecipeLocking(null, false);
        logic.setAuthorization(installedCredentials[slot], poolMask);
        logic.setWireless(isWirelessMode());
        logic.setMachineConfiguration(
            getMaximumRecipeVoltage(),
            machineConfiguration.runtime(
                machineParameterContext(
                    parameterVoltage(),
                    Math.max(0L, inputPower),
                    working.itemStacks(),
                    supply.fluidStacks())));
        logic.setMaterialCache(credentialHatches[slot].getMaterialCache(), plan -> reserveThreadOutputs(plan, inputs));
        logic.setInputs(working.getInputItems(), working.getInputFluids());
        // One parallel and one amp per thread, with amperage overclocking enabled.
        logic.setMaxParallel(1);
        logic.setBatchSize(getMaxBatchSize());
        logic.setEuModifier(getEuModifier());
        logic.setSpeedBonus(getSpeedBonus());
        logic.setOverclockType(overclockType);
        // The per-slot power budget caps voltage only when not wireless.
        if (!isWirelessMode()) logic.setAvailableVoltage(budget);
        logic.setAvailableAmperage(1L);
        logic.setAmperageOC(true);
        logic.setVoidProtection(protectsExcessItem(), protectsExcessFluid());
        CheckRecipeResult result = logic.process();
        if (!result.wasSuccessful()) return result;
        // The computed EU/t must lie within 0..budget. A negative value is rejected like an
        // over-budget one.
        if (!isWirelessMode() && (logic.getCalculatedEut() < 0 || logic.getCalculatedEut() > budget))
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        List<BottledChaosUpkeep.Demand> active = new ArrayList<>();
        List<BottledChaosUpkeep.Demand> starting = new ArrayList<>(logic.getUpkeep());
        // Upkeep must cover threads already running with authorized work plus every slot staged in
        // this same transaction, not just this slot.
        for (int other = 0; other < 15; other++) {
            if (hasAuthorizedWork(other)) active.addAll(threads[other].upkeep);
            if (inputs.isPrepared(other)) starting.addAll(threadLogics[other].getUpkeep());
        }
        // Apply the recipe's own draw to the candidate before taking a new supply snapshot.
        // Otherwise the upkeep check could count central fluids that this recipe already consumes.
        candidate.accept(working);
        supply = candidate.snapshot(central);
        result = structureUpkeep.checkStart(active, starting, supply.getInputFluids());
        if (!result.wasSuccessful()) return result;
        List<BottledChaosUpkeep.ItemDemand> roundItems = logic.getPreparedPlan()
            .roundItems();
        // Round items come from central inputs with items included, which differs from the
        // fluid-only central view captured earlier.
        if (!roundItems.isEmpty()) {
            supply = candidate
                .snapshot(withCentralInputs(() -> captureInputs(inputs, true)));
            result = BottledChaosUpkeep.consumeRoundItems(roundItems, supply.getInputItems());
            if (!result.wasSuccessful()) return result;
            candidate.accept(supply);
        }
        // Charge the owner's wireless energy only for a real, immediate start. Probes and deferred
        // staging never pay.
        if (isWirelessMode() && !inputs.deferred() && !inputs.probeOnly) {
            var owner = getBaseMetaTileEntity().getOwnerUuid();
            WirelessNetworkManager.strongCheckOrAddUser(owner);
            if (!WirelessNetworkManager.addEUToGlobalEnergyMap(owner, logic.getWirelessCost().negate()))
                return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_wireless_energy");
        }
        // A probe returns success without folding the candidate into the transaction, so nothing
        // is consumed or charged.
        if (inputs.probeOnly) return CheckRecipeResultRegistry.SUCCESSFUL;
        inputs.accept(candidate);
        // In deferred mode this attempt is only staged into the transaction and is committed
        // later. Later slots then see it through isPrepared.
        if (inputs.deferred()) return CheckRecipeResultRegistry.SUCCESSFUL;
        if (isWirelessMode()) inputs.wirelessPaid = logic.getWirelessCost();
        result = commitInputs(inputs);
        inputs.commitFailed = !result.wasSuccessful();
        if (result.wasSuccessful()) updateSlots();
        return result;
    }

    /**
     * A failed input commit stops the whole machine with CRITICAL_NONE.
     */
    private CheckRecipeResult commitInputs(InputTransaction inputs) {
        CheckRecipeResult result = inputs.commit();
        if (!result.wasSuccessful()) stopMachine(ShutDownReasonRegistry.CRITICAL_NONE);
        return result;
    }

    /**
     * Everything goes into one reservation, in this order: outputs of running threads, then
     * threads already staged in this deferred batch, then this plan. The new plan is accepted only
     * if all of them fit together.
     */
    private CheckRecipeResult reserveThreadOutputs(BottledChaosRecipeProcessor.Plan plan, InputTransaction inputs) {
        BottledChaosOutputBuffer.Transaction reservation = BottledChaosOutputBuffer.Transaction
            .forRecipeOutputs(this);
        CheckRecipeResult result = reserveRunningOutputs(reservation);
        if (!result.wasSuccessful()) return result;
        var candidate = new BottledChaosOutputBuffer();
        if (inputs.deferred()) {
            for (int i = 0; i < 15; i++) if (inputs.isPrepared(i)) {
                candidate.set(threadLogics[i].getLongItemOutputs(), threadLogics[i].getLongFluidOutputs());
                result = reservation.reserve(candidate);
                if (!result.wasSuccessful()) return result;
            }
        }
        candidate.set(plan.itemOutputs(), plan.fluidOutputs());
        return reservation.reserve(candidate);
    }

    private CheckRecipeResult reserveRunningOutputs(BottledChaosOutputBuffer.Transaction reservation) {
        for (var thread : threads) if (thread.isBusy()) {
            CheckRecipeResult result = reservation.reserve(thread.outputs);
            if (!result.wasSuccessful()) return result;
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    public void exportMaterialCache(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (!isCredentialHatchConnected(hatch, slot) || !getBaseMetaTileEntity().isServerSide()) return;
        cacheExportSlot = slot;
        // The result stays visible for 60 units past the time read here. getCacheExportResult
        // compares against the same call and falls back to NONE after that.
        cacheExportResultExpiresAt = getBaseMetaTileEntity().getWorld()
            .func_82737_E() + 60;
        if (hatch.getMaterialCache()
            .isEmpty()) {
            cacheExportResult = SimpleResultWithText.ofSuccess("tst.machine.BottledChaos.gui.cache_empty");
            return;
        }
        // Check first that the running threads' outputs and the export fit together. Only then
        // reserve and commit the export by itself, so a partial export never clears the cache.
        BottledChaosOutputBuffer.Transaction check = BottledChaosOutputBuffer.Transaction
            .forCacheExportCheck(this);
        cacheExportResult = reserveRunningOutputs(check);
        if (!cacheExportResult.wasSuccessful()) return;
        cacheExportResult = hatch.getMaterialCache()
            .reserveExport(check);
        if (!cacheExportResult.wasSuccessful()) return;
        BottledChaosOutputBuffer.Transaction output = BottledChaosOutputBuffer.Transaction
            .forCacheExport(this);
        cacheExportResult = hatch.getMaterialCache()
            .reserveExport(output);
        if (!cacheExportResult.wasSuccessful()) return;
        output.commit();
        // Clear the cache only after output.commit(), so the materials exist in exactly one place.
        hatch.getMaterialCache()
            .clearMaterials();
        hatch.func_70296_d();
        cacheExportResult = SimpleResultWithText.ofSuccess("tst.machine.BottledChaos.gui.cache_exported");
        func_70296_d();
    }

    public CheckRecipeResult getCacheExportResult() {
        return getBaseMetaTileEntity().getWorld()
            .func_82737_E() < cacheExportResultExpiresAt ? cacheExportResult : CheckRecipeResultRegistry.NONE;
    }

    public int getCacheExportSlot() {
        return cacheExportSlot;
    }

    private static ItemStack[] uniqueItemReferences(List<ItemStack> stacks) {
        var seen = new IdentityHashMap<ItemStack, Boolean>();
        var unique = new ArrayList<ItemStack>();
        for (ItemStack stack : stacks) if (stack != null && seen.put(stack, Boolean.TRUE) == null)
            unique.add(stack);
        return unique.toArray(new ItemStack[0]);
    }

    private static FluidStack[] uniqueFluidReferences(List<FluidStack> stacks) {
        var seen = new IdentityHashMap<FluidStack, Boolean>();
        var unique = new ArrayList<FluidStack>();
        for (FluidStack stack : stacks) if (stack != null && seen.put(stack, Boolean.TRUE) == null)
            unique.add(stack);
        return unique.toArray(new FluidStack[0]);
    }

}
