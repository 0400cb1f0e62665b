/*
 * Chooses, sizes and accepts one recipe plan each time process() runs, in a wired mode limited by
 * available voltage and overclock, or in a wireless mode that bills a BigInteger energy cost
 * instead. The owner first supplies the inputs, the wireless flag, the material cache with its
 * output check, the credential and pool authorization, and the machine limits. process() then
 * resets per-run state and walks the candidate entries from the recipe processor. An execution
 * planner prepares, fits, recovers and reduces each plan, and the outputs are checked along the
 * way. The first plan that passes has its inputs consumed and its outputs and parallels set, and
 * stays readable through the getters until the next run.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.processingLogics.GTCM_ProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSourceParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialCache;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosMissingCategoriesResult;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor.Plan;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor.PlanningCache;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor.PreparedPlan;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public final class BottledChaosProcessingLogic extends GTCM_ProcessingLogic {

    private ItemStackLong[] items;
    private FluidStackLong[] fluids;
    private boolean wireless;
    private BigInteger wirelessCost = BigInteger.ZERO;
    private final PlanningCache planningCache = new PlanningCache();

    /**
     * Route bits from a bound credential; zero means unbound and makes process() fail before any
     * planning.
     */
    private long routeMask;
    /**
     * Pool bits the machine has; a plan passes only when every bit of its required-pool mask is
     * also set here.
     */
    private long pools;
    /**
     * Plans whose base voltage is above this are rejected; Long.MAX_VALUE means no cap until
     * setMachineConfiguration is called.
     */
    private long maximumRecipeVoltage = Long.MAX_VALUE;
    private BottledChaosMaterialCache materials;
    private PreparedPlan preparedPlan;
    /**
     * The planner's preparation failure, stored alongside the accepted plan; reset to NO_RECIPE at
     * the start of every run.
     */
    private CheckRecipeResult blockedRoute = CheckRecipeResultRegistry.NO_RECIPE;
    /**
     * Memo for batchDurationLimit keyed by base voltage; cleared each run because it depends on
     * euModifier, availableVoltage and the overclock factors.
     */
    private final Map<Long, Double> durationLimits = new HashMap<>();
    private Function<Plan, CheckRecipeResult> outputCheck;

    private BottledChaosSourceParameters machineParameters = BottledChaosSourceParameters.DEFAULT;

    public void setInputs(ItemStackLong[] items, FluidStackLong[] fluids) {
        this.items = items;
        this.fluids = fluids;
    }

    public void setWireless(boolean wireless) {
        this.wireless = wireless;
    }

    public BigInteger getWirelessCost() {
        return wirelessCost;
    }

    public void setMaterialCache(BottledChaosMaterialCache materials,
                                 Function<Plan, CheckRecipeResult> outputCheck) {
        this.materials = materials;
        this.outputCheck = outputCheck;
    }

    public PreparedPlan getPreparedPlan() {
        return preparedPlan;
    }

    public CheckRecipeResult getBlockedRoute() {
        return blockedRoute;
    }

    /**
     * An unbound credential yields route mask 0, which process() reports as the unbound failure.
     */
    public void setAuthorization(ItemStack credential, long poolMask) {
        this.routeMask = ItemBottledChaosCredential.isBound(credential)
            ? ItemBottledChaosCredential.getRouteMask(credential)
            : 0L;
        this.pools = poolMask;
    }

    /**
     * Both getters read preparedPlan directly, so call them only after a successful process(); it
     * is null otherwise.
     */
    public long getRequiredPools() {
        return preparedPlan.requiredPools();
    }

    public long getBaseRecipeVoltage() {
        return preparedPlan.baseEUt();
    }

    public List<BottledChaosUpkeep.Demand> getUpkeep() {
        return preparedPlan == null ? Collections.emptyList() : preparedPlan.upkeep();
    }

    public void setMachineConfiguration(long maximumVoltage, BottledChaosSourceParameters parameters) {
        this.maximumRecipeVoltage = maximumVoltage;
        this.machineParameters = parameters;
    }

    /**
     * The per-run fields are cleared before the early returns, so a failed run never leaves the
     * previous plan, cost or limits behind.
     */
    @Override
    @NotNull
    @SuppressWarnings("UnstableApiUsage")
    public CheckRecipeResult process() {
        var diagnostics = BottledChaosDiagnostics.begin();
        preparedPlan = null;
        wirelessCost = BigInteger.ZERO;
        blockedRoute = CheckRecipeResultRegistry.NO_RECIPE;
        durationLimits.clear();
        if (routeMask == 0) {
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.unbound");
        }
        if (!BottledChaosRecipeProcessor.isReady()) {
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.recipe_cache_unavailable");
        }
        return wireless ? processWireless(diagnostics) : processWired(diagnostics);
    }

    /**
     * Each candidate entry gets up to two attempts, prepareEntry and then retryEntry. A plan that
     * validates is fitted to the batch duration limit, refined if short and recovered. Its outputs
     * are then checked with fallbacks back toward the unfitted plan, and the first plan whose
     * outputs and overclock pass is accepted.
     */
    private CheckRecipeResult processWired(BottledChaosDiagnostics diagnostics) {
        CheckRecipeResult lastFailure = CheckRecipeResultRegistry.NO_RECIPE;
        var planner = BottledChaosRecipeProcessor.executionPlanner(
            routeMask,
            items,
            fluids,
            machineParameters,
            materials,
            planningCache,
            diagnostics);
        // The planner uses these callbacks to bound its own search by the voltage cap, the pools
        // and the per-voltage stage length.
        planner.setLimits(this::validateLimits, this::batchDurationLimit);
        // Output checks are cached per plan instance so each candidate is checked only once.
        Map<PreparedPlan, CheckRecipeResult> outputResults = new IdentityHashMap<>();
        Function<PreparedPlan, CheckRecipeResult> checkOutputs = plan -> outputResults
            .computeIfAbsent(plan, value -> prepareAndCheckOutputs(planner, value));
        // A plan is safe when it passes full validation and its duration fits the batch limit at
        // its own voltage.
        Predicate<PreparedPlan> safe = plan -> validatePlan(plan).wasSuccessful()
            && plan.durationTicks() <= batchDurationLimit(plan);
        diagnostics.setupComplete();
        for (int entry : BottledChaosRecipeProcessor.candidateEntries(routeMask, materials)) {
            // The second pass is reached only through the continue below, when the first attempt's
            // outputs fail with NO_RECIPE.
            for (int attempt = 0; attempt < 2; attempt++) {
                diagnostics.prepareStarted();
                PreparedPlan prepared = attempt == 0
                    ? planner.prepareEntry(entry)
                    : planner.retryEntry(entry);
                diagnostics.prepared();
                if (prepared == null) {
                    // Keep any more specific earlier failure; only fill in the planner's reason
                    // when nothing better has been recorded.
                    if (lastFailure == CheckRecipeResultRegistry.NO_RECIPE) {
                        lastFailure = planner.preparationFailure();
                    }
                    break;
                }
                // Captured right after preparation, before later planner calls, and kept with the
                // plan if it is accepted.
                CheckRecipeResult blocked = planner.preparationFailure();
                CheckRecipeResult validation = validatePlan(prepared);
                if (!validation.wasSuccessful()) {
                    lastFailure = validation;
                    break;
                }
                // The capped plan is the last fallback if every larger or fitted variant fails the
                // output check.
                var capped = prepared;
                PreparedPlan selected = planner.fitDownstream(
                    prepared,
                    batchDurationLimit(prepared),
                    safe);
                // A plan counts as short when it is at or below limit × minimum-overclock seconds
                // ÷ chained seconds; for example, a 4800-tick limit with 1 and 60 seconds gives 80
                // ticks, so a 50-tick plan is refined.
                if (selected.durationTicks() <= batchDurationLimit(selected)
                    * Config.BottledChaosMinimumOverclockSeconds
                    / Config.BottledChaosChainedProcessingSeconds) {
                    selected = planner.refineShortPlan(selected, safe);
                }
                diagnostics.fitted();
                // Remembered so that a recovered plan whose outputs fail can fall back to the
                // fitted one.
                var fitted = selected;
                var repaired = planner
                    .recoverAvailable(selected, batchDurationLimit(selected));
                if (safe.test(repaired)) {
                    selected = repaired;
                }
                diagnostics.recovered();
                // Fallback order for the output check: recovered, then fitted, then a downstream
                // reduction between capped and the current plan, then capped itself.
                var outputResult = checkOutputs.apply(selected);
                if (!outputResult.wasSuccessful() && selected != fitted) {
                    selected = fitted;
                    outputResult = checkOutputs.apply(selected);
                }
                if (!outputResult.wasSuccessful() && selected != capped) {
                    selected = planner.reduceDownstream(
                        capped,
                        selected,
                        candidate -> safe.test(candidate) && checkOutputs.apply(candidate).wasSuccessful());
                    outputResult = checkOutputs.apply(selected);
                }
                if (!outputResult.wasSuccessful() && selected != capped) {
                    selected = capped;
                    outputResult = checkOutputs.apply(selected);
                }
                if (!outputResult.wasSuccessful()) {
                    // NO_RECIPE on the first attempt moves on to retryEntry for the same entry;
                    // any other failure ends this entry.
                    if (attempt == 0 && outputResult == CheckRecipeResultRegistry.NO_RECIPE) {
                        continue;
                    }
                    // NO_RECIPE never overwrites a more specific failure from an earlier entry.
                    if (outputResult != CheckRecipeResultRegistry.NO_RECIPE) lastFailure = outputResult;
                    break;
                }
                diagnostics.outputsChecked();
                var clock = overclock(selected);
                var clockResult = validateClock(clock);
                if (!clockResult.wasSuccessful()) {
                    lastFailure = clockResult;
                    break;
                }
                calculatedEut = clock.eut();
                // The clamp keeps a zero-tick overclock result at one tick.
                duration = Math.max(1, clock.duration());
                acceptPlan(selected, blocked);
                diagnostics.finish(entry, duration, calculatedEut);
                return CheckRecipeResultRegistry.SUCCESSFUL;
            }
        }
        return lastFailure;
    }

    /**
     * Unlike the wired path there is no voltage or duration cap here. The plan is maximized,
     * recovered without a time limit and checked, falling back to the scalable plan, then a
     * wireless reduction, then the prepared plan.
     */
    private CheckRecipeResult processWireless(BottledChaosDiagnostics diagnostics) {
        CheckRecipeResult lastFailure = CheckRecipeResultRegistry.NO_RECIPE;
        var planner = BottledChaosRecipeProcessor.executionPlanner(
            routeMask,
            items,
            fluids,
            machineParameters,
            materials,
            planningCache,
            diagnostics);
        // Only pools are enforced; the voltage argument is ignored in wireless mode.
        planner.setRouteFilter((voltage, required) -> validatePools(required));
        diagnostics.setupComplete();
        for (int entry : BottledChaosRecipeProcessor.candidateEntries(routeMask, materials)) {
            for (int attempt = 0; attempt < 2; attempt++) {
                diagnostics.prepareStarted();
                PreparedPlan prepared = attempt == 0
                    ? planner.prepareEntry(entry)
                    : planner.retryEntry(entry);
                diagnostics.prepared();
                if (prepared == null) {
                    if (lastFailure == CheckRecipeResultRegistry.NO_RECIPE) {
                        lastFailure = planner.preparationFailure();
                    }
                    break;
                }
                CheckRecipeResult blocked = planner.preparationFailure();
                PreparedPlan scalable = planner.maximizeWireless(prepared);
                diagnostics.fitted();
                var selected = planner
                    .recoverAvailable(scalable, Double.POSITIVE_INFINITY);
                diagnostics.recovered();
                CheckRecipeResult outputResult = prepareAndCheckOutputs(planner, selected);
                if (!outputResult.wasSuccessful() && selected != scalable) {
                    selected = scalable;
                    outputResult = prepareAndCheckOutputs(planner, selected);
                }
                if (!outputResult.wasSuccessful() && selected != prepared) {
                    var reduced = planner.reduceWireless(
                        selected,
                        plan -> prepareAndCheckOutputs(planner, plan).wasSuccessful());
                    // A null reduction falls back to the prepared plan and re-checks it; otherwise
                    // the reduction already passed the output predicate.
                    selected = reduced == null ? prepared : reduced;
                    outputResult = reduced == null
                        ? prepareAndCheckOutputs(planner, prepared)
                        : CheckRecipeResultRegistry.SUCCESSFUL;
                }
                if (!outputResult.wasSuccessful()) {
                    if (attempt == 0 && outputResult == CheckRecipeResultRegistry.NO_RECIPE) {
                        continue;
                    }
                    if (outputResult != CheckRecipeResultRegistry.NO_RECIPE) lastFailure = outputResult;
                    break;
                }
                diagnostics.outputsChecked();
                // Energy is priced at the normalization voltage and time is stretched by baseEUt ÷
                // normalization; for example, 8192 EU/t for 100 ticks normalized to 2048 gives 400
                // ticks at 2048 × euModifier.
                long normalization = machineParameters.normalizationVoltage(selected.baseEUt());
                double energy = normalization * euModifier;
                double time = selected.durationTicks() * ((double) selected.baseEUt() / normalization)
                    * speedBoost;
                if (!Double.isFinite(energy)
                    || energy <= 0
                    || !Double.isFinite(time)
                    || time <= 0) {
                    // Energy is tested first, so power overflow is reported when both values are
                    // bad.
                    return !Double.isFinite(energy) || energy <= 0
                        ? CheckRecipeResultRegistry.POWER_OVERFLOW
                        : CheckRecipeResultRegistry.DURATION_OVERFLOW;
                }
                wirelessCost = BottledChaosOverclock
                    .wirelessCost(energy, time, overClockTimeReduction, overClockPowerIncrease);
                // Power is billed through wirelessCost, so no per-tick draw is set and the run
                // lasts the minimum overclock time.
                calculatedEut = 0;
                duration = BottledChaosOverclock.minimumOverclockTicks();
                acceptPlan(selected, blocked);
                diagnostics.finish(entry, duration, calculatedEut);
                return CheckRecipeResultRegistry.SUCCESSFUL;
            }
        }
        return lastFailure;
    }

    /**
     * Consumes the inputs, publishes the plan and its blocked route, and sets outputs and
     * parallels from the plan's output plan.
     */
    private void acceptPlan(PreparedPlan plan, CheckRecipeResult blocked) {
        plan.consumeInputCopies(items, fluids);
        preparedPlan = plan;
        blockedRoute = blocked;

        var outputs = plan.outputPlan();
        // Executions is a long, so it is clamped before the int cast.
        calculatedParallels = (int) Math.min(Integer.MAX_VALUE, outputs.executions());
        setLongOutputs(outputs.itemOutputs(), outputs.fluidOutputs());
    }

    private CheckRecipeResult prepareAndCheckOutputs(
        BottledChaosRecipeProcessor.ExecutionPlanner planner,
        PreparedPlan plan) {
        // A plan that cannot be completed reports NO_RECIPE, which the callers treat as a retry
        // signal on the first attempt.
        if (planner.completePlan(plan) == null) return CheckRecipeResultRegistry.NO_RECIPE;
        Plan outputs;
        try {
            plan.prepareOutputs();
            outputs = plan.outputPlan();
        } catch (ArithmeticException ignored) {
            // Arithmetic overflow while building outputs becomes a readable failure instead of
            // propagating.
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.output_overflow");
        }
        return outputCheck.apply(outputs);
    }

    /**
     * Checks run in order: the voltage cap and pools, then energy within (0, Long.MAX_VALUE), then
     * a positive finite duration, then the rounded-up draw against availableVoltage. For example,
     * 1000 × 0.9 = 900 passes at 1024 available.
     */
    private CheckRecipeResult validatePlan(PreparedPlan plan) {
        long voltage = plan.baseEUt();
        long required = plan.requiredPools();
        var limits = validateLimits(voltage, required);
        if (!limits.wasSuccessful()) return limits;
        double energy = voltage * euModifier;
        if (!Double.isFinite(energy) || energy <= 0 || energy >= Long.MAX_VALUE) {
            return CheckRecipeResultRegistry.POWER_OVERFLOW;
        }
        double time = plan.durationTicks() * speedBoost;
        if (!Double.isFinite(time) || time <= 0) {
            return CheckRecipeResultRegistry.DURATION_OVERFLOW;
        }
        return Math.ceil(energy) > availableVoltage
            ? CheckRecipeResultRegistry.insufficientPower((long) Math.ceil(energy))
            : CheckRecipeResultRegistry.SUCCESSFUL;
    }

    private CheckRecipeResult validateLimits(long voltage, long required) {
        if (voltage > maximumRecipeVoltage) {
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.recipe_voltage_limit");
        }
        return validatePools(required);
    }

    private CheckRecipeResult validatePools(long required) {
        // This is a subset test: pools 0b1011 covers required 0b0011, but required 0b0110 fails
        // with the missing bit 0b0100.
        return (pools & required) == required
            ? CheckRecipeResultRegistry.SUCCESSFUL
            : missingPools(required, pools, false);
    }

    private double batchDurationLimit(PreparedPlan plan) {
        return batchDurationLimit(plan.baseEUt());
    }

    // Longest allowed chained stage in ticks at the fastest reachable overclock; cached per voltage.
    private double batchDurationLimit(long voltage) {
        // The limit is seconds × 20 ticks × maximum speed ÷ speedBoost; for example, 60 s at speed
        // 4 with speedBoost 1 gives 4800 ticks. The Double.MAX_VALUE cap turns infinity into a
        // finite bound.
        return durationLimits
            .computeIfAbsent(voltage, value -> Math.min(
                Double.MAX_VALUE,
                Config.BottledChaosChainedProcessingSeconds
                    * 20.0
                    * BottledChaosOverclock.maximumSpeed(
                        value * euModifier,
                        availableVoltage,
                        overClockTimeReduction,
                        overClockPowerIncrease)
                    / speedBoost));
    }

    /**
     * Passes the modifier-adjusted voltage and duration, the same values that validatePlan checks.
     */
    private BottledChaosOverclock.Result overclock(PreparedPlan plan) {
        return BottledChaosOverclock.calculate(
            plan.baseEUt() * euModifier,
            plan.durationTicks() * speedBoost,
            availableVoltage,
            overClockTimeReduction,
            overClockPowerIncrease);
    }

    private CheckRecipeResult validateClock(BottledChaosOverclock.Result result) {
        // Long.MAX_VALUE draw and Integer.MAX_VALUE duration are read as overflow markers from the
        // overclock result.
        if (result.eut() == Long.MAX_VALUE) return CheckRecipeResultRegistry.POWER_OVERFLOW;
        if (result.eut() > availableVoltage) {
            return CheckRecipeResultRegistry.insufficientPower(result.eut());
        }
        if (result.duration() == Integer.MAX_VALUE) return CheckRecipeResultRegistry.DURATION_OVERFLOW;
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Only the missing bits, required & ~available, are passed on, together with the running flag.
     */
    public static CheckRecipeResult missingPools(long required, long available, boolean running) {
        return new BottledChaosMissingCategoriesResult(required & ~available, running);
    }
}
