// Stand-in for ModularUI 2's ItemSlotSH, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.network.NetworkUtils;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

/** Syncs a slot's stack to the client under id 0 whenever it changes on the server. */
public class ItemSlotSH extends SyncHandler {

    private final ModularSlot slot;
    private ItemStack lastStoredItem;

    public ItemSlotSH(ModularSlot slot) {
        this.slot = slot;
        slot.initialize(this);
    }

    public ModularSlot getSlot() {
        return slot;
    }

    @Override
    public void detectAndSendChanges(boolean init) {
        update(init);
    }

    public void checkUpdate() {
        update(false);
    }

    public void forceSyncItem() {
        ItemStack stack = slot.func_75211_c();
        syncToClient(0, buffer -> NetworkUtils.writeItemStack(buffer, stack));
    }

    private void update(boolean init) {
        ItemStack stack = slot.func_75211_c();
        if (!init && ItemStack.func_77989_b(stack, lastStoredItem)) return;
        boolean onlyAmountChanged = !init && stack != null
            && lastStoredItem != null
            && stack.func_77969_a(lastStoredItem)
            && ItemStack.func_77970_a(stack, lastStoredItem);
        lastStoredItem = stack == null ? null : stack.func_77946_l();
        onSlotUpdate(stack, onlyAmountChanged, false, init);
        syncToClient(0, buffer -> NetworkUtils.writeItemStack(buffer, stack));
    }

    /** Called after the slot's stack changed; client is true when the change came from the server. */
    protected void onSlotUpdate(ItemStack stack, boolean onlyAmountChanged, boolean client, boolean init) {}

    @Override
    public void readOnClient(int id, PacketBuffer buf) {
        if (id != 0) return;
        ItemStack stack = NetworkUtils.readItemStack(buf);
        slot.func_75215_d(stack);
        onSlotUpdate(stack, false, true, false);
    }

    /** Clicks reach the server through the container, so nothing else arrives here. */
    @Override
    public void readOnServer(int id, PacketBuffer buf) throws IOException {}
}
