/*
 * Shows a machine's crafting preview in take-only output slots and turns a player's click into a
 * server-side take of the variant that player saw. The server picks what to show from a stored
 * result, a short-lived selection, or a 40-tick rotation, while the client only mirrors synced
 * stacks in its own display handler. A client click first sends the preview revision and its shown
 * stack so the server can lock that variant for ten ticks, and then the container's click runs the
 * take. A refused take throws an internal exception, which the container catches to restore the
 * inventory and resync the result slots.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.cleanroommc.modularui.network.NetworkUtils;
import com.cleanroommc.modularui.screen.ModularContainer;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.cleanroommc.modularui.value.sync.ItemSlotSH;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;

/**
 * Output slots presenting the crafting preview of {@link BottledChaosCrafting}.
 */
public final class BottledChaosCraftingOutput {

    /**
     * Sync ids: 2 carries a selection request from client to server, and 3 carries the preview
     * revision from server to client.
     */
    private static final int SELECT_RESULT = 2;
    private static final int SYNC_REVISION = 3;

    private final MM_BottledChaos machine;
    private final BooleanSupplier panelOpen;
    /**
     * Client-side mirror of the synced output stacks, addressed by slot index minus OUTPUT_SLOT.
     */
    private final ItemStackHandler display = new ItemStackHandler(2);
    /**
     * The variant the player clicked, honored until selectionExpires and only while the crafting
     * still reports this preview as current.
     */
    private BottledChaosCrafting.Preview selected;
    private int selectedVariant;
    private long selectionExpires;
    /**
     * Last preview revision received from the server, or -1 until one arrives; it is sent back
     * with each click so clicks on a stale preview are refused.
     */
    private long clientRevision = -1;

    public BottledChaosCraftingOutput(MM_BottledChaos machine, BooleanSupplier panelOpen) {
        this.machine = machine;
        this.panelOpen = panelOpen;
    }

    private BottledChaosCrafting crafting() {
        return machine.getCredentialCrafting();
    }

    private long tick() {
        return machine.getBaseMetaTileEntity().getWorld()
            .func_82737_E();
    }

    private boolean isClient() {
        return !machine.getBaseMetaTileEntity()
            .isServerSide();
    }

    private ItemStack output(int slot) {
        // The client cannot evaluate crafting, so it returns what the server last synced, passed
        // through displayStack.
        if (isClient()) {
            return BottledChaosCrafting.displayStack(display.getStackInSlot(slot - BottledChaosCrafting.OUTPUT_SLOT));
        }

        ItemStack result = crafting().result(slot);
        if (result != null) return result;

        BottledChaosCrafting.Preview preview = crafting().preview();
        if (preview == null) return null;

        // Without a live selection the variants rotate every 40 ticks: at tick 130 with 3
        // variants, 130/40=3 and 3%3=0, so variant 0 is shown.
        int variant = selectionValid() ? selectedVariant : (int) ((tick() / 40) % preview.variants());
        return preview.output(slot, variant);
    }

    private boolean selectionValid() {
        return tick() <= selectionExpires && crafting().isCurrent(selected);
    }

    private void select(long revision, ItemStack primary) {
        // Clearing the old selection first means a refused request also cancels any earlier one.
        selected = null;
        if (!panelOpen.getAsBoolean()) return;

        BottledChaosCrafting.Preview preview = crafting().preview();
        // The revision must equal the one the client saw, so a click on an outdated preview
        // selects nothing.
        if (preview == null || preview.revision() != revision || !crafting().canTake(preview)) return;

        for (int i = 0; i < preview.variants(); i++) {
            if (ItemStack.func_77989_b(primary, preview.output(BottledChaosCrafting.OUTPUT_SLOT, i))) {
                selected = preview;
                selectedVariant = i;
                // The next take has ten ticks to arrive; after that output() falls back to
                // rotation.
                selectionExpires = tick() + 10;
                return;
            }
        }
    }

    /**
     * Stored results are taken first; otherwise a take needs a live selection that the crafting
     * accepts for this slot.
     */
    private boolean take(int slot) {
        if (crafting().result(slot) != null) {
            crafting().takeResult(slot);
            return true;
        }
        return selectionValid() && crafting().take(selected, selectedVariant, slot);
    }

    public ItemSlotSH slot(int index, String group) {
        ModularSlot slot = new ResultSlot(index).slotGroup(group)
            .accessibility(false, true);
        return new ItemSlotSH(slot) {

            private long sentRevision = Long.MIN_VALUE;

            @Override
            public void detectAndSendChanges(boolean init) {
                if (!getSyncManager().isClient()) {
                    BottledChaosCrafting.Preview preview = crafting().preview();
                    long revision = preview == null ? -1 : preview.revision();
                    // Sends on initial sync or whenever the revision changes, including changes to
                    // or from no preview (-1).
                    if (init || sentRevision != revision) {
                        sentRevision = revision;
                        syncToClient(SYNC_REVISION, b -> b.writeLong(revision));
                    }
                }
                super.detectAndSendChanges(init);
            }

            @Override
            protected void onSlotUpdate(ItemStack stack, boolean onlyAmountChanged, boolean client, boolean init) {
                if (client) {
                    // Copies the synced stack into the display so the client's slot getter returns
                    // it.
                    display.setStackInSlot(
                        index - BottledChaosCrafting.OUTPUT_SLOT,
                        stack == null ? null : stack.func_77946_l());
                }
                super.onSlotUpdate(stack, onlyAmountChanged, client, init);
            }

            @Override
            public void readOnClient(int id, PacketBuffer buf) {
                if (id == SYNC_REVISION) clientRevision = buf.readLong();
                else super.readOnClient(id, buf);
            }

            @Override
            public void readOnServer(int id, PacketBuffer buf) throws IOException {
                if (id == SELECT_RESULT) select(buf.readLong(), NetworkUtils.readItemStack(buf));
                else super.readOnServer(id, buf);
            }
        };
    }

    /**
     * Output slot that presents the current preview variant.
     */
    private final class ResultSlot extends ModularSlot {

        private final int index;
        private boolean extracted;

        private ResultSlot(int index) {
            super(display, index - BottledChaosCrafting.OUTPUT_SLOT);
            this.index = index;
        }

        private CraftingContainer container() {
            return (CraftingContainer) getSyncHandler().getSyncManager()
                .getContainer();
        }

        /**
         * Emptying the slot and splitting it both reach here, so the flag keeps one click from
         * taking twice; a failed take throws so the container can roll back.
         */
        private void takeChecked() {
            if (extracted) return;
            if (!take(index)) throw new RejectedTake();
            extracted = true;
        }

        @Override
        public ItemStack func_75211_c() {
            return output(index);
        }

        @Override
        public boolean func_111238_b() {
            return panelOpen.getAsBoolean() && super.func_111238_b();
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return false;
        }

        @Override
        public boolean canDragIntoSlot() {
            return false;
        }

        public int getItemStackLimit(ItemStack stack) {
            return 1;
        }

        @Override
        public boolean func_82869_a(EntityPlayer player) {
            // On the client a click only requests the selection and is let through; the server
            // decides whether the take happens.
            if (isClient()) {
                if (panelOpen.getAsBoolean() && func_75211_c() != null) {
                    getSyncHandler().sync(
                        SELECT_RESULT,
                        b -> { // getSyncHandler() returns the SlotSH
                            // that this slot is bound to
                            b.writeLong(clientRevision);
                            // The stack at display position 0 is sent as the primary output that
                            // select() matches against the variants.
                            NetworkUtils.writeItemStack(b, display.getStackInSlot(0));
                        });
                    return true;
                }
                return false;
            }
            // Refuses when the panel is closed, nothing is shown, or there is neither a stored
            // result nor a live, takeable selection; inside a click the refusal throws so partial
            // moves are undone.
            if (!panelOpen.getAsBoolean() || func_75211_c() == null
                || (
                    crafting().result(index) == null && (!selectionValid() || !crafting().canTake(selected))
                )) {
                if (container().clicking) {
                    throw new RejectedTake();
                }
                return false;
            }
            // Snapshots the inventory on the first check in a click, and returns false when no
            // click is running.
            return container().prepareTake(player);
        }

        @Override
        public void func_75215_d(ItemStack stack) {
            if (isClient()) {
                display.setStackInSlot(index - BottledChaosCrafting.OUTPUT_SLOT, stack);
            } else if (stack == null || stack.field_77994_a <= 0) {
                takeChecked();
            }
        }

        @Override
        public ItemStack func_75209_a(int amount) {
            ItemStack stack = func_75211_c();
            if (amount <= 0 || stack == null) return null;
            // The client clears its mirror at once; the server commits through takeChecked, which
            // throws if the take fails.
            if (isClient()) {
                display.setStackInSlot(index - BottledChaosCrafting.OUTPUT_SLOT, null);
            } else {
                takeChecked();
            }
            return stack;
        }

        @Override
        public void func_82870_a(EntityPlayer player, ItemStack stack) {
            // Ends one take: drops the selection so the next click must select again, and re-arms
            // takeChecked.
            selected = null;
            extracted = false;
            if (!isClient()) {
                container().completeTake();
            }
        }
    }

    private static final class RejectedTake extends RuntimeException {

        private RejectedTake() {
            // No message, cause, suppression or stack trace, because it only signals slotClick to
            // roll back.
            super(null, null, false, false);
        }
    }

    public static final class CraftingContainer extends ModularContainer {

        /**
         * True only while a server click runs; the take check throws only then.
         */
        private boolean clicking;
        /**
         * Inventory and cursor as they were before the first take in the current click, or null
         * outside a take.
         */
        private ItemStack[] inventoryBefore;
        private ItemStack cursorBefore;

        private boolean prepareTake(EntityPlayer player) {
            if (!clicking) return false;
            if (inventoryBefore == null) {
                inventoryBefore = new ItemStack[player.field_71071_by.func_70302_i_()];
                for (int i = 0; i < inventoryBefore.length; i++) {
                    inventoryBefore[i] = BottledChaosCrafting.displayStack(player.field_71071_by.func_70301_a(i));
                }
                cursorBefore = BottledChaosCrafting.displayStack(player.field_71071_by.func_70445_o());
            }
            return true;
        }

        private void completeTake() {
            inventoryBefore = null;
            cursorBefore = null;
        }

        @Override
        public ItemStack func_75144_a(int slotId, int mouseButton, int mode, EntityPlayer player) {
            if (isClient()) return super.func_75144_a(slotId, mouseButton, mode, player);

            clicking = true;
            try {
                if (slotId >= 0 && slotId < field_75151_b.size()) {
                    Slot slot = func_75139_a(slotId);
                    // Pickup, shift-click, number-key swap and throw on an empty result slot are
                    // refused outright.
                    if (slot instanceof ResultSlot result && (mode == 0 || mode == 1 || mode == 2 || mode == 4)
                        && result.func_75211_c() == null) {
                        throw new RejectedTake();
                    }
                }
                return super.func_75144_a(slotId, mouseButton, mode, player);
            } catch (RejectedTake rejected) {
                // The snapshot is restored only if a take had started; every result slot is then
                // reset and resynced, and the whole container is resent so the client drops its
                // own changes.
                if (inventoryBefore != null) {
                    for (int i = 0; i < inventoryBefore.length; i++)
                        player.field_71071_by.func_70299_a(i, inventoryBefore[i]);
                    player.field_71071_by.func_70437_b(cursorBefore);
                    player.field_71071_by.func_70296_d();
                }
                for (Slot slot : (List<Slot>) field_75151_b) {
                    if (slot instanceof ResultSlot result) {
                        result.extracted = false;
                        result.func_82870_a(player, null); // complete the take and reset selection
                        result.getSyncHandler()
                            .detectAndSendChanges(true);
                    }
                }
                if (player instanceof EntityPlayerMP mp) {
                    mp.func_71110_a(this, func_75138_a());
                }
                return null;
            } finally {
                // Clears the click flag and the snapshot whether the click succeeded, was refused,
                // or threw something else.
                clicking = false;
                completeTake();
            }
        }

        @Override
        public ItemStack func_82846_b(EntityPlayer player, int index) {
            if (!isClient()) {
                Slot slot = func_75139_a(index);
                // Server shift-click: an empty result slot moves nothing, and the first call in a
                // click runs the take check, which snapshots or throws; later calls with a
                // snapshot skip that check.
                if (
                    slot instanceof ResultSlot result && (result.func_75211_c() == null
                        || (inventoryBefore == null && !result.func_82869_a(player)))
                ) {
                    return null;
                }
            }
            return super.func_82846_b(player, index);
        }
    }
}
