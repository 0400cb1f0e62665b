// Stand-in for ModularUI 1's SlotWidget, written from this project's calls.
package com.gtnewhorizons.modularui.common.widget;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;

import com.gtnewhorizons.modularui.api.widget.Widget;
import com.gtnewhorizons.modularui.common.internal.wrapper.BaseSlot;

public class SlotWidget extends Widget {

    private final BaseSlot slot;

    public SlotWidget(BaseSlot slot) {
        this.slot = slot;
    }

    public SlotWidget setFilter(Predicate<ItemStack> filter) {
        slot.filter(filter);
        return this;
    }
}
