// Stand-in for Minecraft 1.7.10's Container: slots, and a plain left-click pick-up/put-down and shift-click.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class Container {

    public List<Slot> field_75151_b = new ArrayList<>();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public List<ItemStack> func_75138_a() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : field_75151_b) {
            stacks.add(slot.func_75211_c());
        }
        return stacks;
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // This always returns null, whereas the game's base version returns the slot's stack.
        return null;
    }

    /** Mode 1 is a shift-click; mode 0 takes the slot's stack onto the cursor or puts the cursor's down. */
    public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player) {
        // Any id out of range gives null, and every mode other than 1 takes the mode-0 path; the
        // game's drop, swap, clone and drag modes are absent here.
        if (slotId < 0 || slotId >= field_75151_b.size()) {
            return null;
        }
        Slot slot = func_75139_a(slotId);
        if (mode == 1) {
            return slot.func_82869_a(player) ? func_82846_b(player, slotId) : null;
        }
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack stack = slot.func_75211_c();
        ItemStack result = ItemStack.func_77944_b(stack);
        ItemStack cursor = inventory.func_70445_o();
        // When the cursor and the slot hold different items, nothing happens, whereas the game
        // swaps them.
        if (stack == null && cursor != null && slot.func_75214_a(cursor)) {
            int put = Math.min(button == 0 ? cursor.field_77994_a : 1, slot.func_75219_a());
            slot.func_75215_d(cursor.func_77946_l());
            slot.func_75211_c().field_77994_a = put;
            cursor.field_77994_a -= put;
            inventory.func_70437_b(cursor.field_77994_a == 0 ? null : cursor);
        } else if (stack != null && cursor == null && slot.func_82869_a(player)) {
            ItemStack taken = slot.func_75209_a(button == 0 ? stack.field_77994_a : (stack.field_77994_a + 1) / 2);
            inventory.func_70437_b(taken);
            if (stack.field_77994_a == 0) {
                slot.func_75215_d(null);
            }
            slot.func_82870_a(player, inventory.func_70445_o());
        } else if (stack != null && cursor != null && slot.func_75214_a(cursor) && stack.func_77969_a(cursor)
            && ItemStack.func_77970_a(stack, cursor)) {
            int put = Math.min(button == 0 ? cursor.field_77994_a : 1, slot.func_75219_a() - stack.field_77994_a);
            if (put > 0) {
                stack.field_77994_a += put;
                cursor.field_77994_a -= put;
                inventory.func_70437_b(cursor.field_77994_a == 0 ? null : cursor);
            }
            slot.func_75218_e();
        }
        return result;
    }
}
