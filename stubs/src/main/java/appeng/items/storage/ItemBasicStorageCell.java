// Stand-in for AE2's ItemBasicStorageCell, written from this project's calls: a cell of a size in kilobytes.
package appeng.items.storage;

import net.minecraft.item.Item;

public class ItemBasicStorageCell extends Item {

    public final long totalBytes;
    public final long bytesPerType;

    public ItemBasicStorageCell(int kilobytes) {
        this.totalBytes = kilobytes * 1024L;
        this.bytesPerType = kilobytes * 8L;
        func_77625_d(1);
        func_77655_b("appliedenergistics2.ItemBasicStorageCell." + kilobytes + "k");
    }
}
