// Stand-in for ModularUI 2's SyncHandler, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.network.IPacketWriter;

/**
 * One end of a synced value, registered under a key in a PanelSyncManager. Packets go to the handler of
 * the same key in the linked manager of the other side (see PanelSyncManager.link); unlinked, they are
 * dropped.
 */
public abstract class SyncHandler {

    private PanelSyncManager syncManager;
    private String key;

    public void init(String key, PanelSyncManager syncManager) {
        this.key = key;
        this.syncManager = syncManager;
    }

    public PanelSyncManager getSyncManager() {
        return syncManager;
    }

    public boolean isValid() {
        return syncManager != null;
    }

    /** Server side, once per tick: sends what changed; init sends everything. */
    public void detectAndSendChanges(boolean init) {}

    public abstract void readOnClient(int id, PacketBuffer buf) throws IOException;

    public abstract void readOnServer(int id, PacketBuffer buf) throws IOException;

    public final void syncToClient(int id, IPacketWriter writer) {
        if (isValid() && !syncManager.isClient()) syncManager.send(key, id, writer);
    }

    public final void syncToServer(int id, IPacketWriter writer) {
        if (isValid() && syncManager.isClient()) syncManager.send(key, id, writer);
    }

    /** Sends to the other side, whichever this is. */
    public final void sync(int id, IPacketWriter writer) {
        if (isValid()) syncManager.send(key, id, writer);
    }
}
