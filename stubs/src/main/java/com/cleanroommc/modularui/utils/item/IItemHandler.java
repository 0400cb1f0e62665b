// Stand-in for ModularUI 2's IItemHandler, written from this project's calls.
package com.cleanroommc.modularui.utils.item;

import net.minecraft.item.ItemStack;

/** Slots of items: insert and extract return what is left over or taken; null is an empty stack. */
public interface IItemHandler {

    int getSlots();

    ItemStack getStackInSlot(int slot);

    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
