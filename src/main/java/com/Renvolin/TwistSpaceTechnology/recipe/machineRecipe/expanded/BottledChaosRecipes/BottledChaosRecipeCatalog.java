/*
 * Collects recipe chains, marked recipe steps and reagent expansion rules, then compiles them into
 * balanced per-route recipe data for the Bottled Chaos routes. Registration methods only record
 * StepRef marks, chains and side tables, so compile() has to run after all registration. compile()
 * resolves native marks through BottledChaosSourceResolver, composes each chain's steps along
 * single shared intermediates, expands reagent synthesis and decomposition, and links routes whose
 * key outputs feed other routes. Primary chains sit in the first ROUTE_COUNT slots of chains,
 * indexed by tag, while alternative, input-alternative and substitution routes are appended after
 * them and refer back to their primary by tagIndex.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool.BottledChaosReagentRecipes;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

public final class BottledChaosRecipeCatalog {

    /**
     * Upper bound on expansion passes in expandInputsAndOutputs. A route that still changes on
     * every one of the 256 passes is reported as cyclic synthesis/decomposition.
     */
    private static final int MAX_GRAPH_PASSES = 256;

    /**
     * One registered route. start and end delimit a half-open slice of chainSteps, and input
     * alternatives have start equal to end because they borrow the primary's steps. capacityCost
     * is positive only for primary chains, and requiredTagMask always includes the bit of
     * tagIndex.
     */
    private static final class RecipeChain {

        /**
         * Resource the final route is netted against in composeRecipeChains. It is also the
         * compiled route's lookup input unless the entry hides its input marker.
         */
        private final Object balanceRoot;
        /**
         * Decomposition rules never consume these, and every composed route must still output each
         * of them, else composeRecipeChains throws.
         */
        private final Object[] protectedOutputs;
        private final int start;
        private final int end;
        private final int capacityCost;
        private final long baseEUt;
        private final int tagIndex;
        /** The root replaced by this route; null for ordinary chains. */
        private final Object substitutedRoot;
        /** Additional materials intentionally made available to this route. */
        private final Object[] boundaryMaterials;
        /** Amount of the alternative input per replaced root; zero when this is not an input alternative. */
        private final int inputMultiplier;
        /** Bit mask of every tag this route requires. */
        private final long requiredTagMask;

        private RecipeChain(Object balanceRoot, Object[] protectedOutputs, int start, int end, int capacityCost,
            long baseEUt, int tagIndex, Object substitutedRoot, Object[] boundaryMaterials, int inputMultiplier,
            long requiredTagMask) {
            this.balanceRoot = balanceRoot;
            this.protectedOutputs = protectedOutputs;
            this.start = start;
            this.end = end;
            this.capacityCost = capacityCost;
            this.baseEUt = baseEUt;
            this.tagIndex = tagIndex;
            this.substitutedRoot = substitutedRoot;
            this.boundaryMaterials = boundaryMaterials;
            this.inputMultiplier = inputMultiplier;
            this.requiredTagMask = requiredTagMask;
        }
    }

    /**
     * Replacement item for one marked input. multiplier is passed to withAlternativeInput as the
     * ratio of replacement to original.
     */
    private record InputSubstitution(TST_ItemID item, int multiplier) {}

    /**
     * Composite step: the steps in sequenceSteps[start, end) are composed, netted against input
     * and stored in resolved under mark.
     */
    private record RecipeSequence(StepRef mark, Object input, Object output, int start, int end) {}

    /**
     * Reagent expansion rule. A synthesis rule prepends recipe when the route needs key as input;
     * a decomposition rule appends recipe when the route outputs key. entry -1 applies the rule to
     * every route. A non-negative entry limits it to that route, and for synthesis it also
     * suppresses global rules with the same key there.
     */
    private record Expansion(StepRef recipe, Object key, boolean synthesis, int entry) {

        Expansion(StepRef recipe, Object key, boolean synthesis) {
            this(recipe, key, synthesis, -1);
        }
    }

    /**
     * Conversion applied through recycleReagent after expansions settle, from the returned reagent
     * toward the needed one.
     */
    private record ReagentRecycling(StepRef recipe, Object returned, Object needed) {}

    /**
     * Directed dependency: route source outputs key, which route target takes as an input or
     * catalyst.
     */
    record ChainLink(int source, int target, Object key) {}

    /**
     * Per-entry compile result. lookupInput is null when the entry hid its input marker, and
     * displayOutputs keeps only the display or key outputs that the finished route really outputs.
     */
    record CompiledRoute(BottledChaosRecipeSupport.RecipeData data, Object balanceRoot, Object[] planningTargets,
        long baseEUt, int tagIndex, int inputMultiplier, long requiredTagMask, boolean availableInputsOnly,
        ItemStack[][] inputAlternatives, boolean hiddenDisplay, Object lookupInput, Set<Object> displayOutputs) {}

    /**
     * entryOrder gives execution order and displayOrder gives display order, both over all
     * entries. capacityCosts holds one value per primary tag, and resolvedStepCount is the number
     * of resolved marks.
     */
    record CompiledCatalog(CompiledRoute[] routes, int[] entryOrder, int[] displayOrder, ChainLink[] links,
        int resolvedStepCount, int[] capacityCosts) {}

    /**
     * Steps of every chain, concatenated; each RecipeChain addresses its own slice by start and
     * end.
     */
    private final List<StepRef> chainSteps = new ArrayList<>();
    private final List<StepRef> sequenceSteps = new ArrayList<>();
    private final List<RecipeSequence> recipeSequences = new ArrayList<>();
    /**
     * Pre-filled with ROUTE_COUNT nulls so that a primary chain can be stored at its tag index.
     * Any slot still null at compile time makes validateRegisteredChains throw.
     */
    private final List<RecipeChain> chains = new ArrayList<>(
        Collections.nCopies(BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT, null));
    private final List<ChainLink> links = new ArrayList<>();
    private final List<Expansion> expansions = new ArrayList<>();
    private final List<ReagentRecycling> reagentRecycling = new ArrayList<>();
    /**
     * Keys whose expansions are skipped while composing chains and applied only in the final pass,
     * when finalReagents is true.
     */
    private final Set<Object> deferredReagents = new LinkedHashSet<>();
    /**
     * Native marks resolved in scanMarkedRecipes. StepRef does not override equals, so each
     * registered mark is a distinct key by identity, even for identical arguments.
     */
    private final Set<StepRef> marks = new LinkedHashSet<>();
    private final Map<StepRef, InputSubstitution[]> substitutedInputs = new LinkedHashMap<>();
    private final Map<StepRef, Integer> roundedOutputChanceBatches = new LinkedHashMap<>();
    /**
     * Maps a root-substitution entry to the tag index whose primary route supplies the replaced
     * root.
     */
    private final Map<Integer, Integer> substitutedChains = new LinkedHashMap<>();
    private final Map<Integer, TST_ItemID> selectorCircuits = new LinkedHashMap<>();
    private final Set<Integer> availableInputChains = new LinkedHashSet<>();
    private final Map<Integer, Object[]> outputMarkers = new LinkedHashMap<>();
    private final Map<Integer, Object[]> displayOutputs = new LinkedHashMap<>();
    /**
     * Union of every entry's key outputs plus the balance roots of available-input entries. It is
     * filled in composeRecipeChains and decides which route outputs can become links.
     */
    private final Set<Object> keyOutputs = new LinkedHashSet<>();
    private final Map<Integer, Object[]> planningTargets = new LinkedHashMap<>();
    /**
     * Per processing family, the root order used for display buckets, as set by
     * orderDisplayRecipes.
     */
    private final Map<String, List<Object>> displayRoots = new LinkedHashMap<>();
    private final Map<Integer, ItemStack[][]> displayInputAlternatives = new LinkedHashMap<>();
    private final Set<Integer> hiddenDisplayEntries = new LinkedHashSet<>();
    private final Set<Integer> hiddenInputMarkers = new LinkedHashSet<>();
    private final Set<Object> registeredReagentSyntheses = new LinkedHashSet<>();
    private final Set<Object> registeredReagentDecompositions = new LinkedHashSet<>();
    private final Set<Object> externalReagents = new LinkedHashSet<>();
    /**
     * Prepared recipe data per mark. Fixed and prepared marks are filled at registration; native
     * marks and sequence marks are filled during scanMarkedRecipes.
     */
    private final Map<StepRef, BottledChaosRecipeSupport.RecipeData> resolved = new LinkedHashMap<>();

    /**
     * Registers a primary chain without boundary materials or additional required tags.
     */
    public Entry registerChain(String tag, int capacityCost, long baseEUt, Object balanceRoot,
        Object[] protectedOutputs, StepRef... steps) {
        return registerChain(tag, capacityCost, baseEUt, balanceRoot, protectedOutputs, null, steps);
    }

    public Entry registerChain(String tag, int capacityCost, long baseEUt, Object balanceRoot,
        Object[] protectedOutputs, Object[] boundaryMaterials, StepRef... steps) {
        return registerChain(tag, capacityCost, baseEUt, balanceRoot, protectedOutputs, boundaryMaterials, 0L, steps);
    }

    /**
     * Like registerChain, but the route also requires additionalTag, whose bit is ORed into
     * requiredTagMask. An unknown additional tag throws before anything is recorded.
     */
    public Entry registerAuthorizedChain(String tag, String additionalTag, int capacityCost, long baseEUt,
        Object balanceRoot, Object[] protectedOutputs, Object[] boundaryMaterials, StepRef... steps) {
        int additionalIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(additionalTag);
        if (additionalIndex < 0) throw new IllegalArgumentException("unknown additional tag: " + additionalTag);
        return registerChain(tag, capacityCost, baseEUt, balanceRoot, protectedOutputs, boundaryMaterials,
            1L << additionalIndex, steps);
    }

    private Entry registerChain(String tag, int capacityCost, long baseEUt, Object balanceRoot,
        Object[] protectedOutputs, Object[] boundaryMaterials, long additionalTags, StepRef... steps) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        // The tag index must fit one bit of the long masks, and its primary slot must still be
        // empty, so each tag gets exactly one primary chain. Cost, EUt and step count must all be
        // positive.
        if (tagIndex < 0 || tagIndex >= Long.SIZE || chains.get(tagIndex) != null
            || capacityCost <= 0
            || baseEUt <= 0
            || steps.length == 0) throw new IllegalArgumentException("invalid or duplicate recipe chain: " + tag);
        // Steps are appended to the shared list. For example, with 5 steps already stored and 3
        // new ones, this chain records start 5 and end 8.
        int start = chainSteps.size();
        Collections.addAll(chainSteps, steps);
        // Fluids among the root, protected outputs and boundary materials become FluidId keys, so
        // they match the keys used in recipe data.
        chains.set(
            tagIndex,
            new RecipeChain(
                resourceKey(balanceRoot),
                Arrays.stream(protectedOutputs)
                    .map(BottledChaosRecipeCatalog::resourceKey)
                    .toArray(),
                start,
                chainSteps.size(),
                capacityCost,
                baseEUt,
                tagIndex,
                null,
                boundaryMaterials == null ? null
                    : Arrays.stream(boundaryMaterials)
                        .map(BottledChaosRecipeCatalog::resourceKey)
                        .toArray(),
                0,
                (1L << tagIndex) | additionalTags));
        // The handle carries the tag index because a primary chain lives at exactly that index.
        return new Entry(tagIndex);
    }

    public Entry registerAlternativeChain(String tag, long baseEUt, Object balanceRoot, Object[] protectedOutputs,
        StepRef... steps) {
        return registerAlternativeChain(tag, baseEUt, balanceRoot, protectedOutputs, null, steps);
    }

    public Entry registerAlternativeChain(String tag, long baseEUt, Object balanceRoot, Object[] protectedOutputs,
        Object[] boundaryMaterials, StepRef... steps) {
        return registerAlternativeChain(tag, baseEUt, balanceRoot, protectedOutputs, boundaryMaterials, 0L, steps);
    }

    /**
     * Alternative chain that also requires additionalTag, with the same unknown-tag check as
     * registerAuthorizedChain.
     */
    public Entry registerAugmentedChain(String tag, String additionalTag, long baseEUt, Object balanceRoot,
        Object[] protectedOutputs, Object[] boundaryMaterials, StepRef... steps) {
        int additionalIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(additionalTag);
        if (additionalIndex < 0) throw new IllegalArgumentException("unknown additional tag: " + additionalTag);
        return registerAlternativeChain(tag, baseEUt, balanceRoot, protectedOutputs, boundaryMaterials,
            1L << additionalIndex, steps);
    }

    private Entry registerAlternativeChain(String tag, long baseEUt, Object balanceRoot, Object[] protectedOutputs,
        Object[] boundaryMaterials, long additionalTags, StepRef... steps) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        // The tag's primary chain must already be registered. Alternatives get zero capacity cost,
        // since capacityCosts reads only the primary slots.
        if (tagIndex < 0 || chains.get(tagIndex) == null
            || baseEUt <= 0
            || steps.length == 0) throw new IllegalArgumentException("invalid alternative recipe chain: " + tag);
        int start = chainSteps.size();
        Collections.addAll(chainSteps, steps);
        chains.add(
            new RecipeChain(
                resourceKey(balanceRoot),
                Arrays.stream(protectedOutputs)
                    .map(BottledChaosRecipeCatalog::resourceKey)
                    .toArray(),
                start,
                chainSteps.size(),
                0,
                baseEUt,
                tagIndex,
                null,
                boundaryMaterials == null ? null
                    : Arrays.stream(boundaryMaterials)
                        .map(BottledChaosRecipeCatalog::resourceKey)
                        .toArray(),
                0,
                (1L << tagIndex) | additionalTags));
        // Alternative entries are addressed by their append position, which is at least
        // ROUTE_COUNT.
        return new Entry(chains.size() - 1);
    }

    /**
     * Only entries already registered with this tag receive the override. Entries added later keep
     * using their protected outputs as key outputs.
     */
    public void setExistingEntriesKeyOutputs(String tag, Object... outputs) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        if (tagIndex < 0) throw new IllegalArgumentException("unknown key output tag: " + tag);
        Object[] outputKeys = Arrays.stream(outputs)
            .map(BottledChaosRecipeCatalog::resourceKey)
            .toArray();
        for (int entry = 0; entry < chains.size(); entry++) {
            RecipeChain chain = chains.get(entry);
            if (chain != null && chain.tagIndex == tagIndex) outputMarkers.put(entry, outputKeys);
        }
    }

    /**
     * Key outputs of an entry: the tag override if one was set, otherwise the chain's protected
     * outputs.
     */
    private Object[] keyOutputs(int entry) {
        return outputMarkers.getOrDefault(entry, chains.get(entry).protectedOutputs);
    }

    /**
     * A later call for the same family replaces its earlier order. displayOrder puts roots that
     * are not listed after the listed ones.
     */
    public void orderDisplayRecipes(String family, Object... roots) {
        List<Object> keys = new ArrayList<>(roots.length);
        for (Object balanceRoot : roots) keys.add(resourceKey(balanceRoot));
        displayRoots.put(family, keys);
    }

    /**
     * Handle returned by chain registration. It attaches per-entry options, keyed by the chain
     * index, to the catalog's side tables.
     */
    public final class Entry {

        private final int index;

        private Entry(int index) {
            this.index = index;
        }

        /**
         * Replaces the key outputs as display markers. compile still drops any marker that the
         * route does not output.
         */
        public void setDisplayOutputs(Object... outputs) {
            displayOutputs.put(
                index,
                Arrays.stream(outputs)
                    .map(BottledChaosRecipeCatalog::resourceKey)
                    .toArray());
        }

        public void hideInputMarker() {
            hiddenInputMarkers.add(index);
        }

        /**
         * Replaces the protected outputs as execution targets. compile throws if any target is not
         * an output of the finished route.
         */
        public void setPlanningTargets(Object... outputs) {
            if (outputs.length == 0) throw new IllegalArgumentException("empty planning targets");
            planningTargets.put(
                index,
                Arrays.stream(outputs)
                    .map(BottledChaosRecipeCatalog::resourceKey)
                    .toArray());
        }

        /**
         * Only configurations 1 to 24 are accepted. The circuit becomes a required catalyst of the
         * final route in composeRecipeChains.
         */
        public void requireCircuit(int configuration) {
            if (configuration < 1 || configuration > 24) throw new IllegalArgumentException("invalid route circuit");
            selectorCircuits.put(index, TST_ItemID.create(GTUtility.getIntegratedCircuit(configuration)));
        }

        /**
         * Flags the entry as available-inputs-only and makes its balance root a key output, so
         * routes that output that root get linked to this entry.
         */
        public void useAvailableInputsOnly() {
            availableInputChains.add(index);
        }

        /**
         * Registers a required native step, unlike the catalog-level synthesis step, which is
         * optional. It also adds a synthesis rule that applies only to this entry.
         */
        public void includeSynthesisStep(RecipeMap<?> map, Object target, Object inputs, int circuit) {
            includeSynthesisStep(
                target,
                BottledChaosRecipeCatalog.this.registerNativeStep(map, inputs, target, circuit, false));
        }

        public void includeSynthesisStep(Object target, StepRef recipe) {
            BottledChaosRecipeCatalog.this.expansions
                .add(new Expansion(recipe, BottledChaosRecipeCatalog.resourceKey(target), true, index));
        }

        /**
         * Decomposition rule for this entry only. Unlike the entry synthesis overload, its native
         * step is optional.
         */
        public void includeDecompositionStep(RecipeMap<?> map, Object target, Object outputs, int circuit) {
            BottledChaosRecipeCatalog.this.expansions.add(
                new Expansion(
                    BottledChaosRecipeCatalog.this.registerNativeStep(map, target, outputs, circuit, true),
                    BottledChaosRecipeCatalog.resourceKey(target),
                    false,
                    index));
        }
    }

    /**
     * The first entry stays visible and receives the input alternatives, while the others are
     * marked hidden for display. All entries must share one tag, and an empty list throws.
     */
    public void groupDisplayRecipes(List<Entry> entries, ItemStack[]... inputs) {
        if (entries.isEmpty()) throw new IllegalArgumentException("empty display recipe group");
        int first = entries.get(0).index;
        for (Entry entry : entries) {
            if (chains.get(entry.index).tagIndex != chains.get(first).tagIndex)
                throw new IllegalArgumentException("mixed display recipe tags");
            if (entry.index != first) hiddenDisplayEntries.add(entry.index);
        }
        displayInputAlternatives.put(first, inputs);
    }

    public void registerInputAlternative(String tag, TST_ItemID alternative, int multiplier) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        if (tagIndex < 0 || chains.get(tagIndex) == null
            || alternative == null
            || multiplier <= 0) throw new IllegalArgumentException("invalid input alternative: " + tag);
        // Only one folded input alternative is allowed per tag; an existing one is recognised by a
        // positive inputMultiplier.
        for (RecipeChain chain : chains)
            if (chain != null && chain.tagIndex == tagIndex
                && chain.inputMultiplier > 0) throw new IllegalArgumentException("duplicate folded input alternative: "
                    + tag);
        RecipeChain primary = chains.get(tagIndex);
        // The primary root must be an item and must differ from the alternative.
        if (!(primary.balanceRoot instanceof TST_ItemID) || primary.balanceRoot.equals(alternative))
            throw new IllegalArgumentException("input alternatives must use distinct item roots: " + tag);
        // The new entry owns no steps (start equals end). composeRecipeChains derives its route
        // from the primary route by swapping the primary root for the alternative at multiplier
        // units each, and it inherits the primary's outputs, EUt and boundaries.
        chains.add(
            new RecipeChain(
                alternative,
                primary.protectedOutputs,
                chainSteps.size(),
                chainSteps.size(),
                0,
                primary.baseEUt,
                tagIndex,
                primary.balanceRoot,
                primary.boundaryMaterials,
                multiplier,
                1L << tagIndex));
    }

    /**
     * Registers a one-step route that runs source from balanceRoot and then appends the source
     * tag's primary route, balanced on replacedRoot. Primary chains for both tags must exist, and
     * the mask requires both tags.
     */
    public void registerRootSubstitution(String tag, String sourceTag, long baseEUt, Object balanceRoot,
        Object replacedRoot, Object[] protectedOutputs, StepRef source) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        int sourceIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(sourceTag);
        if (tagIndex < 0 || sourceIndex < 0
            || chains.get(tagIndex) == null
            || chains.get(sourceIndex) == null
            || baseEUt <= 0) throw new IllegalArgumentException("invalid root substitution: " + tag);
        int start = chainSteps.size();
        chainSteps.add(source);
        // chains.size() taken before the add is the index the new chain receives.
        substitutedChains.put(chains.size(), sourceIndex);
        chains.add(
            new RecipeChain(
                resourceKey(balanceRoot),
                Arrays.stream(protectedOutputs)
                    .map(BottledChaosRecipeCatalog::resourceKey)
                    .toArray(),
                start,
                chainSteps.size(),
                0,
                baseEUt,
                tagIndex,
                resourceKey(replacedRoot),
                new Object[0],
                0,
                (1L << tagIndex) | (1L << sourceIndex)));
    }

    public StepRef markRecipe(RecipeMap<?> map, Object input, Object output, int circuit) {
        return registerNativeStep(map, input, output, circuit, false);
    }

    public StepRef markRecipeWithSubstitutedInput(RecipeMap<?> map, TST_ItemID original, TST_ItemID replacement,
        Object output, int circuit) {
        return markRecipeWithSubstitutedInputs(
            map,
            new TST_ItemID[] { original },
            new TST_ItemID[] { replacement },
            output,
            circuit);
    }

    /**
     * Delegates with multiplier 1 and then overwrites that substitution entry with the requested
     * multiplier.
     */
    public StepRef markRecipeWithSubstitutedInput(RecipeMap<?> map, TST_ItemID original, TST_ItemID replacement,
        int multiplier, Object output, int circuit) {
        if (multiplier <= 0) throw new IllegalArgumentException("input substitution requires a positive ratio");
        StepRef mark = markRecipeWithSubstitutedInput(map, original, replacement, output, circuit);
        substitutedInputs.put(mark, new InputSubstitution[] { new InputSubstitution(replacement, multiplier) });
        return mark;
    }

    public StepRef markRecipeWithSubstitutedInputs(RecipeMap<?> map, TST_ItemID[] originals, TST_ItemID[] replacements,
        Object output, int circuit) {
        // Originals and replacements are paired by position, so both arrays must be the same
        // non-zero length.
        if (originals.length == 0 || originals.length != replacements.length)
            throw new IllegalArgumentException("input substitutions require matching nonempty arrays");
        // A single original is used directly as the mark input, and several are cloned into an
        // array. scanMarkedRecipes later pairs original i with replacement i.
        StepRef mark = markRecipe(map, originals.length == 1 ? originals[0] : originals.clone(), output, circuit);
        substitutedInputs.put(
            mark,
            Arrays.stream(replacements)
                .map(item -> new InputSubstitution(item, 1))
                .toArray(InputSubstitution[]::new));
        return mark;
    }

    /**
     * Sequence marks have no selector and are not added to marks. They are resolved after all
     * native marks, in registration order, so a sequence can use an earlier sequence mark as one
     * of its steps.
     */
    public StepRef markRecipeSequence(RecipeMap<?> map, Object input, Object output, StepRef... steps) {
        if (steps.length == 0) throw new IllegalArgumentException("empty recipe sequence");
        StepRef mark = new StepRef(map, input, output);
        int start = sequenceSteps.size();
        Collections.addAll(sequenceSteps, steps);
        recipeSequences.add(new RecipeSequence(mark, resourceKey(input), resourceKey(output), start, sequenceSteps.size()));
        return mark;
    }

    /**
     * batches is handed to the resolver when the sources are prepared; unrounded marks pass 0
     * there.
     */
    public StepRef markRecipeWithRoundedOutputChances(RecipeMap<?> map, Object input, Object output, int circuit,
        int batches) {
        if (batches <= 0) throw new IllegalArgumentException("invalid output chance batch");
        StepRef mark = markRecipe(map, input, output, circuit);
        roundedOutputChanceBatches.put(mark, batches);
        return mark;
    }

    /**
     * Resolves immediately from the given recipe, without the source scan. A null recipe or a
     * recipe with non-positive EUt is rejected.
     */
    public StepRef markFixedRecipe(RecipeMap<?> map, Object input, Object output, GTRecipe recipe) {
        if (recipe == null || recipe.mEUt <= 0) throw new IllegalArgumentException("invalid fixed recipe");
        StepRef mark = new StepRef(map, input, output);
        resolved.put(mark, BottledChaosRecipeSupport.prepareSourceRecipe(map, recipe));
        return mark;
    }

    public StepRef markPreparedRecipe(RecipeMap<?> map, Object input, Object output,
        BottledChaosRecipeSupport.RecipeData data) {
        // Prepared data must have non-empty inputs, outputs and times, since composition balances
        // and validates against them.
        if (data == null || data.inputs.isEmpty() || data.outputs.isEmpty() || data.times.isEmpty())
            throw new IllegalArgumentException("invalid prepared recipe");
        StepRef mark = new StepRef(map, input, output);
        resolved.put(mark, data);
        return mark;
    }

    /**
     * Walks the synthesis tree from the targets. Each visited target with a known synthesis gets
     * one global synthesis step, and that synthesis's inputs are queued in turn. A target without
     * a synthesis ends its branch. visited prevents repeats within the walk, and
     * registeredReagentSyntheses prevents registering the same target twice across calls.
     */
    public void includeSynthesisPath(Object... targets) {
        Set<Object> pending = new LinkedHashSet<>(Arrays.asList(targets));
        Set<Object> visited = new LinkedHashSet<>();
        while (!pending.isEmpty()) {
            Object target = pending.iterator().next();
            pending.remove(target);
            if (!visited.add(target)) continue;
            BottledChaosReagentRecipes.ReagentStep recipe = BottledChaosReagentRecipes.getInputSynthesis(target);
            if (recipe == null) continue;
            if (registeredReagentSyntheses.add(target))
                includeSynthesisStep(recipe.pool(), target, recipe.inputs(), recipe.circuit());
            if (recipe.inputs() instanceof Object[] inputs) Collections.addAll(pending, inputs);
            else pending.add(recipe.inputs());
        }
    }

    /**
     * Registers only the target's own synthesis, not those of its inputs. An unknown target
     * throws.
     */
    public void includeSynthesisStep(Object target) {
        BottledChaosReagentRecipes.ReagentStep recipe = BottledChaosReagentRecipes.getInputSynthesis(target);
        if (recipe == null) throw new IllegalArgumentException("unknown reagent synthesis: " + target);
        if (registeredReagentSyntheses.add(target))
            includeSynthesisStep(recipe.pool(), target, recipe.inputs(), recipe.circuit());
    }

    public void includeSynthesisStep(RecipeMap<?> map, Object target, Object inputs, int circuit) {
        // Furnace and canner steps become fixed recipes looked up from one unit of the input,
        // which must then be a single TST_ItemID. Every other map gets an optional native step.
        StepRef mark = map == BottledChaosRecipeResources.RecipePools.Furnace || map == RecipeMaps.cannerRecipes
            ? markFixedRecipe(
                map,
                inputs,
                target,
                BottledChaosSourceResolver.require(map, new ItemStack[] { ((TST_ItemID) inputs).getItemStack(1) }))
            : registerNativeStep(map, inputs, target, circuit, true);
        expansions.add(new Expansion(mark, resourceKey(target), true));
    }

    /**
     * registeredReagentDecompositions acts as the visited set, so a target already decomposed by
     * this method in any earlier call is skipped. The outputs of each decomposition are queued for
     * further decomposition.
     */
    public void includeDecompositionPath(Object... targets) {
        Set<Object> pending = new LinkedHashSet<>(Arrays.asList(targets));
        while (!pending.isEmpty()) {
            Object target = pending.iterator().next();
            pending.remove(target);
            if (!registeredReagentDecompositions.add(target)) continue;
            BottledChaosReagentRecipes.ReagentStep recipe = BottledChaosReagentRecipes.getOutputDecomposition(target);
            if (recipe == null) continue;
            includeDecompositionStep(recipe.pool(), target, recipe.inputs(), recipe.outputs(), recipe.circuit());
            if (recipe.outputs() instanceof Object[] outputs) Collections.addAll(pending, outputs);
            else pending.add(recipe.outputs());
        }
    }

    public void includeDecompositionStep(RecipeMap<?> map, Object target, Object outputs, int circuit) {
        // Uses the target itself as the step's input marker.
        includeDecompositionStep(map, target, target, outputs, circuit);
    }

    public void includeDecompositionStep(RecipeMap<?> map, Object target, Object inputs, Object outputs, int circuit) {
        expansions.add(
            new Expansion(
                registerNativeStep(map, inputs, outputs, circuit, true),
                resourceKey(target),
                false));
    }

    /**
     * The conversion step is optional. Both resources become deferred, so their expansions wait
     * for the final pass, which is also when recycling is applied.
     */
    public void registerReagentRecycling(RecipeMap<?> map, Object returned, Object needed, int circuit) {
        reagentRecycling.add(
            new ReagentRecycling(
                registerNativeStep(map, returned, needed, circuit, true),
                resourceKey(returned),
                resourceKey(needed)));
        deferredReagents.add(resourceKey(returned));
        deferredReagents.add(resourceKey(needed));
    }

    public void registerDeferredReagents(Object... resources) {
        for (Object resource : resources) deferredReagents.add(resourceKey(resource));
    }

    /**
     * External reagents lose their synthesis rules in compile and are left out of the
     * unresolved-intermediate checks.
     */
    public void registerExternalReagents(Object... resources) {
        for (Object resource : resources) externalReagents.add(resourceKey(resource));
    }

    /**
     * Creates a selector-backed mark, and at least one of input and output must be given. With
     * optional true, a mark that cannot be resolved only logs a warning; with optional false it
     * fails compile.
     */
    private StepRef registerNativeStep(RecipeMap<?> map, Object input, Object output, int circuit, boolean optional) {
        if (input == null && output == null) throw new IllegalArgumentException(
            "recipe mark must identify an input or output: " + map);
        StepRef mark = new StepRef(
            map,
            input,
            output,
            new BottledChaosSourceResolver.NativeSelector(map, input, output, circuit),
            optional);
        marks.add(mark);
        return mark;
    }

    /**
     * Fails naming the first tag whose primary slot is still null.
     */
    private void validateRegisteredChains() {
        for (int index = 0; index < chains.size(); index++) if (chains.get(index) == null) throw new IllegalStateException(
            "missing recipe chain for tag " + BottledChaosRecipeResources.CredentialModel.tag(index));
    }

    /**
     * Reads only the first ROUTE_COUNT slots, so the zero costs of appended routes never appear
     * here.
     */
    private int[] capacityCosts() {
        int[] costs = new int[BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT];
        for (int index = 0; index < costs.length; index++) costs[index] = chains.get(index).capacityCost;
        return costs;
    }

    private void scanMarkedRecipes() {
        // Selectors are deduplicated by their own equality and handed to a single resolver.
        Set<BottledChaosSourceResolver.NativeSelector> selectors = new LinkedHashSet<>();
        for (StepRef step : marks) selectors.add(step.selector);
        BottledChaosSourceResolver sources = new BottledChaosSourceResolver(selectors);
        for (StepRef mark : marks)
            for (BottledChaosRecipeSupport.RecipeData source : sources.preparedSources(
                mark.selector,
                roundedOutputChanceBatches.getOrDefault(mark, 0))) {
                BottledChaosRecipeSupport.RecipeData prepared = source;
                InputSubstitution[] replacements = substitutedInputs.get(mark);
                // Substitutions are applied in order. A null from withAlternativeInput means the
                // source recipe lacked that original input, and compile fails.
                if (replacements != null) {
                    Object[] originals = mark.input() instanceof Object[] markedInputs ? markedInputs
                        : new Object[] { mark.input() };
                    for (int index = 0; index < replacements.length; index++) prepared = Objects.requireNonNull(
                        prepared.withAlternativeInput(
                            originals[index],
                            replacements[index].item(),
                            replacements[index].multiplier),
                        "missing source input for substitution: " + mark);
                }
                // A mark that matches several source recipes is accepted only if they all agree on
                // inputs, outputs, catalysts and times. The input alternatives of the later
                // matches are then merged into the first.
                BottledChaosRecipeSupport.RecipeData previous = resolved.putIfAbsent(mark, prepared);
                if (previous != null && (!previous.inputs.equals(prepared.inputs)
                    || !previous.outputs.equals(prepared.outputs)
                    || !previous.catalysts.equals(prepared.catalysts)
                    || !previous.times.equals(prepared.times))) throw new IllegalStateException("ambiguous recipe mark "
                        + mark);
                if (previous != null) resolved.put(mark, previous.withInputAlternatives(prepared));
            }
        // Unresolved marks throw unless they were registered as optional.
        for (StepRef mark : marks) {
            if (resolved.containsKey(mark)) continue;
            if (!mark.optional) throw new IllegalStateException("missing recipe mark " + mark);
            TwistSpaceTechnology.LOG.warn("Bottled Chaos optional recipe is unavailable: {}", mark);
        }
        // Each sequence is composed, netted against its input, and checked so that no internal
        // intermediate is left as an input or output other than the sequence's own input and
        // output.
        for (RecipeSequence sequence : recipeSequences) {
            BottledChaosRecipeSupport.RecipeData prepared = composeMarkedSteps(
                sequenceSteps,
                sequence.start(),
                sequence.end(),
                new Object[] { sequence.output() }).netInputsAndOutputs(sequence.input());
            validateConnections(
                prepared,
                collectIntermediateResources(sequenceSteps, sequence.start(), sequence.end()),
                new LinkedHashSet<>(Arrays.asList(sequence.input(), sequence.output())),
                "sequence " + sequence.mark());
            resolved.put(sequence.mark(), prepared);
        }
    }

    /**
     * Runs two loops over all entries. The first composes steps, applies non-deferred expansions,
     * appends root substitutions and checks the protected outputs. The second applies deferred
     * expansions, nets against the balance root, groups alternatives and adds selector circuits.
     * Afterwards the links are built and every route is validated.
     */
    private BottledChaosRecipeSupport.RecipeData[] composeRecipeChains() {
        BottledChaosRecipeSupport.RecipeData[] routes = new BottledChaosRecipeSupport.RecipeData[chains.size()];
        for (int i = 0; i < routes.length; i++) {
            RecipeChain chain = chains.get(i);
            BottledChaosRecipeSupport.RecipeData route;
            // The primary of an input alternative sits at a lower index, so routes[tagIndex]
            // already holds its first-loop route.
            if (chain.inputMultiplier > 0) {
                route = Objects.requireNonNull(
                    routes[chain.tagIndex]
                        .withAlternativeInput(chain.substitutedRoot, chain.balanceRoot, chain.inputMultiplier),
                    "unrepresentable input alternative");
            } else {
                route = composeChainSteps(chain);
                route = expandInputsAndOutputs(route, chain.protectedOutputs, false, i);
                if (chain.substitutedRoot != null) {
                    // Root substitution: the source tag's first-loop route is appended, balanced
                    // on the replaced root, and the result is then netted.
                    route = route.appendBalancedRecipe(routes[substitutedChains.get(i)], chain.substitutedRoot);
                }
                route = route.netInputsAndOutputs();
            }
            // Any protected output missing from the composed route fails, naming the tag and the
            // missing item or fluid.
            for (Object terminal : chain.protectedOutputs) if (!route.outputs.containsKey(terminal))
                throw new IllegalStateException(
                    "incomplete prepared route " + i +
                        " (tag=" +
                        BottledChaosRecipeResources.CredentialModel.tag(chain.tagIndex) +
                        ", missing output=" +
                        (terminal instanceof TST_ItemID item ? item.getItemStack().func_82833_r()
                            : ((GTUtility.FluidId) terminal).getFluidStack().getFluid().getName())
                        + ")");
            routes[i] = route;
        }
        for (int i = 0; i < routes.length; i++) {
            RecipeChain chain = chains.get(i);
            // Deferred reagents are expanded now, the route is netted against its balance root,
            // and alternatives are grouped and reduced.
            routes[i] = BottledChaosProcessAlternatives.groupAndReduce(
                expandInputsAndOutputs(routes[i], chain.protectedOutputs, true, i).netInputsAndOutputs(
                    chain.balanceRoot));
            TST_ItemID selector = selectorCircuits.get(i);
            if (selector != null) routes[i] = routes[i].requireCatalyst(selector);
        }
        // Key outputs are gathered from all entries before any links are made, so a link can use
        // an output declared by any entry.
        for (int entry = 0; entry < chains.size(); entry++) Collections.addAll(keyOutputs, keyOutputs(entry));
        for (int entry : availableInputChains) keyOutputs.add(chains.get(entry).balanceRoot);
        int[] executionOrder = entryOrder();
        // Links follow execution order for both source and target, and a route never links to
        // itself. For example, if entry 3 outputs key output X and entries 1 and 7 take X as input
        // or catalyst, then links 3→1 and 3→7 are added.
        for (int sourcePosition = 0; sourcePosition < executionOrder.length; ++sourcePosition) {
            int source = executionOrder[sourcePosition];
            for (Object key : routes[source].outputs.keySet()) {
                if (!keyOutputs.contains(key)) continue;
                for (int targetPosition = 0; targetPosition < executionOrder.length; ++targetPosition) {
                    int target = executionOrder[targetPosition];
                    if (source == target || !routes[target].inputs.containsKey(key)
                        && !routes[target].catalysts.containsKey(key))
                        continue;
                    links.add(new ChainLink(source, target, key));
                }
            }
        }
        validateRouteConnections(routes);
        return routes;
    }

    private BottledChaosRecipeSupport.RecipeData composeChainSteps(RecipeChain chain) {
        return composeMarkedSteps(chainSteps, chain.start, chain.end, chain.protectedOutputs);
    }

    /**
     * Folds steps[start, end) from left to right. Each next step must have exactly one input that
     * the accumulated result outputs and that is a marked resource of the slice or a protected
     * output, and that key is balanced between the two. No such key, or more than one, throws.
     */
    private BottledChaosRecipeSupport.RecipeData composeMarkedSteps(List<StepRef> steps, int start, int end,
        Object[] protectedOutputs) {
        Set<Object> connections = collectMarkedResources(steps, start, end);
        StepRef first = steps.get(start);
        BottledChaosRecipeSupport.RecipeData result = Objects.requireNonNull(resolved.get(first), first.toString());
        for (int index = start + 1; index < end; index++) {
            StepRef step = steps.get(index);
            BottledChaosRecipeSupport.RecipeData next = Objects.requireNonNull(resolved.get(step), step.toString());
            Object intermediate = null;
            for (Object key : next.inputs.keySet())
                if (result.outputs.containsKey(key)
                    && (connections.contains(key) || key.equals(resourceKey(step.input()))
                        || Arrays.asList(protectedOutputs).contains(key))) {
                    if (intermediate != null) throw new IllegalStateException(
                        "ambiguous internal connection for " + step);
                    intermediate = key;
                }
            if (intermediate == null) throw new IllegalStateException("missing internal connection for " + step);
            result = result.appendBalancedRecipe(next, intermediate);
        }
        return result;
    }

    /**
     * Collects the input and output markers of the slice as keys, flattening array markers and
     * skipping null ones.
     */
    private Set<Object> collectMarkedResources(List<StepRef> steps, int start, int end) {
        Set<Object> resources = new LinkedHashSet<>();
        for (int index = start; index < end; index++) {
            StepRef step = steps.get(index);
            for (Object marker : new Object[] { step.input(), step.output() })
                if (marker instanceof Object[] alternatives) {
                    for (Object resource : alternatives) resources.add(resourceKey(resource));
                } else if (marker != null) {
                    resources.add(resourceKey(marker));
                }
        }
        return resources;
    }

    /**
     * Repeats passes over all rules until a pass changes nothing, then applies reagent recycling.
     * With finalReagents false, rules on deferred keys are skipped.
     */
    private BottledChaosRecipeSupport.RecipeData expandInputsAndOutputs(BottledChaosRecipeSupport.RecipeData route,
        Object[] protectedOutputs, boolean finalReagents, int entry) {
        List<Object> finalOutputs = Arrays.asList(protectedOutputs);
        Set<Object> overridden = new LinkedHashSet<>();
        // Keys that have an entry-specific rule for this entry; global synthesis rules with these
        // keys are ignored for this route.
        for (Expansion expansion : expansions)
            if (expansion.entry == entry) overridden.add(expansion.key);
        for (int pass = 0; pass < MAX_GRAPH_PASSES; pass++) {
            boolean changed = false;
            for (Expansion expansion : expansions) {
                Object key = expansion.key;
                // Skips rules that belong to other entries, global syntheses overridden for this
                // entry, and deferred keys before the final pass.
                if (expansion.entry >= 0 && expansion.entry != entry || expansion.entry < 0
                    && expansion.synthesis
                    && overridden.contains(key)
                    || !finalReagents && deferredReagents.contains(key)) continue;
                // Runs for every rule that is not skipped, even when no process ends up being
                // appended.
                route = route.cancelReturnedResource(key);
                // Decomposition never consumes a protected output.
                if (!expansion.synthesis && finalOutputs.contains(key)) continue;
                Map<Object, Long> side = expansion.synthesis ? route.inputs : route.outputs;
                if (!side.containsKey(key)) continue;
                BottledChaosRecipeSupport.RecipeData process = resolved.get(expansion.recipe);
                if (process == null) continue;
                // Synthesis puts the process in front, feeding key into the route; decomposition
                // puts it after, consuming key from the route.
                route = expansion.synthesis ? process.appendBalancedRecipe(route, key)
                    : route.appendBalancedRecipe(process, key);
                changed = true;
            }
            // Recycling runs only after a whole pass changed nothing, and the route is then
            // returned.
            if (changed) continue;
            for (ReagentRecycling recycling : reagentRecycling) {
                BottledChaosRecipeSupport.RecipeData conversion = resolved.get(recycling.recipe);
                if (conversion != null) route = route.recycleReagent(conversion, recycling.returned, recycling.needed);
            }
            return route;
        }
        throw new IllegalStateException("cyclic reagent synthesis/decomposition in recipe composition");
    }

    /**
     * Places every entry exactly once, grouped by tag. A tag's primary is put just before its
     * first alternative that shares the primary's balance root, or after all its alternatives if
     * none does. For example, with primary 0 on root P, alternative 5 on root A and alternative 6
     * on root P, the order is 5, 0, 6.
     */
    private int[] entryOrder() {
        int[] order = new int[chains.size()];
        int next = 0;
        for (int tag = 0; tag < BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT; tag++) {
            boolean primaryAdded = false;
            for (int entry = BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT; entry < chains.size(); entry++) {
                RecipeChain chain = chains.get(entry);
                if (chain.tagIndex != tag) continue;
                if (!primaryAdded && chains.get(tag).balanceRoot.equals(chain.balanceRoot)) {
                    order[next++] = tag;
                    primaryAdded = true;
                }
                order[next++] = entry;
            }
            if (!primaryAdded) order[next++] = tag;
        }
        return order;
    }

    /**
     * Sorts entries by the display index of their required tags, then groups them by processing
     * family and by root bucket. Roots set through orderDisplayRecipes come first, in that order,
     * and other roots follow in the order they are first met.
     */
    private int[] displayOrder() {
        List<Integer> order = new ArrayList<>(chains.size());
        for (int entry = 0; entry < chains.size(); entry++) order.add(entry);
        int honeycomb = BottledChaosRecipeResources.CredentialModel.indexForTag("honeycomb");
        long honeycombMask = honeycomb < 0 ? 0 : 1L << honeycomb;
        // The sort is stable. At an equal display index, entries that require the honeycomb tag
        // come after the others; if no honeycomb tag exists the mask is 0 and this tie-break has
        // no effect.
        order.sort(
            Comparator.comparingInt((Integer entry) -> BottledChaosRecipeResources.CredentialModel.displayIndex(
                chains.get(entry).requiredTagMask))
                .thenComparingInt(
                    entry -> (chains.get(entry).requiredTagMask & honeycombMask) != 0 ? 1
                        : 0));
        Map<String, Map<Object, List<Integer>>> families = new LinkedHashMap<>();
        for (int entry : order) {
            RecipeChain chain = chains.get(entry);
            var roots = families
                .computeIfAbsent(
                    BottledChaosRecipeResources.CredentialModel.processingFamily(chain.requiredTagMask),
                    family -> {
                        Map<Object, List<Integer>> buckets = new LinkedHashMap<>();
                        for (Object root : displayRoots.getOrDefault(family, Collections.emptyList()))
                            buckets.put(root, new ArrayList<>());
                        return buckets;
                    });
            Object balanceRoot = chain.balanceRoot;
            // An honeycomb entry whose root has no bucket is filed under the root of the primary
            // chain of its owner tag.
            if ((chain.requiredTagMask & honeycombMask) != 0 && !roots.containsKey(balanceRoot))
                balanceRoot = chains.get(BottledChaosRecipeResources.CredentialModel.ownerTagIndex(chain.requiredTagMask))
                    .balanceRoot;
            roots.computeIfAbsent(balanceRoot, ignored -> new ArrayList<>())
                .add(entry);
        }
        int[] result = new int[order.size()];
        int next = 0;
        for (Map<Object, List<Integer>> roots : families.values())
            for (List<Integer> variants : roots.values()) for (int entry : variants) result[next++] = entry;
        return result;
    }

    /**
     * Returns the marked resources of the slice that some step takes as input or catalyst and some
     * step outputs, which are the internal intermediates.
     */
    private Set<Object> collectIntermediateResources(List<StepRef> steps, int start, int end) {
        Set<Object> connections = collectMarkedResources(steps, start, end);
        Set<Object> inputs = new LinkedHashSet<>();
        Set<Object> outputs = new LinkedHashSet<>();
        for (int step = start; step < end; step++) {
            BottledChaosRecipeSupport.RecipeData source = resolved.get(steps.get(step));
            inputs.addAll(source.inputs.keySet());
            inputs.addAll(source.catalysts.keySet());
            outputs.addAll(source.outputs.keySet());
        }
        connections.retainAll(inputs);
        connections.retainAll(outputs);
        return connections;
    }

    private void validateRouteConnections(BottledChaosRecipeSupport.RecipeData[] routes) {
        for (int i = 0; i < routes.length; i++) {
            BottledChaosRecipeSupport.RecipeData route = routes[i];
            RecipeChain chain = chains.get(i);
            // An input alternative has no steps of its own, so its markers come from its primary
            // chain's slice.
            RecipeChain markedChain = chain.inputMultiplier > 0 ? chains.get(chain.tagIndex) : chain;
            Set<Object> markers = collectMarkedResources(chainSteps, markedChain.start, markedChain.end);
            Set<Object> connections = collectIntermediateResources(
                chainSteps,
                markedChain.start,
                markedChain.end);
            // Marked keys handled by global rules, by this entry's rules, or, for input
            // alternatives, by the primary's entry rules also count as intermediates that must be
            // resolved.
            for (Expansion expansion : expansions) if ((expansion.entry < 0 || expansion.entry == i)
                || (chain.inputMultiplier > 0 && expansion.entry == chain.tagIndex))
                if (markers.contains(expansion.key)) connections.add(expansion.key);
            // Resources that may legitimately remain on the route: the balance root, protected
            // outputs, key outputs and boundary materials.
            Set<Object> boundaries = new LinkedHashSet<>();
            boundaries.add(chain.balanceRoot);
            Collections.addAll(boundaries, chain.protectedOutputs);
            Collections.addAll(boundaries, keyOutputs(i));
            if (chain.boundaryMaterials != null) Collections.addAll(boundaries, chain.boundaryMaterials);
            validateConnections(route, connections, boundaries, "route " + i);
        }
    }

    /**
     * Removes the boundaries and external reagents from connections, which is modified in place.
     * Any remaining key still used as input or catalyst is unresolved, and any remaining key still
     * output is unfinished.
     */
    private void validateConnections(BottledChaosRecipeSupport.RecipeData route, Set<Object> connections,
        Set<Object> boundaries, String owner) {
        connections.removeAll(boundaries);
        connections.removeAll(externalReagents);
        for (Object key : connections) if (route.inputs.containsKey(key) || route.catalysts.containsKey(key))
            throw new IllegalStateException("unresolved intermediate input in " + owner + ": " + key);
        else if (route.outputs.containsKey(key))
            throw new IllegalStateException("unfinished or backward output in " + owner + ": " + key);
    }

    /**
     * Runs the whole pipeline once all registration is done: chain check, removal of external
     * synthesis rules, mark resolution, chain composition, and assembly of the compiled routes and
     * orders.
     */
    CompiledCatalog compile() {
        validateRegisteredChains();
        // Has to run before composition so that external reagents are never synthesised by a
        // global or entry rule.
        expansions.removeIf(expansion -> expansion.synthesis && externalReagents.contains(expansion.key));
        scanMarkedRecipes();
        BottledChaosRecipeSupport.RecipeData[] prepared = composeRecipeChains();
        CompiledRoute[] routes = new CompiledRoute[prepared.length];
        for (int entry = 0; entry < prepared.length; entry++) {
            BottledChaosRecipeSupport.RecipeData data = prepared[entry];
            RecipeChain chain = chains.get(entry);
            // Planning targets default to the protected outputs, and each target must be an output
            // of the finished route.
            Object[] targets = planningTargets.getOrDefault(entry, chain.protectedOutputs);
            for (Object target : targets) if (!data.outputs.containsKey(target))
                throw new IllegalStateException("execution target is not a route output: " + target);
            // Display markers default to the key outputs and are narrowed to what the route
            // actually outputs.
            Set<Object> markers = new LinkedHashSet<>(
                Arrays.asList(displayOutputs.getOrDefault(entry, keyOutputs(entry))));
            markers.retainAll(data.outputs.keySet());
            routes[entry] = new CompiledRoute(
                data,
                chain.balanceRoot,
                targets,
                chain.baseEUt,
                chain.tagIndex,
                chain.inputMultiplier,
                chain.requiredTagMask,
                availableInputChains.contains(entry),
                displayInputAlternatives.get(entry),
                hiddenDisplayEntries.contains(entry),
                hiddenInputMarkers.contains(entry) ? null : chain.balanceRoot,
                Collections.unmodifiableSet(markers));
        }
        return new CompiledCatalog(
            routes,
            entryOrder(),
            displayOrder(),
            links.toArray(new ChainLink[0]),
            resolved.size(),
            capacityCosts());
    }

    /**
     * Fluids are turned into FluidId keys, and every other object, arrays included, is used as its
     * own key.
     */
    private static Object resourceKey(Object resource) {
        return resource instanceof Fluid fluid ? GTUtility.FluidId.create(fluid) : resource;
    }

    /**
     * Identity-keyed mark for one recipe step. Only marks created by registerNativeStep carry a
     * selector; fixed, prepared and sequence marks have none.
     */
    public static final class StepRef {

        private final RecipeMap<?> map;
        private final Object input;
        private final Object output;
        private final BottledChaosSourceResolver.NativeSelector selector;
        private final boolean optional;

        private StepRef(RecipeMap<?> map, Object input, Object output) {
            this(map, input, output, null, false);
        }

        private StepRef(RecipeMap<?> map, Object input, Object output, BottledChaosSourceResolver.NativeSelector selector,
            boolean optional) {
            this.map = map;
            this.input = input;
            this.output = output;
            this.selector = selector;
            this.optional = optional;
        }

        Object input() {
            return input;
        }

        Object output() {
            return output;
        }

        @Override
        public String toString() {
            // Marks without a selector are described by their map name.
            return selector == null ? map.unlocalizedName + " [prepared step]" : selector.toString();
        }
    }
}
