// Stand-in for ModularUI 2's ModularContainer, written from this project's calls.
package com.cleanroommc.modularui.screen;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

import com.cleanroommc.modularui.value.sync.PanelSyncManager;

/** The container of an open GUI: the slots of its item slot widgets. */
public class ModularContainer extends Container {

    private PanelSyncManager syncManager;

    public void construct(PanelSyncManager syncManager) {
        this.syncManager = syncManager;
    }

    public boolean isClient() {
        return syncManager.isClient();
    }

    public Slot registerSlot(Slot slot) {
        return func_75146_a(slot);
    }
}
