/*
 * Chooses which sources carry out each timed step of a Bottled Chaos recipe and adds up their
 * normalized durations. The constructor splits the recipe's steps into ordinary steps and
 * alternatives groups. select evaluates the ordinary steps first, then keeps the best available
 * version for each group, and finally works out the inputs and catalysts the chosen plan needs.
 * evaluateSources picks, for each step, the cheapest successful candidate offered by the
 * parameters, with cost from normalizedDuration. A Selection carries either that plan or the first
 * failure, and recordUsage reports its chosen sources back to a parameters object.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSourceParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSourceParameters.Evaluation;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosOverclock;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosProcessAlternatives.Group;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosProcessAlternatives.Version;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.RecipeData;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.TimeKey;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

final class BottledChaosSourceWork {
    /**
     * Recipe being planned; it is only read here, but when nothing is omitted the inputs map
     * returned by select is this recipe's own map.
     */
    private final RecipeData data;

    /**
     * Steps whose key has no alternatives group; LinkedHashMap keeps recipe order, so evaluation
     * and the source list follow it.
     */
    private final Map<TimeKey, Long> ordinary = new LinkedHashMap<>();
    /**
     * Steps that belong to an alternatives group, bucketed per group in first-seen order; each
     * bucket is that group's default work, which competes with the group's versions.
     */
    private final Map<Group, Map<TimeKey, Long>> groups = new LinkedHashMap<>();

    BottledChaosSourceWork(RecipeData data) {
        this.data = data;
        for (Map.Entry<TimeKey, Long> entry : data.times.entrySet()) {
            Group group = entry.getKey().alternatives();
            if (group == null) {
                ordinary.put(entry.getKey(), entry.getValue());
            } else {
                groups.computeIfAbsent(group, ignored -> new LinkedHashMap<>())
                    .put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * True when at least one step belongs to an alternatives group, so the outcome of select can
     * depend on which sources are available.
     */
    boolean hasAlternatives() {
        return !groups.isEmpty();
    }

    Selection select(BottledChaosSourceParameters parameters, long voltage) {
        // Treats every catalyst as available, so only source availability limits which versions
        // may be chosen.
        return select(parameters, voltage, ignored -> true);
    }

    /**
     * Returns the first failure met, from ordinary work and then from groups in order, or else a
     * plan; only this final successful result carries non-null inputs and catalysts.
     */
    Selection select(BottledChaosSourceParameters parameters, long voltage, Predicate<Object> availableCatalyst) {
        // Ordinary work first; each alternatives group then picks its best available version.
        Selection result = evaluateSources(ordinary, parameters, voltage, 1D);
        // Failing ordinary work ends the search before any group is tried.
        if (result.failure != null) return result;
        for (Map.Entry<Group, Map<TimeKey, Long>> segment : groups.entrySet()) {
            Group group = segment.getKey();
            // The default work competes only when every one of its steps runs on an available
            // source; otherwise best starts null and the first evaluated version is taken even if
            // it fails.
            boolean installed = segment.getValue()
                .keySet()
                .stream()
                .allMatch(key -> parameters.isSourceAvailable(key.map()));
            // Set while the current best is a successful Stellar Forge version.
            boolean stellarForge = false;
            Selection best = installed ? evaluateSources(segment.getValue(), parameters, voltage, 1D) : null;
            for (Map.Entry<RecipeMap<?>, List<Version>> pool : group.versions.entrySet()) {
                // Once a Stellar Forge version is chosen, only other Stellar Forge versions may replace it.
                if (stellarForge && pool.getKey() != BottledChaosProcessAlternatives.STELLAR_FORGE) {
                    continue;
                }
                // A version is tried only if its pool's source is available and, below, only if
                // every one of its steps has an available source.
                if (!parameters.isSourceAvailable(pool.getKey())) continue;
                for (Version version : pool.getValue()) {
                    if (!version.times()
                        .keySet()
                        .stream()
                        .allMatch(key -> parameters.isSourceAvailable(key.map()))) continue;
                    // Each step's cost is multiplied by the version's scale, and ingotMold limits
                    // candidates to ingot-mold evaluations.
                    Selection candidate = evaluateSources(
                        version.times(),
                        parameters,
                        voltage,
                        version.scale(),
                        version.ingotMold());
                    // Reject versions needing catalysts outside the baseline that are not available.
                    if (candidate.failure == null && candidate.sources.stream()
                        .filter(source -> source.time.source() != null)
                        .flatMap(
                            source -> source.time.source().catalysts.keySet()
                                .stream())
                        .anyMatch(key -> !group.baseline.catalysts.containsKey(key) && !availableCatalyst.test(key))) {
                        candidate = candidate.rejected(CheckRecipeResultRegistry.NO_RECIPE);
                    }
                    boolean preferred = pool.getKey() == BottledChaosProcessAlternatives.STELLAR_FORGE
                        && candidate.failure == null;
                    // A candidate replaces best when best is null, or when it succeeds and either
                    // best failed, it is the first successful Stellar Forge choice, or it is
                    // strictly shorter; ties keep the earlier option. Example: best is 400 from
                    // another pool; a 600 Stellar Forge candidate still wins, and after that only
                    // a shorter Stellar Forge version can replace it.
                    if (best != null && (candidate.failure != null || best.failure == null
                        && (!preferred || stellarForge)
                        && candidate.duration >= best.duration)) continue;
                    // Omitted inputs are attached only to the winner, so losing versions never
                    // change the consumed inputs.
                    candidate.omittedInputs.putAll(version.omittedInputs());
                    best = candidate;
                    stellarForge = preferred;
                }
            }
            // If neither the default nor any version was evaluated, the default is evaluated
            // anyway so that the Selection carries its outcome.
            if (best == null) best = evaluateSources(segment.getValue(), parameters, voltage, 1D);
            // A group that cannot run fails the whole selection.
            if (best.failure != null) return best;
            // Appends to the ordinary work's own list and map, which the rebuilt Selection keeps
            // using.
            result.sources.addAll(best.sources);
            for (Map.Entry<Object, Long> omitted : best.omittedInputs.entrySet()) {
                // The same input omitted by several groups is summed; Math.addExact throws
                // ArithmeticException on long overflow instead of wrapping.
                result.omittedInputs.merge(omitted.getKey(), omitted.getValue(), Math::addExact);
            }
            // Durations add through addDuration and pool masks combine by OR; for example, masks
            // 0b01 and 0b10 give 0b11.
            result = new Selection(
                BottledChaosRecipeSupport.addDuration(result.duration, best.duration, 1L),
                result.pools | best.pools,
                result.sources,
                result.omittedInputs,
                null,
                null,
                null);
        }
        // An omitted input that no selected source consumes itself is dropped completely: its
        // omitted amount becomes the recipe's full amount, or 0 if the recipe does not list it.
        for (Map.Entry<Object, Long> omitted : result.omittedInputs.entrySet()) {
            boolean stillConsumed = false;
            for (SelectedSource source : result.sources) {
                if (source.time.source() != null && source.time.source().inputs.containsKey(omitted.getKey())) {
                    stillConsumed = true;
                    break;
                }
            }
            if (!stillConsumed) omitted.setValue(data.inputs.getOrDefault(omitted.getKey(), 0L));
        }
        Map<Object, Long> inputs = data.inputs;
        // The inputs are copied only when something is omitted, and takeAmount then reduces the
        // copy.
        if (!result.omittedInputs.isEmpty()) {
            inputs = new LinkedHashMap<>(inputs);
            for (Map.Entry<Object, Long> omitted : result.omittedInputs.entrySet()) {
                BottledChaosRecipeSupport.takeAmount(inputs, omitted.getKey(), omitted.getValue());
            }
        }
        Map<Object, Long> catalysts = new LinkedHashMap<>(data.catalysts);
        // Baseline catalysts of every group are removed even when the default was chosen; the
        // selected sources add back what they need.
        for (Group group : groups.keySet()) {
            for (Object key : group.baseline.catalysts.keySet()) catalysts.remove(key);
        }
        // Example: the recipe lists catalyst X at 3 outside any baseline and two sources ask for 2
        // and 5, so X ends at 5.
        for (SelectedSource source : result.sources) {
            if (source.time.source() != null) {
                // Each catalyst is needed at the largest amount any selected source requires.
                source.time.source().catalysts.forEach((key, amount) -> catalysts.merge(key, amount, Math::max));
            }
        }
        return new Selection(
            result.duration,
            result.pools,
            result.sources,
            result.omittedInputs,
            inputs,
            catalysts,
            null);
    }

    /**
     * Evaluates without the ingot-mold restriction.
     */
    private static Selection evaluateSources(Map<TimeKey, Long> times, BottledChaosSourceParameters parameters,
        long voltage, double factor) {
        return evaluateSources(times, parameters, voltage, factor, false);
    }

    private static Selection evaluateSources(Map<TimeKey, Long> times, BottledChaosSourceParameters parameters,
        long voltage, double factor, boolean ingotMold) {
        // Costs are computed at the normalization voltage and scaled by voltageRatio; for example,
        // normalization at 2048 against a voltage of 512 multiplies each cost by 4.
        long normalizationVoltage = parameters.normalizationVoltage(voltage);
        double voltageRatio = (double) normalizationVoltage / voltage;
        boolean normalizeEnergy = parameters.normalizeSourceEnergy();
        double duration = 0D;
        long pools = 0L;
        List<SelectedSource> sources = new ArrayList<>(times.size());
        for (Map.Entry<TimeKey, Long> entry : times.entrySet()) {
            TimeKey key = entry.getKey();
            Evaluation source = null;
            // Starts at infinity, so an unsuccessful first candidate carries an infinite cost.
            double bestDuration = Double.POSITIVE_INFINITY;
            for (Evaluation candidate : parameters.evaluateCandidates(key.map(), voltage, key.requirements())) {
                if (ingotMold && !candidate.ingotMold()) continue;
                double cost = candidate.successful() ? normalizedDuration(key, entry.getValue(), candidate,
                    normalizationVoltage, normalizeEnergy) * voltageRatio : Double.POSITIVE_INFINITY;
                // The first candidate is always taken. A later one replaces it only if it succeeds
                // and either the current one failed or it costs strictly less, so ties keep the
                // earlier candidate and a NaN cost never wins.
                if (source != null && (!candidate.successful() || source.successful() && !(cost < bestDuration)))
                    continue;
                source = candidate;
                bestDuration = cost;
            }
            // When no candidate is left, for example because all were filtered out by the
            // ingot-mold rule, the step fails with the ingot-mold message for its source.
            if (source == null) {
                source = Evaluation.rejected(
                    BottledChaosPoolFailure.of(
                        key.map().unlocalizedName,
                        SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.ingot_mold")));
            }
            if (!source.successful()) {
                // Stops at the first step that cannot run, returning zero duration and the steps
                // chosen so far.
                return new Selection(0D, 0L, sources, new LinkedHashMap<>(), null, null, source.failure());
            }
            // Example: a cost of 200 with a factor of 0.5 adds 100 to the total.
            duration = BottledChaosRecipeSupport.addDuration(duration, bestDuration * factor, 1L);
            pools |= BottledChaosMachineConfiguration.mask(key.map());
            sources.add(new SelectedSource(key, source));
        }
        // withDependencies widens the pool mask once, after all steps have been evaluated.
        return new Selection(
            duration,
            BottledChaosMachineConfiguration.withDependencies(pools),
            sources,
            new LinkedHashMap<>(),
            null,
            null,
            null);
    }

    /**
     * Package-visible form that never applies energy normalization.
     */
    static double normalizedDuration(TimeKey key, long ticks, Evaluation source, long voltage) {
        return normalizedDuration(key, ticks, source, voltage, false);
    }

    private static double normalizedDuration(TimeKey key, long ticks, Evaluation source, long voltage,
        boolean normalizeEnergy) {
        // A step that draws no power costs nothing.
        if (key.eut() == 0) return 0D;
        BottledChaosMachineParameters.Profile profile = source.profile();
        // Energy-only sources cost the step's energy divided by voltage; for example, 100 ticks at
        // 30 EU/t, EU multiplier 1, quantity speed 1 and voltage 30 give 100.
        if (source.energyOnly()) {
            return (double) ticks * key.eut() * profile.euMultiplier() / source.quantitySpeedMultiplier() / voltage;
        }
        // A time multiplier of 0.5 turns a 200-tick recipe into 100 ticks, raised to the profile
        // minimum if that is larger; the speed passed on is recipeTicks divided by that, times
        // quantitySpeedMultiplier, for example 200/100 = 2.
        double sourceSpeed = 1D / profile.timeMultiplier();
        double sourceDuration = Math.max(profile.minimumSourceDuration(), key.recipeTicks() / sourceSpeed);
        // The source never runs above its maximum power.
        long sourceVoltage = Math.min(voltage, profile.maximumSourcePower());
        // With energy normalization the result is scaled by sourceVoltage/voltage; for example, a
        // source capped at 512 on a voltage of 2048 is scaled by 0.25.
        return BottledChaosOverclock.calculateNormalizedDuration(
            ticks,
            key.eut(),
            sourceVoltage,
            profile.parallel(),
            key.recipeTicks() / sourceDuration * source.quantitySpeedMultiplier(),
            profile.euMultiplier(),
            profile.timeDivisor(),
            profile.powerMultiplier(),
            source.maximumOverclocks(),
            source.perfectOverclocks(),
            source.overclockLimitAlternatives(),
            normalizeEnergy) * (normalizeEnergy ? (double) sourceVoltage / voltage : 1D);
    }

    /**
     * Pairs a timed step with the evaluation chosen to run it; equality covers both fields.
     */
    private static final class SelectedSource {
        private final TimeKey time;
        private final Evaluation parameters;

        private SelectedSource(TimeKey time, Evaluation parameters) {
            this.time = time;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return "SelectedSource[time=" + time + ",parameters=" + parameters + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + Objects.hashCode(time);
            result = 31 * result + Objects.hashCode(parameters);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            SelectedSource that = (SelectedSource) other;
            return Objects.equals(that.time, time) && Objects.equals(that.parameters, parameters);
        }

        public TimeKey time() {
            return time;
        }

        public Evaluation parameters() {
            return parameters;
        }
    }

    /**
     * Outcome of a selection: a non-null failure means it cannot run, and otherwise duration,
     * pools and sources describe the plan. The fields are final, but select mutates the shared
     * list and maps while it builds a result.
     */
    static final class Selection {
        private final double duration;
        private final long pools;
        private final List<SelectedSource> sources;
        private final Map<Object, Long> omittedInputs;
        /**
         * inputs and catalysts are null except on the successful Selection returned by select.
         */
        private final Map<Object, Long> inputs;
        private final Map<Object, Long> catalysts;
        private final CheckRecipeResult failure;

        Selection(
            double duration,
            long pools,
            List<SelectedSource> sources,
            Map<Object, Long> omittedInputs,
            Map<Object, Long> inputs,
            Map<Object, Long> catalysts,
            CheckRecipeResult failure) {
            this.duration = duration;
            this.pools = pools;
            this.sources = sources;
            this.omittedInputs = omittedInputs;
            this.inputs = inputs;
            this.catalysts = catalysts;
            this.failure = failure;
        }

        /**
         * Keeps the same list and maps and only adds the failure.
         */
        Selection rejected(CheckRecipeResult failureResult) {
            return new Selection(
                duration,
                pools,
                sources,
                omittedInputs,
                inputs,
                catalysts,
                failureResult);
        }

        /**
         * Records each chosen evaluation against its step's recipe map; on a failed Selection only
         * the steps chosen before the failure are recorded.
         */
        void recordUsage(BottledChaosSourceParameters parameters) {
            for (SelectedSource source : sources) {
                parameters.recordSourceUsage(source.time.map(), source.parameters);
            }
        }

        @Override
        public String toString() {
            return "Selection[duration=" + duration
                + ",pools="
                + pools
                + ",sources="
                + sources
                + ",omittedInputs="
                + omittedInputs
                + ",inputs="
                + inputs
                + ",catalysts="
                + catalysts
                + ",failure="
                + failure
                + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + Double.hashCode(duration);
            result = 31 * result + Long.hashCode(pools);
            result = 31 * result + Objects.hashCode(sources);
            result = 31 * result + Objects.hashCode(omittedInputs);
            result = 31 * result + Objects.hashCode(inputs);
            result = 31 * result + Objects.hashCode(catalysts);
            result = 31 * result + Objects.hashCode(failure);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            Selection that = (Selection) other;
            // Durations are compared with ==, so a Selection with a NaN duration equals only the
            // identical reference.
            return that.duration == duration && that.pools == pools
                && Objects.equals(that.sources, sources)
                && Objects.equals(that.omittedInputs, omittedInputs)
                && Objects.equals(that.inputs, inputs)
                && Objects.equals(that.catalysts, catalysts)
                && Objects.equals(that.failure, failure);
        }

        public double duration() {
            return duration;
        }

        public long pools() {
            return pools;
        }

        public List<SelectedSource> sources() {
            return sources;
        }

        public Map<Object, Long> omittedInputs() {
            return omittedInputs;
        }

        public Map<Object, Long> inputs() {
            return inputs;
        }

        public Map<Object, Long> catalysts() {
            return catalysts;
        }

        public CheckRecipeResult failure() {
            return failure;
        }
    }
}
