// Stand-in for ModularUI 2's SlotGroup, written from this project's calls.
package com.cleanroommc.modularui.widgets.slot;

/** A named group of slots for shift-click routing, which is not modelled. */
public class SlotGroup {

    public SlotGroup(String name, int rowSize) {}

    public SlotGroup setAllowSorting(boolean allowSorting) {
        return this;
    }
}
