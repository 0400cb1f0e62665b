/*
 * Finds cheaper alternative recipes for parts of a production route, for the Bottled Chaos
 * machine. capture keeps a recipe as a Source only if some replacement rule could use it.
 * groupAndReduce then looks through a route's time keys for complete replacement chains, re-keys
 * their members with a Group and queues each Group in pending. resolve is run after that: it
 * matches each pending Group against the recipes in its rules' pools, stores the resulting
 * Versions on the Group, publishes the merged catalysts and empties the queue. clearPending throws
 * away queued groups and catalysts that were not resolved.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.prepareSourceRecipe;
import static java.util.Collections.emptyMap;
import static java.util.Collections.singletonMap;
import static java.util.Collections.unmodifiableMap;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.machine.TST_MiracleDoor;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSupportedMachine;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSupportedMachine.Replacement;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.RecipeData;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.TimeKey;
import com.Renvolin.TwistSpaceTechnology.util.MathUtils;

import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTUtility.FluidId;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraftforge.fluids.Fluid;

import tectech.recipe.TecTechRecipeMaps;

public final class BottledChaosProcessAlternatives {

    /**
     * One way to run a Group through a pool recipe. It holds the pool recipe's time keys, a run
     * multiplier relative to the group, the protection gas amounts the group no longer needs, and
     * whether the recipe skips the ingot mold. Equality compares all four fields, so identical
     * versions compare equal.
     */
    static final class Version {

        private final Map<TimeKey, Long> times;
        private final double scale;
        private final Map<Object, Long> omittedInputs;
        private final boolean ingotMold;

        Version(Map<TimeKey, Long> times, double scale, Map<Object, Long> omittedInputs, boolean ingotMold) {
            this.times = times;
            this.scale = scale;
            this.omittedInputs = omittedInputs;
            this.ingotMold = ingotMold;
        }

        @Override
        public String toString() {
            return "Version[times=" + times
                + ",scale="
                + scale
                + ",omittedInputs="
                + omittedInputs
                + ",ingotMold="
                + ingotMold
                + "]";
        }

        /**
         * The scale is folded in through its IEEE bit pattern, the same way Double.hashCode does
         * it, which keeps this consistent with the == comparison in equals.
         */
        @Override
        public int hashCode() {
            int result = Objects.hashCode(times);
            long bits = Double.doubleToLongBits(scale);
            result = 31 * result + (int) (bits ^ bits >>> 32);
            result = 31 * result + Objects.hashCode(omittedInputs);
            return 31 * result + (ingotMold ? 1 : 0);
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            // Uses an exact class match rather than instanceof, so an object is never equal to an
            // instance of a different class.
            if (other == null || other.getClass() != getClass()) return false;
            Version version = (Version) other;
            return Objects.equals(version.times, times) && version.scale == scale
                && Objects.equals(version.omittedInputs, omittedInputs)
                && version.ingotMold == ingotMold;
        }

        public Map<TimeKey, Long> times() {
            return times;
        }

        public double scale() {
            return scale;
        }

        public Map<Object, Long> omittedInputs() {
            return omittedInputs;
        }

        public boolean ingotMold() {
            return ingotMold;
        }
    }

    public static final RecipeMap<?> STELLAR_FORGE = GTCMRecipe.StellarForgeRecipeMap;
    public static final RecipeMap<?> GODFORGE_MOLTEN = TecTechRecipeMaps.godforgeMoltenRecipes;
    public static final RecipeMap<?> COOLING = GTCMRecipe.RapidCoolingDownRecipeMap;

    /**
     * Every replacement rule of every supported machine, flattened into one list in enum order.
     * The matching steps below go through the rules in this order.
     */
    private static final List<Replacement> RULES = Arrays.stream(BottledChaosSupportedMachine.values())
        .flatMap(m -> m.replacements().stream())
        .collect(Collectors.toList());
    // Longest chains first, so larger groups are matched before their sub-chains.
    private static final List<List<RecipeMap<?>>> CHAINS = RULES.stream()
        .map(BottledChaosSupportedMachine.Replacement::chain)
        .distinct()
        .sorted(Comparator.comparingInt((List<RecipeMap<?>> chain) -> chain.size()).reversed())
        .collect(Collectors.toList());

    /**
     * Groups found by groupAndReduce that resolve has not yet processed. This static list is
     * shared, so calls must run in order: grouping first, then resolve.
     */
    private static final List<Group> pending = new ArrayList<>();
    /**
     * Largest catalyst amounts required by any resolved version. resolve replaces this with an
     * unmodifiable map, and clearPending resets it to empty.
     */
    private static Map<Object, Long> additionalCatalysts = Collections.emptyMap();

    /**
     * Lists each distinct pool, and the first map of each rule's chain, in first-seen order. The
     * fluid solidifier map is added as well, because resolve reads its recipes for solidify
     * finishes.
     */
    public static List<RecipeMap<?>> replacementPools() {
        List<RecipeMap<?>> pools = new ArrayList<>();
        for (Replacement rule : RULES) {
            if (!pools.contains(rule.pool())) pools.add(rule.pool());
            RecipeMap<?> parent = rule.chain()
                .get(0);
            if (!pools.contains(parent)) pools.add(parent);
        }
        if (!pools.contains(RecipeMaps.fluidSolidifierRecipes)) pools.add(RecipeMaps.fluidSolidifierRecipes);
        return pools;
    }

    static Map<Object, Long> additionalCatalysts() {
        return additionalCatalysts;
    }

    /**
     * A captured recipe: amounts per ingredient key plus its duration in ticks.
     */
    static final class Source {

        final Map<Object, Long> inputs, outputs, catalysts;
        final long ticks;
        /**
         * The hash is computed once, in the constructor. The maps must therefore not change after
         * a Source is built, or hash-based lookups would stop finding it.
         */
        private final int hash;

        Source(Map<Object, Long> inputs, Map<Object, Long> outputs, Map<Object, Long> catalysts, long ticks) {
            this.inputs = inputs;
            this.outputs = outputs;
            this.catalysts = catalysts;
            this.ticks = ticks;
            hash = Objects.hash(inputs, outputs, catalysts, ticks);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Source)) return false;
            Source s = (Source) other;
            return ticks == s.ticks && inputs.equals(s.inputs)
                && outputs.equals(s.outputs)
                && catalysts.equals(s.catalysts);
        }

        /**
         * Wraps this recipe as RecipeData that has exactly one time entry: the given key maps to
         * this recipe's ticks.
         */
        RecipeData data(TimeKey key) {
            return new RecipeData(inputs, outputs, catalysts, singletonMap(key, ticks));
        }
    }

    /**
     * A complete chain found in a route, together with the combined baseline recipe of its
     * members.
     */
    static final class Group {

        final RecipeData baseline;
        final TimeKey basis;
        final Map<Object, Long> inputs;
        final double scale;
        final List<RecipeMap<?>> chain;
        /**
         * Filled in by resolve, from the pool map to its usable versions. It is volatile so that
         * other threads see the finished map once it is assigned.
         */
        volatile Map<RecipeMap<?>, List<Version>> versions = emptyMap();

        Group(RecipeData baseline, TimeKey basis, Map<TimeKey, Long> work, Map<Object, Long> inputs,
            List<RecipeMap<?>> chain, long divisor) {
            this.baseline = baseline;
            this.chain = chain;
            this.basis = basis;
            this.inputs = inputs;
            // The run count of the basis recipe per batch, measured against the baseline. For
            // example, route work 600, baseline time 200 and divisor 3 give 600 / 200 / 3 = 1.0.
            scale = (double) work.get(basis) / baseline.times.get(basis) / divisor;
        }
    }

    // Only recipes that may take part in a replacement are remembered as a source.
    static Source capture(RecipeMap<?> map, Map<Object, Long> inputs, Map<Object, Long> outputs,
        Map<Object, Long> catalysts, long ticks) {
        // A Source is created when the recipe has catalysts, or is a fluid solidifier recipe, or
        // belongs to any rule's pool or chain, or uses a protection gas. Otherwise the method
        // returns null, and a null source never starts a chain or joins one.
        return !catalysts.isEmpty() || map == RecipeMaps.fluidSolidifierRecipes
            || RULES.stream()
                .anyMatch(rule -> rule.pool() == map || rule.chain()
                    .contains(map))
            || inputs.keySet()
                .stream()
                .anyMatch(BottledChaosProcessAlternatives::protectionGas)
                    ? new Source(inputs, outputs, catalysts, ticks)
                    : null;
    }

    /**
     * Called to drop groups that were queued but should not be resolved.
     */
    static void clearPending() {
        pending.clear();
        additionalCatalysts = emptyMap();
    }

    // Collects the route's time keys that form a complete replacement chain into groups.
    static RecipeData groupAndReduce(RecipeData route) {
        // Input amounts are scaled down to one batch with integer division, so any remainder is
        // lost. Group uses these per-batch amounts to cap omitted gases.
        long divisor = route.batchDivisor();
        Map<Object, Long> inputs = new LinkedHashMap<>();
        route.inputs.forEach((key, amount) -> inputs.put(key, amount / divisor));
        Map<TimeKey, Long> remaining = new LinkedHashMap<>(route.times), grouped = new LinkedHashMap<>();
        for (List<RecipeMap<?>> chain : CHAINS) {
            // Iterates over a snapshot of the keys, because mark removes grouped keys from
            // remaining during the loop.
            for (TimeKey first : new ArrayList<>(remaining.keySet())) {
                if (first.map() != chain.get(0) || first.source() == null) continue;
                // A vacuum freezer step starts a chain only when it cools a plasma.
                if (first.map() == RecipeMaps.vacuumFreezerRecipes && !plasmaCooling(first.source())) continue;
                RecipeData baseline = first.source()
                    .data(first);
                boolean complete = true;
                for (int i = 1; i < chain.size(); i++) {
                    TimeKey next = null;
                    Object intermediate = null;
                    // An output counts as an intermediate only if the route itself neither takes
                    // it in nor gives it out. The chain then moves on to the first remaining key
                    // in the next map that consumes that output.
                    for (Object output : baseline.outputs.keySet()) {
                        if (route.inputs.containsKey(output) || route.outputs.containsKey(output)) continue;
                        next = next(remaining, chain.get(i), output);
                        if (next != null) {
                            intermediate = output;
                            break;
                        }
                    }
                    if (next == null) {
                        complete = false;
                        break;
                    }
                    // Folds the next step into the baseline, balanced on the intermediate, so the
                    // baseline stands for the whole chain.
                    baseline = baseline.appendBalancedRecipe(next.source()
                        .data(next), intermediate);
                }
                // The chain is grouped only if the route runs every member in the baseline's
                // ratio. For example, baseline times {A:1, B:2} and route times {A:5, B:10} pass,
                // because 1*5 = 5*1 and 2*5 = 10*1.
                if (complete && proportional(
                    baseline.times,
                    remaining,
                    remaining.get(first),
                    baseline.times.get(first),
                    false)) {
                    mark(grouped, remaining, new Group(baseline, first, remaining, inputs, chain, divisor));
                }
            }
        }
        // Keys that are in no group are kept unchanged next to the grouped ones.
        grouped.putAll(remaining);
        return route.withTimes(grouped)
            .reduceBatch(divisor);
    }

    private static boolean plasmaCooling(Source source) {
        // Matches a recipe with exactly one input and one output, where the input is a fluid whose
        // registry name starts with "plasma.".
        if (source.inputs.size() != 1 || source.outputs.size() != 1) return false;
        Object input = source.inputs.keySet()
            .iterator()
            .next();
        return input instanceof FluidId && ((FluidId) input).getFluidStack(1)
            .getFluid()
            .getName()
            .startsWith("plasma.");
    }

    /**
     * Moves each member's amount from remaining to grouped under a new TimeKey that carries the
     * group. Once moved, a member cannot match again as part of a shorter chain.
     */
    private static void mark(Map<TimeKey, Long> grouped, Map<TimeKey, Long> remaining, Group group) {
        for (TimeKey key : group.baseline.times.keySet()) {
            grouped.put(new TimeKey(key.map(), key.eut(), key.recipeTicks(), key.requirements(), key.source(), group),
                remaining.remove(key));
        }
        pending.add(group);
    }

    /**
     * Returns the first key, in map iteration order, that belongs to the given pool and whose
     * source consumes the given input. It returns null if there is none.
     */
    private static TimeKey next(Map<TimeKey, Long> times, RecipeMap<?> pool, Object input) {
        for (TimeKey key : times.keySet()) {
            Source source = key.source();
            if (key.map() == pool && source != null && source.inputs.containsKey(input)) return key;
        }
        return null;
    }

    // Finds the alternative recipes of every pending group in the replacement pools.
    static void resolve() {
        // Recipe lists are copied once for each pool and shared by all the groups.
        Map<RecipeMap<?>, List<GTRecipe>> nativeRecipes = new LinkedHashMap<>();
        for (Replacement rule : RULES) {
            nativeRecipes.computeIfAbsent(rule.pool(), p -> new ArrayList<>(p.getAllRecipes()));
        }
        Map<FluidId, List<RecipeData>> solidifiers = new LinkedHashMap<>();
        for (GTRecipe recipe : RecipeMaps.fluidSolidifierRecipes.getAllRecipes()) {
            // Keeps only recipes that turn one fluid into one item with an ingot mold of stack
            // size zero. These are indexed by fluid so that solidify finishes can look them up.
            if (recipe.mFluidInputs.length != 1 || recipe.mOutputs.length != 1 || recipe.mFluidOutputs.length != 0
                || recipe.mInputs.length != 1
                || recipe.mInputs[0].field_77994_a != 0
                || !GTUtility.areStacksEqual(recipe.mInputs[0], ItemList.Shape_Mold_Ingot.get(1))) {
                continue;
            }
            solidifiers.computeIfAbsent(FluidId.create(recipe.mFluidInputs[0]), k -> new ArrayList<>())
                .add(prepareSourceRecipe(RecipeMaps.fluidSolidifierRecipes, recipe));
        }
        Map<Object, Long> catalysts = new LinkedHashMap<>();
        int count = 0;
        for (Group group : pending) {
            Map<RecipeMap<?>, List<Version>> versions = new LinkedHashMap<>();
            for (Replacement rule : RULES) {
                if (!rule.chain()
                    .equals(group.chain)) continue;
                for (GTRecipe recipe : nativeRecipes.get(rule.pool())) {
                    // Skips recipes with no duration or with negative EU/t.
                    if (recipe.mDuration <= 0 || recipe.mEUt < 0) continue;
                    RecipeData candidate;
                    // A rapid cooling recipe must turn exactly one fluid into one fluid, with no
                    // items. It is modeled as one time unit under a COOLING key with zero EU/t.
                    if (rule.pool() == COOLING) {
                        if (recipe.mFluidInputs.length != 1 || recipe.mFluidOutputs.length != 1
                            || recipe.mInputs.length != 0
                            || recipe.mOutputs.length != 0) {
                            continue;
                        }
                        candidate = new RecipeData(
                            singletonMap(FluidId.create(recipe.mFluidInputs[0]), (long) recipe.mFluidInputs[0].amount),
                            singletonMap(FluidId.create(recipe.mFluidOutputs[0]), (long) recipe.mFluidOutputs[0].amount),
                            Collections.emptyMap(),
                            singletonMap(new TimeKey(COOLING, 0L), 1L));
                    } else if (recipe.mEUt == 0) {
                        continue;
                    } else {
                        candidate = prepareSourceRecipe(rule.pool(), recipe);
                    }
                    addVersion(group, rule, candidate, false, versions, catalysts);
                    // With solidify set, each fluid output may also be finished by a matching
                    // ingot solidifier. Every such finish becomes its own version.
                    if (!rule.solidify()) {
                        continue;
                    }
                    for (Object output : candidate.outputs.keySet()) {
                        if (!(output instanceof FluidId)) continue;
                        FluidId fluid = (FluidId) output;
                        for (RecipeData finish : solidifiers.getOrDefault(fluid, Collections.emptyList())) {
                            addVersion(
                                group,
                                rule,
                                candidate.appendBalancedRecipe(finish, fluid),
                                false,
                                versions,
                                catalysts);
                        }
                    }
                    // With moldBypass set, the ingot form of the recipe is offered as a version
                    // flagged as skipping the mold.
                    if (rule.moldBypass()) {
                        addVersion(
                            group,
                            rule,
                            prepareSourceRecipe(rule.pool(), TST_MiracleDoor.turnToIngotRecipe(recipe)),
                            true,
                            versions,
                            catalysts);
                    }
                }
            }
            // The map is written once for each group. Readers see either the empty map or the
            // finished unmodifiable map.
            group.versions = Collections.unmodifiableMap(versions);
            count += versions.values()
                .stream()
                .mapToInt(List::size)
                .sum();
        }
        additionalCatalysts = Collections.unmodifiableMap(catalysts);
        TwistSpaceTechnology.LOG
            .info("Bottled Chaos: {} alternatives for {} complete source chains.", count, pending.size());
        // The queue is emptied, so a second call finds no groups and resets additionalCatalysts to
        // an empty map.
        pending.clear();
    }

    private static void addVersion(Group group, Replacement rule, RecipeData candidate, boolean mold,
        Map<RecipeMap<?>, List<Version>> versions, Map<Object, Long> catalysts) {
        // When the rule removes gas, protection gases are taken out of the baseline inputs before
        // matching. The removed gases are kept so their amounts can be reported as omitted.
        Map<Object, Long> inputs = new LinkedHashMap<>(group.baseline.inputs);
        Set<Object> gases = new LinkedHashSet<>();
        if (rule.removeGas()) {
            inputs.keySet()
                .removeIf(key -> {
                    if (!protectionGas(key)) return false;
                    gases.add(key);
                    return true;
                });
        }
        // The candidate must have the same input and output keys as the baseline, with gases
        // removed as above.
        if (candidate.outputs.isEmpty() || !inputs.keySet()
            .equals(candidate.inputs.keySet())
            || !group.baseline.outputs.keySet()
                .equals(candidate.outputs.keySet())) {
            return;
        }
        Object output = candidate.outputs.keySet()
            .iterator()
            .next();
        long original = group.baseline.outputs.get(output), replacement = candidate.outputs.get(output);
        // The run ratio comes from the first output. For example, a baseline output of 6 and a
        // candidate output of 4 reduce by their GCD 2 to 3/2, so 3 candidate runs match 2 baseline
        // runs.
        long gcd = MathUtils.getGCD(original, replacement), numerator = original / gcd, denominator = replacement / gcd;
        // Every input and output must then scale by that same ratio. In the example, a candidate
        // input of 2 requires a baseline input of 3, because 2*3 = 3*2.
        if (!proportional(candidate.inputs, inputs, numerator, denominator, true)
            || !proportional(candidate.outputs, group.baseline.outputs, numerator, denominator, true)) return;
        Map<Object, Long> omitted = new LinkedHashMap<>();
        // Each omitted gas is the group's baseline gas amount times the group's scale, rounded
        // down. It is capped at the route's per-batch input of that gas.
        for (Object gas : gases) {
            omitted.put(
                gas,
                Math.min(
                    group.inputs.getOrDefault(gas, 0L),
                    (long) Math.floor(group.baseline.inputs.get(gas) * group.scale)));
        }
        versions.computeIfAbsent(rule.pool(), k -> new ArrayList<>())
            .add(
                new Version(
                    candidate.times,
                    group.scale * numerator / denominator,
                    unmodifiableMap(omitted),
                    mold));
        // Keeps the largest amount of each catalyst seen across all versions.
        candidate.catalysts.forEach((key, amount) -> catalysts.merge(key, amount, Math::max));
    }

    // True when every source amount times numerator equals the target amount times denominator.
    private static <K> boolean proportional(Map<K, Long> source, Map<K, Long> target, long numerator,
        long denominator, boolean exactKeys) {
        // With exactKeys, both maps need the same keys. Without it, the target may have extra
        // keys, but a source key that is missing from the target still fails. An empty source
        // passes.
        if (exactKeys && !source.keySet()
            .equals(target.keySet())) return false;
        for (Entry<K, Long> entry : source.entrySet()) {
            Long amount = target.get(entry.getKey());
            // The products are computed with BigInteger, so large amounts multiplied together
            // cannot overflow.
            if (amount != null && BigInteger.valueOf(entry.getValue())
                .multiply(BigInteger.valueOf(numerator))
                .equals(
                    BigInteger.valueOf(amount)
                        .multiply(BigInteger.valueOf(denominator)))) continue;
            return false;
        }
        return true;
    }

    /**
     * A protection gas is a fluid key whose fluid is one of the listed gases. Any item key, and
     * any other fluid, is not.
     */
    private static boolean protectionGas(Object key) {
        if (!(key instanceof FluidId)) return false;
        Fluid fluid = ((FluidId) key).getFluidStack(1)
            .getFluid();
        return fluid == Materials.Hydrogen.mGas || fluid == Materials.Oxygen.mGas
            || fluid == Materials.Nitrogen.mGas
            || fluid == Materials.Radon.mGas
            || fluid == Materials.Argon.mGas
            || fluid == Materials.Helium.mGas
            || fluid == WerkstoffLoader.Xenon.getFluidOrGas(1)
                .getFluid()
            || fluid == WerkstoffLoader.Oganesson.getFluidOrGas(1)
                .getFluid()
            || fluid == WerkstoffLoader.Krypton.getFluidOrGas(1)
                .getFluid()
            || fluid == WerkstoffLoader.Neon.getFluidOrGas(1)
                .getFluid();
    }
}
