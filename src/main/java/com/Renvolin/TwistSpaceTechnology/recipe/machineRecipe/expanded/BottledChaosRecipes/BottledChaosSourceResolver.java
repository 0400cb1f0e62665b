/*
 * Matches a game's native recipes against selectors and turns the matches into prepared source
 * data. The constructor scans each selector's recipe map once and keeps every qualifying recipe
 * per selector. preparedSources then converts those recipes lazily and memoizes the result per
 * selector and rounded chance batch. The static query and require methods look up a single recipe
 * directly.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.util.recipes.RecipeMaterialUtils;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Matches native recipes against selectors and caches the prepared sources per selector and chance batch.
 */
public final class BottledChaosSourceResolver {

    /**
     * Every selector passed to the constructor has an entry here, possibly an empty list.
     */
    private final Map<NativeSelector, List<GTRecipe>> matches;
    /**
     * Each list is built once per selector-and-batch key and reused on later calls.
     */
    private final Map<Preparation, List<BottledChaosRecipeSupport.RecipeData>> prepared = new LinkedHashMap<>();

    BottledChaosSourceResolver(Set<NativeSelector> selectors) {
        this.matches = scan(selectors);
    }

    /**
     * The selector must be one given to the constructor; otherwise matches.get returns null and
     * the loop throws a NullPointerException.
     */
    List<BottledChaosRecipeSupport.RecipeData> preparedSources(NativeSelector selector, int roundedChanceBatch) {
        return prepared.computeIfAbsent(
            new Preparation(selector, roundedChanceBatch),
            key -> {
                List<BottledChaosRecipeSupport.RecipeData> result = new ArrayList<>();
                for (GTRecipe recipe : matches.get(selector)) {
                    result.add(BottledChaosRecipeSupport.prepareSourceRecipe(selector.pool(), recipe, roundedChanceBatch));
                }
                return result;
            });
    }

    /**
     * Selectors are grouped by pool so each recipe map is iterated only once; three selectors on
     * one map cost one pass.
     */
    private static Map<NativeSelector, List<GTRecipe>> scan(Set<NativeSelector> selectors) {
        Map<RecipeMap<?>, List<NativeSelector>> byPool = new LinkedHashMap<>();
        Map<NativeSelector, List<GTRecipe>> matches = new LinkedHashMap<>();
        for (NativeSelector selector : selectors) {
            byPool.computeIfAbsent(selector.pool(), ignored -> new ArrayList<>())
                .add(selector);
            matches.put(selector, new ArrayList<>());
        }
        for (Map.Entry<RecipeMap<?>, List<NativeSelector>> entry : byPool.entrySet()) {
            for (GTRecipe recipe : entry.getKey()
                .getAllRecipes()) {
                // Disabled, fake and non-positive-EU recipes are skipped, as are any recipes with
                // fractional dust among item inputs or outputs.
                if (!recipe.mEnabled || recipe.mFakeRecipe || recipe.mEUt <= 0
                    || containsFractionalPowder(recipe.mInputs)
                    || containsFractionalPowder(recipe.mOutputs)) {
                    continue;
                }
                // Integrated circuits are kept out of the input identities and matched only
                // through the selector's circuit field.
                Set<Integer> circuits = new LinkedHashSet<>();
                Set<Object> inputs = collectIdentities(recipe.mInputs, recipe.mFluidInputs, circuits);
                Set<Object> outputs = collectIdentities(recipe.mOutputs, recipe.mFluidOutputs, null);
                for (NativeSelector selector : entry.getValue()) {
                    // A selector matches when its inputs and outputs are subsets of the recipe's.
                    // A negative circuit accepts any recipe, while circuit 2 needs an integrated
                    // circuit with damage 2.
                    if (inputs.containsAll(selector.inputs()) && outputs.containsAll(selector.outputs())
                        && (selector.circuit() < 0 || circuits.contains(selector.circuit()))) {
                        matches.get(selector)
                            .add(recipe);
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Returns whatever the map's query finds; require below treats null as a missing recipe.
     */
    public static GTRecipe query(RecipeMap<?> pool, ItemStack[] items, FluidStack... fluids) {
        return pool.findRecipeQuery()
            .items(items)
            .fluids(fluids)
            .find();
    }

    /**
     * Fails with the pool name and the queried stacks when no recipe matches.
     */
    public static GTRecipe require(RecipeMap<?> pool, ItemStack[] items, FluidStack... fluids) {
        GTRecipe recipe = query(pool, items, fluids);
        if (recipe == null) {
            throw new IllegalStateException(
                "Missing native source: " + pool.unlocalizedName
                    + " [items="
                    + Arrays.toString(items)
                    + ", fluids="
                    + Arrays.toString(fluids)
                    + "]");
        }
        return recipe;
    }

    /**
     * Items contribute their recipe item id and fluids contribute their Fluid object. Circuits are
     * split off only when a circuit set is passed, so for outputs they stay ordinary identities.
     */
    private static Set<Object> collectIdentities(ItemStack[] items, FluidStack[] fluids, Set<Integer> circuits) {
        Set<Object> result = new LinkedHashSet<>();
        if (items != null) {
            for (ItemStack stack : items) {
                // Null stacks and stacks without an item add nothing.
                if (stack == null || stack.func_77973_b() == null) {
                } else if (circuits != null && GTUtility.isAnyIntegratedCircuit(stack)) {
                    circuits.add(stack.func_77960_j());
                } else {
                    result.add(BottledChaosRecipeResources.recipeItemId(stack));
                }
            }
        }
        if (fluids != null) {
            for (FluidStack stack : fluids) {
                if (stack != null && stack.getFluid() != null) {
                    result.add(stack.getFluid());
                }
            }
        }
        return result;
    }

    /**
     * A null array counts as having no fractional dust.
     */
    private static boolean containsFractionalPowder(ItemStack[] stacks) {
        if (stacks != null) {
            for (ItemStack stack : stacks) {
                if (RecipeMaterialUtils.isFractionalDust(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lombok's equals and hashCode cover all four fields, so selectors with the same pool,
     * identity lists and circuit share one map entry.
     */
    @Data
    @Accessors(fluent = true)
    static final class NativeSelector {

        private final RecipeMap<?> pool;
        private final List<Object> inputs;
        private final List<Object> outputs;
        private final int circuit;

        /**
         * Accepts null, an array or a single object for each side, normalized by identities.
         */
        NativeSelector(RecipeMap<?> pool, Object inputs, Object outputs, int circuit) {
            this(pool, identities(inputs), identities(outputs), circuit);
        }

        NativeSelector(RecipeMap<?> pool, List<Object> inputs, List<Object> outputs, int circuit) {
            this.pool = pool;
            this.inputs = inputs;
            this.outputs = outputs;
            this.circuit = circuit;
        }

        /**
         * Null gives an empty list, which matches any recipe. An array is cloned and wrapped
         * read-only, so new Object[]{a, b} becomes [a, b]. Any other value becomes a one-element
         * list.
         */
        private static List<Object> identities(Object value) {
            if (value == null) {
                return Collections.emptyList();
            }
            if (value instanceof Object[]) {
                Object[] values = (Object[]) value;
                return Collections.unmodifiableList(Arrays.asList(values.clone()));
            }
            return Collections.singletonList(value);
        }

        @Override
        public String toString() {
            return pool.unlocalizedName + " [inputs=" + inputs + ", outputs=" + outputs + ", circuit=" + circuit + "]";
        }
    }

    /**
     * This cache key compares selector and batch together, so one selector at batches 100 and 200
     * is prepared twice.
     */
    @Data
    @Accessors(fluent = true)
    private static final class Preparation {

        private final NativeSelector selector;
        private final int roundedChanceBatch;

        @Override
        public String toString() {
            return "Preparation[selector=" + selector + ",roundedChanceBatch=" + roundedChanceBatch + "]";
        }
    }
}
