// Stand-in for Minecraft 1.7.10's InventoryPlayer: 36 main slots, 4 armour slots and the held cursor stack.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class InventoryPlayer implements IInventory {

    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public EntityPlayer field_70458_d;
    private ItemStack itemStack;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.length; i++) {
            if (field_70462_a[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Merges into matching stacks first, then fills empty slots; true when all of it went in. */
    public boolean func_70441_a(ItemStack stack) {
        // This returns false on a partial fit, whereas the game returns true once any of the stack
        // went in; it also does not handle damaged stacks separately.
        if (stack == null || stack.field_77994_a == 0) {
            return false;
        }
        for (ItemStack slot : field_70462_a) {
            if (slot != null && slot.func_77969_a(stack) && ItemStack.func_77970_a(slot, stack)) {
                int move = Math.min(stack.field_77994_a, slot.func_77976_d() - slot.field_77994_a);
                if (move > 0) {
                    slot.field_77994_a += move;
                    stack.field_77994_a -= move;
                }
            }
        }
        while (stack.field_77994_a > 0) {
            int empty = func_70447_i();
            if (empty < 0) {
                return false;
            }
            ItemStack put = stack.func_77946_l();
            put.field_77994_a = Math.min(stack.field_77994_a, stack.func_77976_d());
            field_70462_a[empty] = put;
            stack.field_77994_a -= put.field_77994_a;
        }
        return true;
    }

    public ItemStack func_70445_o() {
        return itemStack;
    }

    public void func_70437_b(ItemStack stack) {
        itemStack = stack;
    }

    @Override
    public int func_70302_i_() {
        return field_70462_a.length + field_70460_b.length;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return slot < field_70462_a.length ? field_70462_a[slot] : field_70460_b[slot - field_70462_a.length];
    }

    @Override
    public ItemStack func_70298_a(int slot, int amount) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null) {
            return null;
        }
        if (stack.field_77994_a <= amount) {
            func_70299_a(slot, null);
            return stack;
        }
        ItemStack split = stack.func_77946_l();
        split.field_77994_a = amount;
        stack.field_77994_a -= amount;
        return split;
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < field_70462_a.length) {
            field_70462_a[slot] = stack;
        } else {
            field_70460_b[slot - field_70462_a.length] = stack;
        }
    }

    /**
     * This does nothing here; the game's version sets the inventory's changed flag.
     */
    @Override
    public void func_70296_d() {}
}
