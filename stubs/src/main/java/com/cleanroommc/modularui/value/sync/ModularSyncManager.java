// Stand-in for ModularUI 2's ModularSyncManager, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

/** The GUI-wide sync state; here only whether the GUI is open. */
public class ModularSyncManager {

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    void setOpen(boolean open) {
        this.open = open;
    }
}
