// Stand-in for ModularUI 2's ModularSlot, written from this project's calls.
package com.cleanroommc.modularui.widgets.slot;

import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import com.cleanroommc.modularui.utils.item.IItemHandler;
import com.cleanroommc.modularui.utils.item.IItemHandlerModifiable;
import com.cleanroommc.modularui.value.sync.ItemSlotSH;

/**
 * A container slot over one slot of an item handler (its inventory field stays null). Putting needs
 * accessibility, the filter and the handler's isItemValid; taking needs accessibility and something
 * extractable.
 */
public class ModularSlot extends Slot {

    private final IItemHandler itemHandler;
    private final int index;
    private boolean canPut = true, canTake = true, ignoreMaxStackSize;
    private Predicate<ItemStack> filter = stack -> true;
    private ItemSlotSH syncHandler;

    public ModularSlot(IItemHandler itemHandler, int index) {
        super(null, index, 0, 0);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public void initialize(ItemSlotSH syncHandler) {
        this.syncHandler = syncHandler;
    }

    public ItemSlotSH getSyncHandler() {
        return syncHandler;
    }

    /** Slot groups only route shift-clicks, which are not modelled. */
    public ModularSlot slotGroup(String name) {
        return this;
    }

    public ModularSlot singletonSlotGroup() {
        return this;
    }

    public ModularSlot accessibility(boolean canPut, boolean canTake) {
        this.canPut = canPut;
        this.canTake = canTake;
        return this;
    }

    public ModularSlot ignoreMaxStackSize(boolean ignoreMaxStackSize) {
        this.ignoreMaxStackSize = ignoreMaxStackSize;
        return this;
    }

    public ModularSlot filter(Predicate<ItemStack> filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public ItemStack func_75211_c() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void func_75215_d(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        func_75218_e();
    }

    @Override
    public ItemStack func_75209_a(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return canPut && stack != null && filter.test(stack) && itemHandler.isItemValid(index, stack);
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return canTake && itemHandler.extractItem(index, 1, true) != null;
    }

    public boolean canDragIntoSlot() {
        return canPut;
    }

    @Override
    public int func_75219_a() {
        return itemHandler.getSlotLimit(index);
    }

    public int getItemStackLimit(ItemStack stack) {
        return ignoreMaxStackSize ? func_75219_a() : Math.min(func_75219_a(), stack.func_77976_d());
    }

    /** The handler reports its own changes, so there is no inventory to mark. */
    @Override
    public void func_75218_e() {}
}
