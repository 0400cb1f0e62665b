// Stand-in for GregTech's ItemSlotGridBuilder, written from this project's calls.
package gregtech.common.modularui2.widget.builder;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

import com.cleanroommc.modularui.utils.item.IItemHandlerModifiable;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.layout.Grid;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

/** A square grid of item slots over a handler's first slots, all with the same filter. */
public class ItemSlotGridBuilder {

    private final IItemHandlerModifiable handler;
    private int size = 1;
    private Predicate<ItemStack> filter = stack -> true;

    public ItemSlotGridBuilder(IItemHandlerModifiable handler, PanelSyncManager syncManager) {
        this.handler = handler;
    }

    public ItemSlotGridBuilder size(int size) {
        this.size = size;
        return this;
    }

    public ItemSlotGridBuilder filter(Predicate<ItemStack> filter) {
        this.filter = filter;
        return this;
    }

    public Grid build() {
        return new Grid().gridOfWidthHeight(
            size,
            size,
            (x, y, index) -> new ItemSlot().slot(new ModularSlot(handler, index).filter(filter)));
    }
}
