/*
 * Compiles a catalog of chained recipe routes into one shared snapshot and uses it both for recipe
 * display and for planning how many batches of each linked route a machine should run, with each
 * route gated by a bit mask of tags. installCache builds the RouteCache, which precomputes
 * per-route source work, pool masks, output roles, processing families, planner stages and display
 * recipes, and the static queries read that snapshot through a volatile field. executionPlanner
 * pairs the snapshot with a caller-held PlanningCache, which reuses an AuthorizedGraph of
 * authorized links for as long as the snapshot and tag mask stay the same. An ExecutionPlanner
 * then prepares an entry, rescales its downstream targets through BottledChaosChainPlanner, and
 * completes a candidate by allocating item inputs and recording upkeep. The resulting PreparedPlan
 * builds its output plan, commits the leftover material cache and consumes the matching input
 * stacks.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSourceParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialCache;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialStacks;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosDiagnostics;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.LongToDoubleFunction;
import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

public final class BottledChaosRecipeProcessor {

    /**
     * Holds the current snapshot, or null when none is installed. It is volatile so a snapshot
     * installed on one thread is seen by readers on another, and the query methods copy it into a
     * local first so one call works on a single snapshot even if another is installed meanwhile.
     */
    private static volatile RouteCache cache;

    /**
     * After this, isReady reports false, the list, map and mask queries return empty results or
     * zero, and planners built by executionPlanner return null from every prepare call.
     */
    static void clearCache() {
        cache = null;
    }

    /**
     * Builds one CachedRoute per compiled route at the same index, so the route array can be
     * indexed by the entry numbers that entryOrder, displayOrder and the chain links use. The pool
     * mask of a route is the OR of the machine-configuration mask of every recipe map in its
     * processing times, widened by withDependencies; for instance masks 0b001 and 0b100 combine to
     * 0b101 before dependencies are added.
     */
    static void installCache(BottledChaosRecipeCatalog.CompiledCatalog catalog) {
        CachedRoute[] routes = new CachedRoute[catalog.routes().length];
        for (int index = 0; index < routes.length; index++) {
            BottledChaosRecipeCatalog.CompiledRoute route = catalog.routes()[index];
            routes[index] = new CachedRoute(
                route,
                new BottledChaosSourceWork(route.data()),
                BottledChaosMachineConfiguration.withDependencies(
                    route.data().times.keySet().stream()
                        .mapToLong(time -> BottledChaosMachineConfiguration.mask(time.map()))
                        .reduce(0L, (left, right) -> left | right)));
        }
        // Everything derived from the routes, including the display recipes, is computed inside
        // the RouteCache constructor before this assignment, so readers of the field never see a
        // half-built snapshot.
        cache = new RouteCache(
            routes,
            catalog.entryOrder(),
            catalog.displayOrder(),
            catalog.links());
    }

    /**
     * Returns the authorized entries in the order a recipe check should try them: the family named
     * by the material cache's lastFamily first, led by its lastEntry when that entry is in range,
     * in that family and authorized, then the authorized entries of the other families in
     * first-seen order. Within a family, entries keep their entryOrder position. A zero tag mask
     * or a missing snapshot gives an empty array.
     */
    public static int[] candidateEntries(long tagMask, BottledChaosMaterialCache cache) {
        // The parameter named cache hides the static field, so the snapshot has to be read through
        // the class name.
        RouteCache current = BottledChaosRecipeProcessor.cache;
        if (current == null || tagMask == 0L) {
            return new int[0];
        }
        int[] ordered = new int[current.routes.length];
        int count = 0;
        // Pass 0 visits only the family whose name equals lastFamily and pass 1 all the others, so
        // a null or unknown lastFamily leaves pass 0 empty. Example: families A, B and C with
        // lastFamily B and lastEntry 7 in B gives 7, the other authorized B entries, then
        // authorized A entries, then authorized C entries.
        for (int pass = 0; pass < 2; pass++) {
            boolean preferred = pass == 0;
            for (int family = 0; family < current.familyEntries.length; family++) {
                if (current.familyNames[family].equals(cache.lastFamily()) == preferred) {
                    int remembered = cache.lastEntry();
                    if (remembered >= 0 && remembered < current.routes.length
                        && current.familyOfEntry[remembered] == family
                        && current.routes[remembered].isAuthorized(tagMask)) {
                        ordered[count++] = remembered;
                    }
                    for (int entry : current.familyEntries[family]) {
                        // The remembered entry was already placed at the front of its family, so
                        // it is skipped here to keep it from appearing twice.
                        if (entry == remembered || !current.routes[entry].isAuthorized(tagMask)) {
                            continue;
                        }
                        ordered[count++] = entry;
                    }
                }
            }
        }
        // Unauthorized entries leave the tail of the working array unused, so only the filled
        // prefix is returned.
        return Arrays.copyOf(ordered, count);
    }

    /**
     * Assigns each output key of the authorized routes a priority and returns the keys in display
     * order. A display output gets 0 when no authorized route in the same display family consumes
     * it and 1 when one does, or 1 in every case when displayOnly is set; an output that is not a
     * display output of any authorized route gets 2, or 1 when displayOnly is set. Each key also
     * records the tag index of the first authorized route in entryOrder that outputs it.
     */
    public static Map<Object, Integer> outputPriorities(long tagMask, boolean displayOnly) {
        RouteCache current = cache;
        if (current == null || tagMask == 0L) {
            return Collections.emptyMap();
        }
        Map<Object, Integer> priorities = new LinkedHashMap<>();
        Map<Object, Integer> deepestTags = new LinkedHashMap<>();
        for (int index : current.entryOrder) {
            CachedRoute route = current.routes[index];
            if (!route.isAuthorized(tagMask)) {
                continue;
            }
            for (Object key : current.outputRoles.get(index).keySet()) {
                int role = displayOnly || current.hasAuthorizedDisplayConsumer(index, tagMask, key) ? 1 : 0;
                // Merging with min means a key that is a final display product of any authorized
                // route keeps 0 even when another route's copy of it feeds a chain.
                priorities.merge(key, role, Math::min);
                deepestTags.putIfAbsent(key, route.definition.tagIndex());
            }
        }
        for (int index : current.entryOrder) {
            CachedRoute route = current.routes[index];
            if (!route.isAuthorized(tagMask)) {
                continue;
            }
            for (Object key : route.definition.data().outputs.keySet()) {
                // putIfAbsent leaves keys already ranked by the first loop untouched, so only
                // outputs outside every authorized route's display outputs fall back to this
                // default.
                priorities.putIfAbsent(key, displayOnly ? 1 : 2);
                deepestTags.putIfAbsent(key, route.definition.tagIndex());
            }
        }
        Map<Object, Integer> ordered = new LinkedHashMap<>();
        // The sort key is 0 for priority 0 and minus one minus the recorded tag index otherwise,
        // so for non-negative tag indices the non-zero priorities come first with higher tag
        // indices earlier and priority-0 keys come last; the stream sort is stable, so ties keep
        // insertion order. Example: X at priority 0 and tag 2, Y at priority 1 and tag 1, Z at
        // priority 2 and tag 3 get sort keys 0, -2 and -4 and come out Z, Y, X.
        priorities.entrySet().stream()
            .sorted(
                Comparator.comparingInt(
                    entry -> entry.getValue() == 0 ? 0 : -1 - deepestTags.get(entry.getKey())))
            .forEach(entry -> ordered.put(entry.getKey(), entry.getValue()));
        return ordered;
    }

    /**
     * Pairs a compiled route with the source work built from its recipe data and the pool mask
     * computed in installCache.
     */
    private static final class CachedRoute {
        private final BottledChaosRecipeCatalog.CompiledRoute definition;
        private final BottledChaosSourceWork work;
        private final long poolMask;

        private CachedRoute(
            BottledChaosRecipeCatalog.CompiledRoute definition,
            BottledChaosSourceWork work,
            long poolMask) {
            this.definition = definition;
            this.work = work;
            this.poolMask = poolMask;
        }

        /**
         * A route is authorized only when every bit of its required mask is present in the given
         * mask, so a route with a zero required mask is authorized by any mask. Example: required
         * 0b0110 with tags 0b1110 gives 0b0110 and passes, while tags 0b0100 gives 0b0100 and
         * fails.
         */
        boolean isAuthorized(long tagMask) {
            return (tagMask & definition.requiredTagMask()) == definition.requiredTagMask();
        }

        public BottledChaosRecipeCatalog.CompiledRoute definition() { return definition; }
        public BottledChaosSourceWork work() { return work; }
        public long poolMask() { return poolMask; }

        @Override
        public String toString() {
            return "CachedRoute[definition=" + definition + ",work=" + work + ",poolMask=" + poolMask + "]";
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(definition);
            result = 31 * result + Objects.hashCode(work);
            result = 31 * result + Long.hashCode(poolMask);
            return result;
        }

        /**
         * Equality needs the exact same class and equal definition, work and pool mask, the same
         * fields that hashCode combines.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            CachedRoute that = (CachedRoute) other;
            return Objects.equals(that.definition, definition) && Objects.equals(that.work, work)
                && that.poolMask == poolMask;
        }
    }

    /**
     * Kept by the caller between planning runs so the AuthorizedGraph, and the per-entry goal
     * orders stored in it, are reused while the snapshot and tag mask stay the same.
     * executionPlanner evaluates get before matching, so a rebuild clears the previous Matching
     * before the next one is chained onto it.
     */
    public static final class PlanningCache {
        private RouteCache snapshot;
        private long tagMask;
        private AuthorizedGraph graph;
        private BottledChaosItemInputs.Matching matching;

        private AuthorizedGraph get(RouteCache cache, long tagMask) {
            // The snapshot is compared by identity, so installing a new RouteCache always rebuilds
            // the graph even if its catalog equals the old one; a changed tag mask also rebuilds
            // it.
            if (cache != this.snapshot || graph == null || tagMask != this.tagMask) {
                this.snapshot = cache;
                this.tagMask = tagMask;
                // With no snapshot the graph stays null, which keeps the graph == null test true
                // so the next call tries again.
                graph = cache == null ? null : new AuthorizedGraph(cache, tagMask);
                // The previous Matching is dropped so it is never handed to a Matching built for a
                // different graph.
                matching = null;
            }
            return graph;
        }

        private BottledChaosItemInputs.Matching matching(GTCM_MultiMachineBase.ItemStackLong[] items) {
            // Each call builds a new Matching from the current item stacks and hands it the
            // previous one, so successive calls with the same graph form a chain that only get
            // breaks.
            matching = new BottledChaosItemInputs.Matching(items, matching);
            return matching;
        }
    }

    /**
     * Describes, for one snapshot and tag mask, which routes are authorized and how the chain
     * links between them are wired, indexed by entry like the snapshot's routes. The orders and
     * completeTargets arrays start empty and are filled per entry by ExecutionPlanner.prepare, so
     * planners sharing a PlanningCache reuse them.
     */
    private static final class AuthorizedGraph {
        final boolean[] authorized;
        /**
         * For each target entry, maps every linked input key to the authorized entries that supply
         * it; a key linked only from unauthorized sources still appears, with an empty array.
         */
        final List<Map<Object, int[]>> suppliers = new ArrayList<>();
        /**
         * For each source entry, the keys some authorized target consumes from it; the planner's
         * retainedOutput callback reports the full output amount for these keys and 0 for others.
         */
        final List<Set<Object>> retainedOutputs = new ArrayList<>();
        /**
         * For each source entry, the authorized targets it feeds; prepare walks these edges to
         * find the routes downstream of an entry.
         */
        final List<Set<Integer>> downstream = new ArrayList<>();
        /**
         * Every key an authorized route takes over a chain link, whether or not its source is
         * authorized; prepare keeps only these keys of the material cache in the remaining map.
         */
        final Set<Object> cachedInputs = new LinkedHashSet<>();
        final List<BottledChaosItemInputs.Requirement> itemRequirements = new ArrayList<>();
        /**
         * Input and catalyst keys of every authorized route; collectAvailableInputs counts a fluid
         * only when its key is here.
         */
        final Set<Object> requiredInputs = new LinkedHashSet<>();
        /**
         * Lazily filled per entry: the entries reachable downstream, listed from last to first in
         * entryOrder.
         */
        final int[][] orders;
        /**
         * Lazily filled per entry alongside orders: 1 for each reachable entry that has a planning
         * target no authorized consumer retains, 0 elsewhere.
         */
        final long[][] completeTargets;
        final boolean[] terminals;

        private AuthorizedGraph(RouteCache cache, long tagMask) {
            authorized = new boolean[cache.routes.length];
            List<Map<Object, List<Integer>>> authorizedSources = new ArrayList<>();
            for (int entry = 0; entry < authorized.length; entry++) {
                authorized[entry] = cache.routes[entry].isAuthorized(tagMask);
                authorizedSources.add(new LinkedHashMap<>());
                retainedOutputs.add(new LinkedHashSet<>());
                downstream.add(new LinkedHashSet<>());
            }
            // Example: a link from entry 3 to entry 5 for key K with only entry 5 authorized
            // records K as a cached input and gives entry 5 an empty supplier array for K, but
            // adds nothing to entry 3's retained outputs or downstream set.
            for (BottledChaosRecipeCatalog.ChainLink link : cache.links) {
                if (!authorized[link.target()]) {
                    continue;
                }
                cachedInputs.add(link.key());
                List<Integer> sources = authorizedSources.get(link.target())
                    .computeIfAbsent(link.key(), key -> new ArrayList<>());
                if (!authorized[link.source()]) {
                    continue;
                }
                sources.add(link.source());
                retainedOutputs.get(link.source()).add(link.key());
                downstream.get(link.source()).add(link.target());
            }
            // One map per entry, in entry order, so suppliers.get(entry) lines up with the route
            // indices.
            for (Map<Object, List<Integer>> entry : authorizedSources) {
                Map<Object, int[]> routes = new LinkedHashMap<>();
                entry.forEach(
                    (key, values) -> routes.put(key, values.stream().mapToInt(Integer::intValue).toArray()));
                suppliers.add(routes);
            }
            // Walking entryOrder appends item requirements in that order; collectAvailableInputs
            // later matches the machine's items against this list.
            for (int entry : cache.entryOrder) {
                if (!authorized[entry]) {
                    continue;
                }
                BottledChaosRecipeSupport.RecipeData route =
                    cache.routes[entry].definition.data();
                itemRequirements.addAll(route.itemRequirements);
                requiredInputs.addAll(route.inputs.keySet());
                requiredInputs.addAll(route.catalysts.keySet());
            }
            orders = new int[cache.routes.length][];
            completeTargets = new long[cache.routes.length][];
            terminals = new boolean[cache.routes.length];
            for (int entry = 0; entry < terminals.length; entry++) {
                for (Object key : cache.routes[entry].definition.planningTargets()) {
                    if (!retainedOutputs.get(entry).contains(key)) {
                        terminals[entry] = true;
                    }
                }
            }
        }
    }

    /**
     * Builds a planner for one recipe check from the current snapshot, the caller's reusable graph
     * for this tag mask, and a Matching over the given items. When no snapshot is installed the
     * graph is null and every prepare call on the planner returns null.
     */
    public static ExecutionPlanner executionPlanner(
        long tagMask,
        GTCM_MultiMachineBase.ItemStackLong[] items,
        GTCM_MultiMachineBase.FluidStackLong[] fluids,
        BottledChaosSourceParameters parameters,
        BottledChaosMaterialCache machineCache,
        PlanningCache planningCache,
        BottledChaosDiagnostics diagnostics) {
        return new ExecutionPlanner(
            cache,
            tagMask,
            fluids,
            parameters,
            machineCache,
            planningCache.get(cache, tagMask),
            planningCache.matching(items),
            diagnostics);
    }

    /**
     * Returns the unmodifiable list built when the snapshot was installed, or an empty list before
     * that.
     */
    public static List<DisplayRecipe> displayRecipes() {
        RouteCache current = cache;
        return current == null ? Collections.emptyList() : current.displays;
    }

    /**
     * Largest number of distinct recipe maps in any display recipe's processing times; 12 is
     * returned when no snapshot is installed or no display recipe exists.
     */
    public static int maxDisplaySourcePools() {
        RouteCache current = cache;
        return current == null ? 12 : current.maxDisplaySourcePools;
    }

    /**
     * Turns each route named in displayOrder into a DisplayRecipe, skipping routes with a positive
     * input multiplier or a hidden display. It runs inside the RouteCache constructor, so it may
     * only read fields assigned before that call; the displays field itself is still null here.
     */
    private static List<DisplayRecipe> buildDisplayRecipes(RouteCache current) {
        List<DisplayRecipe> recipes = new ArrayList<>(current.routes.length);
        for (int sourceOrder = 0; sourceOrder < current.displayOrder.length; sourceOrder++) {
            int entry = current.displayOrder[sourceOrder];
            CachedRoute route = current.routes[entry];
            if (route.definition.inputMultiplier() > 0 || route.definition.hiddenDisplay()) {
                continue;
            }
            ItemStack[][] alternatives = route.definition.inputAlternatives();
            // A route whose entry index equals its own tag index shows, instead of its own
            // alternatives, a pair made of one of its balance root and the balance root of the
            // first route with the same tag and a non-zero multiplier, sized by that multiplier.
            // Example: entry 4 with tag 4 and a route of tag 4 with multiplier 3 shows one of root
            // 4 beside three of that route's root. Both balance roots must be TST_ItemID, or the
            // cast throws ClassCastException.
            if (entry == route.definition.tagIndex()) {
                for (CachedRoute candidate : current.routes) {
                    if (candidate.definition.tagIndex() == route.definition.tagIndex()
                        && candidate.definition.inputMultiplier() != 0) {
                        alternatives = new ItemStack[][] {{
                            ((TST_ItemID) route.definition.balanceRoot()).getItemStack(1).func_77946_l(),
                            ((TST_ItemID) candidate.definition.balanceRoot())
                                .getItemStack(candidate.definition.inputMultiplier())
                                .func_77946_l()
                        }};
                        break;
                    }
                }
            }
            BottledChaosRecipeSupport.RecipeData data = route.definition.data();
            List<GTCM_MultiMachineBase.ItemStackLong> recipeItems = new ArrayList<>();
            List<GTCM_MultiMachineBase.FluidStackLong> recipeFluids = new ArrayList<>();
            // Consumed inputs are listed with their amounts; catalysts that are not also inputs
            // follow with amount 0, so a key used both ways appears once with its consumed amount.
            data.inputs.forEach(
                (key, amount) ->
                    BottledChaosMaterialStacks.appendResourceStack(key, amount, recipeItems, recipeFluids));
            data.catalysts.forEach((key, amount) -> {
                if (!data.inputs.containsKey(key)) {
                    BottledChaosMaterialStacks.appendResourceStack(key, 0L, recipeItems, recipeFluids);
                }
            });
            // The sort key puts consumed items first, zero-amount catalysts second and integrated
            // circuits last, with circuits ranked last even when their amount is 0; List.sort is
            // stable, so items in the same group keep insertion order.
            recipeItems.sort(
                Comparator.comparingInt(
                    item -> GTUtility.isAnyIntegratedCircuit(item.itemStack()) ? 2
                        : item.stackSize() == 0L ? 1 : 0));
            // Each processing time is normalized with the default evaluation for its recipe map
            // built with 1.0 and the route's base EUt, then added both to the running total and to
            // its map's subtotal, so two times on the same map become one RecipeMapDuration. The
            // total becomes the duration of the display plan with one execution.
            Map<RecipeMap<?>, Double> durationsByMap = new LinkedHashMap<>();
            double totalDuration = 0.0D;
            for (Map.Entry<BottledChaosRecipeSupport.TimeKey, Long> time : data.times.entrySet()) {
                double duration = BottledChaosSourceWork.normalizedDuration(
                    time.getKey(),
                    time.getValue(),
                    BottledChaosSourceParameters.Evaluation.defaults(time.getKey().map(), 1.0D),
                    route.definition.baseEUt());
                totalDuration = BottledChaosRecipeSupport.addDuration(totalDuration, duration, 1L);
                RecipeMap<?> map = time.getKey().map();
                durationsByMap.put(
                    map,
                    BottledChaosRecipeSupport.addDuration(
                        durationsByMap.getOrDefault(map, 0.0D), duration, 1L));
            }
            List<RecipeMapDuration> processingTimes = new ArrayList<>(durationsByMap.size());
            durationsByMap.forEach((map, duration) -> processingTimes.add(new RecipeMapDuration(map, duration)));
            // sourceOrder is the position in displayOrder counting skipped routes too, so display
            // orders can have gaps. The output roles and chain outputs are passed as unmodifiable
            // views over the snapshot's own collections rather than copies.
            recipes.add(new DisplayRecipe(
                route.definition.tagIndex(),
                sourceOrder,
                route.definition.requiredTagMask(),
                route.definition.lookupInput(),
                alternatives,
                Collections.unmodifiableMap(current.outputRoles.get(entry)),
                Collections.unmodifiableSet(current.chainOutputs),
                route.definition.baseEUt(),
                Collections.unmodifiableList(recipeItems),
                Collections.unmodifiableList(recipeFluids),
                Collections.unmodifiableList(processingTimes),
                createOutputPlan(data.outputs, totalDuration, 1L)));
        }
        return Collections.unmodifiableList(recipes);
    }

    /**
     * ORs the pool masks of all authorized routes and, for every processing time with an
     * alternatives group, also the mask of each recipe map used by any alternative version, so the
     * result also covers recipe maps that only alternative versions use. There is no zero-mask
     * shortcut here, so routes with a zero required mask still count for a zero tag mask.
     */
    public static long requiredPoolMask(long tagMask) {
        RouteCache current = cache;
        long mask = 0L;
        if (current == null) {
            return mask;
        }
        for (CachedRoute route : current.routes) {
            if (!route.isAuthorized(tagMask)) {
                continue;
            }
            mask |= route.poolMask;
            for (BottledChaosRecipeSupport.TimeKey time : route.definition.data().times.keySet()) {
                BottledChaosProcessAlternatives.Group group = time.alternatives();
                if (group == null) {
                    continue;
                }
                for (List<BottledChaosProcessAlternatives.Version> versions : group.versions.values()) {
                    for (BottledChaosProcessAlternatives.Version version : versions) {
                        for (BottledChaosRecipeSupport.TimeKey alternativeTime : version.times().keySet()) {
                            mask |= BottledChaosMachineConfiguration.mask(alternativeTime.map());
                        }
                    }
                }
            }
        }
        return mask;
    }

    /**
     * Asks each authorized route's source work for a selection under the given parameters, with
     * base EUt raised to at least 1, and takes the pools it selects; a failed selection
     * contributes the route's full pool mask instead. The combined mask is widened by
     * withDependencies once at the end.
     */
    public static long displayPoolMask(
        long tagMask, BottledChaosSourceParameters parameters) {
        RouteCache current = cache;
        long mask = 0L;
        if (current == null) {
            return mask;
        }
        for (CachedRoute route : current.routes) {
            if (!route.isAuthorized(tagMask)) {
                continue;
            }
            BottledChaosSourceWork.Selection selection = route.work.select(
                parameters, Math.max(1L, route.definition.baseEUt()));
            mask |= selection.failure() == null ? selection.pools() : route.poolMask;
        }
        return BottledChaosMachineConfiguration.withDependencies(mask);
    }

    public static boolean isReady() {
        return cache != null;
    }

    /**
     * The snapshot installed by installCache; its arrays and lists are indexed by entry number,
     * and the constructor derives everything the planners and display code read.
     */
    private static final class RouteCache {
        final CachedRoute[] routes;
        final int[] entryOrder;
        final int[] displayOrder;
        final BottledChaosRecipeCatalog.ChainLink[] links;
        /**
         * Per entry, each output that is also a display output, mapped to 0, or to 1 when a chain
         * link passes it to a route in the same display family.
         */
        final List<Map<Object, Integer>> outputRoles = new ArrayList<>();
        /**
         * Keys of chain links whose source lists the key as a display output, whatever the
         * target's display family.
         */
        final Set<Object> chainOutputs = new LinkedHashSet<>();
        /**
         * Entries of each processing family in entryOrder order, indexed like familyNames.
         */
        final int[][] familyEntries;
        /**
         * Family names in the order entryOrder first reaches them.
         */
        final String[] familyNames;
        /**
         * Family index of each entry; entries missing from entryOrder keep family 0.
         */
        final int[] familyOfEntry;
        /**
         * Planner stage per entry, built once from the route's recipe data so every chain planner
         * created later shares them.
         */
        final BottledChaosChainPlanner.Stage[] stages;
        final List<DisplayRecipe> displays;
        final int maxDisplaySourcePools;

        RouteCache(
            CachedRoute[] routes,
            int[] entryOrder,
            int[] displayOrder,
            BottledChaosRecipeCatalog.ChainLink[] links) {
            this.routes = routes;
            this.entryOrder = entryOrder;
            this.displayOrder = displayOrder;
            this.links = links;
            stages = new BottledChaosChainPlanner.Stage[routes.length];
            // Roles and stages are filled first because the link pass below adjusts roles and
            // buildDisplayRecipes reads them at the end.
            for (int entry = 0; entry < routes.length; entry++) {
                BottledChaosRecipeSupport.RecipeData data = routes[entry].definition.data();
                Map<Object, Integer> roles = new LinkedHashMap<>();
                // Only outputs that are also display outputs get a role, in the order of the
                // recipe outputs, all starting at 0.
                for (Object key : data.outputs.keySet()) {
                    if (routes[entry].definition.displayOutputs().contains(key)) {
                        roles.put(key, 0);
                    }
                }
                outputRoles.add(roles);
                stages[entry] = new BottledChaosChainPlanner.Stage(
                    data.inputs,
                    data.outputs,
                    data.catalysts,
                    routes[entry].definition.baseEUt(),
                    routes[entry].definition.availableInputsOnly(),
                    Arrays.asList(routes[entry].definition.planningTargets()),
                    routes[entry].definition.balanceRoot());
            }
            // Families are numbered by first appearance in entryOrder and counted, then a second
            // pass over entryOrder files each entry into a sized array. Example: entryOrder 2, 0,
            // 1 with families x, y, x gives names x and y, counts 2 and 1, and entry lists [2, 1]
            // and [0].
            Map<String, Integer> familyIndices = new LinkedHashMap<>();
            familyOfEntry = new int[routes.length];
            int[] counts = new int[routes.length];
            for (int entry : entryOrder) {
                String key = BottledChaosRecipeResources.CredentialModel.processingFamily(
                    routes[entry].definition.requiredTagMask());
                int family = familyIndices.computeIfAbsent(key, ignored -> familyIndices.size());
                familyOfEntry[entry] = family;
                counts[family]++;
            }
            for (BottledChaosRecipeCatalog.ChainLink link : links) {
                Map<Object, Integer> roles = outputRoles.get(link.source());
                // A link carrying a key that is not a display output of its source neither changes
                // a role nor joins chainOutputs.
                if (!roles.containsKey(link.key())) {
                    continue;
                }
                if (sameDisplayFamily(link.source(), link.target())) {
                    roles.put(link.key(), 1);
                }
                chainOutputs.add(link.key());
            }
            familyNames = familyIndices.keySet().toArray(new String[0]);
            familyEntries = new int[familyNames.length][];
            for (int family = 0; family < familyEntries.length; family++) {
                familyEntries[family] = new int[counts[family]];
            }
            // The counts are reset so they can serve as fill positions for the second pass.
            Arrays.fill(counts, 0);
            for (int entry : entryOrder) {
                int family = familyOfEntry[entry];
                familyEntries[family][counts[family]++] = entry;
            }
            // Display recipes are built last since buildDisplayRecipes reads outputRoles,
            // chainOutputs and displayOrder; the maximum falls back to 12 when no route is
            // displayed.
            displays = BottledChaosRecipeProcessor.buildDisplayRecipes(this);
            maxDisplaySourcePools = displays.stream()
                .mapToInt(display -> display.processingTimes().size())
                .max()
                .orElse(12);
        }

        /**
         * Sums what the machine holds of each key the authorized routes could use. Items are
         * matched against the graph's item requirements plus default requirements for the
         * additional process-alternative catalysts, and the amounts of matching slots are summed
         * with saturatedAdd; a matching slot with amount 0 marks its key as virtual. Fluids count
         * only with a positive amount and only when some authorized route lists their key as an
         * input or catalyst.
         */
        private Map<Object, Long> collectAvailableInputs(AuthorizedGraph graph,
            BottledChaosItemInputs.Matching matching,
            GTCM_MultiMachineBase.FluidStackLong[] fluids, Set<TST_ItemID> virtualItems) {
            Map<Object, Long> available = new LinkedHashMap<>();
            // The list is copied so adding the default catalyst requirements leaves the graph's
            // shared list unchanged.
            List<BottledChaosItemInputs.Requirement> itemRequirements = new ArrayList<>(graph.itemRequirements);
            itemRequirements.addAll(BottledChaosItemInputs.defaults(
                    Collections.emptyMap(), BottledChaosProcessAlternatives.additionalCatalysts()));
            matching.slotsByKey(itemRequirements).forEach((key, slots) -> {
                for (int slot = 0; slot < slots.length; slot++) {
                    if (slots[slot]) {
                        long amount = matching.amounts[slot];
                        available.merge(key, amount, BottledChaosChainPlanner::saturatedAdd);
                        if (amount == 0L) {
                            virtualItems.add(key);
                        }
                    }
                }
            });
            for (GTCM_MultiMachineBase.FluidStackLong fluid : fluids) {
                if (fluid.amount() <= 0) {
                    continue;
                }
                GTUtility.FluidId key = GTUtility.FluidId.create(fluid.fluidStack());
                if (graph.requiredInputs.contains(key)) {
                    available.merge(key, fluid.amount(), BottledChaosChainPlanner::saturatedAdd);
                }
            }
            return available;
        }

        /**
         * Two routes share a display family when the display pages of their owner tags, derived
         * from their required masks, give equal group keys for those tags.
         */
        private boolean sameDisplayFamily(int first, int second) {
            int firstTag = BottledChaosRecipeResources.CredentialModel.ownerTagIndex(
                routes[first].definition.requiredTagMask());
            int secondTag = BottledChaosRecipeResources.CredentialModel.ownerTagIndex(
                routes[second].definition.requiredTagMask());
            return BottledChaosRecipeResources.CredentialModel
                .displayPage(firstTag)
                .groupKey(BottledChaosRecipeResources.CredentialModel.tag(firstTag))
                .equals(
                    BottledChaosRecipeResources.CredentialModel.displayPage(secondTag)
                        .groupKey(BottledChaosRecipeResources.CredentialModel.tag(secondTag)));
        }

        /**
         * Scans every link for one from source carrying product into an authorized target in the
         * same display family; outputPriorities uses the answer to choose between roles 0 and 1.
         */
        private boolean hasAuthorizedDisplayConsumer(int source, long tagMask, Object product) {
            for (BottledChaosRecipeCatalog.ChainLink link : links) {
                if (link.source() == source
                    && sameDisplayFamily(source, link.target())
                    && link.key().equals(product)
                    && routes[link.target()].isAuthorized(tagMask)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Plans one recipe check against one snapshot, tag mask and set of inputs. The first prepare
     * collects the machine's inputs and splits the material cache; prepareEntry or retryEntry then
     * chooses an entry, and the fitting methods rescale the entry's downstream targets through a
     * fresh BottledChaosChainPlanner while each source selection is memoized per base EUt. The
     * target-extension step of fitDownstream and refineShortPlan run at most once per planner,
     * because prepareEntry does not reset their flags.
     */
    public static final class ExecutionPlanner {
        private final BottledChaosDiagnostics diagnostics;
        private final RouteCache snapshot;
        private final long tagMask;
        private final GTCM_MultiMachineBase.FluidStackLong[] fluids;
        private final BottledChaosSourceParameters parameters;
        private final BottledChaosMaterialCache materials;
        private final AuthorizedGraph graph;
        private final BottledChaosItemInputs.Matching matching;
        private final List<Map<Object, int[]>> suppliers;
        private final List<Set<Object>> retainedOutputs;
        private final List<Set<Integer>> downstream;
        private final boolean[] authorized;
        /**
         * Source selections and their durations for each base EUt, kept for the planner's lifetime
         * and shared by every entry it prepares.
         */
        private final Map<Long, SourceChecks> sourceChecks = new LinkedHashMap<>();
        /**
         * Keys matched in slots holding amount 0; source selection treats them as present, and the
         * chain planner receives the set too.
         */
        private final Set<TST_ItemID> virtualItems = new LinkedHashSet<>();
        /**
         * Entry currently being prepared; -1 until prepareEntry runs.
         */
        private int entry = -1;
        /**
         * Upper bound handed to the chain planner and used in maximizeWireless scaling:
         * Long.MAX_VALUE when source energy is normalized, Integer.MAX_VALUE otherwise.
         */
        private final long batchLimit;
        /**
         * Machine inputs for keys the authorized routes use; null until the first prepare collects
         * them, and never recollected afterwards.
         */
        private Map<Object, Long> external;
        /**
         * Material cache amounts for keys that authorized links take as input; released holds the
         * cache amounts no authorized link takes.
         */
        private Map<Object, Long> remaining;
        private Map<Object, Long> released;
        /**
         * Downstream entries of the current entry, from last to first in entryOrder, taken from
         * the graph.
         */
        private int[] goalOrder;
        /**
         * Copy of the targets of the first plan prepared for the current entry, used by prepare
         * when it rescales.
         */
        private long[] targets;
        /**
         * When true, candidates are returned without completePlan; prepareEntry sets it and
         * retryEntry clears it.
         */
        private boolean deferCompletion;
        /**
         * Outcome of the last planning run that allowed a no-op, reset to NO_RECIPE by
         * prepareEntry.
         */
        private CheckRecipeResult preparationFailure = CheckRecipeResultRegistry.NO_RECIPE;
        private boolean targetExtensionAttempted;
        private boolean shortCorrectionAttempted;
        /**
         * By default every source selection passes and durations are unbounded until setLimits or
         * setRouteFilter replace them.
         */
        private RouteFilter routeFilter = (voltage, pools) -> CheckRecipeResultRegistry.SUCCESSFUL;
        private LongToDoubleFunction durationLimit = voltage -> Double.MAX_VALUE;

        /**
         * Must be called before the first source check at a voltage, since checkSources memoizes
         * its result together with the route filter's verdict.
         */
        public void setLimits(RouteFilter routeFilter, LongToDoubleFunction durationLimit) { setRouteFilter(routeFilter); this.durationLimit = durationLimit; }
        public void setRouteFilter(RouteFilter routeFilter) { this.routeFilter = routeFilter; }

        private ExecutionPlanner(
            RouteCache snapshot,
            long tagMask,
            GTCM_MultiMachineBase.FluidStackLong[] fluids,
            BottledChaosSourceParameters parameters,
            BottledChaosMaterialCache materials,
            AuthorizedGraph graph,
            BottledChaosItemInputs.Matching matching,
            BottledChaosDiagnostics diagnostics) {
            this.diagnostics = diagnostics;
            this.graph = graph;
            this.matching = matching;
            suppliers = graph == null ? null : graph.suppliers;
            retainedOutputs = graph == null ? null : graph.retainedOutputs;
            downstream = graph == null ? null : graph.downstream;
            authorized = graph == null ? null : graph.authorized;
            this.snapshot = snapshot;
            this.tagMask = tagMask;
            this.fluids = fluids;
            this.parameters = parameters;
            batchLimit = parameters.normalizeSourceEnergy() ? Long.MAX_VALUE : Integer.MAX_VALUE;
            this.materials = materials;
        }

        /**
         * One pair of entry-indexed arrays per distinct base EUt, created on first use.
         */
        private SourceChecks sourceChecks(long baseEUt) {
            return sourceChecks.computeIfAbsent(
                baseEUt,
                ignored -> new SourceChecks(
                    new double[snapshot.routes.length], new BottledChaosSourceWork.Selection[snapshot.routes.length]));
        }

        /**
         * Selects sources for an entry at most once per entry and base EUt and returns the stored
         * failure, or SUCCESSFUL. A key counts as available to the source work when it is virtual
         * or has a positive amount in the collected inputs or the remaining cache, so this relies
         * on prepare having collected them. A successful selection is then offered to the route
         * filter with the voltage and selected pools, and a refusal replaces it with a rejected
         * selection carrying the filter's result. The stored cost is the selection's duration
         * whether or not it failed.
         */
        private CheckRecipeResult checkSources(int entry, long baseEUt) {
            SourceChecks cached = sourceChecks(baseEUt);
            BottledChaosSourceWork.Selection selection = cached.selections[entry];
            if (selection == null) {
                long sourceCheckStart = diagnostics.startTimer();
                selection = snapshot.routes[entry].work.select(
                        parameters, baseEUt,
                        key -> virtualItems.contains(key) || external.getOrDefault(key, 0L) > 0L
                            || remaining.getOrDefault(key, 0L) > 0L);
                if (selection.failure() == null) {
                    CheckRecipeResult policy = routeFilter.check(baseEUt, selection.pools());
                    if (!policy.wasSuccessful()) {
                        selection = selection.rejected(policy);
                    }
                }
                cached.selections[entry] = selection;
                cached.costs[entry] = selection.duration();
                diagnostics.sourceChecked(sourceCheckStart);
            }
            CheckRecipeResult failure = cached.selections[entry].failure();
            return failure == null ? CheckRecipeResultRegistry.SUCCESSFUL : failure;
        }

        public CheckRecipeResult preparationFailure() { return preparationFailure; }

        public PreparedPlan prepareEntry(int entry) { return prepareEntry(entry, true); }

        public PreparedPlan retryEntry(int entry) { return prepareEntry(entry, false); }

        /**
         * Resets only the per-entry state; collected inputs, the cache split and memoized source
         * selections carry over to later entries of the same planner.
         */
        private PreparedPlan prepareEntry(int entry, boolean deferCompletion) {
            this.deferCompletion = deferCompletion;
            this.entry = entry;
            preparationFailure = CheckRecipeResultRegistry.NO_RECIPE;
            goalOrder = null;
            targets = null;
            return prepare(1);
        }

        /**
         * Returns null when no snapshot is installed or the current entry is not authorized. The
         * first call for an entry builds or reuses its downstream goal order, tries the full
         * terminal goal and then each goal entry alone; with downstreamBatches above 1 it then
         * sets every non-zero target to that batch count and plans again without allowing a no-op.
         */
        private PreparedPlan prepare(int downstreamBatches) {
            if (snapshot == null || !snapshot.routes[entry].isAuthorized(tagMask)) {
                return null;
            }
            // The inputs and cache split are built only once per planner. Cache keys that no
            // authorized link takes as input move from remaining into released; for example a
            // cache of A: 5 and B: 2 with only A as a linked input leaves remaining A: 5 and
            // released B: 2.
            if (external == null) {
                Set<Object> graphInputs = graph.cachedInputs;
                long inputCollectionStart = diagnostics.startTimer();
                external = snapshot.collectAvailableInputs(graph, matching, fluids, virtualItems);
                diagnostics.inputsCollected(inputCollectionStart);
                remaining = materials.snapshot();
                released = new LinkedHashMap<>();
                // Entries are removed through the iterator so the map can change while it is being
                // walked.
                Iterator<Map.Entry<Object, Long>> cached = remaining.entrySet().iterator();
                while (cached.hasNext()) {
                    Map.Entry<Object, Long> item = cached.next();
                    if (graphInputs.contains(item.getKey())) {
                        continue;
                    }
                    released.put(item.getKey(), item.getValue());
                    cached.remove();
                }
            }
            if (goalOrder == null) {
                // The order is stored in the shared graph, so later planners using the same
                // PlanningCache skip the walk for this entry.
                if (graph.orders[entry] == null) {
                    // Breadth-first walk over the routes fed by this entry.
                    boolean[] reachable = new boolean[snapshot.routes.length];
                    reachable[entry] = true;
                    int[] pending = new int[snapshot.routes.length];
                    pending[0] = entry;
                    int count = 1;
                    // pending works as the queue, with count as its tail; the reachable flag
                    // enqueues each entry at most once, so one slot per route is enough.
                    for (int index = 0; index < count; index++) {
                        for (int edge : downstream.get(pending[index])) {
                            if (!reachable[edge]) {
                                reachable[edge] = true;
                                pending[count++] = edge;
                            }
                        }
                    }
                    int[] entries = snapshot.entryOrder;
                    goalOrder = new int[entries.length];
                    int downstreamCount = 0;
                    long[] completeTargets = new long[snapshot.routes.length];
                    // Walking entryOrder backwards lists the reachable entries from last to first.
                    // An entry gets a complete target of 1 when one of its planning targets is not
                    // retained by any authorized consumer. Example: with entryOrder 0, 1, 2, links
                    // from 0 to 1 to 2 and only entry 2 holding an unretained target, the order is
                    // 2, 1, 0 and the targets are 0, 0, 1.
                    for (int position = entries.length - 1; position >= 0; position--) {
                        int candidate = entries[position];
                        if (!reachable[candidate]) {
                            continue;
                        }
                        goalOrder[downstreamCount++] = candidate;
                        for (Object product : snapshot.routes[candidate].definition.planningTargets()) {
                            if (!retainedOutputs.get(candidate).contains(product)) {
                                completeTargets[candidate] = 1L;
                                break;
                            }
                        }
                    }
                    goalOrder = Arrays.copyOf(goalOrder, downstreamCount);
                    graph.orders[entry] = goalOrder;
                    graph.completeTargets[entry] = completeTargets;
                }
                goalOrder = graph.orders[entry];
                long[] terminalGoal = graph.completeTargets[entry];
                PreparedPlan complete = prepareTargets(terminalGoal, true);
                if (complete == null) {
                    // A specific failure from the full goal is final; only NO_RECIPE falls back to
                    // trying each goal entry on its own, in goal order, keeping the last specific
                    // failure seen if none succeeds.
                    if (preparationFailure != CheckRecipeResultRegistry.NO_RECIPE) return null;
                    CheckRecipeResult fallbackFailure = CheckRecipeResultRegistry.NO_RECIPE;
                    for (int target : goalOrder) {
                        long[] singles = new long[snapshot.routes.length];
                        singles[target] = 1L;
                        complete = prepareTargets(singles, true);
                        if (complete != null) break;
                        if (preparationFailure != CheckRecipeResultRegistry.NO_RECIPE) fallbackFailure = preparationFailure;
                    }
                    if (complete == null) preparationFailure = fallbackFailure;
                }
                if (complete == null) return null;
                // Cloned because a plan's targets array is the chain result's own array, which
                // rescaling must not change.
                targets = complete.targets.clone();
                if (downstreamBatches <= 1) return complete;
            }
            if (targets == null) return null;
            // Non-zero targets are set to the batch count, not multiplied by it; for example
            // targets 0, 0, 1 with four batches become 0, 0, 4.
            long[] scaled = targets.clone();
            for (int target : goalOrder) {
                if (scaled[target] != 0L) {
                    scaled[target] = Math.max(1, downstreamBatches);
                }
            }
            return prepareTargets(scaled, false);
        }

        /**
         * Returns an unacceptable plan unchanged. On the planner's first call it first extends the
         * plan with more available targets within maximumDuration, then tries whole multiples of
         * the targets up to maximumDuration divided by the plan's duration, capped at
         * Integer.MAX_VALUE. Example: a 100-tick plan with an 850-tick maximum starts at scale 8
         * and tries 8, 4 and 2. prepareResult never lets a duration fall below 1, so the divisor
         * is never zero.
         */
        public PreparedPlan fitDownstream(PreparedPlan plan, double maximumDuration,
            Predicate<PreparedPlan> acceptable) {
            if (!acceptable.test(plan)) return plan;
            if (!targetExtensionAttempted) {
                targetExtensionAttempted = true;
                plan = appendAvailableTargets(plan, maximumDuration, acceptable);
            }
            long scale = (long) Math.min(Integer.MAX_VALUE, maximumDuration / plan.duration);
            return fitTargets(plan, scale, acceptable);
        }

        /**
         * Grows a plan as far as the collected inputs and cache allow, for at most three rounds.
         * Each round asks the chain result for a material scale relative to the previous round's
         * plan and applies it to every goal target, reducing the scale until a probed and
         * completed candidate is found or the scale stops growing, then extends the plan with any
         * other available targets. The loop ends early once a round finishes on the same plan
         * object it started with.
         */
        public PreparedPlan maximizeWireless(PreparedPlan plan) {
            plan = appendAvailableTargets(plan, Double.POSITIVE_INFINITY, candidate -> true);
            PreparedPlan previous = null;
            for (int step = 0; step < 3; step++) {
                SourceChecks checks = sourceChecks(plan.baseEUt);
                BottledChaosChainPlanner.BatchScale scale = plan.chain.materialScale(
                    previous == null ? null : previous.chain, snapshot.stages, external, remaining, batchLimit,
                    entry -> checks.selections[entry].inputs());
                // In the first round, when the plan consumes nothing but the machine holds inputs,
                // the scale is passed through limit(2, 1) before growing.
                if (previous == null && plan.consumed.isEmpty() && !external.isEmpty()) scale.limit(2L, 1L);
                if (!scale.grows()) break;
                PreparedPlan current = plan;
                while (scale.grows()) {
                    long[] scaled = plan.targets.clone();
                    for (int entry : goalOrder) {
                        long baseTarget = previous == null ? 0L : previous.targets[entry];
                        scaled[entry] = scale.apply(baseTarget, scaled[entry], batchLimit);
                    }
                    // Stops when scaling leaves every target unchanged, which would otherwise
                    // probe the same plan again.
                    if (Arrays.equals(scaled, plan.targets)) break;
                    PreparedPlan accepted = probeTargets(scaled, false);
                    if (accepted != null) {
                        accepted = finishCandidate(accepted);
                        if (accepted != null) {
                            plan = accepted;
                            break;
                        }
                    }
                    scale.reduce();
                }
                plan = appendAvailableTargets(plan, Double.POSITIVE_INFINITY, candidate -> true);
                if (plan == current) break;
                previous = current;
            }
            return plan;
        }

        /**
         * Halves every goal target above 1, never below 1, and probes the result until the
         * predicate accepts a candidate, returning null once no target can shrink further.
         * Example: targets 0, 6, 3 become 0, 3, 1 and then 0, 1, 1, after which the next round
         * returns null. The candidate returned is probed but not passed through finishCandidate.
         */
        public PreparedPlan reduceWireless(PreparedPlan plan, Predicate<PreparedPlan> accepted) {
            long[] scaled = plan.targets.clone();
            while (true) {
                boolean reduced = false;
                for (int target : goalOrder) {
                    if (scaled[target] > 1L) {
                        scaled[target] = Math.max(1L, scaled[target] / 2L);
                        reduced = true;
                    }
                }
                if (!reduced) return null;
                PreparedPlan candidate = probeTargets(scaled, false);
                if (candidate != null && accepted.test(candidate)) return candidate;
            }
        }

        /**
         * Runs once per planner and lengthens a plan that falls short of the duration limit for
         * its voltage. The first scale is the limit divided by the duration, lowered so no target
         * times the scale passes Integer.MAX_VALUE, and at most two scaled probes are tried while
         * the scale stays above 1. A candidate that fits is extended with available targets and
         * accepted only when it is longer than the original, still fits and completes; otherwise
         * the original plan is returned.
         */
        public PreparedPlan refineShortPlan(PreparedPlan plan, Predicate<PreparedPlan> fits) {
            if (shortCorrectionAttempted) {
                return plan;
            }
            shortCorrectionAttempted = true;
            double limit = durationLimit.applyAsDouble(plan.baseEUt);
            double ratio = plan.duration / limit;
            diagnostics.shortCorrectionStarted(ratio);
            double scale = 1.0D / ratio;
            for (long amount : plan.targets) {
                if (amount != 0L) {
                    scale = Math.min(scale, Integer.MAX_VALUE / (double) amount);
                }
            }
            for (int attempt = 0; attempt < 2 && scale > 1.0D; attempt++) {
                long[] scaled = plan.targets.clone();
                for (int target : goalOrder) {
                    // Only goal targets are scaled, and rounding down keeps small targets from
                    // growing; a target of 1 at scale 1.5 stays 1.
                    scaled[target] = (long) Math.floor(scaled[target] * scale);
                }
                if (Arrays.equals(scaled, plan.targets)) break;
                diagnostics.shortProbed();
                PreparedPlan candidate = probeTargets(scaled, false);
                if (candidate != null && fits.test(candidate)) {
                    candidate = appendAvailableTargets(
                        candidate, durationLimit.applyAsDouble(candidate.baseEUt), fits);
                }
                if (candidate != null && candidate.duration > plan.duration && fits.test(candidate)) {
                    candidate = finishCandidate(candidate);
                    if (candidate != null) return candidate;
                }
                // Example: a duration of 200 against a limit of 1000 gives ratio 0.2 and scale 5;
                // if the probe then reaches 1.4 of the limit, the next scale is 1 + 4 × 0.8 / 1.2,
                // about 3.67, and if it stays at or under the limit the next scale is 3. A null
                // candidate counts as ratio 0 and so takes the halving branch.
                double candidateRatio = candidate == null
                    ? 0.0D : candidate.duration / durationLimit.applyAsDouble(candidate.baseEUt);
                // Interpolate towards the limit when the probe overshot, otherwise halve the step.
                scale = candidateRatio > 1.0D ? 1.0D + (scale - 1.0D) * (1.0D - ratio) / (candidateRatio - ratio)
                    : 1.0D + (scale - 1.0D) / 2.0D;
            }
            return plan;
        }

        /**
         * Asks the chain planner to add further available targets to the plan within
         * maximumDuration, considering only already-targeted entries when source energy is
         * normalized and every entry in entryOrder otherwise. The original plan is returned when
         * no target changes, the predicate rejects the candidate or completion fails; the finally
         * block reports the timer in every case.
         */
        private PreparedPlan appendAvailableTargets(
            PreparedPlan plan, double maximumDuration, Predicate<PreparedPlan> accepted) {
            long startTime = diagnostics.startTimer();
            try {
                int[] order = snapshot.entryOrder;
                if (parameters.normalizeSourceEnergy()) {
                    order = Arrays.stream(order).filter(entry -> plan.targets[entry] > 0).toArray();
                }
                BottledChaosChainPlanner.Result extended = chainPlanner()
                    .appendAvailableTargets(plan.chain, order, maximumDuration);
                if (Arrays.equals(extended.targets, plan.targets)) return plan;
                PreparedPlan candidate = prepareResult(extended);
                if (!accepted.test(candidate)) return plan;
                candidate = finishCandidate(candidate);
                if (candidate == null) return plan;
                diagnostics.targetsExtended();
                return candidate;
            } finally {
                diagnostics.targetsChecked(startTime);
            }
        }

        /**
         * Scales the minimum plan by at most half the smallest ratio between the largest and
         * minimum targets over the goal entries the minimum uses. Example: minimum 0, 2, 1 and
         * largest 0, 16, 6 give ratios 8 and 6, so fitTargets starts at scale 3 and, since halving
         * reaches 1, tries only 3.
         */
        public PreparedPlan reduceDownstream(PreparedPlan minimum, PreparedPlan largest,
            Predicate<PreparedPlan> acceptable) {
            long upperBound = Integer.MAX_VALUE;
            for (int entry : goalOrder) {
                if (minimum.targets[entry] != 0) {
                    upperBound = Math.min(upperBound, largest.targets[entry] / minimum.targets[entry]);
                }
            }
            return fitTargets(minimum, upperBound / 2, acceptable);
        }

        /**
         * Caps the scale so no scaled target exceeds Integer.MAX_VALUE, then tries halving scales
         * down to 2 and returns the first candidate that is not shorter than the seed, passes the
         * predicate and completes; the seed is returned when none does.
         */
        private PreparedPlan fitTargets(PreparedPlan seed, long maximumScale,
            Predicate<PreparedPlan> acceptable) {
            for (long amount : seed.targets) {
                if (amount != 0) {
                    maximumScale = Math.min(maximumScale, Integer.MAX_VALUE / amount);
                }
            }
            for (long scale = maximumScale; scale > 1; scale /= 2) {
                PreparedPlan candidate = prepareScaledTargets(seed, scale, acceptable);
                if (candidate != null && !(candidate.duration < seed.duration) && acceptable.test(candidate)) {
                    candidate = finishCandidate(candidate);
                    if (candidate != null) {
                        return candidate;
                    }
                }
            }
            return seed;
        }

        /**
         * Multiplies every goal target by the scale and probes it; a candidate the predicate
         * accepts is also extended with available targets up to the duration limit for its
         * voltage, while a null or rejected one is returned as is for the caller to test.
         */
        private PreparedPlan prepareScaledTargets(PreparedPlan seed, long scale, Predicate<PreparedPlan> acceptable) {
            long[] scaled = seed.targets.clone();
            for (int entry : goalOrder) {
                scaled[entry] *= scale;
            }
            PreparedPlan candidate = probeTargets(scaled, false);
            return candidate == null || !acceptable.test(candidate)
                ? candidate
                : appendAvailableTargets(candidate, durationLimit.applyAsDouble(candidate.baseEUt), acceptable);
        }

        /**
         * Decides whether recoverAvailable may add an entry. It must be authorized and limited to
         * available inputs; it then qualifies when one of its planning targets is not retained by
         * an authorized consumer, and otherwise only when no authorized route that is not limited
         * to available inputs lists its balance root as a linked input key.
         */
        private boolean automaticRecovery(int entry) {
            if (!authorized[entry]
                || !snapshot.stages[entry].availableInputsOnly()) {
                return false;
            }
            for (Object output : snapshot.routes[entry].definition.planningTargets()) {
                if (!retainedOutputs.get(entry).contains(output)) {
                    return true;
                }
            }
            for (int downstream = 0; downstream < snapshot.stages.length; downstream++) {
                if (!authorized[downstream]
                    || snapshot.stages[downstream].availableInputsOnly()) {
                    continue;
                }
                if (suppliers.get(downstream)
                    .containsKey(snapshot.routes[entry].definition.balanceRoot())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Spends the time left under limit on entries that automaticRecovery allows and whose
         * sources pass at the plan's voltage, letting the chain planner choose batches with the
         * memoized source durations as costs. The original plan is kept when there is no headroom,
         * no candidate, no change in batches, or completion fails.
         */
        public PreparedPlan recoverAvailable(PreparedPlan plan, double limit) {
            double headroom = limit - plan.duration;
            if (headroom <= 0.0D) {
                return plan;
            }
            int[] candidates = new int[snapshot.entryOrder.length];
            int count = 0;
            for (int entry : snapshot.entryOrder) {
                if (automaticRecovery(entry) && checkSources(entry, plan.baseEUt).wasSuccessful()) {
                    candidates[count++] = entry;
                }
            }
            if (count == 0) {
                return plan;
            }
            BottledChaosChainPlanner.Result recovered = chainPlanner().recover(
                plan.chain, Arrays.copyOf(candidates, count), headroom, sourceChecks(plan.baseEUt).costs);
            if (Arrays.equals(recovered.batches, plan.chain.batches)) {
                return plan;
            }
            PreparedPlan recoveredPlan = finishCandidate(prepareResult(recovered));
            return recoveredPlan == null ? plan : recoveredPlan;
        }

        /**
         * Probes and then completes, unless completion is deferred.
         */
        private PreparedPlan prepareTargets(long[] targets, boolean allowNoop) {
            return finishCandidate(probeTargets(targets, allowNoop));
        }

        /**
         * Runs one planning pass and wraps a non-null result in a PreparedPlan. Only passes that
         * allow a no-op record the planner's failure, so scaling probes leave preparationFailure
         * as the entry's first run set it.
         */
        private PreparedPlan probeTargets(long[] targets, boolean allowNoop) {
            long planningStart = diagnostics.startTimer();
            try {
                BottledChaosChainPlanner planner = chainPlanner();
                BottledChaosChainPlanner.Result planned = planner.prepare(
                    goalOrder, targets, external, remaining, released, allowNoop);
                if (allowNoop) preparationFailure = planner.preparationFailure();
                return planned == null ? null : prepareResult(planned);
            } finally {
                diagnostics.probed(planningStart);
            }
        }

        /**
         * Creates a planner over the shared stages and suppliers whose callbacks all answer
         * through this planner's memoized source checks. Unauthorized entries report NO_RECIPE and
         * entries whose sources fail cost positive infinity.
         */
        private BottledChaosChainPlanner chainPlanner() {
            return new BottledChaosChainPlanner(
                snapshot.stages, suppliers,
                new BottledChaosChainPlanner.Conditions() {
                    @Override
                    public CheckRecipeResult check(int entry, long baseEUt) {
                        return authorized[entry] ? checkSources(entry, baseEUt) : CheckRecipeResultRegistry.NO_RECIPE;
                    }

                    @Override
                    public double cost(int entry, long baseEUt) {
                        return checkSources(entry, baseEUt).wasSuccessful()
                            ? sourceChecks(baseEUt).costs[entry] : Double.POSITIVE_INFINITY;
                    }

                    // Reads the stored selection directly, so it assumes check or cost has already
                    // made the selection for this entry and voltage.
                    @Override
                    public long pools(int entry, long baseEUt) { return sourceChecks(baseEUt).selections[entry].pools(); }

                    @Override
                    public Map<Object, Long> inputs(int entry, long baseEUt) {
                        // Selected inputs are reported only for routes whose source work has
                        // alternatives and whose check passes; other routes get null.
                        return snapshot.routes[entry].work.hasAlternatives() && checkSources(entry, baseEUt).wasSuccessful()
                            ? sourceChecks(baseEUt).selections[entry].inputs() : null;
                    }

                    @Override
                    public Map<Object, Long> catalysts(int entry, long baseEUt) {
                        return checkSources(entry, baseEUt).wasSuccessful()
                            ? sourceChecks(baseEUt).selections[entry].catalysts() : null;
                    }

                    @Override
                    public long retainedOutput(int entry, Object key, long outputAmount) {
                        // An output is reported in full when an authorized link takes its key from
                        // this entry, and as 0 otherwise.
                        return retainedOutputs.get(entry).contains(key) ? outputAmount : 0L;
                    }

                    @Override
                    public boolean automaticRecovery(int entry) {
                        return ExecutionPlanner.this.automaticRecovery(entry);
                    }
                }, virtualItems, batchLimit);
        }

        /**
         * Wraps a chain result as a plan for the current entry: its family name comes from the
         * snapshot, its duration is raised to at least one tick, its executions are the entry's
         * batches raised to at least 1, and its cache limit comes from the material cache.
         */
        private PreparedPlan prepareResult(BottledChaosChainPlanner.Result planned) {
            return new PreparedPlan(
                snapshot.familyNames[snapshot.familyOfEntry[entry]], entry, planned.voltage,
                Math.max(1.0D, planned.duration), planned.pools, planned.consumed, planned.outputs, planned.remaining,
                planned.produced, materials.amountLimit(), Math.max(1L, planned.batches[entry]), planned);
        }

        private PreparedPlan finishCandidate(PreparedPlan plan) {
            return deferCompletion ? plan : completePlan(plan);
        }

        /**
         * Allocates the machine's item stacks to a plan and records its upkeep; a plan already
         * allocated is returned unchanged, and null is returned when allocation fails or
         * overflows. For each entry with batches it keeps the recipe's item requirements that are
         * consumed or selected as catalysts, adds default requirements for selected catalysts the
         * recipe does not list, and scales them by the batch count.
         */
        public PreparedPlan completePlan(PreparedPlan plan) {
            if (plan == null || plan.itemConsumption != null) return plan;
            BottledChaosChainPlanner.Result accepted = plan.chain;
            List<BottledChaosItemInputs.Requirement> itemRequirements;
            Map<Object, Long> available;
            try {
                itemRequirements = new ArrayList<>();
                available = new LinkedHashMap<>(remaining);
                for (int entry = 0; entry < accepted.batches.length; entry++) {
                    if (accepted.batches[entry] == 0L) continue;
                    BottledChaosRecipeSupport.RecipeData data = snapshot.routes[entry].definition.data();
                    Map<Object, Long> entryCatalysts = sourceChecks(accepted.voltage).selections[entry].catalysts();
                    List<BottledChaosItemInputs.Requirement> recipeRequirements = new ArrayList<>();
                    for (BottledChaosItemInputs.Requirement requirement : data.itemRequirements) {
                        if (requirement.amount > 0L || entryCatalysts.containsKey(requirement.key)) recipeRequirements.add(requirement);
                    }
                    Map<Object, Long> defaultCatalysts = new LinkedHashMap<>(entryCatalysts);
                    for (Object consumedCatalyst : data.catalysts.keySet()) defaultCatalysts.remove(consumedCatalyst);
                    recipeRequirements.addAll(BottledChaosItemInputs.defaults(Collections.emptyMap(), defaultCatalysts));
                    itemRequirements.addAll(BottledChaosItemInputs.scale(
                        recipeRequirements, accepted.batches[entry], 1L, null));
                    // Every output of a scheduled entry is put into the availability map with
                    // amount 1, replacing any cached amount for that key.
                    snapshot.routes[entry].definition.data().outputs.forEach(
                        (key, amount) -> available.put(key, 1L));
                }
                long matchStart = diagnostics.startTimer();
                plan.itemConsumption = BottledChaosItemInputs.allocate(
                    itemRequirements, accepted.consumed, available, matching);
                diagnostics.inputsMatched(matchStart);
            } catch (ArithmeticException overflow) {
                return null;
            }
            if (plan.itemConsumption == null) return null;
            // Source usage on the shared parameters is reset first, so the recorded upkeep and
            // round items come only from the entries this plan runs, recorded in entryOrder order.
            parameters.resetSourceUsage();
            for (int entry : snapshot.entryOrder) {
                if (accepted.batches[entry] != 0L) {
                    sourceChecks(accepted.voltage).selections[entry].recordUsage(parameters);
                }
            }
            plan.upkeep = Collections.unmodifiableList(new ArrayList<>(parameters.upkeepDemands()));
            plan.roundItems = Collections.unmodifiableList(new ArrayList<>(parameters.roundItemDemands()));
            return plan;
        }

        /**
         * Entry-indexed source selections and their durations for one base EUt.
         */
        private static final class SourceChecks {
            private final double[] costs;
            private final BottledChaosSourceWork.Selection[] selections;

            private SourceChecks(double[] costs, BottledChaosSourceWork.Selection[] selections) {
                this.costs = costs;
                this.selections = selections;
            }

            public double[] costs() { return costs; }
            public BottledChaosSourceWork.Selection[] selections() { return selections; }

            @Override
            public String toString() {
                return "SourceChecks[costs=" + costs + ",selections=" + selections + "]";
            }

            @Override
            public int hashCode() {
                int result = Arrays.hashCode(costs);
                result = 31 * result + Arrays.hashCode(selections);
                return result;
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) return true;
                if (other == null || other.getClass() != getClass()) return false;
                SourceChecks that = (SourceChecks) other;
                return Objects.equals(that.costs, costs) && Objects.equals(that.selections, selections);
            }
        }
    }

    /**
     * Result of planning one entry. Upkeep, round items and item consumption stay null until
     * completePlan fills them, and the output plan stays null until prepareOutputs runs.
     */
    public static final class PreparedPlan {
        private final String family;
        private final int entry;
        private final long baseEUt;
        private final double duration;
        private List<BottledChaosUpkeep.Demand> upkeep;
        private List<BottledChaosUpkeep.ItemDemand> roundItems;
        private final long requiredPools;
        private final Map<Object, Long> consumed;
        private final Map<Object, Long> outputs;
        private final Map<Object, Long> remainingCache;
        private final Map<Object, Long> pendingCache;
        private final long cacheLimit;
        private Plan outputPlan;
        private final long executions;
        private final long[] targets;
        private final BottledChaosChainPlanner.Result chain;
        private BottledChaosItemInputs.Consumption itemConsumption;

        private PreparedPlan(
            String family,
            int entry,
            long baseEUt,
            double duration,
            long requiredPools,
            Map<Object, Long> consumed,
            Map<Object, Long> outputs,
            Map<Object, Long> remainingCache,
            Map<Object, Long> pendingCache,
            long cacheLimit,
            long executions,
            BottledChaosChainPlanner.Result chain) {
            this.family = family;
            this.entry = entry;
            this.baseEUt = baseEUt;
            this.duration = duration;
            this.requiredPools = requiredPools;
            // consumed and remainingCache are copied here, while outputs and pendingCache keep the
            // chain result's maps.
            this.consumed = new LinkedHashMap<>(consumed);
            this.outputs = outputs;
            this.remainingCache = new LinkedHashMap<>(remainingCache);
            this.pendingCache = pendingCache;
            this.cacheLimit = cacheLimit;
            this.executions = executions;
            // targets is the chain result's own array, which is why callers clone it before
            // scaling.
            this.targets = chain.targets;
            this.chain = chain;
        }

        public String family() { return family; }
        public int entry() { return entry; }
        public double durationTicks() { return duration; }
        public long baseEUt() { return baseEUt; }
        public long requiredPools() { return requiredPools; }
        public List<BottledChaosUpkeep.Demand> upkeep() { return upkeep; }
        public List<BottledChaosUpkeep.ItemDemand> roundItems() { return roundItems; }

        /**
         * Runs once; excess cache is released before the output plan is built because
         * releaseExcess receives the same outputs map the plan is built from.
         */
        public void prepareOutputs() {
            if (outputPlan != null) {
                return;
            }
            BottledChaosChainPlanner.releaseExcess(
                cacheLimit, remainingCache, pendingCache, outputs);
            outputPlan = createOutputPlan(outputs, duration, executions);
        }

        public Plan outputPlan() { return outputPlan; }

        public BottledChaosMaterialStacks pendingCache() {
            return BottledChaosMaterialStacks.fromAmounts(pendingCache);
        }

        /**
         * Replaces the family's cached materials with this plan's remaining cache and remembers
         * the family and entry in the material cache.
         */
        public void commitCache(BottledChaosMaterialCache cache) {
            cache.replace(family, BottledChaosMaterialStacks.fromAmounts(remainingCache));
            cache.remember(family, entry);
        }

        /**
         * Takes this plan's consumption out of the given input arrays, and needs completePlan to
         * have run first. Keys that are not TST_ItemID are treated as fluids: items are validated
         * and the fluid stacks checked against the demand before anything changes, so a shortage
         * found there throws without consuming. Item stacks are then consumed, and each fluid
         * stack that supplied some amount is replaced with one reduced by that amount.
         */
        public void consumeInputCopies(
            GTCM_MultiMachineBase.ItemStackLong[] items,
            GTCM_MultiMachineBase.FluidStackLong[] fluids) {
            Map<Object, Long> remaining = new LinkedHashMap<>(consumed);
            remaining.keySet().removeIf(key -> key instanceof TST_ItemID);
            itemConsumption.validate(items);
            Map<Object, Long> fluidNeeded = new LinkedHashMap<>(remaining);
            for (GTCM_MultiMachineBase.FluidStackLong fluid : fluids) {
                BottledChaosRecipeSupport.takeAmount(
                    fluidNeeded, GTUtility.FluidId.create(fluid.fluidStack()), fluid.amount());
            }
            if (!fluidNeeded.isEmpty()) throw new IllegalStateException("input fluids changed after allocation");
            itemConsumption.consume(items);
            for (int index = 0; index < fluids.length; index++) {
                GTCM_MultiMachineBase.FluidStackLong fluid = fluids[index];
                long taken = BottledChaosRecipeSupport.takeAmount(
                    remaining, GTUtility.FluidId.create(fluid.fluidStack()), fluid.amount());
                if (taken > 0L) {
                    fluids[index] = new GTCM_MultiMachineBase.FluidStackLong(
                        fluid.fluidStack(), fluid.amount() - taken);
                }
            }
            // Any consumed amount still unmatched after the fluid stacks is reported as an
            // exception.
            if (!remaining.isEmpty()) {
                throw new IllegalStateException("unrepresentable input consumption: " + remaining);
            }
        }
    }

    /**
     * Converts an output map into item and fluid stacks for a Plan; both display recipes and
     * prepared plans use it.
     */
    private static Plan createOutputPlan(
        Map<Object, Long> outputs, double duration, long executions) {
        List<GTCM_MultiMachineBase.ItemStackLong> items = new ArrayList<>();
        List<GTCM_MultiMachineBase.FluidStackLong> fluids = new ArrayList<>();
        outputs.forEach((key, amount) -> BottledChaosMaterialStacks.appendResourceStack(key, amount, items, fluids));
        return new Plan(
            duration,
            Collections.unmodifiableList(items),
            Collections.unmodifiableList(fluids),
            executions);
    }

    /**
     * Called with a voltage and the pools a source selection chose; a result that is not
     * successful rejects that selection.
     */
    @FunctionalInterface
    public interface RouteFilter { CheckRecipeResult check(long voltage, long pools); }

    /**
     * One recipe map and the summed normalized duration shown for it in a display recipe.
     */
    public static final class RecipeMapDuration {
        private final RecipeMap<?> map;
        private final double durationTicks;

        public RecipeMapDuration(
            RecipeMap<?> map,
            double durationTicks) {
            this.map = map;
            this.durationTicks = durationTicks;
        }

        public RecipeMap<?> map() {
            return map;
        }

        public double durationTicks() {
            return durationTicks;
        }

        @Override
        public String toString() {
            return "RecipeMapDuration[map=" + map + ",durationTicks=" + durationTicks + "]";
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(map);
            result = 31 * result + Double.hashCode(durationTicks);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            RecipeMapDuration that = (RecipeMapDuration) other;
            return Objects.equals(that.map, map) && that.durationTicks == durationTicks;
        }

    }

    /**
     * Display data for one route, built once per snapshot by buildDisplayRecipes.
     */
    public static final class DisplayRecipe {
        private final int tagIndex;
        private final int displayOrder;
        private final long requiredTagMask;
        private final Object lookupInput;
        private final ItemStack[][] inputAlternatives;
        private final Map<Object, Integer> outputRoles;
        private final Set<Object> chainOutputs;
        private final long baseEUt;
        private final List<GTCM_MultiMachineBase.ItemStackLong> itemInputs;
        private final List<GTCM_MultiMachineBase.FluidStackLong> fluidInputs;
        private final List<RecipeMapDuration> processingTimes;
        private final Plan plan;

        public DisplayRecipe(
            int tagIndex,
            int displayOrder,
            long requiredTagMask,
            Object lookupInput,
            ItemStack[][] inputAlternatives,
            Map<Object, Integer> outputRoles,
            Set<Object> chainOutputs,
            long baseEUt,
            List<GTCM_MultiMachineBase.ItemStackLong> itemInputs,
            List<GTCM_MultiMachineBase.FluidStackLong> fluidInputs,
            List<RecipeMapDuration> processingTimes,
            Plan plan) {
            this.tagIndex = tagIndex;
            this.displayOrder = displayOrder;
            this.requiredTagMask = requiredTagMask;
            this.lookupInput = lookupInput;
            this.inputAlternatives = inputAlternatives;
            this.outputRoles = outputRoles;
            this.chainOutputs = chainOutputs;
            this.baseEUt = baseEUt;
            this.itemInputs = itemInputs;
            this.fluidInputs = fluidInputs;
            this.processingTimes = processingTimes;
            this.plan = plan;
        }

        public int tagIndex() { return tagIndex; }
        public int displayOrder() { return displayOrder; }
        public long requiredTagMask() { return requiredTagMask; }
        public Object lookupInput() { return lookupInput; }
        public ItemStack[][] inputAlternatives() { return inputAlternatives; }
        public Map<Object, Integer> outputRoles() { return outputRoles; }
        public Set<Object> chainOutputs() { return chainOutputs; }
        public long baseEUt() { return baseEUt; }
        public List<GTCM_MultiMachineBase.ItemStackLong> itemInputs() { return itemInputs; }
        public List<GTCM_MultiMachineBase.FluidStackLong> fluidInputs() { return fluidInputs; }
        public List<RecipeMapDuration> processingTimes() { return processingTimes; }
        public Plan plan() { return plan; }

        @Override
        public String toString() {
            return "DisplayRecipe[tagIndex=" + tagIndex + ",displayOrder=" + displayOrder + ",requiredTagMask="
                + requiredTagMask + ",lookupInput=" + lookupInput + ",inputAlternatives=" + inputAlternatives
                + ",outputRoles=" + outputRoles + ",chainOutputs=" + chainOutputs + ",baseEUt=" + baseEUt
                + ",itemInputs=" + itemInputs + ",fluidInputs=" + fluidInputs + ",processingTimes="
                + processingTimes + ",plan=" + plan + "]";
        }

        @Override
        public int hashCode() {
            int result = tagIndex;
            result = 31 * result + displayOrder;
            result = 31 * result + Long.hashCode(requiredTagMask);
            result = 31 * result + Objects.hashCode(lookupInput);
            result = 31 * result + Arrays.hashCode(inputAlternatives);
            result = 31 * result + Objects.hashCode(outputRoles);
            result = 31 * result + Objects.hashCode(chainOutputs);
            result = 31 * result + Long.hashCode(baseEUt);
            result = 31 * result + Objects.hashCode(itemInputs);
            result = 31 * result + Objects.hashCode(fluidInputs);
            result = 31 * result + Objects.hashCode(processingTimes);
            result = 31 * result + Objects.hashCode(plan);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            DisplayRecipe that = (DisplayRecipe) other;
            return that.tagIndex == tagIndex
                && that.displayOrder == displayOrder
                && that.requiredTagMask == requiredTagMask
                && Objects.equals(that.lookupInput, lookupInput)
                && Objects.equals(that.inputAlternatives, inputAlternatives)
                && Objects.equals(that.outputRoles, outputRoles)
                && Objects.equals(that.chainOutputs, chainOutputs)
                && that.baseEUt == baseEUt
                && Objects.equals(that.itemInputs, itemInputs)
                && Objects.equals(that.fluidInputs, fluidInputs)
                && Objects.equals(that.processingTimes, processingTimes)
                && Objects.equals(that.plan, plan);
        }
    }

    /**
     * Duration, output stacks and execution count of a display recipe or a prepared plan.
     */
    public static final class Plan {
        private final double durationTicks;
        private final List<GTCM_MultiMachineBase.ItemStackLong> itemOutputs;
        private final List<GTCM_MultiMachineBase.FluidStackLong> fluidOutputs;
        private final long executions;

        public Plan(
            double durationTicks,
            List<GTCM_MultiMachineBase.ItemStackLong> itemOutputs,
            List<GTCM_MultiMachineBase.FluidStackLong> fluidOutputs,
            long executions) {
            this.durationTicks = durationTicks;
            this.itemOutputs = itemOutputs;
            this.fluidOutputs = fluidOutputs;
            this.executions = executions;
        }

        public double durationTicks() { return durationTicks; }
        public List<GTCM_MultiMachineBase.ItemStackLong> itemOutputs() { return itemOutputs; }
        public List<GTCM_MultiMachineBase.FluidStackLong> fluidOutputs() { return fluidOutputs; }
        public long executions() { return executions; }

        @Override
        public String toString() {
            return "Plan[durationTicks=" + durationTicks + ",itemOutputs=" + itemOutputs + ",fluidOutputs="
                + fluidOutputs + ",executions=" + executions + "]";
        }

        @Override
        public int hashCode() {
            int result = Double.hashCode(durationTicks);
            result = 31 * result + Objects.hashCode(itemOutputs);
            result = 31 * result + Objects.hashCode(fluidOutputs);
            result = 31 * result + Long.hashCode(executions);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            Plan that = (Plan) other;
            return that.durationTicks == durationTicks
                && Objects.equals(that.itemOutputs, itemOutputs)
                && Objects.equals(that.fluidOutputs, fluidOutputs)
                && that.executions == executions;
        }
    }
}
