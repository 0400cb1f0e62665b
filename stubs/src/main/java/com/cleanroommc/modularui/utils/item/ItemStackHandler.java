// Stand-in for ModularUI 2's ItemStackHandler, written from this project's calls.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.item.ItemStack;

/**
 * Item slots in an array. Inserting respects isItemValid and getStackLimit and only merges equal items
 * (same item, damage and NBT); every change calls onContentsChanged.
 */
public class ItemStackHandler implements IItemHandlerModifiable {

    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        this(new ItemStack[size]);
    }

    /** Works on the given array itself, so changes show in it. */
    protected ItemStackHandler(ItemStack[] stacks) {
        this.stacks = stacks;
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack == null || stack.field_77994_a <= 0) return null;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks[slot];
        int limit = getStackLimit(slot, stack);
        if (existing != null) {
            if (!stack.func_77969_a(existing) || !ItemStack.func_77970_a(stack, existing)) return stack;
            limit -= existing.field_77994_a;
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.field_77994_a);
        if (!simulate) {
            if (existing == null) stacks[slot] = copy(stack, moved);
            else existing.field_77994_a += moved;
            onContentsChanged(slot);
        }
        return moved == stack.field_77994_a ? null : copy(stack, stack.field_77994_a - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing == null) return null;
        // Not capped at the item's max stack size, unlike ModularUI 2's ItemStackHandler, which
        // takes at most that many.
        int taken = Math.min(amount, existing.field_77994_a);
        if (!simulate) {
            stacks[slot] = taken == existing.field_77994_a ? null : copy(existing, existing.field_77994_a - taken);
            onContentsChanged(slot);
        }
        return copy(existing, taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    protected int getStackLimit(int slot, ItemStack stack) {
        return Math.min(getSlotLimit(slot), stack.func_77976_d());
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {}

    private static ItemStack copy(ItemStack stack, int size) {
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = size;
        return copy;
    }
}
