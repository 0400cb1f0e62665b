/*
 * Builds two Godforge exotic-matter chains, quark-gluon plasma and magmatter, for the Bottled
 * Chaos catalog. Every solid and fluid key of the Godforge exotic maps is first reduced to one
 * identity. Each identity is then matched to exactly one plasma recipe, and that recipe is marked
 * as a prepared step. The candidates are then turned into one large exotic recipe per chain, which
 * links back to those steps. Each dust and plasma amount in the quark-gluon recipe is the expected
 * share of its candidate under weighted draws without replacement, rounded to integers that sum to
 * a fixed total.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport;
import com.Renvolin.TwistSpaceTechnology.util.recipes.RecipeMaterialUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.enums.TierEU;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import tectech.loader.recipe.Godforge;
import tectech.recipe.TecTechRecipeMaps;

/**
 * All members are static; the only shared state is what registerRecipeChains passes down as
 * arguments.
 */
public final class BottledChaosExoticMatterRecipes {

    /**
     * Number of averaged exotic-module cycles folded into one quark-gluon recipe; it scales the
     * product amount and the duration together.
     */
    private static final int QGP_CYCLES = 1000;

    /**
     * Pairs a Godforge input identity with the plasma it yields and the plasma recipe that yields
     * it; used as a HashMap key, so equality covers all three fields.
     */
    private static final class PlasmaSource {

        /**
         * Either the recipe's own item id for a single-dust recipe or the input Fluid for a fluid
         * recipe.
         */
        private final Object input;
        private final Fluid plasma;
        private final GTRecipe recipe;

        private PlasmaSource(Object input, Fluid plasma, GTRecipe recipe) {
            this.input = input;
            this.plasma = plasma;
            this.recipe = recipe;
        }

        @Override
        public String toString() {
            return "PlasmaSource[input=" + input + ",plasma=" + plasma + ",recipe=" + recipe + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (input != null ? input.hashCode() : 0);
            result = 31 * result + (plasma != null ? plasma.hashCode() : 0);
            result = 31 * result + (recipe != null ? recipe.hashCode() : 0);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other)
                return true;
            if (other == null || other.getClass() != getClass())
                return false;
            final PlasmaSource that = (PlasmaSource) other;
            return Objects.equals(that.input, input) && Objects.equals(that.plasma, plasma)
                && Objects.equals(that.recipe, recipe);
        }

        public Object input() {
            return input;
        }

        public Fluid plasma() {
            return plasma;
        }

        public GTRecipe recipe() {
            return recipe;
        }
    }

    /**
     * One weighted solid entry of a Godforge pool, with the plasma it needs and the source that
     * supplies that plasma.
     */
    private static final class SolidCandidate {

        private final TST_ItemID input;
        private final int weight;
        private final Fluid plasma;
        private final PlasmaSource source;

        private SolidCandidate(TST_ItemID input, int weight, Fluid plasma, PlasmaSource source) {
            this.input = input;
            this.weight = weight;
            this.plasma = plasma;
            this.source = source;
        }

        @Override
        public String toString() {
            return "SolidCandidate[input=" + input
                + ",weight="
                + weight
                + ",plasma="
                + plasma
                + ",source="
                + source
                + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (input != null ? input.hashCode() : 0);
            result = 31 * result + weight;
            result = 31 * result + (plasma != null ? plasma.hashCode() : 0);
            result = 31 * result + (source != null ? source.hashCode() : 0);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other)
                return true;
            if (other == null || other.getClass() != getClass())
                return false;
            final SolidCandidate that = (SolidCandidate) other;
            return Objects.equals(that.input, input) && that.weight == weight
                && Objects.equals(that.plasma, plasma)
                && Objects.equals(that.source, source);
        }

        public TST_ItemID input() {
            return input;
        }

        public int weight() {
            return weight;
        }

        public Fluid plasma() {
            return plasma;
        }

        public PlasmaSource source() {
            return source;
        }
    }

    /**
     * Fluid counterpart of SolidCandidate; input is the unplasmified fluid, which the quark-gluon
     * recipe also gives back.
     */
    private static final class FluidCandidate {

        private final Fluid input;
        private final int weight;
        private final Fluid plasma;
        private final PlasmaSource source;

        private FluidCandidate(Fluid input, int weight, Fluid plasma, PlasmaSource source) {
            this.input = input;
            this.weight = weight;
            this.plasma = plasma;
            this.source = source;
        }

        @Override
        public String toString() {
            return "FluidCandidate[input=" + input
                + ",weight="
                + weight
                + ",plasma="
                + plasma
                + ",source="
                + source
                + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (input != null ? input.hashCode() : 0);
            result = 31 * result + weight;
            result = 31 * result + (plasma != null ? plasma.hashCode() : 0);
            result = 31 * result + (source != null ? source.hashCode() : 0);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other)
                return true;
            if (other == null || other.getClass() != getClass())
                return false;
            final FluidCandidate that = (FluidCandidate) other;
            return Objects.equals(that.input, input) && that.weight == weight
                && Objects.equals(that.plasma, plasma)
                && Objects.equals(that.source, source);
        }

        public Fluid input() {
            return input;
        }

        public int weight() {
            return weight;
        }

        public Fluid plasma() {
            return plasma;
        }

        public PlasmaSource source() {
            return source;
        }
    }

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Insertion-ordered set; solid keys that unify to the same dust collapse into one identity
        // here.
        final Set<Object> inputs = new LinkedHashSet<>();
        for (ItemStack stack : Godforge.exoticModulePlasmaItemMap.keySet()) {
            inputs.add(unifiedDustId(stack));
        }
        for (ItemStack stack : Godforge.exoticModuleMagmatterItemMap.keySet()) {
            inputs.add(unifiedDustId(stack));
        }
        for (FluidStack stack : Godforge.exoticModulePlasmaFluidMap.keySet()) {
            // Copy so that reading the fluid cannot touch the map's own key stack.
            inputs.add(requireFluid(stack.copy()));
        }

        // Throws unless every identity in inputs has exactly one consistent plasma recipe, so
        // later lookups in sources do not return null.
        final Map<Object, PlasmaSource> sources = collectPlasmaSources(inputs);
        // Keyed by source, so a plasma used by both chains is marked only once and shared by both.
        final Map<PlasmaSource, BottledChaosRecipeCatalog.StepRef> preparations = new HashMap<>();
        for (PlasmaSource source : sources.values()) {
            preparations.put(
                source,
                catalog.markPreparedRecipe(
                    TecTechRecipeMaps.godforgePlasmaRecipes,
                    source.input(),
                    source.plasma(),
                    BottledChaosRecipeSupport
                        .prepareSourceRecipe(TecTechRecipeMaps.godforgePlasmaRecipes, source.recipe())));
        }

        // Quark-gluon plasma must be registered before magmatter only in the sense that both read
        // the same preparations map; neither mutates it.
        registerQuarkGluonPlasma(
            catalog,
            solidCandidates(Godforge.exoticModulePlasmaItemMap, sources),
            fluidCandidates(Godforge.exoticModulePlasmaFluidMap, sources),
            preparations);
        registerMagmatter(
            catalog,
            solidCandidates(Godforge.exoticModuleMagmatterItemMap, sources),
            preparations);
    }

    private static void registerQuarkGluonPlasma(BottledChaosRecipeCatalog catalog, List<SolidCandidate> solids,
        List<FluidCandidate> fluids, Map<PlasmaSource, BottledChaosRecipeCatalog.StepRef> preparations) {
        final int[] solidWeights = new int[solids.size()];
        for (int index = 0; index < solids.size(); index++) {
            solidWeights[index] = solids.get(index)
                .weight();
        }
        final int[] fluidWeights = new int[fluids.size()];
        for (int index = 0; index < fluids.size(); index++) {
            fluidWeights[index] = fluids.get(index)
                .weight();
        }
        // Inclusion probabilities over 1 to 7 draws sum to the mean draw count (1+...+7)/7 = 4, so
        // the expected total is 4 * 3500 = 14000, matching the exact total that apportionGifts
        // demands.
        final int[] solidGifts = apportionGifts(inclusionProbabilities(solidWeights, 1, 7), 3500D, 14000);
        // Over 0 to 6 draws the mean is 3, so 3 * 32000 = 96000; a change to the draw range or
        // per-draw amount must keep this product equal to the total or apportionGifts throws.
        final int[] fluidGifts = apportionGifts(inclusionProbabilities(fluidWeights, 0, 6), 32000D, 96000);

        final ItemStack[] returnedDusts = new ItemStack[solids.size()];
        // Solid plasmas fill the first solids.size() slots and fluid plasmas follow in candidate
        // order.
        final FluidStack[] plasmaInputs = new FluidStack[solids.size() + fluids.size()];
        // One slot per returned fluid plus a final slot for the quark-gluon product.
        final FluidStack[] fluidOutputs = new FluidStack[fluids.size() + 1];
        for (int index = 0; index < solids.size(); index++) {
            final SolidCandidate candidate = solids.get(index);
            returnedDusts[index] = candidate.input()
                .getItemStack(solidGifts[index]);
            // 1296 L of plasma per dust, i.e. nine times the 144 L a single-dust plasma recipe
            // yields; multiplyExact throws instead of wrapping on overflow.
            plasmaInputs[index] = new FluidStack(candidate.plasma(), Math.multiplyExact(1_296, solidGifts[index]));
        }
        for (int index = 0; index < fluids.size(); index++) {
            final FluidCandidate candidate = fluids.get(index);
            // Each fluid gift costs 1000 L of its plasma and hands back the same number of litres
            // of the source fluid.
            plasmaInputs[solids.size() + index] = new FluidStack(
                candidate.plasma(),
                Math.multiplyExact(1_000, fluidGifts[index]));
            fluidOutputs[index] = new FluidStack(candidate.input(), fluidGifts[index]);
        }
        final Fluid product = requireFluid(Materials.QuarkGluonPlasma.getFluid(1L));
        // 1000 L per cycle times QGP_CYCLES gives 1,000,000 L of product.
        fluidOutputs[fluids.size()] = new FluidStack(product, Math.multiplyExact(1_000, QGP_CYCLES));
        // Duration is 200 ticks per cycle, 200,000 ticks in total; the EU cost is
        // TierEU.RECIPE_MAX narrowed to int.
        final GTRecipe exotic = new GTRecipe(
            false,
            null,
            returnedDusts,
            null,
            null,
            null,
            null,
            null,
            plasmaInputs,
            fluidOutputs,
            Math.multiplyExact(200, QGP_CYCLES),
            (int) TierEU.RECIPE_MAX,
            0);
        // Root must be the iron dust candidate; candidateRoot throws if iron dust is absent from
        // the pool. The marked recipe uses the first sorted solid's plasma as its input key, which
        // exists because the solid pool is never empty here.
        final BottledChaosRecipeCatalog.Entry quarkGluonPlasma = catalog.registerChain(
            "quark_gluon_plasma",
            640,
            TierEU.RECIPE_MAX,
            candidateRoot(solids, BottledChaosRecipeResources.IronDust),
            new Object[] { product },
            new Object[0],
            catalog.markPreparedRecipe(
                TecTechRecipeMaps.godforgeExoticMatterRecipes,
                plasmaInputs[0].getFluid(),
                product,
                BottledChaosRecipeSupport
                    .prepareSourceRecipe(TecTechRecipeMaps.godforgeExoticMatterRecipes, exotic)));
        // Links every candidate's plasma to its shared preparation step so that the chain includes
        // the plasma recipes as synthesis steps.
        quarkGluonPlasma.hideInputMarker();
        for (SolidCandidate candidate : solids) {
            quarkGluonPlasma
                .includeSynthesisStep(candidate.plasma(), preparations.get(candidate.source()));
        }
        for (FluidCandidate candidate : fluids) {
            quarkGluonPlasma
                .includeSynthesisStep(candidate.plasma(), preparations.get(candidate.source()));
        }
    }

    /**
     * Unlike quark-gluon plasma, magmatter uses every candidate exactly once, which is only a fair
     * mean if all weights are equal, hence the check below.
     */
    private static void registerMagmatter(BottledChaosRecipeCatalog catalog, List<SolidCandidate> solids,
        Map<PlasmaSource, BottledChaosRecipeCatalog.StepRef> preparations) {
        // solidCandidates rejects an empty pool, so index 0 exists.
        final int weight = solids.get(0)
            .weight();
        final ItemStack[] returnedDusts = new ItemStack[solids.size()];
        final FluidStack[] plasmaInputs = new FluidStack[solids.size()];
        for (int index = 0; index < solids.size(); index++) {
            final SolidCandidate candidate = solids.get(index);
            if (candidate.weight() != weight)
                throw new IllegalStateException("unequal native magmatter weights");
            returnedDusts[index] = candidate.input()
                .getItemStack(1);
            // Fixed 7200 L of plasma per candidate, with one dust each.
            plasmaInputs[index] = new FluidStack(candidate.plasma(), 7_200);
        }
        final Fluid product = requireFluid(Materials.MagMatter.getMolten(1L));
        // Output and duration scale with the candidate count: for 4 candidates, 2304 L of molten
        // magmatter over 800 ticks.
        final GTRecipe exotic = new GTRecipe(
            false,
            null,
            returnedDusts,
            null,
            null,
            null,
            null,
            null,
            plasmaInputs,
            new FluidStack[] { new FluidStack(product, Math.multiplyExact(576, solids.size())) },
            Math.multiplyExact(200, solids.size()),
            (int) TierEU.RECIPE_MAX,
            0);
        // Root must be the cosmic neutronium dust candidate, and the marker recipe is keyed by the
        // first sorted solid's plasma, as in the quark-gluon chain.
        final BottledChaosRecipeCatalog.Entry magmatter = catalog.registerChain(
            "magmatter",
            1024,
            TierEU.RECIPE_MAX,
            candidateRoot(solids, BottledChaosRecipeResources.CosmicNeutroniumDust),
            new Object[] { product },
            new Object[0],
            catalog.markPreparedRecipe(
                TecTechRecipeMaps.godforgeExoticMatterRecipes,
                plasmaInputs[0].getFluid(),
                product,
                BottledChaosRecipeSupport
                    .prepareSourceRecipe(TecTechRecipeMaps.godforgeExoticMatterRecipes, exotic)));
        magmatter.hideInputMarker();
        for (SolidCandidate candidate : solids) {
            magmatter.includeSynthesisStep(candidate.plasma(), preparations.get(candidate.source()));
        }
    }

    /**
     * Returns the pool's own id rather than preferred so the root is the exact instance held by
     * the candidates.
     */
    private static TST_ItemID candidateRoot(List<SolidCandidate> candidates, TST_ItemID preferred) {
        for (SolidCandidate candidate : candidates) {
            if (candidate.input()
                .equals(preferred))
                return candidate.input();
        }
        throw new IllegalStateException("missing preferred Godforge input root: " + preferred);
    }

    /**
     * Scans the whole Godforge plasma map and keeps one source per requested identity; any recipe
     * not matching one of the two accepted shapes is skipped.
     */
    private static Map<Object, PlasmaSource> collectPlasmaSources(Set<Object> candidates) {
        final Map<Object, PlasmaSource> sources = new HashMap<>();
        for (GTRecipe recipe : TecTechRecipeMaps.godforgePlasmaRecipes.getAllRecipes()) {
            // Only active, real recipes with positive cost and exactly one fluid output and no
            // item outputs can be sources.
            if (!recipe.mEnabled || recipe.mFakeRecipe
                || recipe.mDuration <= 0
                || recipe.mEUt <= 0
                || recipe.mFluidOutputs == null
                || recipe.mFluidOutputs.length != 1
                || recipe.mFluidOutputs[0] == null
                || recipe.mOutputs != null && recipe.mOutputs.length != 0)
                continue;

            final Object match;
            final Object input;
            // Solid shape: exactly one full non-fractional dust, no fluids, 144 L of plasma out.
            // It is matched by unified dust id but remembered by the recipe's own item id, so the
            // two can differ.
            if (recipe.mInputs != null && recipe.mInputs.length == 1
                && recipe.mInputs[0] != null
                && recipe.mInputs[0].field_77994_a == 1
                && !RecipeMaterialUtils.isFractionalDust(recipe.mInputs[0])
                && (recipe.mFluidInputs == null || recipe.mFluidInputs.length == 0)
                && recipe.mFluidOutputs[0].amount == 144) {
                match = unifiedDustId(recipe.mInputs[0]);
                input = BottledChaosRecipeResources.recipeItemId(
                    recipe.mInputs[0]
                        .func_77946_l());
            } else if ((recipe.mInputs == null || recipe.mInputs.length == 0) && recipe.mFluidInputs != null
                && recipe.mFluidInputs.length == 1
                && recipe.mFluidInputs[0] != null
                && recipe.mFluidInputs[0].amount == 500
                && recipe.mFluidOutputs[0].amount == 500) {
                    // Fluid shape: no items, 500 L in and 500 L out; the fluid serves as both
                    // match key and input.
                    match = requireFluid(recipe.mFluidInputs[0]);
                    input = match;
                } else {
                    continue;
                }
            if (!candidates.contains(match))
                continue;

            final PlasmaSource source = new PlasmaSource(input, requireFluid(recipe.mFluidOutputs[0]), recipe);
            // First recipe wins; a later recipe for the same key is tolerated only if its input,
            // plasma (compared by identity), duration and EU/t are all equal, else the key is
            // ambiguous and this throws.
            final PlasmaSource previous = sources.putIfAbsent(match, source);
            if (previous != null && (!previous.input()
                .equals(source.input())
                || previous.plasma() != source.plasma()
                || previous.recipe().mDuration != recipe.mDuration
                || previous.recipe().mEUt != recipe.mEUt)) {
                throw new IllegalStateException("ambiguous Godforge plasma source: " + match);
            }
        }
        // Every identity gathered by registerRecipeChains must end with a source, which lets
        // callers dereference sources.get without null checks.
        for (Object candidate : candidates) {
            if (!sources.containsKey(candidate)) {
                throw new IllegalStateException("missing Godforge plasma source: " + candidate);
            }
        }
        return sources;
    }

    /**
     * Turns one Godforge item pool into sorted candidates, failing on an empty pool, a
     * non-positive weight or two keys whose sources share one recipe item id.
     */
    private static List<SolidCandidate> solidCandidates(Map<ItemStack, Integer> pool,
        Map<Object, PlasmaSource> sources) {
        if (pool.isEmpty())
            throw new IllegalStateException("empty Godforge solid candidate pool");
        final List<SolidCandidate> candidates = new ArrayList<>();
        final Set<TST_ItemID> identities = new LinkedHashSet<>();
        for (Map.Entry<ItemStack, Integer> entry : pool.entrySet()) {
            // Same key normalisation as registerRecipeChains, so the lookup always hits.
            final PlasmaSource source = sources.get(
                unifiedDustId(
                    entry.getKey()
                        .func_77946_l()));
            // Keys built by unifiedDustId are only stored by the single-item branch, whose input
            // is an item id, so this cast holds.
            final TST_ItemID input = (TST_ItemID) source.input();
            if (!identities.add(input))
                throw new IllegalStateException("duplicate Godforge solid candidate: " + input);
            candidates.add(new SolidCandidate(input, requireWeight(entry.getValue()), source.plasma(), source));
        }
        // Sorting by item registry id then metadata fixes an order independent of map iteration;
        // the order decides plasmaInputs[0] and the tie-break for extra units in apportionGifts.
        candidates.sort(
            Comparator
                .comparing(
                    (SolidCandidate candidate) -> Item.field_150901_e.func_148750_c(
                        candidate.input()
                            .item()))
                .thenComparingInt(
                    candidate -> candidate.input()
                        .metaData()));
        return candidates;
    }

    /**
     * Fluid pools follow the same rules as solid ones, with deterministic order by fluid name.
     */
    private static List<FluidCandidate> fluidCandidates(Map<FluidStack, Integer> pool,
        Map<Object, PlasmaSource> sources) {
        if (pool.isEmpty())
            throw new IllegalStateException("empty Godforge fluid candidate pool");
        final List<FluidCandidate> candidates = new ArrayList<>();
        final Set<Fluid> identities = new LinkedHashSet<>();
        for (Map.Entry<FluidStack, Integer> entry : pool.entrySet()) {
            final Fluid input = requireFluid(
                entry.getKey()
                    .copy());
            if (!identities.add(input))
                throw new IllegalStateException("duplicate Godforge fluid candidate: " + input.getName());
            // Present for every fluid key because registerRecipeChains put each one into the
            // requested set.
            final PlasmaSource source = sources.get(input);
            candidates.add(new FluidCandidate(input, requireWeight(entry.getValue()), source.plasma(), source));
        }
        candidates.sort(
            Comparator.comparing(
                candidate -> candidate.input()
                    .getName()));
        return candidates;
    }

    /**
     * Normalises a pool or recipe stack into one dust identity: copies it, sets the size to 1,
     * unifies it via the ore dictionary and throws if it is null, itemless, fractional or fails to
     * unify.
     */
    private static TST_ItemID unifiedDustId(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null || RecipeMaterialUtils.isFractionalDust(stack))
            throw new IllegalStateException("invalid Godforge full dust candidate");
        // Working on a copy keeps the caller's map key or recipe input unchanged when the stack
        // size is forced to 1.
        final ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = 1;
        return BottledChaosRecipeResources.recipeItemId(
            Objects.requireNonNull(GTOreDictUnificator.get(false, copy), "unified Godforge dust"));
    }

    private static Fluid requireFluid(FluidStack stack) {
        if (stack == null || stack.getFluid() == null)
            throw new IllegalStateException("missing Godforge fluid");
        return stack.getFluid();
    }

    private static int requireWeight(Integer weight) {
        if (weight == null || weight <= 0)
            throw new IllegalStateException("invalid Godforge candidate weight");
        return weight;
    }

    /**
     * Weighted draws without replacement, grouped by equal weight; returns for each entry its mean inclusion
     * probability, averaged uniformly over draw counts from minimumDraws to maximumDraws.
     */
    private static double[] inclusionProbabilities(int[] weights, int minimumDraws, int maximumDraws) {
        // TreeMap keeps the distinct weights ascending, which the final Arrays.binarySearch over
        // groupWeights needs.
        final Map<Integer, Integer> groups = new TreeMap<>();
        for (int weight : weights)
            groups.merge(weight, 1, Math::addExact);
        // Drawing without replacement cannot exceed the pool, and this bound also keeps
        // remainingWeight positive at every transition.
        if (maximumDraws > weights.length)
            throw new IllegalStateException("Godforge pool is too small");
        final int[] groupWeights = new int[groups.size()];
        final int[] groupSizes = new int[groups.size()];
        final int[] strides = new int[groups.size()];
        // Each state is a mixed-radix number whose digit per group, base maximumDraws + 1, is how
        // many members of that group have been drawn; for 2 groups and 7 draws there are 64
        // states.
        int states = 1;
        int group = 0;
        for (Map.Entry<Integer, Integer> entry : groups.entrySet()) {
            groupWeights[group] = entry.getKey();
            groupSizes[group] = entry.getValue();
            strides[group] = states;
            states = Math.multiplyExact(states, maximumDraws + 1);
            group++;
        }

        // probabilities holds the distribution over states after draw picks; it starts with all
        // mass on the all-zero state.
        double[] probabilities = new double[states];
        probabilities[0] = 1D;
        final double[] groupInclusions = new double[groups.size()];
        final int[] counts = new int[groups.size()];
        for (int draw = 0; draw <= maximumDraws; draw++) {
            // No transition array is built after the last draw, which is only scored.
            final double[] next = draw == maximumDraws ? null : new double[states];
            for (int state = 0; state < states; state++) {
                final double probability = probabilities[state];
                if (probability == 0D)
                    continue;
                long remainingWeight = 0L;
                for (group = 0; group < groups.size(); group++) {
                    // Reads the group's digit out of the state index; counts never exceed
                    // maximumDraws, since the total number of draws does not.
                    counts[group] = state / strides[group] % (maximumDraws + 1);
                    remainingWeight = Math.addExact(
                        remainingWeight,
                        Math.multiplyExact((long) groupSizes[group] - counts[group], groupWeights[group]));
                    // Members of a group are exchangeable, so each member's inclusion is the
                    // expected group count over group size, averaged over the allowed draw counts.
                    if (draw >= minimumDraws) {
                        groupInclusions[group] += probability * counts[group] / groupSizes[group]
                            / (maximumDraws - minimumDraws + 1);
                    }
                }
                if (next == null)
                    continue;
                for (group = 0; group < groups.size(); group++) {
                    final int remaining = groupSizes[group] - counts[group];
                    if (remaining != 0) {
                        // Chance of the next pick landing in a group is its remaining count times
                        // its weight over the total remaining weight. Example: weights {1,1,2},
                        // draws 1..1 give next states with 0.5 each, and inclusions 0.25, 0.25,
                        // 0.5.
                        next[state + strides[group]] += probability * remaining * groupWeights[group] / remainingWeight;
                    }
                }
            }
            probabilities = next;
        }

        final double[] result = new double[weights.length];
        for (int index = 0; index < weights.length; index++) {
            // Maps each original entry back to its group's shared inclusion, so equal weights
            // always get equal probabilities.
            result[index] = groupInclusions[Arrays.binarySearch(groupWeights, weights[index])];
        }
        return result;
    }

    /**
     * Largest-remainder rounding of the expected gifts so that they sum exactly to total.
     */
    private static int[] apportionGifts(double[] inclusions, double perInclusion, int total) {
        final int[] gifts = new int[inclusions.length];
        final double[] remainders = new double[inclusions.length];
        final Integer[] order = new Integer[inclusions.length];
        int allocated = 0;
        double expectedTotal = 0D;
        for (int index = 0; index < inclusions.length; index++) {
            // Example: inclusions 0.25, 0.25, 0.5 with perInclusion 10 and total 10 give quotas
            // 2.5, 2.5, 5, floors 2, 2, 5 and one unit left to hand out.
            final double quota = inclusions[index] * perInclusion;
            gifts[index] = (int) Math.floor(quota);
            remainders[index] = quota - gifts[index];
            allocated = Math.addExact(allocated, gifts[index]);
            expectedTotal += quota;
            order[index] = index;
        }
        // Rejects inputs whose quotas do not already sum to total, or whose leftover exceeds one
        // unit per entry.
        if (Math.abs(expectedTotal - total) > 1.0e-6D || allocated > total || total - allocated > order.length) {
            throw new IllegalStateException("invalid Godforge mean apportionment");
        }
        // Largest remainder first, lower index on ties; in the example entry 0 wins the tie and
        // the result is 3, 2, 5.
        Arrays.sort(
            order,
            Comparator.comparingDouble((Integer index) -> remainders[index])
                .reversed()
                .thenComparingInt(index -> index));
        for (int index = 0; index < total - allocated; index++) {
            gifts[order[index]]++;
        }
        return gifts;
    }
}
