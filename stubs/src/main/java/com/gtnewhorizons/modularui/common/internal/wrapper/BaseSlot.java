// Stand-in for ModularUI 1's BaseSlot, written from this project's calls.
package com.gtnewhorizons.modularui.common.internal.wrapper;

import com.cleanroommc.modularui.utils.item.IItemHandlerModifiable;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

/** A slot over one slot of an item handler; it works as ModularUI 2's. */
public class BaseSlot extends ModularSlot {

    public BaseSlot(IItemHandlerModifiable handler, int index) {
        super(handler, index);
    }
}
