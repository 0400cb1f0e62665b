// Stand-in for GregTech's ItemEjectionHelper, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

import gregtech.api.interfaces.IOutputBus;

/**
 * Reserves room for item outputs in a list of buses, then stores what was reserved on commit. The room is found on
 * copies of the buses' slots, so reserving changes nothing until commit.
 */
public class ItemEjectionHelper {

    private final List<? extends IOutputBus> busses;
    private final List<ItemStack[]> slots = new ArrayList<>();
    private final List<ItemStack> reserved = new ArrayList<>();

    public ItemEjectionHelper(List<? extends IOutputBus> busses, boolean protectExcess, boolean recipeCheck) {
        this.busses = busses;
        for (IOutputBus bus : busses) slots.add(GTUtility.copyItemArray(bus.getRealInventory()));
    }

    /** Reserves as many of the parallels (each one set of the items) as fit, and returns that count. */
    public int ejectItems(List<ItemStack> items, int parallels) {
        int low = 0;
        int high = parallels;
        while (low < high) {
            int mid = (int) ((low + (long) high + 1) / 2);
            if (place(items, mid, copy(slots))) low = mid;
            else high = mid - 1;
        }
        if (low > 0) {
            place(items, low, slots);
            for (ItemStack item : items) {
                if (item != null) reserved.add(GTUtility.copyAmountUnsafe((long) item.field_77994_a * low, item));
            }
        }
        return low;
    }

    public void commit() {
        for (ItemStack stack : reserved) {
            for (IOutputBus bus : busses) {
                if (bus.storePartial(stack, false)) break;
            }
        }
        reserved.clear();
    }

    private List<ItemStack[]> copy(List<ItemStack[]> source) {
        List<ItemStack[]> copy = new ArrayList<>();
        for (ItemStack[] inventory : source) copy.add(GTUtility.copyItemArray(inventory));
        return copy;
    }

    private boolean place(List<ItemStack> items, int parallels, List<ItemStack[]> inventories) {
        for (ItemStack item : items) {
            if (item == null) continue;
            long left = (long) item.field_77994_a * parallels;
            for (int bus = 0; bus < inventories.size() && left > 0; bus++) {
                left = place(item, left, inventories.get(bus), busses.get(bus));
            }
            if (left > 0) return false;
        }
        return true;
    }

    private static long place(ItemStack item, long left, ItemStack[] inventory, IOutputBus bus) {
        int limit = Math.min(bus.func_70297_j_(), item.func_77976_d());
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < inventory.length && left > 0; i++) {
                ItemStack slot = inventory[i];
                if (pass == 0 && slot != null && GTUtility.areStacksEqual(slot, item)) {
                    int moved = (int) Math.min(left, Math.max(0, limit - slot.field_77994_a));
                    slot.field_77994_a += moved;
                    left -= moved;
                } else if (pass == 1 && slot == null) {
                    int moved = (int) Math.min(left, limit);
                    inventory[i] = GTUtility.copyAmountUnsafe(moved, item);
                    left -= moved;
                }
            }
        }
        return left;
    }
}
