// Stand-in for ModularUI 2's ItemSlot, written from this project's calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.value.sync.ItemSlotSH;
import com.cleanroommc.modularui.widget.Widget;

/** The widget of a container slot; its sync handler holds the slot. */
public class ItemSlot extends Widget<ItemSlot> {

    public ItemSlot slot(ModularSlot slot) {
        return syncHandler(new ItemSlotSH(slot));
    }
}
