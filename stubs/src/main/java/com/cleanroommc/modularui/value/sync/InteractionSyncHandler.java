// Stand-in for ModularUI 2's InteractionSyncHandler, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.util.function.Consumer;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.utils.MouseData;

/** Runs its listener for a mouse release on the side clicked, and on a client also on the server. */
public class InteractionSyncHandler extends SyncHandler {

    private Consumer<MouseData> onMouseReleased;

    public InteractionSyncHandler setOnMouseReleased(Consumer<MouseData> onMouseReleased) {
        this.onMouseReleased = onMouseReleased;
        return this;
    }

    public boolean onMouseReleased(int mouseButton) {
        boolean client = isValid() && getSyncManager().isClient();
        if (onMouseReleased != null) onMouseReleased.accept(new MouseData(client, mouseButton));
        if (client) syncToServer(1, buffer -> buffer.writeInt(mouseButton));
        return true;
    }

    @Override
    public void readOnClient(int id, PacketBuffer buf) {}

    @Override
    public void readOnServer(int id, PacketBuffer buf) {
        if (id == 1 && onMouseReleased != null) onMouseReleased.accept(new MouseData(false, buf.readInt()));
    }
}
