/*
 * Projects the outcome of a crafting step on an 11-slot inventory, caches it, and later writes it
 * into that inventory when the player takes an output. preview() snapshots the live slots, copies
 * them into a scratch handler, and runs either structure packaging (when the carrier holds a
 * machine module) or credential injection and splitting on that copy. The before snapshot, the
 * after handler and the output variants are kept together in a Preview tagged with the current
 * revision. invalidate() marks the cache stale on every slot change, canTake() rechecks the live
 * slots against the snapshot, and take() writes the after state back.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackaging;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosCredentialRecipes;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.item.ItemStack;

public final class BottledChaosCrafting {

    /**
     * Slot layout: 0 is the carrier, 1 to 8 hold materials, and 9 and 10 receive results, 11 slots
     * in all.
     */
    public static final int CARRIER_SLOT = 0;
    public static final int MATERIAL_SLOT_START = 1;
    public static final int MATERIAL_SLOT_COUNT = 8;
    public static final int OUTPUT_SLOT = 9;
    public static final int SECOND_OUTPUT_SLOT = 10;
    public static final int SLOT_COUNT = 11;

    private final ItemStackHandler inventory;
    private final Runnable changed;

    /**
     * Starts true so that the first call to preview() computes a projection.
     */
    private boolean dirty = true;
    private boolean committing;
    /**
     * Bumped by each accepted invalidate(); a Preview stores the value it was built under, so an
     * older Preview stops matching in isCurrent().
     */
    private long revision;
    /**
     * Null while the last projection failed or the output slots were occupied; that null stays
     * cached until the next invalidate().
     */
    private Preview preview;
    /** Localization key of the current projection result. */
    private String status = "tst.machine.BottledChaos.gui.credential_injection.ready";

    public BottledChaosCrafting(ItemStackHandler inventory, Runnable changed) {
        this.inventory = inventory;
        this.changed = changed;
    }

    /** Must be called when a slot changes. Ignored while a preview is being committed. */
    public void invalidate() {
        // take() rewrites every slot; this flag keeps those writes from restaling the cache one by
        // one, and take() calls invalidate() once itself after committing.
        if (committing) {
            return;
        }
        this.dirty = true;
        this.revision++;
    }

    public String status() {
        // The status key is only refreshed by a recomputation, so preview() runs first to bring it
        // up to date.
        preview();
        return status;
    }

    /** Returns the current projection. A non-empty output buffer means preview is locked. */
    public Preview preview() {
        if (!dirty) {
            return preview;
        }
        // Cleared before computing, so a failing projection is also cached and is not retried
        // until the next invalidate().
        dirty = false;
        preview = null;

        ItemStack[] before = snapshot();
        // Leftover results in slot 9 or 10 block any projection until they are removed.
        if (before[OUTPUT_SLOT] != null || before[SECOND_OUTPUT_SLOT] != null) {
            status = "tst.machine.BottledChaos.gui.credential_injection.output_occupied";
            return null;
        }

        // The projection code mutates its handler freely, so it gets a deep copy and the real
        // inventory is untouched until take().
        ItemStackHandler after = new ItemStackHandler(inventory.getSlots());
        for (int i = 0; i < before.length; i++) {
            after.setStackInSlot(i, copy(before[i]));
        }

        Result result;
        // A machine module in the carrier slot selects structure packaging; anything else goes to
        // credential injection.
        if (ItemBottledChaosMachineModule.isModule(before[CARRIER_SLOT])) {
            result = BottledChaosStructurePackaging.execute(after);
        } else {
            result = inject(after);
        }
        status = result.statusKey();
        if (!result.wasSuccessful()) {
            return null;
        }

        this.preview = new Preview(revision, before, after, result.primaryOutputs());
        // An empty key means success, with nothing to report.
        status = "";
        return this.preview;
    }

    public boolean isCurrent(Preview candidate) {
        // preview() may rebuild and return a new object when the cache is dirty, so a Preview held
        // from before a slot change fails the identity check.
        return candidate != null && candidate == preview() && candidate.revision == revision;
    }

    /** Verifies every input stack and expired preview before allowing the player to remove items. */
    public boolean canTake(Preview candidate) {
        if (!isCurrent(candidate)) {
            return false;
        }
        // Each live slot is compared with the copy taken when the preview was built; any mismatch
        // restales the cache, so the next preview() reflects the new contents.
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (!ItemStack.func_77989_b(candidate.before[slot], inventory.getStackInSlot(slot))) {
                invalidate();
                return false;
            }
        }
        return true;
    }

    /** Commits the preview to the inventory, leaving the selected output slot empty for the player to take. */
    public boolean take(Preview candidate, int variant, int outputSlot) {
        // Rejects a stale preview, a variant outside 0 to variants()-1, an output slot other than
        // 9 or 10, and a selected slot with nothing in it.
        if (!canTake(candidate) || variant < 0 || variant >= candidate.outputs.size()
            || outputSlot < OUTPUT_SLOT
            || outputSlot > SECOND_OUTPUT_SLOT
            || candidate.output(outputSlot, variant) == null) {
            return false;
        }

        committing = true;
        try {
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                // Slot 9 receives the chosen variant and every other slot its projected after
                // state. For example, with variant 1 and outputSlot 10, slot 9 gets outputs.get(1)
                // and slot 10 is emptied.
                ItemStack result = slot == OUTPUT_SLOT ? candidate.outputs.get(variant) : candidate.after.getStackInSlot(slot);
                inventory.setStackInSlot(slot, slot == outputSlot ? null : copy(result));
            }
        } finally {
            // Runs even when a write throws, so the flag never stays set and the cache is always
            // marked stale after a commit attempt.
            committing = false;
            invalidate();
        }
        // The change callback runs only after a commit that completed.
        changed.run();
        return true;
    }

    public ItemStack result(int outputSlot) {
        // Returns a rebuilt copy, so changes made by the caller do not reach the inventory.
        return displayStack(inventory.getStackInSlot(outputSlot));
    }

    public void takeResult(int outputSlot) {
        // Empties the slot directly, without going through any preview check.
        inventory.setStackInSlot(outputSlot, null);
    }

    private ItemStack[] snapshot() {
        ItemStack[] stacks = new ItemStack[inventory.getSlots()];
        for (int slot = 0; slot < stacks.length; slot++) {
            stacks[slot] = copy(inventory.getStackInSlot(slot));
        }
        return stacks;
    }

    private static ItemStack copy(ItemStack stack) {
        // Null stays null; any other stack is duplicated with func_77946_l, so snapshots and the
        // scratch handler do not share stack objects with the inventory.
        return stack == null ? null : stack.func_77946_l();
    }

    public static ItemStack displayStack(ItemStack stack) {
        if (stack == null) {
            return null;
        }
        // Builds a new stack from the source's item, count and damage value, then gives it the
        // source's tag compound.
        ItemStack display = new ItemStack(stack.func_77973_b(), stack.field_77994_a, stack.func_77960_j());
        display.func_77982_d(stack.func_77978_p());
        return display;
    }

    /**
     * Outcome of one projection: a success flag, a localization status key, and the candidate
     * stacks for output slot 9.
     */
    public static final class Result {

        private final boolean wasSuccessful;
        private final String statusKey;
        private final List<ItemStack> primaryOutputs;

        public Result(boolean wasSuccessful, String statusKey, List<ItemStack> primaryOutputs) {
            this.wasSuccessful = wasSuccessful;
            this.statusKey = statusKey;
            this.primaryOutputs = primaryOutputs;
        }

        public static Result success(String statusKey, ItemStack primaryOutput) {
            return success(statusKey, ImmutableList.of(primaryOutput));
        }

        public static Result success(String statusKey, List<ItemStack> primaryOutputs) {
            // The outputs are copied into an ImmutableList, which rejects null elements, so a
            // success with a null output throws instead of being stored.
            return new Result(true, statusKey, ImmutableList.copyOf(primaryOutputs));
        }

        public static Result failure(String statusKey) {
            // A failure always carries an empty output list.
            return new Result(false, statusKey, ImmutableList.of());
        }

        @Override
        public String toString() {
            return "Result[wasSuccessful=" + wasSuccessful
                + ",statusKey=" + statusKey
                + ",primaryOutputs=" + primaryOutputs
                + "]";
        }

        @Override
        public int hashCode() {
            int hash = wasSuccessful ? 1 : 0;
            hash = 31 * hash + (statusKey != null ? statusKey.hashCode() : 0);
            hash = 31 * hash + (primaryOutputs != null ? primaryOutputs.hashCode() : 0);
            return hash;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Requires the exact same class, not just a compatible type.
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Result that = (Result) other;
            return that.wasSuccessful == wasSuccessful
                && Objects.equals(that.statusKey, statusKey)
                && Objects.equals(that.primaryOutputs, primaryOutputs);
        }

        public boolean wasSuccessful() { return wasSuccessful; }
        public String statusKey() { return statusKey; }
        public List<ItemStack> primaryOutputs() { return primaryOutputs; }
    }

    /**
     * Immutable record of one projection: the revision it was built under, the input snapshot, the
     * projected slot contents, and the variants for slot 9.
     */
    public static final class Preview {

        private final long revision;
        private final ItemStack[] before;
        private final ItemStackHandler after;
        private final List<ItemStack> outputs;

        private Preview(long revision, ItemStack[] before, ItemStackHandler after, List<ItemStack> outputs) {
            this.revision = revision;
            this.before = before;
            this.after = after;
            this.outputs = outputs;
        }

        public long revision() { return revision; }
        public int variants() { return outputs.size(); }

        public ItemStack output(int slot, int variant) {
            // Slot 9 is read from the variant list and every other slot from the projected state;
            // both are returned as display copies.
            return displayStack(slot == OUTPUT_SLOT ? outputs.get(variant) : after.getStackInSlot(slot));
        }
    }

    /**
     * Credential projection, tried in order: validate the target, try a split, try a recipe
     * injection, and finally merge the material sources into the target's route mask.
     */
    private static Result inject(ItemStackHandler inventory) {
        ItemStack target = inventory.getStackInSlot(CARRIER_SLOT);
        int targetCapacity = ItemBottledChaosCredential.getCapacity(target);
        if (targetCapacity <= 0) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.missing_target");
        }
        if (inventory.getStackInSlot(OUTPUT_SLOT) != null || inventory.getStackInSlot(SECOND_OUTPUT_SLOT) != null) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.output_occupied");
        }

        // A null return means the split case does not apply, and injection continues.
        Result splitResult = trySplit(inventory, target, targetCapacity);
        if (splitResult != null) {
            return splitResult;
        }

        long routeMask = ItemBottledChaosCredential.getRouteMask(target);
        long targetRouteMask = routeMask;
        int occupiedWeight = ItemBottledChaosCredential.getOccupiedWeight(target);
        // A target that already carries routes must also be bound.
        if (targetRouteMask != 0L && !ItemBottledChaosCredential.isBound(target)) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
        }

        // A matching injection recipe takes precedence over the generic merge; null means no
        // recipe applied.
        Result injection = BottledChaosCredentialRecipes.inject(inventory, target);
        if (injection != null) {
            return injection;
        }

        // A target with no routes starts from zero occupied weight, whatever weight it reports.
        if (targetRouteMask == 0L) {
            occupiedWeight = 0;
        }
        boolean hasMarker = false;
        boolean hasCredential = false;
        boolean hasSource = false;

        // Each non-empty material is either a bound credential or a marker, and the two kinds
        // cannot be mixed in either order. Markers are accepted only onto an empty target and only
        // when Config.BottledChaosEasySkip is on.
        for (int slot = MATERIAL_SLOT_START; slot < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; slot++) {
            ItemStack source = inventory.getStackInSlot(slot);
            if (source == null) {
                continue;
            }
            hasSource = true;
            int sourceCapacity = ItemBottledChaosCredential.getCapacity(source);
            long sourceMask;
            int sourceWeight;
            if (sourceCapacity > 0) {
                sourceMask = ItemBottledChaosCredential.getRouteMask(source);
                sourceWeight = ItemBottledChaosCredential.getOccupiedWeight(source);
                if (!ItemBottledChaosCredential.isBound(source) || hasMarker) {
                    return Result.failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
                }
                hasCredential = true;
            } else {
                sourceMask = Config.BottledChaosEasySkip ? BottledChaosRecipeResources.getRouteMaskForMarker(source) : 0L;
                sourceWeight = 0;
                if (sourceMask == 0L || targetRouteMask != 0L || hasCredential) {
                    return Result.failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
                }
                hasMarker = true;
            }
            // Each route bit may come from one source only. For example, an accumulated mask
            // 0b0101 meeting a source mask 0b0100 fails with duplicate_tag.
            if ((routeMask & sourceMask) != 0L) {
                return Result.failure("tst.machine.BottledChaos.gui.credential_injection.duplicate_tag");
            }
            routeMask |= sourceMask;
            // Checked as a subtraction against the remaining capacity. For example, capacity 10
            // with 6 occupied leaves 4, so a source of weight 5 is rejected.
            if (sourceWeight > targetCapacity - occupiedWeight) {
                return Result.failure("tst.machine.BottledChaos.gui.credential_injection.capacity_exceeded");
            }
            occupiedWeight += sourceWeight;
        }

        if (!hasSource || routeMask == 0L) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.missing_source");
        }
        // Markers add weight 0, so the weight is recomputed from the whole merged mask.
        if (hasMarker) {
            occupiedWeight = ItemBottledChaosCredential.getRequiredWeight(routeMask);
        }
        if (occupiedWeight > targetCapacity) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.capacity_exceeded");
        }
        // The binding is written to a copy; a refused binding fails as invalid_source.
        ItemStack result = target.func_77946_l();
        if (!ItemBottledChaosCredential.setBinding(result, routeMask, occupiedWeight)) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
        }
        inventory.setStackInSlot(OUTPUT_SLOT, result);
        inventory.setStackInSlot(CARRIER_SLOT, null);
        // One item is consumed from each non-empty material slot, and the carrier moves whole to
        // slot 9.
        for (int slot = MATERIAL_SLOT_START; slot < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; slot++) {
            if (inventory.getStackInSlot(slot) != null) {
                inventory.extractItem(slot, 1, false);
            }
        }
        return Result.success("tst.machine.BottledChaos.gui.credential_injection.success", inventory.getStackInSlot(OUTPUT_SLOT));
    }

    /**
     * Applies only to a target with no routes and exactly one non-empty material that is bound and
     * needs more weight than the target holds. It moves as many routes as fit into the target and
     * leaves the rest on the source; null means the case does not apply.
     */
    private static Result trySplit(ItemStackHandler inventory, ItemStack target, int targetCapacity) {
        if (ItemBottledChaosCredential.getRouteMask(target) != 0L) {
            return null;
        }
        int sourceSlot = -1;
        ItemStack source = null;
        for (int slot = MATERIAL_SLOT_START; slot < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack == null) {
                continue;
            }
            // A second non-empty material means this is not a split.
            if (source != null) {
                return null;
            }
            sourceSlot = slot;
            source = stack;
        }
        if (!ItemBottledChaosCredential.isBound(source)) {
            return null;
        }
        long sourceMask = ItemBottledChaosCredential.getRouteMask(source);
        if (ItemBottledChaosCredential.getRequiredWeight(sourceMask) <= targetCapacity) {
            return null;
        }

        List<Integer> routeIndices = new ArrayList<>();
        // Collects the indices of set bits below ROUTE_COUNT.
        for (int index = 0; index < BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT; index++) {
            if ((sourceMask & (1L << index)) != 0L) {
                routeIndices.add(index);
            }
        }
        // Heaviest routes first
        routeIndices.sort((left, right) -> Integer.compare(
            ItemBottledChaosCredential.getRequiredWeight(1L << right),
            ItemBottledChaosCredential.getRequiredWeight(1L << left)));

        long transferredMask = 0L;
        int transferredWeight = 0;
        // Greedy fill in descending weight. For example, capacity 10 with route weights 6, 5 and 3
        // takes 6 (4 left), skips 5, and takes 3, for a transferred weight of 9.
        for (int index : routeIndices) {
            int weight = ItemBottledChaosCredential.getRequiredWeight(1L << index);
            if (weight > targetCapacity - transferredWeight) {
                continue;
            }
            transferredMask |= 1L << index;
            transferredWeight += weight;
        }

        if (transferredMask == 0L) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.capacity_exceeded");
        }

        long remainingMask = sourceMask & ~transferredMask;
        ItemStack remaining = source.func_77946_l();
        ItemStack transferred = target.func_77946_l();
        // The remainder keeps at least the required weight of its routes, and at least its former
        // occupied weight minus what moved.
        int remainingWeight = Math.max(
            ItemBottledChaosCredential.getRequiredWeight(remainingMask),
            ItemBottledChaosCredential.getOccupiedWeight(source) - transferredWeight);
        boolean bound = ItemBottledChaosCredential.setBinding(remaining, remainingMask, remainingWeight)
            && ItemBottledChaosCredential.setBinding(transferred, transferredMask, transferredWeight);
        if (!bound) {
            return Result.failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
        }

        // The remainder goes to slot 9 and is reported as the primary output; the filled target
        // goes to slot 10, and both inputs are cleared.
        inventory.setStackInSlot(OUTPUT_SLOT, remaining);
        inventory.setStackInSlot(SECOND_OUTPUT_SLOT, transferred);
        inventory.setStackInSlot(CARRIER_SLOT, null);
        inventory.setStackInSlot(sourceSlot, null);
        return Result.success("tst.machine.BottledChaos.gui.credential_injection.success", inventory.getStackInSlot(OUTPUT_SLOT));
    }
}
