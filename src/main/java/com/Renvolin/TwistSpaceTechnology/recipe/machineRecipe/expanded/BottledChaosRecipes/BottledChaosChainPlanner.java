/*
 * Plans how many batches each stage of a recipe chain runs, keeping every material amount in a
 * mutable Result held in the state field. prepare sends each requested stage through trySupplier
 * and execute. execute takes inputs from retained, produced and outside stock and, where stock is
 * short, calls supply, which recursively runs candidate upstream stages to make the material.
 * Every attempt changes state in place, so callers keep a snapshot made with the copy constructor
 * and reassign it when an attempt fails. appendAvailableTargets and recover then add batches that
 * draw on stock already present, while materialScale and BatchScale measure how far a planned
 * growth can be multiplied before a batch, material or long-overflow limit is reached.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

/**
 * Plans batch counts for a chain of recipe stages, supplying missing inputs from upstream stages and rolling back
 * attempts that fail.
 */
final class BottledChaosChainPlanner {

    /**
     * Caps execute calls during one top-level attempt, nested supplier runs included; the counter
     * is reset before each top-level trySupplier call, and going past it fails the attempt with
     * NO_RECIPE.
     */
    private static final int MAX_SUPPLY_ATTEMPTS = 2_048;

    /**
     * One chain stage: per-batch input, output and catalyst amounts, the lowest voltage it runs
     * at, whether it may only use existing stock and never call suppliers, the target list used as
     * the key for recorded failures, and the material whose pooled stock sizes extra batches in
     * appendAvailableTargets.
     */
    record Stage(Map<Object, Long> inputs, Map<Object, Long> outputs, Map<Object, Long> catalysts, long voltage,
        boolean availableInputsOnly, List<?> targets, Object balanceRoot) {}

    /** Bounds every synchronized batch increment by the most constrained stage, input, or output material. */
    static final class BatchScale {

        /**
         * The scale is the fraction numerator/denominator and starts at limit/1; roundingUnit is
         * the per-batch amount of whichever constraint set the current fraction.
         */
        private long numerator, denominator = 1, roundingUnit = 1;
        /**
         * Set once reduce has made its first, margin-based cut.
         */
        private boolean trimmed;

        BatchScale(long limit) {
            numerator = limit;
        }

        void limit(long available, long used) {
            limit(available, used, 1);
        }

        /**
         * Preserves exact fractional growth by comparing the remaining batch budget and materials as a ratio.
         */
        void limit(long available, long used, long roundingUnit) {
            // A constraint that did not grow sets no bound.
            if (used <= 0) {
                return;
            }

            // A negative budget counts as none, so that constraint pins the scale to zero.
            available = Math.max(0, available);
            // Cross-multiplying in BigInteger compares available/used with numerator/denominator
            // without rounding or long overflow, and only a tighter ratio replaces the current
            // one. Example: at 10/1, available 6 and used 4 give 6*1 < 10*4, so the scale becomes
            // 6/4 with this constraint's rounding unit.
            if (java.math.BigInteger.valueOf(available).multiply(java.math.BigInteger.valueOf(denominator)).compareTo(
                java.math.BigInteger.valueOf(numerator).multiply(java.math.BigInteger.valueOf(used))) < 0) {
                numerator = available;
                denominator = used;
                this.roundingUnit = Math.max(1, roundingUnit);
            }
        }

        /**
         * True while the scale still multiplies growth by more than one.
         */
        boolean grows() {
            return numerator > denominator;
        }

        /**
         * Shrinks the growth span: the first time by a margin of twice the rounded-up scale times the rounding unit
         * (at most half the span), afterwards by halving it.
         */
        void reduce() {
            if (!trimmed) {
                trimmed = true;
                // Example at 10/3 with unit 1: ceil(10/3) = 4, doubled to 8, capped at (10 - 3) /
                // 2 = 3, so numerator becomes 7; a later call halves to 3 + (7 - 3) / 2 = 5.
                long margin = java.math.BigInteger
                    .valueOf(numerator / denominator + (numerator % denominator == 0 ? 0 : 1))
                    .multiply(java.math.BigInteger.valueOf(roundingUnit))
                    .shiftLeft(1)
                    .min(java.math.BigInteger.valueOf((numerator - denominator) / 2))
                    .longValueExact();
                // A zero margin, as when numerator exceeds denominator by at most one, falls
                // through to halving.
                if (margin > 0) {
                    numerator -= margin;
                    return;
                }
            }
            // Moves numerator halfway toward denominator, so repeated calls approach a scale of
            // one, where grows() turns false.
            numerator = denominator + (numerator - denominator) / 2;
        }

        /**
         * Extrapolates base + (target - base) * numerator / denominator, with BigInteger division
         * rounding toward zero, then caps it at limit. Example: base 2, target 5, scale 10/3 gives
         * 2 + 10 = 12 unless limit is lower.
         */
        long apply(long base, long target, long limit) {
            return java.math.BigInteger.valueOf(target - base)
                .multiply(java.math.BigInteger.valueOf(numerator))
                .divide(java.math.BigInteger.valueOf(denominator))
                .add(java.math.BigInteger.valueOf(base))
                .min(java.math.BigInteger.valueOf(limit))
                .longValueExact();
        }
    }

    /**
     * Stage rules supplied by the caller: check decides whether a stage may run at a voltage, cost
     * is the duration of one batch, pools is a bit mask ORed into the plan, and non-null maps from
     * inputs and catalysts replace the stage's own amounts at that voltage.
     */
    interface Conditions {

        CheckRecipeResult check(int stage, long voltage);

        default double cost(int stage, long voltage) {
            return 0;
        }

        default long pools(int stage, long voltage) {
            return 0;
        }

        default Map<Object, Long> catalysts(int stage, long voltage) {
            return null;
        }

        default Map<Object, Long> inputs(int stage, long voltage) {
            return null;
        }

        /** Returns {@code true} for stages that may run on produced materials once the targets are planned. */
        default boolean automaticRecovery(int stage) {
            return false;
        }

        /** Returns how much of a stage's output is kept for later stages instead of being emitted. */
        long retainedOutput(int stage, Object material, long amount);
    }

    /**
     * A plan snapshot: external is outside stock still unused, remaining is carried-over retained
     * stock, produced is stock made by planned stages and kept for later ones, consumed is what
     * was taken from external, and outputs is what leaves the chain. The arrays are indexed by
     * stage.
     */
    static final class Result {

        final Map<Object, Long> external;
        final Map<Object, Long> remaining;
        final Map<Object, Long> produced;
        final Map<Object, Long> consumed;
        final Map<Object, Long> outputs;
        final long[] batches;
        final long[] targets;
        /**
         * Marks stages whose execute is in progress, so a supplier path leading back into a
         * running stage is refused.
         */
        final boolean[] active;
        long voltage;
        long pools;
        /**
         * Sum over planned stages of per-batch cost at the current voltage times their batch
         * count.
         */
        double duration;

        /**
         * A fresh plan with no batches; the given maps are copied, so the caller's maps stay
         * unchanged.
         */
        Result(int stages, Map<Object, Long> external, Map<Object, Long> remaining, Map<Object, Long> baseOutputs) {
            this.external = new LinkedHashMap<>(external);
            this.remaining = new LinkedHashMap<>(remaining);
            this.outputs = new LinkedHashMap<>(baseOutputs);
            produced = new LinkedHashMap<>();
            consumed = new LinkedHashMap<>();
            batches = new long[stages];
            targets = new long[stages];
            active = new boolean[stages];
        }

        /**
         * Rollback snapshot: maps and arrays are copied, so later changes to either copy do not
         * reach the other.
         */
        Result(Result source) {
            external = new LinkedHashMap<>(source.external);
            remaining = new LinkedHashMap<>(source.remaining);
            produced = new LinkedHashMap<>(source.produced);
            consumed = new LinkedHashMap<>(source.consumed);
            outputs = new LinkedHashMap<>(source.outputs);
            batches = source.batches.clone();
            targets = source.targets.clone();
            active = source.active.clone();
            voltage = source.voltage;
            pools = source.pools;
            duration = source.duration;
        }

        /**
         * Builds a BatchScale bounding how far the growth from before, or from zero when before is
         * null, to this result can be multiplied. Each grown quantity offers its headroom against
         * its growth: targets against batchLimit, batch counts against the count that keeps
         * per-batch amounts times batches inside a long, external use against caps, and outputs
         * and produced stock against Long.MAX_VALUE. inputs gives the per-batch inputs of a stage.
         */
        BatchScale materialScale(Result before, Stage[] stages, Map<Object, Long> caps, Map<Object, Long> retention,
            long batchLimit, IntFunction<Map<Object, Long>> inputs) {
            BatchScale scale = new BatchScale(batchLimit);
            for (int i = 0; i < batches.length; i++) {
                long previousTarget = before == null ? 0 : before.targets[i];
                if (targets[i] > previousTarget) {
                    // Example: batchLimit 100 and a target grown from 10 to 30 give limit(90, 20),
                    // allowing a scale of at most 4.5.
                    scale.limit(batchLimit - previousTarget, targets[i] - previousTarget);
                }

                long previous = before == null ? 0 : before.batches[i];
                // Stages restricted to available inputs add no overflow bound here.
                if (batches[i] > previous && !stages[i].availableInputsOnly) {
                    // Keep per-batch amounts times batch count within a long.
                    long limit = batchLimit;
                    for (long amount : stages[i].outputs.values()) {
                        if (amount > 0) {
                            limit = Math.min(limit, Long.MAX_VALUE / amount);
                        }
                    }
                    for (long amount : inputs.apply(i)
                        .values()) {
                        if (amount > 0) {
                            limit = Math.min(limit, Long.MAX_VALUE / amount);
                        }
                    }
                    scale.limit(limit - previous, batches[i] - previous);
                }
            }
            for (Map.Entry<Object, Long> entry : consumed.entrySet()) {
                long base = before == null ? 0 : before.consumed.getOrDefault(entry.getKey(), 0L);
                if (entry.getValue() > base) {
                    // The rounding unit is this material's combined per-batch use over every stage
                    // with batches, saturating at Long.MAX_VALUE.
                    long unit = 0;
                    for (int i = 0; i < batches.length; i++) {
                        if (batches[i] > 0) {
                            unit = saturatedAdd(
                                unit,
                                inputs.apply(i)
                                    .getOrDefault(entry.getKey(), 0L));
                        }
                    }
                    // A material missing from caps has a cap of zero, so any growth in its
                    // external use pins the scale to zero.
                    scale.limit(caps.getOrDefault(entry.getKey(), 0L) - base, entry.getValue() - base, unit);
                }
            }

            // Outputs have no reserve; produced stock also leaves room for the remaining amount,
            // which execute adds to it in an overflow check.
            limitOutputScale(scale, outputs, before == null ? Collections.emptyMap() : before.outputs,
                Collections.emptyMap(), stages);
            limitOutputScale(
                scale,
                produced,
                before == null ? Collections.emptyMap() : before.produced,
                remaining,
                stages);

            // Without material caps, the carried-over stock bounds the scale.
            if (caps.isEmpty()) {
                for (Map.Entry<Object, Long> entry : retention.entrySet()) {
                    // With no before, the retention amount itself is the starting stock, otherwise
                    // the earlier remaining amount is; the drop in remaining is the use that this
                    // stock bounds.
                    long base = before == null ? entry.getValue()
                        : before.remaining.getOrDefault(entry.getKey(), 0L);
                    long used = base - remaining.getOrDefault(entry.getKey(), 0L);
                    if (used > 0) {
                        scale.limit(base, used);
                    }
                }
            }
            return scale;
        }

        /**
         * Each grown material's headroom is Long.MAX_VALUE less its reserve and base amount, and
         * its rounding unit sums that material's per-batch outputs over stages with batches.
         */
        private void limitOutputScale(BatchScale scale, Map<Object, Long> actual, Map<Object, Long> before,
            Map<Object, Long> reserved, Stage[] stages) {
            for (Map.Entry<Object, Long> entry : actual.entrySet()) {
                long base = before.getOrDefault(entry.getKey(), 0L);
                if (entry.getValue() > base) {
                    long unit = 0;
                    for (int i = 0; i < batches.length; i++) {
                        if (batches[i] > 0) {
                            unit = saturatedAdd(unit, stages[i].outputs.getOrDefault(entry.getKey(), 0L));
                        }
                    }
                    scale.limit(
                        Long.MAX_VALUE - reserved.getOrDefault(entry.getKey(), 0L) - base,
                        entry.getValue() - base,
                        unit);
                }
            }
        }
    }

    /** Caps retained and produced stock at the limit and moves the excess to the outputs. */
    static void releaseExcess(long caps, Map<Object, Long> remaining, Map<Object, Long> produced,
        Map<Object, Long> outputs) {
        // Covers materials present in either map.
        Set<Object> keys = new LinkedHashSet<>(remaining.keySet());
        keys.addAll(produced.keySet());
        Map<Object, Long> excess = new LinkedHashMap<>();
        for (Object key : keys) {
            long remainingAmount = remaining.getOrDefault(key, 0L);
            // Retained stock above caps is released, and produced stock beyond the room caps
            // leaves after retained stock. Example: caps 10, remaining 7, produced 6 release 0 +
            // (6 - 3) = 3, so produced drops to 3 and remaining stays 7.
            long released = Math.addExact(
                Math.max(0, remainingAmount - caps),
                Math.max(0, produced.getOrDefault(key, 0L) - Math.max(0, caps - remainingAmount)));
            if (released > 0) {
                // excess holds new totals, which overwrite outputs at the end.
                excess.put(key, Math.addExact(outputs.getOrDefault(key, 0L), released));
            }
        }
        produced.replaceAll((key, amount) -> Math.min(amount, Math.max(0, caps - remaining.getOrDefault(key, 0L))));
        remaining.replaceAll((key, amount) -> Math.min(amount, caps));
        // Emptied entries are dropped so the maps hold no zero amounts.
        produced.values()
            .removeIf(amount -> amount == 0L);
        remaining.values()
            .removeIf(amount -> amount == 0L);
        outputs.putAll(excess);
    }

    private final Stage[] stages;
    /**
     * For each consumer stage, maps a material to the stages that can supply it; a consumer sees
     * retained and produced stock of a material only when it has an entry here.
     */
    private final List<Map<Object, int[]>> suppliers;
    private final Conditions conditions;
    /**
     * Catalysts in this set needed in an amount of exactly one are neither checked nor supplied.
     */
    private final Set<?> virtualItems;
    private final long batchLimit;
    private int attempts;
    /**
     * The plan being built; execute and its helpers change it in place.
     */
    private Result state;
    /**
     * Latest result per target list, in insertion order; NO_RECIPE marks either success or a plain
     * missing recipe.
     */
    private final Map<List<?>, CheckRecipeResult> rejectedTargets = new LinkedHashMap<>();

    /**
     * Returns the first recorded result other than NO_RECIPE, so a specific reason wins over a
     * plain missing recipe.
     */
    CheckRecipeResult preparationFailure() {
        for (CheckRecipeResult result : rejectedTargets.values()) {
            if (result != CheckRecipeResultRegistry.NO_RECIPE) {
                return result;
            }
        }
        return CheckRecipeResultRegistry.NO_RECIPE;
    }

    BottledChaosChainPlanner(Stage[] stages, List<Map<Object, int[]>> suppliers, Conditions conditions,
        Set<?> virtualItems, long batchLimit) {
        this.stages = stages;
        this.suppliers = suppliers;
        this.conditions = conditions;
        this.virtualItems = virtualItems;
        this.batchLimit = batchLimit;
    }

    /**
     * Plans the requested targets in order; when skipping is allowed, a failed target is rolled back and the rest
     * are still planned.
     */
    Result prepare(int[] order, long[] targetBatches, Map<Object, Long> external, Map<Object, Long> retained,
        Map<Object, Long> baseOutputs, boolean skipFailedTargets) {
        rejectedTargets.clear();
        // Starts from outside stock, retained stock and base outputs.
        state = new Result(stages.length, external, retained, baseOutputs);
        for (int stage : order) {
            if (targetBatches[stage] == 0) {
                continue;
            }
            // A snapshot is needed only when a failed target is to be rolled back.
            Result before = skipFailedTargets ? new Result(state) : null;
            attempts = 0;
            // Batches already planned for this stage, such as runs made as a supplier for an
            // earlier target, count toward its target: a target of 8 with 3 already planned
            // requests 5.
            CheckRecipeResult result = trySupplier(stage, Math.max(0, targetBatches[stage] - state.batches[stage]));
            if (result.wasSuccessful()) {
                state.targets[stage] = targetBatches[stage];
                // Overwrites any earlier failure for the same target list, marking it met.
                rejectedTargets.put(stages[stage].targets, CheckRecipeResultRegistry.NO_RECIPE);
                continue;
            }
            if (skipFailedTargets) {
                state = before;
            }
            // Records a failure when the stage could have used suppliers and found no recipe, or
            // when stock of its non-routable inputs covers at least one batch; merge keeps an
            // existing specific failure over NO_RECIPE.
            if ((!stages[stage].availableInputsOnly && result == CheckRecipeResultRegistry.NO_RECIPE)
                || suppliedInputLimit(stage, 1) > 0) {
                rejectedTargets.merge(
                    stages[stage].targets,
                    result,
                    (oldValue, newValue) -> oldValue == CheckRecipeResultRegistry.NO_RECIPE ? newValue : oldValue);
            }
            // Without skipping, one failed target abandons the whole plan.
            if (!skipFailedTargets) {
                return null;
            }
        }
        // A plan where no target succeeded gives null; otherwise produced stock is first offered
        // to recovering stages.
        for (long batches : state.targets) {
            if (batches != 0) {
                recoverProduced();
                return state;
            }
        }
        return null;
    }

    /**
     * For each available-inputs-only stage marked for automatic recovery, takes the largest batch
     * count that any single input's produced stock covers, then lets suppliedInputLimit cut it to
     * what every input's available stock allows. Example: inputs A 2 and B 3 per batch with
     * produced A 10 and B 3 give max(5, 1) = 5, cut to 1 by B. Failures are rolled back, and
     * targets are left unchanged.
     */
    private void recoverProduced() {
        // Automatically recovering stages consume what the plan has produced for them.
        for (int stage = 0; stage < stages.length; stage++) {
            if (!stages[stage].availableInputsOnly || !conditions.automaticRecovery(stage)) {
                continue;
            }
            long batches = 0;
            for (Map.Entry<Object, Long> input : inputs(stage, Math.max(state.voltage, stages[stage].voltage))
                .entrySet()) {
                batches = Math.max(
                    batches,
                    state.produced.getOrDefault(input.getKey(), 0L) / input.getValue());
            }
            batches = suppliedInputLimit(stage, Math.min(batches, batchLimit - state.batches[stage]));
            if (batches > 0) {
                Result before = new Result(state);
                attempts = 0;
                if (!trySupplier(stage, batches)
                    .wasSuccessful()) {
                    state = before;
                }
            }
        }
    }

    /**
     * Runs batches of a stage on state: raises the voltage if needed, takes inputs, covers
     * shortages by recursively running suppliers, makes sure catalysts are available and books
     * outputs. An early failure leaves state partly changed, with active[stage] still set, so the
     * caller restores its snapshot.
     */
    private CheckRecipeResult execute(int stage, long batches) {
        if (batches == 0) {
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }
        // The attempt cap bounds recursion, the active flag refuses cycles, and the room check
        // keeps each stage within batchLimit.
        if (++attempts > MAX_SUPPLY_ATTEMPTS || state.active[stage]
            || batches > batchLimit - state.batches[stage]) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        Stage scheduled = stages[stage];
        // The whole plan runs at one voltage, the highest required so far.
        long voltage = Math.max(state.voltage, scheduled.voltage);

        CheckRecipeResult result = conditions.check(stage, voltage);
        if (!result.wasSuccessful()) {
            return result;
        }
        if (voltage > state.voltage) {
            // A raised voltage must still be accepted by every stage already planned.
            for (int previous = 0; previous < stages.length; previous++) {
                if (state.batches[previous] != 0 || state.active[previous]) {
                    result = conditions.check(previous, voltage);
                    if (!result.wasSuccessful()) {
                        return result;
                    }
                }
            }
        }
        // Cost and pools depend on voltage, so totals for planned stages are recomputed at the new
        // voltage; this stage's batches are added later.
        if (voltage != state.voltage) {
            state.duration = 0;
            state.pools = 0;
            for (int previous = 0; previous < stages.length; previous++) {
                if (state.batches[previous] != 0) {
                    state.duration += conditions.cost(previous, voltage) * state.batches[previous];
                    state.pools |= conditions.pools(previous, voltage);
                }
            }
        }
        state.voltage = voltage;
        // Set before any supply call, so recursive supply never picks this stage.
        state.active[stage] = true;

        Map<Object, Long> inputs = inputs(stage, voltage);
        Map<Object, Long> materialShortage = new LinkedHashMap<>();
        for (Map.Entry<Object, Long> input : inputs.entrySet()) {
            // multiplyExact throws on overflow, which trySupplier turns into NO_RECIPE.
            long needed = Math.multiplyExact(input.getValue(), batches);
            long consumed = takeInput(stage, input.getKey(), needed);
            if (consumed < needed) {
                materialShortage.put(input.getKey(), needed - consumed);
            }
        }
        // Stages restricted to available inputs never call suppliers.
        if (scheduled.availableInputsOnly && !materialShortage.isEmpty()) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        for (Map.Entry<Object, Long> input : materialShortage.entrySet()) {
            result = supply(stage, input.getKey(), input.getValue());
            if (!result.wasSuccessful()) {
                return result;
            }
            // supply only makes the material available, so this second take must cover the whole
            // shortfall.
            if (takeInput(stage, input.getKey(), input.getValue()) != input.getValue()) {
                return CheckRecipeResultRegistry.NO_RECIPE;
            }
        }

        // Catalyst amounts already consumed as inputs of this batch need not be supplied again.
        for (Map.Entry<Object, Long> entry : catalysts(stage, state.voltage).entrySet()) {
            Object catalyst = entry.getKey();
            // Example: a catalyst needed once that is also an input of 2 per batch over 3 batches
            // gives 1 - 6, clamped to 0.
            long needed = Math.max(
                0,
                entry.getValue() - Math.multiplyExact(inputs.getOrDefault(catalyst, 0L), batches));
            if (scheduled.availableInputsOnly && available(stage, catalyst) < needed
                && (needed != 1 || !virtualItems.contains(catalyst))) {
                return CheckRecipeResultRegistry.NO_RECIPE;
            }
            if (needed == 1 && virtualItems.contains(catalyst)) {
                continue;
            }
            // Ensures the catalyst is available without consuming it.
            result = supply(stage, catalyst, needed);
            if (!result.wasSuccessful()) {
                return result;
            }
        }

        for (Map.Entry<Object, Long> output : scheduled.outputs.entrySet()) {
            Object material = output.getKey();
            long produced = Math.multiplyExact(output.getValue(), batches);
            // retainedOutput decides how much stays in produced for later stages; the rest goes to
            // outputs.
            long retained = conditions.retainedOutput(stage, material, produced);
            if (retained > 0) {
                // The sum is discarded; addExact only checks that remaining plus produced plus
                // retained stays inside a long, throwing otherwise.
                Math.addExact(
                    state.remaining.getOrDefault(material, 0L),
                    Math.addExact(state.produced.getOrDefault(material, 0L), retained));
                state.produced.merge(material, retained, Math::addExact);
            }
            if (produced > retained) {
                state.outputs.merge(material, produced - retained, Math::addExact);
            }
        }
        state.batches[stage] += batches;
        // Booked at state.voltage, which nested supply calls may have raised above the voltage
        // chosen earlier.
        state.pools |= conditions.pools(stage, state.voltage);
        state.duration += conditions.cost(stage, state.voltage) * batches;
        // A non-finite duration is thrown as ArithmeticException so trySupplier treats it like
        // overflow.
        if (!Double.isFinite(state.duration)) {
            throw new ArithmeticException("duration overflow");
        }
        state.active[stage] = false;
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Makes at least needed of material available to consumer by running candidate suppliers in
     * listed order. A candidate that runs but leaves a shortfall is kept, so several candidates
     * can add up; failed candidates are rolled back except the last, whose failure passes up to a
     * caller holding its own snapshot. Returns NO_RECIPE if any shortage was seen, otherwise the
     * last failure.
     */
    private CheckRecipeResult supply(int consumer, Object material, long needed) {
        if (available(consumer, material) >= needed) {
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }
        int[] candidates = suppliers.get(consumer)
            .get(material);
        if (candidates == null) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
        boolean sawMaterialShortage = false;
        CheckRecipeResult failure = CheckRecipeResultRegistry.NO_RECIPE;
        for (int index = 0; index < candidates.length; index++) {
            int supplier = candidates[index];
            // Running stages are skipped to avoid cycles.
            if (state.active[supplier]) {
                continue;
            }
            CheckRecipeResult availability = conditions
                .check(supplier, Math.max(state.voltage, stages[supplier].voltage));
            if (!availability.wasSuccessful()) {
                failure = availability;
                continue;
            }
            long missing = needed - available(consumer, material);
            long producedPerBatch = stages[supplier].outputs.get(material);
            // Ceiling division: 7 missing at 4 per batch gives 2 batches, capped by the supplier's
            // remaining batch room.
            long batches = Math.min(
                batchLimit - state.batches[supplier],
                missing / producedPerBatch + (missing % producedPerBatch == 0 ? 0 : 1));
            // The supplier's own non-routable inputs can cut its batches further.
            batches = suppliedInputLimit(supplier, batches);
            if (batches <= 0) {
                sawMaterialShortage = true;
                continue;
            }
            // A failed candidate is rolled back so the next one starts from the same state.
            Result before = index + 1 < candidates.length ? new Result(state) : null;
            CheckRecipeResult result = trySupplier(supplier, batches);
            if (result.wasSuccessful()) {
                if (available(consumer, material) >= needed) {
                    return result;
                }
                sawMaterialShortage = true;
            } else {
                sawMaterialShortage |= result == CheckRecipeResultRegistry.NO_RECIPE;
                failure = result;
                if (before == null) {
                    break;
                }
                state = before;
            }
        }
        return sawMaterialShortage ? CheckRecipeResultRegistry.NO_RECIPE : failure;
    }

    /**
     * Caps batches by the stock of each input that no other stage can provide: inputs of an
     * available-inputs-only stage, inputs without candidates, or inputs whose candidates are all
     * running or the stage itself. Example: 2 per batch with 7 available caps at 3. Routable
     * inputs leave batches unchanged.
     */
    private long suppliedInputLimit(int stage, long batches) {
        Stage scheduled = stages[stage];
        for (Map.Entry<Object, Long> input : inputs(stage, Math.max(state.voltage, scheduled.voltage)).entrySet()) {
            int[] candidates = suppliers.get(stage)
                .get(input.getKey());
            boolean routable = !scheduled.availableInputsOnly && candidates != null;
            if (routable) {
                routable = false;
                for (int supplier : candidates) {
                    if (!state.active[supplier] && supplier != stage) {
                        routable = true;
                        break;
                    }
                }
            }
            if (!routable) {
                batches = Math.min(batches, available(stage, input.getKey()) / input.getValue());
            }
        }
        return batches;
    }

    /** Adds additional whole batches whose pooled inputs and required catalysts are already available. */
    Result appendAvailableTargets(Result base, int[] order, double durationLimit) {
        // base itself is never changed: each try works on a copy, and a failure just points state
        // back.
        state = base;
        // At most one pass per stage, ending early after a pass that adds nothing, since batches
        // added in one pass can yield the pooled material another stage needs.
        for (int pass = 0; pass < stages.length; pass++) {
            boolean changed = false;
            for (int index = order.length - 1; index >= 0; index--) {
                int stage = order[index];
                Stage scheduled = stages[stage];
                // Stages that would raise the voltage are skipped, so the plan's voltage never
                // rises here.
                if (scheduled.availableInputsOnly || scheduled.voltage > state.voltage) {
                    continue;
                }
                // The batch count is first sized by the balance root's retained plus produced
                // stock.
                long pooled = saturatedAdd(
                    state.remaining.getOrDefault(scheduled.balanceRoot, 0L),
                    state.produced.getOrDefault(scheduled.balanceRoot, 0L));
                if (pooled == 0) {
                    continue;
                }
                Map<Object, Long> inputs = inputs(stage, state.voltage);
                long rootPerBatch = inputs.getOrDefault(scheduled.balanceRoot, 0L);
                if (rootPerBatch <= 0) {
                    continue;
                }
                long batches = Math.min(batchLimit - state.batches[stage], pooled / rootPerBatch);
                for (Map.Entry<Object, Long> input : inputs.entrySet()) {
                    batches = Math.min(batches, available(stage, input.getKey()) / input.getValue());
                }
                if (batches <= 0) {
                    continue;
                }
                // Keep the added batches within the duration limit.
                double batchDuration = conditions.cost(stage, state.voltage);
                if (batchDuration > 0) {
                    // Example: limit 100, duration 70 and cost 8 per batch allow floor(30 / 8) = 3
                    // batches.
                    batches = Math.min(batches, (long) Math.max(0, (durationLimit - state.duration) / batchDuration));
                }
                if (batches <= 0) {
                    continue;
                }

                boolean catalystsAvailable = true;
                for (Map.Entry<Object, Long> entry : catalysts(stage, state.voltage).entrySet()) {
                    Object catalyst = entry.getKey();
                    long remaining = Math.max(
                        0,
                        entry.getValue()
                            - Math.multiplyExact(inputs.getOrDefault(catalyst, 0L), batches));
                    // Catalyst stock that this run takes as input is deducted before comparing
                    // with what is still needed.
                    if (available(stage, catalyst) - Math
                        .multiplyExact(inputs.getOrDefault(catalyst, 0L), batches) < remaining
                        && (remaining != 1 || !virtualItems.contains(catalyst))) {
                        catalystsAvailable = false;
                        break;
                    }
                }
                if (!catalystsAvailable) {
                    continue;
                }
                Result before = state;
                state = new Result(state);
                attempts = 0;
                if (trySupplier(stage, batches).wasSuccessful()) {
                    // The target records the stage's total batches.
                    state.targets[stage] = state.batches[stage];
                    changed = true;
                } else {
                    state = before;
                }
            }
            if (!changed) {
                break;
            }
        }
        return state;
    }

    /** Runs stages that use only available inputs, in the given order, while the duration budget remains. */
    Result recover(Result base, int[] order, double durationBudget, double[] batchDurations) {
        // Works on a copy so base stays unchanged.
        state = new Result(base);
        double budget = durationBudget;
        for (int stage : order) {
            if (!stages[stage].availableInputsOnly || stages[stage].voltage > state.voltage) {
                continue;
            }
            // Uses the caller's per-batch durations rather than conditions.cost.
            double batchDuration = batchDurations[stage];
            if (batchDuration <= 0) {
                continue;
            }
            long batches = suppliedInputLimit(
                stage,
                Math.min(batchLimit - state.batches[stage], (long) Math.floor(budget / batchDuration)));
            if (batches <= 0) {
                continue;
            }
            Result before = new Result(state);
            attempts = 0;
            if (trySupplier(stage, batches).wasSuccessful()) {
                state.targets[stage] = state.batches[stage];
                // The budget never drops below zero.
                budget = Math.max(0, budget - batchDuration * batches);
            } else {
                state = before;
            }
        }
        return state;
    }

    /**
     * Turns ArithmeticException from exact overflow checks or an infinite duration into NO_RECIPE;
     * state may be partly changed, which the caller restores.
     */
    private CheckRecipeResult trySupplier(int stage, long batches) {
        try {
            return execute(stage, batches);
        } catch (ArithmeticException overflow) {
            return CheckRecipeResultRegistry.NO_RECIPE;
        }
    }

    private Map<Object, Long> catalysts(int stage, long voltage) {
        Map<Object, Long> catalysts = conditions.catalysts(stage, voltage);
        // A non-null map from conditions replaces the stage's own catalysts at that voltage.
        return catalysts == null ? stages[stage].catalysts : catalysts;
    }

    private Map<Object, Long> inputs(int stage, long voltage) {
        Map<Object, Long> result = conditions.inputs(stage, voltage);
        // A non-null map from conditions replaces the stage's own inputs at that voltage.
        return result == null ? stages[stage].inputs : result;
    }

    /**
     * External stock counts for any consumer; retained and produced stock count only when the
     * consumer lists suppliers for the material. Sums saturate instead of overflowing.
     */
    private long available(int consumer, Object material) {
        long result = state.external.getOrDefault(material, 0L);
        if (suppliers.get(consumer)
            .containsKey(material)) {
            result = saturatedAdd(result, state.remaining.getOrDefault(material, 0L));
            result = saturatedAdd(result, state.produced.getOrDefault(material, 0L));
        }
        return result;
    }

    /**
     * Draws retained stock first, then produced, then external; only the external part is booked
     * in consumed.
     */
    private long takeInput(int consumer, Object material, long needed) {
        long consumed = 0;
        if (suppliers.get(consumer)
            .containsKey(material)) {
            consumed = take(state.remaining, material, needed);
            consumed += take(state.produced, material, needed - consumed);
        }
        long external = take(state.external, material, needed - consumed);
        if (external != 0) {
            state.consumed.merge(material, external, Math::addExact);
            if (virtualItems.contains(material)) {
                // take removes emptied entries, so a virtual material gets its zero entry back in
                // external.
                state.external.putIfAbsent(material, 0L);
            }
        }
        return consumed + external;
    }

    /**
     * Takes up to needed, removing the entry when it empties, and returns the amount taken.
     */
    private static long take(Map<Object, Long> materials, Object material, long needed) {
        long available = materials.getOrDefault(material, 0L);
        long consumed = Math.min(available, needed);
        if (consumed != 0) {
            if (consumed == available) {
                materials.remove(material);
            } else {
                materials.put(material, available - consumed);
            }
        }
        return consumed;
    }

    /**
     * For a non-negative second, clamps at Long.MAX_VALUE instead of wrapping.
     */
    static long saturatedAdd(long first, long second) {
        return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
    }
}
