/*
 * Builds exact integer recipe batches from GregTech recipes and combines them into longer
 * processing routes. prepareSourceRecipe turns one GTRecipe into a RecipeData. It picks a
 * probability batch that makes every chanced amount whole, keys item and fluid amounts by their
 * identities, records zero-size item inputs as catalysts, and files the work time under a TimeKey
 * built from the map, power, duration and source requirements. RecipeData is immutable, and each
 * combining method returns a new instance. Every such method scales amounts, times and item
 * requirements by the same factors, fails with ArithmeticException on long overflow, and merges
 * catalysts by maximum instead of summing them.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSourceRequirements;
import com.Renvolin.TwistSpaceTechnology.util.MathUtils;
import com.Renvolin.TwistSpaceTechnology.util.recipes.RecipeMaterialUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import goodgenerator.api.recipe.GoodGeneratorRecipeMaps;

import gregtech.api.enums.OrePrefixes;
import gregtech.api.objects.ItemData;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.recipe.metadata.CentrifugeRecipeKey;
import gregtech.api.recipe.metadata.CompressionTierKey;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeConstants;
import gregtech.api.util.GTUtility;

import gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.MTEIsaMill;
import gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.MTEQuantumForceTransformer;
import gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.chemplant.MTEChemicalPlant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import tectech.recipe.TecTechRecipeMaps;

/**
 * Static helpers shared by the nested TimeKey and RecipeData types. The private map helpers below
 * always build LinkedHashMaps, so key order survives every scaling and merging step.
 */
public final class BottledChaosRecipeSupport {

    /** Work-pool identity for one original recipe. */
    public static final class TimeKey {

        /**
         * TimeKey is used as a key of RecipeData.times, so all six fields take part in equals and
         * hashCode. Two recipes that differ only in source or alternatives therefore keep separate
         * time entries.
         */
        private final RecipeMap<?> map;
        /**
         * Power per tick of the source recipe. For fusionRecipes, sourceRequirements stores the
         * same value again in the requirements.
         */
        private final long eut;
        /**
         * Duration of a single source run. The value stored against this key in times counts ticks
         * for a whole probability batch instead.
         */
        private final int recipeTicks;
        private final BottledChaosSourceRequirements requirements;
        /**
         * Null when the key is built through either of the shorter constructors.
         */
        private final BottledChaosProcessAlternatives.Source source;
        private final BottledChaosProcessAlternatives.Group alternatives;

        /**
         * Leaves source and alternatives null, so the key compares equal to another key with the
         * same map, power, ticks and requirements.
         */
        TimeKey(RecipeMap<?> map, long eut, int recipeTicks, BottledChaosSourceRequirements requirements) {
            this(map, eut, recipeTicks, requirements, null, null);
        }

        /** Route key that has no source recipe or alternatives. */
        public TimeKey(RecipeMap<?> map, long eut) {
            // A bare route key uses one tick and NONE requirements.
            this(map, eut, 1, BottledChaosSourceRequirements.NONE);
        }

        /**
         * Performs no validation, and every reference field may be null; hashCode and equals
         * handle nulls.
         */
        public TimeKey(RecipeMap<?> map, long eut, int recipeTicks,
            BottledChaosSourceRequirements requirements, BottledChaosProcessAlternatives.Source source,
            BottledChaosProcessAlternatives.Group alternatives) {
            this.map = map;
            this.eut = eut;
            this.recipeTicks = recipeTicks;
            this.requirements = requirements;
            this.source = source;
            this.alternatives = alternatives;
        }

        @Override
        public String toString() {
            return new StringBuilder("TimeKey[")
                .append("map=")
                .append(map)
                .append(",")
                .append("eut=")
                .append(eut)
                .append(",")
                .append("recipeTicks=")
                .append(recipeTicks)
                .append(",")
                .append("requirements=")
                .append(requirements)
                .append(",")
                .append("source=")
                .append(source)
                .append(",")
                .append("alternatives=")
                .append(alternatives)
                .append("]")
                .toString();
        }

        @Override
        public int hashCode() {
            int result = 0;

            result = 31 * result + (map != null ? map.hashCode() : 0);
            // Folds the upper 32 bits of the long into the lower ones, which gives the same value
            // as Long.hashCode.
            result = 31 * result + (int) (eut ^ (eut >>> 32));
            result = 31 * result + recipeTicks;
            result = 31 * result + (requirements != null ? requirements.hashCode() : 0);
            result = 31 * result + (source != null ? source.hashCode() : 0);
            result = 31 * result + (alternatives != null ? alternatives.hashCode() : 0);

            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null) return false;
            // The class is final, so an exact class check behaves the same as an instanceof test.
            if (other.getClass() != getClass()) return false;

            if (!Objects.equals(((TimeKey) other).map, this.map)) return false;

            if (((TimeKey) other).eut != this.eut) return false;

            if (((TimeKey) other).recipeTicks != this.recipeTicks) return false;

            if (!Objects.equals(((TimeKey) other).requirements, this.requirements)) return false;

            if (!Objects.equals(((TimeKey) other).source, this.source)) return false;
            if (!Objects.equals(((TimeKey) other).alternatives, this.alternatives)) return false;

            return true;
        }

        public RecipeMap<?> map() {
            return this.map;
        }

        public long eut() {
            return this.eut;
        }

        public int recipeTicks() {
            return this.recipeTicks;
        }

        public BottledChaosSourceRequirements requirements() {
            return this.requirements;
        }

        public BottledChaosProcessAlternatives.Source source() {
            return this.source;
        }

        public BottledChaosProcessAlternatives.Group alternatives() {
            return this.alternatives;
        }
    }

    /**
     * Complete exact batch of inputs, outputs, catalysts and timing.
     */
    public static final class RecipeData {

        /** Reference time for one exactly marked batch of this complete recipe, not hardware speed. */
        public final Map<TimeKey, Long> times;
        /**
         * Keys are item identities (TST_ItemID) or fluid identities (GTUtility.FluidId) with whole
         * amounts per batch. No method here multiplies catalyst counts by batch factors; combined
         * routes keep the largest count seen for each catalyst.
         */
        public final Map<Object, Long> inputs, outputs, catalysts;
        /** Concrete item matching requests for the inputs and catalysts. */
        final List<BottledChaosItemInputs.Requirement> itemRequirements;

        /**
         * Replaces only the time map. The item requirements pass through compact again in the
         * constructor.
         */
        RecipeData withTimes(Map<TimeKey, Long> work) {
            return new RecipeData(inputs, outputs, catalysts, work, itemRequirements);
        }

        /**
         * Convert small and tiny dust outputs to their full dust, scaling the whole recipe so that all amounts stay
         * whole.
         */
        public RecipeData withFullDustOutputs() {
            // Holds how many fraction items make one full dust: 4 for small dust and 9 for tiny
            // dust.
            Map<Object, Integer> divisors = new LinkedHashMap<>();
            Map<Object, Object> fullDusts = new LinkedHashMap<>();
            // The smallest factor that makes every fraction output divisible. For example, 6 small
            // dusts need 4/gcd(6,4)=2 and 3 tiny dusts need 9/gcd(3,9)=3, so scale is LCM(2,3)=6.
            // That turns 36 small into 9 dusts and 18 tiny into 2 dusts.
            long scale = 1;
            for (Map.Entry<Object, Long> output : outputs.entrySet()) {
                if (!(output.getKey() instanceof TST_ItemID)) continue;
                TST_ItemID item = (TST_ItemID) output.getKey();
                // Looks up a stack of one item. Outputs with no ore-dictionary association, and
                // any prefix other than small or tiny dust, stay unchanged.
                ItemData association = GTOreDictUnificator.getAssociation(item.getItemStack(1));
                if (association == null) continue;
                int divisor = association.mPrefix == OrePrefixes.dustSmall ? 4
                    : association.mPrefix == OrePrefixes.dustTiny ? 9 : 1;
                if (divisor == 1) continue;
                divisors.put(item, divisor);
                fullDusts.put(
                    item,
                    BottledChaosRecipeResources
                        .recipeItemId(RecipeMaterialUtils.nativeDust(association.mMaterial.mMaterial)));
                // Reduces the divisor by what the amount already shares with it, so amounts that
                // are already multiples add no extra scaling.
                scale = MathUtils.getLCM(scale, divisor / MathUtils.getGCD(output.getValue(), divisor));
            }
            Map<Object, Long> fullOutputs = new LinkedHashMap<>();
            for (Map.Entry<Object, Long> output : outputs.entrySet()) {
                // When the recipe also outputs the full dust, or outputs both small and tiny dust
                // of one material, the converted amounts add up under a single key.
                fullOutputs.merge(
                    fullDusts.getOrDefault(output.getKey(), output.getKey()),
                    Math.multiplyExact(output.getValue(), scale) / divisors.getOrDefault(output.getKey(), 1),
                    Math::addExact);
            }
            // Inputs and times are scaled, but catalysts are not. A recipe with no fraction dusts
            // comes back as an equal copy with scale 1.
            return new RecipeData(
                multiplyAmounts(inputs, scale),
                fullOutputs,
                catalysts,
                multiplyAmounts(times, scale),
                BottledChaosItemInputs.scale(itemRequirements, scale, 1, null));
        }

        /**
         * Ensures the key is present as a catalyst with a count of at least 1 and keeps any higher
         * count. Only item keys also get a zero-amount exact requirement; fluid keys receive just
         * the catalyst entry.
         */
        RecipeData requireCatalyst(Object key) {
            Map<Object, Long> required = new LinkedHashMap<>(catalysts);
            required.put(key, Math.max(1L, required.getOrDefault(key, 0L)));
            List<BottledChaosItemInputs.Requirement> items = new ArrayList<>(itemRequirements);
            if (key instanceof TST_ItemID) {
                TST_ItemID item = (TST_ItemID) key;
                items.add(BottledChaosItemInputs.exact(item, 0));
            }
            return new RecipeData(inputs, outputs, required, times, items);
        }

        /**
         * Runs ownBatches of this recipe and otherBatches of the other side by side without
         * cancelling anything. A key that appears as an output of one and an input of the other
         * stays on both sides. Example: input A of 2 with ownBatches 2, plus input A of 3 with
         * otherBatches 1, gives A = 7.
         */
        public RecipeData combineRecipe(RecipeData other, long ownBatches, long otherBatches) {
            Map<Object, Long> inputs = multiplyAmounts(this.inputs, ownBatches);
            mergeAmounts(inputs, other.inputs, otherBatches);
            Map<Object, Long> outputs = multiplyAmounts(this.outputs, ownBatches);
            mergeAmounts(outputs, other.outputs, otherBatches);
            Map<Object, Long> catalysts = new LinkedHashMap<>(this.catalysts);
            other.catalysts.forEach((key, value) -> catalysts.merge(key, value, Math::max));
            Map<TimeKey, Long> times = multiplyAmounts(this.times, ownBatches);
            mergeAmounts(times, other.times, otherBatches);
            List<BottledChaosItemInputs.Requirement> items = BottledChaosItemInputs.scale(
                itemRequirements,
                ownBatches,
                1,
                null);
            items.addAll(
                BottledChaosItemInputs.scale(other.itemRequirements, otherBatches, 1, null));
            return new RecipeData(inputs, outputs, catalysts, times, items);
        }

        /**
         * Chain this route into a downstream route, scaling both so that the intermediate produced here exactly covers
         * the downstream demand; the intermediate itself drops out of the combined inputs and outputs.
         */
        public RecipeData appendBalancedRecipe(RecipeData downstream, Object intermediate) {
            // Example: upstream makes 3 of X and downstream uses 2, so the gcd is 1, upstream runs
            // ×2 and downstream ×3, and 6 made matches 6 used. With 4 made and 6 used, the gcd is
            // 2, giving ×3 and ×2 and 12 on each side.
            Objects.requireNonNull(downstream, "downstream route");
            Objects.requireNonNull(intermediate, "route intermediate");
            // Throws IllegalArgumentException when the intermediate is absent or non-positive on
            // either side.
            long produced = requiredAmount(outputs, intermediate, "upstream output");
            long consumed = requiredAmount(downstream.inputs, intermediate, "downstream input");
            long gcd = MathUtils.getGCD(produced, consumed);
            long upstreamScale = consumed / gcd;
            long downstreamScale = produced / gcd;

            Map<Object, Long> inputs = multiplyAmounts(this.inputs, upstreamScale);
            // Only the downstream input copy of the intermediate is dropped. An intermediate among
            // the upstream inputs stays.
            mergeAmountsExcept(inputs, downstream.inputs, downstreamScale, intermediate);
            Map<Object, Long> outputs = new LinkedHashMap<>();
            mergeAmountsExcept(outputs, this.outputs, upstreamScale, intermediate);
            // Downstream outputs are merged in full, including any intermediate they list.
            mergeAmounts(outputs, downstream.outputs, downstreamScale);
            Map<Object, Long> catalysts = new LinkedHashMap<>(this.catalysts);
            for (Map.Entry<Object, Long> entry : downstream.catalysts.entrySet()) catalysts
                .merge(entry.getKey(), entry.getValue(), Math::max);
            Map<TimeKey, Long> times = multiplyAmounts(this.times, upstreamScale);
            mergeAmounts(times, downstream.times, downstreamScale);
            List<BottledChaosItemInputs.Requirement> items = BottledChaosItemInputs.scale(
                itemRequirements,
                upstreamScale,
                1,
                null);
            // Only the downstream requirements pass the intermediate to scale; the upstream side
            // passes null.
            items.addAll(
                BottledChaosItemInputs
                    .scale(downstream.itemRequirements, downstreamScale, 1, intermediate));
            return new RecipeData(inputs, outputs, catalysts, times, items);
        }

        /**
         * Works on copies, so this instance's unmodifiable maps are untouched. The three-argument
         * constructor keeps catalysts and times and passes the requirements through retain with
         * the net inputs.
         */
        RecipeData netInputsAndOutputs() {
            Map<Object, Long> netInputs = new LinkedHashMap<>(inputs);
            Map<Object, Long> netOutputs = new LinkedHashMap<>(this.outputs);
            cancelMatchingInputsAndOutputs(netInputs, netOutputs);
            return new RecipeData(netInputs, netOutputs, this);
        }

        /**
         * The root must still be an input after cancellation, meaning it is consumed more than it
         * is produced. Equal or surplus production throws IllegalStateException.
         */
        public RecipeData netInputsAndOutputs(Object root) {
            RecipeData result = netInputsAndOutputs();
            if (!result.inputs.containsKey(root)) {
                throw new IllegalStateException("processing root must have positive net consumption: " + root);
            }
            return result;
        }

        /**
         * Finds the GCD over all input amounts, output amounts and positive item-requirement
         * amounts; catalysts and times are left out. It starts from 0, the neutral value for a
         * GCD. Example: inputs 4 and 6 with output 10 give 2. An empty recipe gives 0, which max
         * lifts to 1.
         */
        long batchDivisor() {
            long divisor = 0;
            for (long amount : inputs.values()) divisor = MathUtils.getGCD(divisor, amount);
            for (long amount : outputs.values()) divisor = MathUtils.getGCD(divisor, amount);
            for (BottledChaosItemInputs.Requirement input : itemRequirements) {
                if (input.amount > 0) divisor = MathUtils.getGCD(divisor, input.amount);
            }
            return Math.max(1L, divisor);
        }

        /**
         * Amounts divide exactly only when the divisor comes from batchDivisor. Times use floor
         * division with a minimum of one tick, so a time of 5 with divisor 2 becomes 2, and no
         * route loses its time entry.
         */
        RecipeData reduceBatch(long divisor) {
            if (divisor <= 1) return this;
            Map<TimeKey, Long> reducedTimes = new LinkedHashMap<>();
            for (Map.Entry<TimeKey, Long> entry : times.entrySet()) reducedTimes.put(
                entry.getKey(),
                Math.max(1L, entry.getValue() / divisor));
            return new RecipeData(
                divideAmounts(inputs, divisor),
                divideAmounts(outputs, divisor),
                catalysts,
                reducedTimes,
                BottledChaosItemInputs.scale(itemRequirements, 1, divisor, null));
        }

        /**
         * Removes the amount a recipe gives back of something it also consumes. Example: input 5
         * and output 3 leave input 2 and drop the output. If the key is missing on either side,
         * the same instance is returned.
         */
        public RecipeData cancelReturnedResource(Object key) {
            Long input = inputs.get(key);
            Long output = outputs.get(key);
            if (input == null || output == null) return this;
            Map<Object, Long> inputs = new LinkedHashMap<>(this.inputs);
            Map<Object, Long> outputs = new LinkedHashMap<>(this.outputs);
            long cancelled = Math.min(input, output);
            // The Long is unboxed here, so this is a numeric comparison, not a reference
            // comparison.
            if (input == cancelled) inputs.remove(key);
            else inputs.put(key, input - cancelled);
            if (output == cancelled) outputs.remove(key);
            else outputs.put(key, output - cancelled);
            return new RecipeData(inputs, outputs, this);
        }

        /**
         * Folds in a conversion recipe that turns the returned resource into the needed one. It
         * first cancels each resource against itself, then scales the route and the conversion so
         * that the chosen side is matched exactly.
         */
        RecipeData recycleReagent(RecipeData conversion, Object returned, Object needed) {
            RecipeData net = cancelReturnedResource(returned)
                .cancelReturnedResource(needed);
            long supply = net.outputs.getOrDefault(returned, 0L);
            long demand = net.inputs.getOrDefault(needed, 0L);
            // Nothing is returned to convert, or nothing is needed, so the cancelled route is
            // final.
            if (supply == 0 || demand == 0) return net;
            long consumed = requiredAmount(conversion.inputs, returned, "recycling input");
            long produced = requiredAmount(conversion.outputs, needed, "recycling output");
            // Keep the scarcer side exact; cancellation releases the equal amount still needed on its other side.
            boolean useSupply = Math.multiplyExact(supply, produced) <= Math.multiplyExact(demand, consumed);
            // Example: supply 6, demand 4, and conversion 3 returned → 1 needed. Since 6·1 ≤ 4·3,
            // supply is used with amount 6, perBatch 3, route ×1 and conversion ×2, which leaves 2
            // still needed. With supply 10 and demand 2, demand is used, conversion runs ×2, and 4
            // returned remain as output.
            long amount = useSupply ? supply : demand;
            long perBatch = useSupply ? consumed : produced;
            long gcd = MathUtils.getGCD(amount, perBatch);
            long routeScale = perBatch / gcd;
            long conversionScale = amount / gcd;
            Map<Object, Long> inputs = multiplyAmounts(net.inputs, routeScale);
            Map<Object, Long> outputs = multiplyAmounts(net.outputs, routeScale);
            mergeAmounts(inputs, conversion.inputs, conversionScale);
            mergeAmounts(outputs, conversion.outputs, conversionScale);
            // Cancels the route's returned output against the conversion's input and the
            // conversion's needed output against the route's demand.
            cancelMatchingInputsAndOutputs(inputs, outputs);
            Map<Object, Long> catalysts = new LinkedHashMap<>(net.catalysts);
            conversion.catalysts.forEach((key, value) -> catalysts.merge(key, value, Math::max));
            Map<TimeKey, Long> times = multiplyAmounts(net.times, routeScale);
            mergeAmounts(times, conversion.times, conversionScale);
            List<BottledChaosItemInputs.Requirement> items = BottledChaosItemInputs.scale(
                net.itemRequirements,
                routeScale,
                1,
                null);
            items.addAll(BottledChaosItemInputs.scale(conversion.itemRequirements, conversionScale, 1, null));
            // The requirements go through retain with the final inputs, because cancellation may
            // have removed some input keys.
            return new RecipeData(inputs, outputs, catalysts, times, BottledChaosItemInputs.retain(items, inputs));
        }

        /**
         * Returns null when the original is not an input or the scaled amount would overflow. The
         * multiplier must be positive, because the overflow check divides by it.
         */
        RecipeData withAlternativeInput(Object original, Object alternative, long multiplier) {
            Long amount = inputs.get(original);
            if (amount == null) return null;
            if (amount > Long.MAX_VALUE / multiplier) return null;
            Map<Object, Long> alternativeInputs = new LinkedHashMap<>(inputs);
            alternativeInputs.remove(original);
            // Adds onto an existing entry when the alternative is already an input.
            alternativeInputs.merge(alternative, Math.multiplyExact(amount, multiplier), Math::addExact);

            List<BottledChaosItemInputs.Requirement> items = new ArrayList<>();
            // Keeps zero-amount catalyst requirements even for the original key and drops only its
            // counted ones.
            for (BottledChaosItemInputs.Requirement input : itemRequirements)
                if (input.amount == 0 || !input.key.equals(original)) items.add(input);
            // A fluid alternative gets no item requirement.
            if (alternative instanceof TST_ItemID) {
                TST_ItemID item = (TST_ItemID) alternative;
                items.add(BottledChaosItemInputs.exact(item, Math.multiplyExact(amount, multiplier)));
            }
            return new RecipeData(alternativeInputs, outputs, catalysts, times, items);
        }

        /**
         * Derives the item requirements from the inputs and catalysts through defaults.
         */
        public RecipeData(Map<Object, Long> inputs, Map<Object, Long> outputs, Map<Object, Long> catalysts,
            Map<TimeKey, Long> times) {
            this(
                inputs,
                outputs,
                catalysts,
                times,
                BottledChaosItemInputs.defaults(inputs, catalysts));
        }

        private RecipeData(Map<Object, Long> inputs, Map<Object, Long> outputs, Map<Object, Long> catalysts,
            Map<TimeKey, Long> times, List<BottledChaosItemInputs.Requirement> itemRequirements) {
            // The maps are wrapped as unmodifiable views, not copied. The callers in this class
            // pass newly built or already unmodifiable maps.
            this.inputs = immutableMap(inputs);
            this.outputs = immutableMap(outputs);
            this.catalysts = immutableMap(catalysts);
            this.times = immutableMap(times);
            this.itemRequirements = Collections
                .unmodifiableList(BottledChaosItemInputs.compact(itemRequirements));
        }

        private RecipeData(Map<Object, Long> inputs, Map<Object, Long> outputs, RecipeData source) {
            this.inputs = immutableMap(inputs);
            this.outputs = immutableMap(outputs);
            // Shares the source's catalyst and time maps as the same objects.
            this.catalysts = source.catalysts;
            this.times = source.times;
            this.itemRequirements = Collections
                .unmodifiableList(BottledChaosItemInputs.retain(source.itemRequirements, inputs));
        }

        /**
         * Pairs each requirement with exactly one variant requirement that has the same key and
         * amount. A size mismatch, a missing match, two possible matches, or more than one
         * differing rule set leaves this unchanged. Rules are compared in both directions, so even
         * one-sided differences count.
         */
        RecipeData withInputAlternatives(RecipeData variant) {
            if (itemRequirements.size() != variant.itemRequirements.size()) return this;
            List<BottledChaosItemInputs.Requirement> items = new ArrayList<>();
            // Marks variant entries already paired, so no variant entry is claimed twice.
            boolean[] used = new boolean[variant.itemRequirements.size()];
            int changed = 0;
            for (BottledChaosItemInputs.Requirement input : itemRequirements) {
                int selected = -1;
                for (int i = 0; i < used.length; i++) {
                    BottledChaosItemInputs.Requirement candidate = variant.itemRequirements
                        .get(i);
                    if (used[i] || !input.key.equals(candidate.key) || input.amount != candidate.amount) continue;
                    if (selected >= 0) return this;
                    selected = i;
                }
                if (selected < 0) return this;
                used[selected] = true;
                BottledChaosItemInputs.Requirement alternative = variant.itemRequirements.get(selected);
                if (input.sameRules(alternative) && alternative.sameRules(input)) {
                    items.add(input);
                } else if (++changed > 1) {
                    return this;
                } else items.add(input.withAlternative(alternative));
            }
            return new RecipeData(inputs, outputs, catalysts, times, items);
        }
    }

    /**
     * Passing 0 keeps chanced outputs exact instead of rounding them.
     */
    public static RecipeData prepareSourceRecipe(RecipeMap<?> map, GTRecipe recipe) {
        return prepareSourceRecipe(map, recipe, 0);
    }

    static RecipeData prepareSourceRecipe(RecipeMap<?> map, GTRecipe recipe, int roundedOutputChanceBatch) {
        Objects.requireNonNull(map, "recipe map");
        Objects.requireNonNull(recipe, "recipe");
        // Rejects non-positive duration or power, since both feed the time key and the work time.
        if (recipe.mDuration <= 0 || recipe.mEUt <= 0) throw new IllegalArgumentException(
            "invalid source recipe duration or power");
        BottledChaosSourceRequirements requirements = sourceRequirements(map, recipe);
        Map<Object, Long> catalysts = new LinkedHashMap<>();
        // Index 0 must exist in both the fluid inputs and the fluid outputs, and both amounts are
        // multiplied by 1000.
        if (map == BottledChaosRecipeResources.RecipePools.BacterialVat) {
            recipe = recipe.copy();
            recipe.mFluidInputs[0].amount = Math.multiplyExact(recipe.mFluidInputs[0].amount, 1_000);
            recipe.mFluidOutputs[0].amount = Math.multiplyExact(recipe.mFluidOutputs[0].amount, 1_000);
        }
        if (map == BottledChaosRecipeResources.RecipePools.QuantumForceTransformer) {
            // The QFT special input is required and counted as a catalyst. Below, every item and
            // fluid output gets the same base chance, replacing the recipe's own chances.
            catalysts.merge(
                Objects.requireNonNull(requirements.specialInput(), "QFT catalyst"),
                1L,
                Math::max);
            recipe = recipe.copy();
            int chance = MTEQuantumForceTransformer.getBaseOutputChance(recipe);
            recipe.mOutputChances = new int[recipe.mOutputs.length];
            recipe.mFluidOutputChances = new int[recipe.mFluidOutputs.length];
            Arrays.fill(recipe.mOutputChances, chance);
            Arrays.fill(recipe.mFluidOutputChances, chance);
        }
        if (map == BottledChaosRecipeResources.RecipePools.Milling) {
            recipe = recipe.copy();
            // Milling balls are kept as catalysts instead of consumed inputs.
            for (ItemStack input : recipe.mInputs) {
                if (!MTEIsaMill.isMillingBall(input)) continue;
                // A field_77994_a of zero makes addItems record the ball as a catalyst instead of
                // an input.
                input.field_77994_a = 0;
                input.func_77982_d(null);
            }
        }
        // Every chanced amount is multiplied by this batch so that the result stays whole.
        long probabilityBatch = probabilityBatch(recipe, roundedOutputChanceBatch);
        Map<Object, Long> inputs = new LinkedHashMap<>(), outputs = new LinkedHashMap<>();
        List<BottledChaosItemInputs.Requirement> itemRequirements = new ArrayList<>();
        // These matchers come from a separate copy; addItems searches them for each input stack.
        GTRecipe.RecipeItemInput[] nativeInputs = recipe.copy()
            .getCachedCombinedItemInputs();
        // The input call passes the catalyst map and requirement list. The output call passes null
        // for both, so zero-size outputs are skipped and no requirements are recorded for them.
        addItems(
            inputs,
            catalysts,
            recipe.mInputs,
            recipe.mInputChances,
            probabilityBatch,
            0,
            itemRequirements,
            nativeInputs);
        addFluids(inputs, recipe.mFluidInputs, recipe.mFluidInputChances, probabilityBatch);
        addItems(
            outputs,
            null,
            recipe.mOutputs,
            recipe.mOutputChances,
            probabilityBatch,
            roundedOutputChanceBatch,
            null,
            null);
        addFluids(outputs, recipe.mFluidOutputs, recipe.mFluidOutputChances, probabilityBatch);
        // The Bacterial Vat's special item becomes a catalyst only when the recipe has one.
        if (map == BottledChaosRecipeResources.RecipePools.BacterialVat && requirements.specialInput() != null) {
            catalysts.merge(requirements.specialInput(), 1L, Math::max);
            itemRequirements.add(BottledChaosItemInputs.exact(requirements.specialInput(), 0));
        }
        if (map == BottledChaosRecipeResources.RecipePools.QuantumForceTransformer) itemRequirements
            .add(BottledChaosItemInputs.exact(requirements.specialInput(), 0));
        // Rejects recipes whose amounts all vanished, for example when every output had a zero
        // chance, and recipes whose inputs exactly equal their outputs.
        if (inputs.isEmpty() || outputs.isEmpty() || inputs.equals(outputs)) throw new IllegalStateException(
            "invalid marked recipe");
        Map<TimeKey, Long> times = new LinkedHashMap<>();
        BottledChaosProcessAlternatives.Source source = BottledChaosProcessAlternatives.capture(
            map,
            inputs,
            outputs,
            catalysts,
            Math.multiplyExact(recipe.mDuration, probabilityBatch));
        // Stores the work for the whole probability batch: a duration of 200 with a batch of 4
        // gives 800 ticks.
        times.put(
            new TimeKey(map, recipe.mEUt, recipe.mDuration, requirements, source, null),
            Math.multiplyExact(recipe.mDuration, probabilityBatch));
        return new RecipeData(inputs, outputs, catalysts, times, itemRequirements);
    }

    /**
     * Heat starts from COIL_HEAT and is raised to mSpecialValue for the four furnace-style maps.
     * Casing is read per map, and each map matches at most one branch. Heat and casing are clamped
     * at zero. The plasma tier and multistep flag apply only to godforge plasma recipes, and power
     * and threshold only to fusionRecipes.
     */
    private static BottledChaosSourceRequirements sourceRequirements(RecipeMap<?> map, GTRecipe recipe) {
        int heat = (int) recipe.getMetadataOrDefault(GTRecipeConstants.COIL_HEAT, 0);
        if (map == RecipeMaps.blastFurnaceRecipes || map == RecipeMaps.vacuumFurnaceRecipes
            || map == RecipeMaps.alloyBlastSmelterRecipes
            || map == TecTechRecipeMaps.godforgeMoltenRecipes) heat = Math.max(heat, recipe.mSpecialValue);
        int casing = 0;
        if (map == RecipeMaps.chemicalPlantRecipes) casing = (int) recipe.getMetadataOrDefault(
            GTRecipeConstants.CHEMPLANT_CASING_TIER,
            recipe.mSpecialValue);
        if (map == GoodGeneratorRecipeMaps.preciseAssemblerRecipes) casing = (int) recipe.getMetadataOrDefault(
            GTRecipeConstants.PRECISE_ASSEMBLER_CASING_TIER,
            recipe.mSpecialValue);
        if (map == BottledChaosRecipeResources.RecipePools.QuantumForceTransformer) casing = recipe.mSpecialValue;
        // FusionCrafting falls back to tier 1 when the metadata is absent.
        if (map == BottledChaosRecipeResources.RecipePools.FusionCrafting) casing = (int) recipe.getMetadataOrDefault(
            GTRecipeConstants.DEFC_CASING_TIER,
            1);
        if (map == GoodGeneratorRecipeMaps.naquadahFuelRefineFactoryRecipes)
            casing = (int) recipe.getMetadataOrDefault(
                GTRecipeConstants.NFR_COIL_TIER,
                recipe.mSpecialValue);

        ItemStack special = null;
        if (map == BottledChaosRecipeResources.RecipePools.QuantumForceTransformer) {
            special = recipe.getMetadata(GTRecipeConstants.QFT_CATALYST);
        } else if (map == BottledChaosRecipeResources.RecipePools.BacterialVat) {
            special = recipe.mSpecialItems instanceof ItemStack ? (ItemStack) recipe.mSpecialItems : null;
        }
        return new BottledChaosSourceRequirements(
            Math.max(0, heat),
            recipe.getMetadataOrDefault(GTRecipeConstants.GLASS, 0),
            Math.max(0, casing),
            recipe.getMetadataOrDefault(CompressionTierKey.INSTANCE, 0),
            recipe.getMetadataOrDefault(CentrifugeRecipeKey.INSTANCE, false),
            special == null ? null : BottledChaosRecipeResources.recipeItemId(special.func_77946_l()),
            map == TecTechRecipeMaps.godforgePlasmaRecipes
                ? recipe.getMetadataOrDefault(GTRecipeConstants.FOG_PLASMA_TIER, 0) : 0,
            map == TecTechRecipeMaps.godforgePlasmaRecipes
                && recipe.getMetadataOrDefault(GTRecipeConstants.FOG_PLASMA_MULTISTEP, false),
            map == RecipeMaps.fusionRecipes ? recipe.mEUt : 0L,
            map == RecipeMaps.fusionRecipes
                ? (long) recipe.getMetadataOrDefault(GTRecipeConstants.FUSION_THRESHOLD, 0L)
                : 0L);
    }

    /**
     * Takes up to the needed amount and removes the key once it is exhausted. Example: stored 5
     * with needed 8 returns 5 and drops the key. A missing key returns 0.
     */
    static long takeAmount(Map<Object, Long> amounts, Object key, long needed) {
        long stored = amounts.getOrDefault(key, 0L);
        long taken = Math.min(stored, needed);
        if (stored == taken) amounts.remove(key);
        else amounts.put(key, stored - taken);
        return taken;
    }

    /**
     * Throws once the sum becomes infinite or NaN, so an overflowing duration never propagates.
     */
    public static double addDuration(double current, double perBatch, long batches) {
        double result = current + perBatch * batches;
        if (!Double.isFinite(result)) throw new ArithmeticException("duration overflow");
        return result;
    }

    /**
     * Starts at the rounding batch (at least 1). Output chances count only when rounding is off,
     * because rounded outputs absorb their fractions through Math.round.
     */
    private static long probabilityBatch(GTRecipe recipe, int roundedOutputChanceBatch) {
        long result = Math.max(1, roundedOutputChanceBatch);
        result = includeChances(result, recipe.mInputChances);
        if (roundedOutputChanceBatch == 0) result = includeChances(result, recipe.mOutputChances);
        result = includeChances(result, recipe.mFluidInputChances);
        return includeChances(result, recipe.mFluidOutputChances);
    }

    /**
     * Chances are in hundredths of a percent out of 10000, and values of 0 or at least 10000 add
     * nothing. A chance of 2500 needs 10000/gcd(10000,2500)=4 runs, while 3333 needs 10000.
     * Results combine by LCM, so chances of 2500 and 5000 give 4.
     */
    private static long includeChances(long current, int[] chances) {
        if (chances == null) return current;
        for (int chance : chances) {
            if (chance <= 0 || chance >= 10_000) continue;
            current = MathUtils.getLCM(current, 10_000 / MathUtils.getGCD(10_000, chance));
        }
        return current;
    }

    private static void addItems(Map<Object, Long> target, Map<Object, Long> catalysts, ItemStack[] stacks,
        int[] chances, long probabilityBatch, int roundedOutputChanceBatch,
        List<BottledChaosItemInputs.Requirement> requirements, GTRecipe.RecipeItemInput[] nativeInputs) {
        if (stacks == null) return;
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            // Integrated circuits and null slots never count as inputs or outputs.
            if (stack == null || GTUtility.isAnyIntegratedCircuit(stack)) continue;
            GTRecipe.RecipeItemInput nativeInput = null;
            if (requirements != null) {
                // Uses the first native matcher that accepts the stack. Inputs without one throw
                // IllegalStateException.
                for (GTRecipe.RecipeItemInput candidate : nativeInputs) {
                    if (!candidate.matchesRecipe(GTOreDictUnificator.getAssociation(stack), stack)) continue;
                    nativeInput = candidate;
                    break;
                }
                if (nativeInput == null)
                    throw new IllegalStateException("missing native item input matcher");
                // Chemical plant catalysts and milling balls get a new matcher built from a stack
                // copy, with false as its second argument.
                if (MTEChemicalPlant.isCatalyst(stack) || MTEIsaMill.isMillingBall(stack)) {
                    ItemStack template = stack.func_77946_l();
                    template.func_77982_d(null);
                    nativeInput = new GTRecipe.RecipeItemInput(template, false);
                }
            }
            // Output identities use the one-argument recipeItemId. Input identities also pass the
            // matcher's usesNbtMatching flag.
            TST_ItemID key = requirements == null ? BottledChaosRecipeResources.recipeItemId(stack.func_77946_l())
                : BottledChaosRecipeResources.recipeItemId(stack.func_77946_l(), nativeInput.usesNbtMatching);
            // Only the input call supplies catalysts, and that call also supplies a requirement
            // list, so requirements is non-null here.
            if (catalysts != null && stack.field_77994_a == 0) {
                catalysts.merge(Objects.requireNonNull(key, "item identity"), 1L, Math::max);
                requirements.add(
                    new BottledChaosItemInputs.Requirement(key, 0, Collections.singletonList(nativeInput)));
                continue;
            }
            if (stack.field_77994_a <= 0) continue;
            long amount = applyChance(
                stack.field_77994_a,
                chances,
                i,
                probabilityBatch,
                roundedOutputChanceBatch);
            // A chance that rounds or truncates to zero drops the entry entirely.
            if (amount <= 0) continue;
            target
                .merge(Objects.requireNonNull(key, "item identity"), amount, Math::addExact);
            if (requirements != null) requirements.add(
                new BottledChaosItemInputs.Requirement(key, amount, Collections.singletonList(nativeInput)));
        }
    }

    private static long applyChance(long amount, int[] chances, int index, long probabilityBatch,
        int roundedOutputChanceBatch) {
        // A missing or negative chance counts as certain (10000).
        int chance = chances == null || index >= chances.length || chances[index] < 0 ? 10_000 : chances[index];
        if (roundedOutputChanceBatch > 0) {
            // Rounding mode: amount 1 at 3333 with a rounding batch of 10 gives round(3.333)=3 per
            // rounding batch. The result is then multiplied by probabilityBatch/10, which is whole
            // because probabilityBatch started at the rounding batch and only grew through LCM.
            long perBatch = Math.round(((double) amount * chance * roundedOutputChanceBatch) / 10_000D);
            return Math.multiplyExact(perBatch, probabilityBatch / roundedOutputChanceBatch);
        }
        // Exact mode: amount 1 at 2500 with a batch of 4 gives 4·2500/10000 = 1 with no remainder,
        // because the batch includes 10000/gcd for this chance.
        return Math.multiplyExact(Math.multiplyExact(amount, probabilityBatch), chance) / 10_000;
    }

    private static void addFluids(Map<Object, Long> target, FluidStack[] stacks, int[] chances,
        long probabilityBatch) {
        if (stacks == null) return;
        for (int i = 0; i < stacks.length; i++) {
            FluidStack stack = stacks[i];
            // Fluids are never treated as catalysts; zero or negative amounts are skipped.
            if (stack == null || stack.amount <= 0) continue;
            long amount = applyChance(stack.amount, chances, i, probabilityBatch, 0);
            if (amount > 0) target.merge(GTUtility.FluidId.create(stack), amount, Math::addExact);
        }
    }

    private static long requiredAmount(Map<Object, Long> amounts, Object key, String role) {
        Long amount = amounts.get(key);
        // Rejects both absent keys and non-positive amounts.
        if (amount == null || amount <= 0) throw new IllegalArgumentException("missing " + role + ' ' + key);
        return amount;
    }

    private static <K> Map<K, Long> multiplyAmounts(Map<K, Long> amounts, long factor) {
        Map<K, Long> result = new LinkedHashMap<>();
        for (Map.Entry<K, Long> entry : amounts.entrySet()) result
            .put(entry.getKey(), Math.multiplyExact(entry.getValue(), factor));
        return result;
    }

    private static <K> Map<K, Long> divideAmounts(Map<K, Long> amounts, long divisor) {
        Map<K, Long> result = new LinkedHashMap<>();
        // Uses integer division, so results are exact only when the divisor divides every amount.
        amounts.forEach((key, amount) -> result.put(key, amount / divisor));
        return result;
    }

    private static void mergeAmountsExcept(Map<Object, Long> target, Map<Object, Long> source, long factor,
        Object excluded) {
        for (Map.Entry<Object, Long> entry : source.entrySet()) {
            // Keys must be non-null, because equals is called on the entry key.
            if (entry.getKey()
                .equals(excluded)) continue;
            target.merge(
                entry.getKey(),
                Math.multiplyExact(entry.getValue(), factor),
                Math::addExact);
        }
    }

    private static <K> void mergeAmounts(Map<K, Long> target, Map<K, Long> source, long factor) {
        for (Map.Entry<K, Long> entry : source.entrySet()) target.merge(
            entry.getKey(),
            Math.multiplyExact(entry.getValue(), factor),
            Math::addExact);
    }

    /**
     * Mutates both maps in place and removes input entries through the iterator to avoid a
     * concurrent modification. Example: input 5 against output 3 leaves input 2 and no output for
     * that key.
     */
    static void cancelMatchingInputsAndOutputs(Map<Object, Long> inputs, Map<Object, Long> outputs) {
        Iterator<Map.Entry<Object, Long>> iterator = inputs.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Long> input = iterator.next();
            Long output = outputs.get(input.getKey());
            if (output == null) continue;
            long cancelled = Math.min(input.getValue(), output);
            long remainingInput = input.getValue() - cancelled;
            long remainingOutput = output - cancelled;
            if (remainingOutput == 0L) outputs.remove(input.getKey());
            else outputs.put(input.getKey(), remainingOutput);
            if (remainingInput == 0L) iterator.remove();
            else input.setValue(remainingInput);
        }
    }

    private static <K> Map<K, Long> immutableMap(Map<K, Long> map) {
        Objects.requireNonNull(map, "recipe amounts");
        // Empty maps become the shared empty map; others are wrapped as unmodifiable views.
        return map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }
}
