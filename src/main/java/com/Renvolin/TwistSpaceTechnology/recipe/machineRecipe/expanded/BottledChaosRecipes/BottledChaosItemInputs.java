/*
 * Matches recipe item requirements against input slots and plans how many units to take from each
 * slot. A requirement pairs an item identity with an amount and a list of accepted RecipeItemInput
 * alternatives, and an amount of zero means the item only has to be present. Static helpers build,
 * merge, scale and trim requirement lists, while Matching caches per-slot match results so that
 * repeated checks on unchanged slots reuse them. allocate tries a greedy split first and falls
 * back to a max-flow network. It returns a Consumption, whose validate should run before consume
 * to confirm the slots still hold what was planned.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.objects.ItemData;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe.RecipeItemInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

final class BottledChaosItemInputs {

    /**
     * One item need. The key names the item, amount is the number of units (zero means presence
     * only), and alternatives lists the inputs that may satisfy it.
     */
    static final class Requirement {

        final TST_ItemID key;
        final long amount;
        /**
         * Copied into an unmodifiable list. This list instance is also the cache key inside
         * Matching, so copies made by amount keep sharing it, while withAlternative creates a new
         * one.
         */
        final List<RecipeItemInput> alternatives;

        Requirement(TST_ItemID key, long amount, List<RecipeItemInput> alternatives) {
            this.key = key;
            this.amount = amount;
            this.alternatives = Collections.unmodifiableList(new ArrayList<>(alternatives));
        }

        /**
         * True when any alternative accepts the stack. The association passed in is the unifier
         * data looked up for that same stack.
         */
        boolean matches(ItemData association, ItemStack stack) {
            for (RecipeItemInput alternative : alternatives) {
                if (alternative.matchesRecipe(association, stack)) return true;
            }
            return false;
        }

        /**
         * Gives the same key and the very same alternatives list a new amount, so Matching results
         * cached for the original also serve the copy.
         */
        Requirement amount(long amount) {
            return new Requirement(this, amount);
        }

        private Requirement(Requirement source, long amount) {
            this.key = source.key;
            this.amount = amount;
            this.alternatives = source.alternatives;
        }

        /**
         * Merges only requirements with an equal key and amount and throws otherwise. The merged
         * list is new, so Matching computes fresh slot results for it.
         */
        Requirement withAlternative(Requirement other) {
            if (!key.equals(other.key) || amount != other.amount) {
                throw new IllegalStateException("incompatible native input alternatives");
            }
            List<RecipeItemInput> combined = new ArrayList<>(alternatives);
            combined.addAll(other.alternatives);
            return new Requirement(key, amount, combined);
        }

        /**
         * Checks in one direction only. Every alternative here needs a counterpart in other:
         * either the same object, or two non-ore-dictionary inputs with equal oreDictId, equal
         * usesNbtMatching and equal unified-stack identity. Extra alternatives in other are
         * ignored, and an empty list here always passes.
         */
        boolean sameRules(Requirement other) {
            for (RecipeItemInput left : alternatives) {
                boolean found = false;
                for (RecipeItemInput right : other.alternatives) {
                    if (left == right || (left.oreDictId < 0 && right.oreDictId < 0
                        && left.oreDictId == right.oreDictId
                        && left.usesNbtMatching == right.usesNbtMatching
                        && TST_ItemID.create(left.unifiedStack)
                            .equals(TST_ItemID.create(right.unifiedStack)))) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
            return true;
        }
    }

    /**
     * Per-inventory cache of slot identities and of which slots each requirement accepts.
     */
    static final class Matching {

        final ItemStack[] items;
        /**
         * Runs parallel to items, and is taken from ItemStackLong sizes when built from long
         * stacks.
         */
        final long[] amounts;
        private final ItemData[] associations;
        private final TST_ItemID[] identities;
        /**
         * True for non-null slots whose field_77994_a is not negative. Cached match results depend
         * on this flag.
         */
        private final boolean[] valid;
        /**
         * Both maps are IdentityHashMap instances keyed by a requirement's alternatives list
         * object, so two equal but distinct lists are computed separately.
         */
        private final Map<List<RecipeItemInput>, boolean[]> slots;
        private final Map<List<RecipeItemInput>, Boolean> canonical;
        /**
         * Remembers the last list given to slotsByKey and its result. The list is compared by
         * reference.
         */
        private List<Requirement> combinedRequirements;
        private Map<TST_ItemID, boolean[]> combinedSlots;

        /**
         * Amounts are read from field_77994_a of each stack. A null array gives empty arrays, and
         * null slots count as zero.
         */
        Matching(ItemStack[] items) {
            this(
                items,
                items == null ? new long[0]
                    : Arrays.stream(items)
                        .mapToLong(item -> item == null ? 0 : item.field_77994_a)
                        .toArray(),
                null);
        }

        /**
         * previous lets its caches carry over when the slot contents are unchanged. items must not
         * be null.
         */
        Matching(ItemStackLong[] items, Matching previous) {
            this(
                Arrays.stream(items)
                    .map(ItemStackLong::itemStack)
                    .toArray(ItemStack[]::new),
                Arrays.stream(items)
                    .mapToLong(ItemStackLong::stackSize)
                    .toArray(),
                previous);
        }

        private Matching(ItemStack[] items, long[] amounts, Matching previous) {
            this.amounts = amounts;
            this.items = items == null ? new ItemStack[0] : items;
            // The caches depend only on each slot's identity, null state and size sign, never on
            // counts. Changed counts of the same items therefore keep every cached match, while
            // amounts stay fresh.
            if (previous != null && previous.sameSlots(this.items)) {
                associations = previous.associations;
                identities = previous.identities;
                valid = previous.valid;
                slots = previous.slots;
                canonical = previous.canonical;
                combinedRequirements = previous.combinedRequirements;
                combinedSlots = previous.combinedSlots;
                return;
            }
            associations = new ItemData[this.items.length];
            identities = new TST_ItemID[this.items.length];
            valid = new boolean[this.items.length];
            slots = new IdentityHashMap<>();
            canonical = new IdentityHashMap<>();
            for (int item = 0; item < this.items.length; item++) {
                // Null slots keep a null identity and association and stay not valid.
                if (this.items[item] == null) continue;
                identities[item] = TST_ItemID.create(
                    this.items[item].func_77946_l());
                associations[item] = GTOreDictUnificator.getAssociation(this.items[item]);
                valid[item] = this.items[item].field_77994_a >= 0;
            }
        }

        /**
         * Compares slot by slot: the null pattern, the non-negative size flag and the item
         * identity must all equal the cached ones. Counts are not compared.
         */
        private boolean sameSlots(ItemStack[] items) {
            if (items.length != identities.length) return false;
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) {
                    if (identities[slot] != null) return false;
                    continue;
                }
                if (identities[slot] == null || valid[slot] != items[slot].field_77994_a >= 0
                    || !identities[slot].equals(TST_ItemID.create(items[slot])))
                    return false;
            }
            return true;
        }

        /**
         * Example: slots holding a stone, a null and another stone, with a requirement accepting
         * only stone, give [true, false, true]. That result is cached under the requirement's
         * alternatives list.
         */
        boolean[] slots(Requirement input) {
            return slots.computeIfAbsent(input.alternatives, key -> {
                boolean[] result = new boolean[items.length];
                for (int slot = 0; slot < items.length; slot++) {
                    result[slot] = items[slot] != null && items[slot].field_77994_a >= 0
                        && input.matches(associations[slot], items[slot]);
                }
                return result;
            });
        }

        /**
         * Tells whether the requirement accepts a stack of its own key. Allocation uses this to
         * decide whether internal stock of that key may serve it. It does not depend on any slot,
         * so it is computed once per alternatives list.
         */
        boolean canonical(Requirement input) {
            return canonical.computeIfAbsent(input.alternatives, key -> {
                ItemStack item = input.key.getItemStack();
                return input.matches(GTOreDictUnificator.getAssociation(item), item);
            });
        }

        /**
         * For each key, ORs the slot results of every requirement with that key. Two requirements
         * for K allowing [true, false] and [false, true] give [true, true]. The result is reused
         * only when the same list object is passed again.
         */
        Map<TST_ItemID, boolean[]> slotsByKey(List<Requirement> inputs) {
            if (combinedRequirements == inputs) return combinedSlots;
            combinedRequirements = inputs;
            combinedSlots = new LinkedHashMap<>();
            for (Requirement input : inputs) {
                boolean[] allowed = slots(input);
                boolean[] combined = combinedSlots.computeIfAbsent(
                    input.key,
                    ignored -> new boolean[items.length]);
                for (int slot = 0; slot < allowed.length; slot++) {
                    combined[slot] |= allowed[slot];
                }
            }
            return combinedSlots;
        }
    }

    /**
     * Builds a requirement whose only alternative is made from the key's own item stack, with true
     * passed as the RecipeItemInput flag.
     */
    static Requirement exact(TST_ItemID key, long amount) {
        return new Requirement(
            key,
            amount,
            Collections.singletonList(new RecipeItemInput(key.getItemStack(), true)));
    }

    /**
     * Entries in required become consuming requirements, and entries in presence then become
     * amount-zero ones. Keys that are not TST_ItemID are skipped, and order follows each map's
     * iteration.
     */
    static List<Requirement> defaults(Map<Object, Long> required, Map<Object, Long> presence) {
        List<Requirement> result = new ArrayList<>();
        required.forEach((key, amount) -> {
            if (key instanceof TST_ItemID) result.add(
                exact(
                    (TST_ItemID) key,
                    amount));
        });
        presence.forEach((key, amount) -> {
            if (key instanceof TST_ItemID) result.add(exact((TST_ItemID) key, 0));
        });
        return result;
    }

    /**
     * Merges interchangeable requirements while keeping first-seen order. Example: A×2 and A×3
     * with equivalent alternatives become one A×5 at the first one's position, keeping its
     * alternatives list.
     */
    static List<Requirement> compact(List<Requirement> inputs) {
        List<Requirement> result = new ArrayList<>();
        for (Requirement input : inputs) {
            int equivalent = -1;
            for (int index = 0; index < result.size(); index++) {
                Requirement existing = result.get(index);
                // A presence-only requirement never merges with a consuming one, and lists of
                // different lengths never merge.
                if (!existing.key.equals(input.key) || (existing.amount == 0) != (input.amount == 0)
                    || existing.alternatives.size() != input.alternatives.size())
                    continue;
                boolean same = true;
                for (int alternative = 0; alternative < input.alternatives.size(); alternative++) {
                    RecipeItemInput left = existing.alternatives.get(alternative);
                    RecipeItemInput right = input.alternatives.get(alternative);
                    // Alternatives are compared pairwise by position. An ore-dictionary input on
                    // either side makes the pair differ unless both sides are the same object.
                    if (left != right && (left.oreDictId >= 0 || right.oreDictId >= 0
                        || left.usesNbtMatching != right.usesNbtMatching
                        || !TST_ItemID.create(left.unifiedStack)
                            .equals(TST_ItemID.create(right.unifiedStack)))) {
                        same = false;
                        break;
                    }
                }
                if (!same) continue;
                equivalent = index;
                break;
            }
            if (equivalent < 0) {
                result.add(input);
                continue;
            }
            Requirement existing = result.get(equivalent);
            // Math.addExact throws ArithmeticException if the sum overflows.
            result.set(equivalent, existing.amount(Math.addExact(existing.amount, input.amount)));
        }
        return result;
    }

    /**
     * Multiplies each consuming amount by numerator/denominator and requires whole results.
     */
    static List<Requirement> scale(
        List<Requirement> inputs, long numerator, long denominator, Object divisionKey) {
        List<Requirement> result = new ArrayList<>();
        for (Requirement input : inputs) {
            // Presence-only requirements pass through unchanged, even when their key equals
            // divisionKey.
            if (input.amount == 0) {
                result.add(input);
                continue;
            }
            // Consuming requirements for divisionKey are dropped.
            if (input.key.equals(divisionKey)) continue;
            long amount = Math.multiplyExact(input.amount, numerator);
            // Example: 3×2/3 gives 2, but 4×1/3 leaves remainder 1 and throws. multiplyExact
            // throws on overflow, and a zero denominator throws ArithmeticException.
            if (amount % denominator != 0) throw new IllegalStateException("fractional native input requirement");
            result.add(input.amount(amount / denominator));
        }
        return result;
    }

    /**
     * Cuts consuming requirements so that each key keeps exactly the amount listed in removed.
     * Example: A×5 and A×3 with removed A=2 give removable 6, so the first is dropped, the second
     * is cut by 1, and A×2 remains.
     */
    static List<Requirement> retain(List<Requirement> inputs, Map<Object, Long> removed) {
        Map<Object, Long> removable = new LinkedHashMap<>();
        for (Requirement input : inputs) {
            if (input.amount > 0) removable.merge(input.key, input.amount, Math::addExact);
        }
        // Keys found only in removed are ignored. A removed amount above the total leaves a
        // negative value, which fails the final check.
        removable.replaceAll((key, amount) -> amount - removed.getOrDefault(key, 0L));
        List<Requirement> result = new ArrayList<>();
        for (Requirement input : inputs) {
            if (input.amount == 0) {
                result.add(input);
                continue;
            }
            long cancel = removable.getOrDefault(input.key, 0L);
            if (cancel > 0) {
                ItemStack item = input.key.getItemStack();
                // Only requirements that accept their own key's stack can be cut, and any other is
                // kept whole.
                if (input.matches(GTOreDictUnificator.getAssociation(item), item)) {
                    long amount = Math.min(cancel, input.amount);
                    removable.put(input.key, cancel - amount);
                    if (amount < input.amount) result.add(input.amount(input.amount - amount));
                    continue;
                }
            }
            result.add(input);
        }
        // A leftover means the cut could not be absorbed by enough accepting requirements, or
        // removed exceeded the total.
        for (long amount : removable.values()) {
            if (amount != 0) throw new IllegalStateException("incompatible canonical input cancellation");
        }
        return result;
    }

    /**
     * Planned take per slot, plus each drawn slot's identity as recorded at allocation.
     */
    static final class Consumption {

        private final TST_ItemID[] identities;
        private final long[] amounts;

        Consumption(ItemStack[] items, long[] amounts) {
            identities = new TST_ItemID[amounts.length];
            this.amounts = amounts;
            for (int index = 0; index < amounts.length; index++) {
                // items[index] must be non-null wherever a positive amount is planned.
                if (amounts[index] > 0)
                    identities[index] = TST_ItemID.create(
                        items[index].func_77946_l());
            }
        }

        /**
         * Throws unless the length still matches and every drawn slot still holds the same item
         * with at least the planned size. A null array passes only when no slots exist.
         */
        void validate(ItemStackLong[] items) {
            if (items == null && amounts.length != 0 || items != null && items.length != amounts.length) {
                throw new IllegalStateException("input inventory changed after allocation");
            }
            for (int index = 0; index < amounts.length; index++) {
                if (amounts[index] > 0
                    && (items[index] == null || items[index].stackSize() < amounts[index]
                        || !identities[index].equals(
                            TST_ItemID.create(
                                items[index].itemStack()))))
                    throw new IllegalStateException("input stack changed after allocation");
            }
        }

        /**
         * Replaces each drawn slot with a new ItemStackLong of reduced size and leaves untouched
         * slots as they are. It makes no checks, so validate should come first.
         */
        void consume(ItemStackLong[] items) {
            for (int index = 0; index < amounts.length; index++) {
                if (amounts[index] > 0) items[index] = new ItemStackLong(
                    items[index].itemStack(),
                    items[index].stackSize() - amounts[index]);
            }
        }
    }

    /**
     * Builds a fresh Matching, so no cached results are reused.
     */
    static Consumption allocate(
        List<Requirement> requirements, Map<Object, Long> required, Map<Object, Long> presence, ItemStack[] items) {
        return allocate(requirements, required, presence, new Matching(items));
    }

    /**
     * Returns null when the requirements cannot be met. For each key, the requirements' total
     * minus required must come from internal stock, exactly and only into requirements that accept
     * their own key's stack, and the rest comes from the slots.
     */
    static Consumption allocate(
        List<Requirement> requirements, Map<Object, Long> required, Map<Object, Long> presence, Matching matching) {
        ItemStack[] items = matching.items;
        List<Requirement> exacts = new ArrayList<>();
        Map<TST_ItemID, Long> remaining = new LinkedHashMap<>();
        for (Requirement input : requirements) {
            // A presence-only requirement passes if any slot matches it, or if presence lists its
            // key with a positive count and canonical holds. Otherwise nothing can satisfy it.
            if (input.amount == 0) {
                boolean visible = false;
                for (int item = 0; item < items.length; item++)
                    if (matching.slots(input)[item]) {
                        visible = true;
                        break;
                    }
                if (visible || presence.getOrDefault(input.key, 0L) > 0 && matching.canonical(input)) continue;
                return null;
            }
            exacts.add(input);
            remaining.merge(input.key, input.amount, Math::addExact);
        }
        // Example: requirements for A total 5 and required A is 3, so 2 units of A come from
        // stock. A negative value means required asks for more than the requirements do, so
        // allocation fails.
        remaining.replaceAll((key, amount) -> amount - required.getOrDefault(key, 0L));
        for (long amount : remaining.values()) if (amount < 0) return null;
        // The greedy pass can fail where another split works, so the exact flow search follows it.
        long[] direct = allocateDirect(exacts, remaining, matching);
        if (direct != null) return new Consumption(items, direct);
        // Flow network: source -> internal stock per key and input slots -> demands -> sink
        List<TST_ItemID> keys = new ArrayList<>(remaining.keySet());
        // Example layout with 2 keys, 3 slots and 2 demands: source 0, keys 1–2, slots 3–5,
        // demands 6–7, sink 8.
        int source = 0;
        int firstKey = 1;
        int firstSlot = firstKey + keys.size();
        int firstDemand = firstSlot + items.length;
        int sink = firstDemand + exacts.size();
        Flow flow = new Flow(sink + 1);
        List<Edge> remainingEdges = new ArrayList<>();
        for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
            TST_ItemID key = keys.get(keyIndex);
            long amount = remaining.get(key);
            remainingEdges.add(flow.add(source, firstKey + keyIndex, amount));
            for (int demand = 0; demand < exacts.size(); demand++) {
                Requirement input = exacts.get(demand);
                // Stock reaches only demands of the same key that accept the key's own stack,
                // capped by each demand's amount.
                if (key.equals(input.key) && matching.canonical(input))
                    flow.add(firstKey + keyIndex, firstDemand + demand, input.amount);
            }
        }
        // Slot supply edges start closed so internal stock is routed first
        List<Edge> slotEdges = new ArrayList<>();
        for (int item = 0; item < items.length; item++) {
            int slot = firstSlot + item;
            slotEdges.add(flow.add(source, slot, 0));
            // Null or non-positive slots keep a closed supply edge and get no demand edges, so
            // they supply nothing.
            if (items[item] == null || matching.amounts[item] <= 0) continue;
            for (int demand = 0; demand < exacts.size(); demand++)
                if (matching.slots(exacts.get(demand))[item]) {
                    flow.add(slot, firstDemand + demand, matching.amounts[item]);
                }
        }
        List<Edge> demandEdges = new ArrayList<>();
        for (int demand = 0; demand < exacts.size(); demand++)
            demandEdges.add(flow.add(firstDemand + demand, sink, exacts.get(demand).amount));
        flow.fill(source, sink);
        // Any stock edge left unsaturated means stock could not be used in full.
        for (Edge edge : remainingEdges) if (edge.capacity != 0) return null;
        for (int item = 0; item < slotEdges.size(); item++)
            if (items[item] != null && matching.amounts[item] > 0) slotEdges.get(item).capacity = matching.amounts[item];
        flow.fill(source, sink);
        // Capacity left on a demand edge means that requirement is not fully met.
        for (Edge edge : demandEdges) if (edge.capacity != 0) return null;
        long[] result = new long[items.length];
        for (int slot = 0; slot < result.length; slot++) {
            // Units taken from a slot equal its amount minus the residual left on its supply edge.
            result[slot] = items[slot] == null || matching.amounts[slot] <= 0 ? 0
                : matching.amounts[slot] - slotEdges.get(slot).capacity;
        }
        return new Consumption(items, result);
    }

    /**
     * Hands stock to accepting inputs in list order, then covers what is left from matching slots
     * in slot order. Example: X needs 2 from slot 0 or 1, Y needs 2 from slot 0 only, and each
     * slot holds 2. X takes slot 0 and Y finds nothing, so this returns null, while the flow puts
     * X on slot 1.
     */
    private static long[] allocateDirect(
        List<Requirement> inputs, Map<TST_ItemID, Long> remaining, Matching matching) {
        ItemStack[] items = matching.items;
        Map<TST_ItemID, Long> stored = new LinkedHashMap<>(remaining);
        long[] missing = new long[inputs.size()];
        for (int input = 0; input < inputs.size(); input++) {
            Requirement requirement = inputs.get(input);
            missing[input] = requirement.amount;
            long available = stored.getOrDefault(requirement.key, 0L);
            if (available <= 0 || !matching.canonical(requirement)) continue;
            long amount = Math.min(available, missing[input]);
            stored.put(requirement.key, available - amount);
            missing[input] -= amount;
        }
        // Any unused stock fails the greedy pass, and the flow search then decides.
        for (long amount : stored.values()) if (amount != 0) return null;
        long[] result = new long[items.length];
        for (int input = 0; input < inputs.size(); input++)
            for (int slot = 0; missing[input] > 0 && slot < items.length; slot++) {
                // result[slot] already counts what earlier inputs took, so inputs share the slot's
                // capacity.
                if (items[slot] == null || matching.amounts[slot] <= result[slot]) continue;
                if (!matching.slots(inputs.get(input))[slot]) continue;
                long amount = Math.min(missing[input], matching.amounts[slot] - result[slot]);
                result[slot] += amount;
                missing[input] -= amount;
            }
        for (long amount : missing) if (amount != 0) return null;
        return result;
    }

    /**
     * Residual edge holding its target vertex, the index of its paired edge in the target's list,
     * and the capacity still left.
     */
    private static final class Edge {

        final int target;
        final int reverse;
        long capacity;

        Edge(int target, int reverse, long capacity) {
            this.target = target;
            this.reverse = reverse;
            this.capacity = capacity;
        }
    }

    private static final class Flow {

        final List<List<Edge>> edges;

        Flow(int size) {
            edges = new ArrayList<>();
            for (int vertex = 0; vertex < size; vertex++) edges.add(new ArrayList<>());
        }

        /**
         * Adds a forward edge with the given capacity and a zero-capacity reverse edge. Each
         * stores the other's index in the opposite list, taken before appending. The forward edge
         * is returned so callers can read or change its capacity.
         */
        Edge add(int source, int target, long capacity) {
            Edge forward = new Edge(target, edges.get(target).size(), capacity);
            Edge reverse = new Edge(source, edges.get(source).size(), 0);
            edges.get(source)
                .add(forward);
            edges.get(target)
                .add(reverse);
            return forward;
        }

        /**
         * Runs Edmonds–Karp. It searches breadth-first for a shortest path of positive residual
         * capacity, pushes the bottleneck along it, and repeats until the sink is unreachable. It
         * starts from the current residuals, so a second call augments the existing flow.
         */
        void fill(int source, int sink) {
            int[] parent = new int[edges.size()];
            int[] parentEdge = new int[edges.size()];
            // Vertices are marked on discovery and enqueued at most once per search, so a queue
            // the size of the vertex count is enough.
            int[] queue = new int[edges.size()];
            while (true) {
                Arrays.fill(parent, -1);
                parent[source] = source;
                int head = 0;
                int tail = 0;
                queue[tail++] = source;
                while (head < tail && parent[sink] < 0) {
                    int vertex = queue[head++];
                    for (int edge = 0; edge < edges.get(vertex)
                        .size(); edge++) {
                        Edge link = edges.get(vertex)
                            .get(edge);
                        if (link.capacity <= 0 || parent[link.target] >= 0) continue;
                        parent[link.target] = vertex;
                        parentEdge[link.target] = edge;
                        queue[tail++] = link.target;
                    }
                }
                if (parent[sink] < 0) return;
                // The bottleneck is the smallest residual on the path, found by walking parent
                // links back from the sink.
                long amount = Long.MAX_VALUE;
                for (int vertex = sink; vertex != source; vertex = parent[vertex])
                    amount = Math.min(
                        amount,
                        edges.get(parent[vertex])
                            .get(parentEdge[vertex]).capacity);
                for (int vertex = sink; vertex != source; vertex = parent[vertex]) {
                    Edge forward = edges.get(parent[vertex])
                        .get(parentEdge[vertex]);
                    // Lowering the forward residual and raising its pair lets later paths undo
                    // this flow.
                    forward.capacity -= amount;
                    edges.get(vertex)
                        .get(forward.reverse).capacity += amount;
                }
            }
        }
    }
}
