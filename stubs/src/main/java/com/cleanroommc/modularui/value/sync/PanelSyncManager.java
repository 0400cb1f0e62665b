// Stand-in for ModularUI 2's PanelSyncManager, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.network.IPacketWriter;
import com.cleanroommc.modularui.screen.ModularContainer;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.slot.SlotGroup;

import io.netty.buffer.Unpooled;

/**
 * The sync handlers of one side of a GUI, by key. A GUI is built once per side; link() joins a client and
 * a server manager so packets pass between their handlers of the same key (in memory). open() is what the
 * host does when the GUI opens.
 */
public class PanelSyncManager {

    private final EntityPlayer player;
    private final boolean client;
    private final ModularSyncManager modularSyncManager = new ModularSyncManager();
    private final Map<String, SyncHandler> syncHandlers = new LinkedHashMap<>();
    private PanelSyncManager other;
    private ModularContainer container;
    private int autoKeys;

    public PanelSyncManager(EntityPlayer player, boolean client) {
        this.player = player;
        this.client = client;
    }

    public static void link(PanelSyncManager client, PanelSyncManager server) {
        client.other = server;
        server.other = client;
    }

    public PanelSyncManager syncValue(String key, SyncHandler handler) {
        syncHandlers.put(key, handler);
        handler.init(key, this);
        return this;
    }

    public <T extends SyncHandler> T findSyncHandler(String key, Class<T> type) {
        return type.cast(syncHandlers.get(key));
    }

    /** Shift-click routing between slot groups is not modelled. */
    public PanelSyncManager registerSlotGroup(SlotGroup slotGroup) {
        return this;
    }

    public ModularSyncManager getModularSyncManager() {
        return modularSyncManager;
    }

    public boolean isClient() {
        return client;
    }

    public EntityPlayer getPlayer() {
        return player;
    }

    public ModularContainer getContainer() {
        return container;
    }

    public IPanelHandler syncedPanel(String key, boolean subPanel, IPanelBuilder builder) {
        SyncedPanel panel = new SyncedPanel(builder);
        syncValue(key, panel);
        return panel;
    }

    /**
     * Opens the GUI: the container from the settings gets the slots of the panel's item slots, widgets'
     * own sync handlers are registered under generated keys (in tree order, so both sides agree), and the
     * server sends every value once.
     */
    public ModularContainer open(ModularPanel panel, UISettings settings) {
        container = settings.createContainer();
        container.construct(this);
        registerWidgets(panel);
        modularSyncManager.setOpen(true);
        PanelSyncManager server = client ? other : this;
        if (server != null && server.modularSyncManager.isOpen()) server.detectAndSendChanges(true);
        return container;
    }

    public void close() {
        modularSyncManager.setOpen(false);
    }

    /** Server side, once per tick: every handler sends what changed. */
    public void detectAndSendChanges(boolean init) {
        for (SyncHandler handler : new ArrayList<>(syncHandlers.values())) handler.detectAndSendChanges(init);
    }

    void send(String key, int id, IPacketWriter writer) {
        SyncHandler target = other == null ? null : other.syncHandlers.get(key);
        if (target == null) return;
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        try {
            writer.write(buffer);
            if (client) target.readOnServer(id, buffer);
            else target.readOnClient(id, buffer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void registerWidgets(IWidget widget) {
        if (widget instanceof Widget<?>w && w.getSyncHandler() != null && !w.getSyncHandler().isValid()) {
            syncValue("auto:" + autoKeys++, w.getSyncHandler());
            if (w.getSyncHandler() instanceof ItemSlotSH slot && container != null)
                container.registerSlot(slot.getSlot());
        }
        for (IWidget child : widget.getChildren()) registerWidgets(child);
    }

    @FunctionalInterface
    public interface IPanelBuilder {

        ModularPanel build(PanelSyncManager syncManager, IPanelHandler handler);
    }

    /**
     * A secondary panel; opening or closing it on one side does the same on the other, and a panel built
     * anew on one side is built anew on the other (id 2).
     */
    public final class SyncedPanel extends SyncHandler implements IPanelHandler {

        private final IPanelBuilder builder;
        private ModularPanel panel;
        private boolean open;

        private SyncedPanel(IPanelBuilder builder) {
            this.builder = builder;
        }

        public ModularPanel getPanel() {
            return panel;
        }

        @Override
        public boolean isPanelOpen() {
            return open;
        }

        @Override
        public void openPanel() {
            boolean rebuilt = panel == null;
            setOpen(true);
            sync(rebuilt ? 2 : 1, buffer -> {});
        }

        @Override
        public void closePanel() {
            setOpen(false);
            sync(0, buffer -> {});
        }

        @Override
        public void deleteCachedPanel() {
            panel = null;
        }

        private void setOpen(boolean open) {
            if (open && panel == null) {
                panel = builder.build(PanelSyncManager.this, this);
                registerWidgets(panel);
            }
            this.open = open;
        }

        @Override
        public void readOnClient(int id, PacketBuffer buf) {
            readOnServer(id, buf);
        }

        @Override
        public void readOnServer(int id, PacketBuffer buf) {
            if (id == 2) panel = null;
            setOpen(id != 0);
        }
    }
}
