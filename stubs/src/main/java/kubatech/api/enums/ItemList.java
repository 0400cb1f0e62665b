// Stand-in for KubaTech's ItemList, written from this project's calls.
package kubatech.api.enums;

import gregtech.api.items.StandInContent;
import net.minecraft.item.ItemStack;

/** Each entry is a plain named item; get(n) gives n of it. */
public enum ItemList {

    ElectrodeDetectorHatch, ElectrodeHatch;

    public ItemStack get(long amount, Object... replacements) {
        return StandInContent.stack("kubatech:ItemList." + name(), amount);
    }
}
