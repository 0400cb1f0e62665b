// Stand-in for AE2's API entry (AEApi and the registries, storage helper and item definitions it hands out),
// written from this project's calls.
package appeng.api;

import com.google.common.base.Optional;

import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.StorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.items.storage.ItemBasicStorageCell;
import appeng.me.storage.CellInventory;
import appeng.util.item.ItemList;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class AEApi {

    public static final ItemBasicStorageCell CELL_16384K = new ItemBasicStorageCell(16384);
    private static final AEApi INSTANCE = new AEApi();

    static {
        Item.field_150901_e.func_82595_a("appliedenergistics2:item.ItemBasicStorageCell.16384k", CELL_16384K);
    }

    public static AEApi instance() {
        return INSTANCE;
    }

    public Registries registries() {
        return new Registries();
    }

    public Storage storage() {
        return new Storage();
    }

    public Definitions definitions() {
        return new Definitions();
    }

    public static class Registries {

        public CellRegistry cell() {
            return new CellRegistry();
        }
    }

    public static class CellRegistry {

        public boolean isCellHandled(ItemStack stack) {
            return stack != null && stack.func_77973_b() instanceof ItemBasicStorageCell;
        }

        /** Items only; the handler reads and writes the cell stack's NBT. */
        public IMEInventoryHandler<IAEItemStack> getCellInventory(ItemStack cell, Object saveProvider,
            StorageChannel channel) {
            // The saveProvider argument is ignored in this stub, whose handler writes straight
            // into the cell stack's NBT; AE2 reports changes to the save provider.
            return isCellHandled(cell) && channel == StorageChannel.ITEMS ? new CellInventory(cell) : null;
        }
    }

    public static class Storage {

        public IItemList<IAEItemStack> createItemList() {
            return new ItemList<>();
        }
    }

    public static class Definitions {

        public Items items() {
            return new Items();
        }
    }

    public static class Items {

        public ItemDefinition cell16384k() {
            return new ItemDefinition(CELL_16384K);
        }
    }

    public static class ItemDefinition {

        private final Item item;

        ItemDefinition(Item item) {
            this.item = item;
        }

        public Optional<ItemStack> maybeStack(int size) {
            return Optional.of(new ItemStack(item, size));
        }
    }
}
