// Stand-in for AE2's cell inventory: the items and amounts live in the cell stack's own NBT, within its byte and type limits.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.StorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.items.storage.ItemBasicStorageCell;
import appeng.util.item.AEItemStack;
import appeng.util.item.ItemList;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class CellInventory implements IMEInventoryHandler<IAEItemStack> {

    private static final int MAX_TYPES = 63;

    private final ItemStack cell;
    private final ItemBasicStorageCell cellType;
    private final ItemList<IAEItemStack> items = new ItemList<>();

    public CellInventory(ItemStack cell) {
        this.cell = cell;
        this.cellType = (ItemBasicStorageCell) cell.func_77973_b();
        NBTTagCompound tag = cell.func_77978_p();
        NBTTagList list = tag == null ? new NBTTagList() : tag.func_150295_c("items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            ItemStack stack = ItemStack.func_77949_a(entry);
            if (stack != null) {
                items.add(AEItemStack.create(stack)
                    .setStackSize(entry.func_74763_f("Cnt")));
            }
        }
    }

    private void save() {
        NBTTagList list = new NBTTagList();
        for (IAEItemStack stack : items) {
            if (stack.getStackSize() > 0) {
                NBTTagCompound entry = stack.getItemStack()
                    .func_77955_b(new NBTTagCompound());
                entry.func_74772_a("Cnt", stack.getStackSize());
                list.func_74742_a(entry);
            }
        }
        if (cell.func_77978_p() == null) {
            cell.func_77982_d(new NBTTagCompound());
        }
        cell.func_77978_p()
            .func_74782_a("items", list);
    }

    private long storedCount() {
        long count = 0;
        for (IAEItemStack stack : items) count += stack.getStackSize();
        return count;
    }

    private int storedTypes() {
        int types = 0;
        for (IAEItemStack stack : items) if (stack.getStackSize() > 0) types++;
        return types;
    }

    private long freeBytes() {
        return cellType.totalBytes - storedTypes() * cellType.bytesPerType - (storedCount() + 7) / 8;
    }

    private long unusedItemCount() {
        long rest = storedCount() % 8;
        return rest == 0 ? 0 : 8 - rest;
    }

    private long remainingItemCount() {
        return Math.max(0, freeBytes() * 8 + unusedItemCount());
    }

    @Override
    public IAEItemStack injectItems(IAEItemStack input, Actionable mode, BaseActionSource source) {
        // This stub has no blacklist or storage-cell check: AE2's cell refuses blacklisted items
        // and storage cells that still hold items, while this one takes any stack that fits.
        if (input == null || input.getStackSize() == 0) {
            return null;
        }
        IAEItemStack existing = items.findPrecise(input);
        long room;
        if (existing != null && existing.getStackSize() > 0) {
            room = remainingItemCount();
        } else {
            boolean newType = storedTypes() < MAX_TYPES && (freeBytes() > cellType.bytesPerType
                || freeBytes() == cellType.bytesPerType && unusedItemCount() > 0);
            room = newType ? remainingItemCount() - cellType.bytesPerType * 8 : 0;
        }
        if (room <= 0) {
            return input;
        }
        long taken = Math.min(room, input.getStackSize());
        if (mode == Actionable.MODULATE) {
            items.add(input.copy()
                .setStackSize(taken));
            save();
        }
        return taken == input.getStackSize() ? null
            : input.copy()
                .setStackSize(input.getStackSize() - taken);
    }

    @Override
    public IAEItemStack extractItems(IAEItemStack request, Actionable mode, BaseActionSource source) {
        IAEItemStack existing = request == null ? null : items.findPrecise(request);
        if (existing == null || existing.getStackSize() <= 0) {
            return null;
        }
        long taken = Math.min(existing.getStackSize(), request.getStackSize());
        if (mode == Actionable.MODULATE) {
            existing.decStackSize(taken);
            save();
        }
        return existing.copy()
            .setStackSize(taken);
    }

    @Override
    public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out) {
        for (IAEItemStack stack : items) {
            if (stack.getStackSize() > 0) out.add(stack);
        }
        return out;
    }

    @Override
    public StorageChannel getChannel() {
        return StorageChannel.ITEMS;
    }
}
