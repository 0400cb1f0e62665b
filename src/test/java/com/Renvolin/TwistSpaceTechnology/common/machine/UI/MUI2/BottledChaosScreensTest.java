/*
 * Opens the Bottled Chaos screens as a linked client and server pair and drives widgets on the
 * client, then checks the effects on the server-side machine objects. Screen.open builds both
 * panels and runs a first sync. tick pushes server changes and updates the client, and click sends
 * one container click through both sides. The tests cover the token hatch controls, the
 * controller's tabs and buttons, and the credential workshop's preview and take.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.cleanroommc.modularui.value.sync.ItemSlotSH;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;

import gregtech.api.GregTechAPI;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.tileentities.machines.multi.MTEIndustrialCentrifuge;
import gtPlusPlus.core.block.ModBlocks;

/** Each screen opened on the formed machine as a player's right-click opens it, read and clicked on the client. */
class BottledChaosScreensTest {

    /**
     * The two sides of an open screen. As in the host, the client builds its panel from its own copy of the
     * machine (here placed in a client world), the server from the machine in the world; the server then sends
     * every value.
     */
    private record Screen(ModularPanel client, ModularPanel server, PanelSyncManager clientSync,
        PanelSyncManager serverSync) {

        /**
         * The client machine is placed at the same position and facing from a fresh item of the
         * same id. It begins with none of the server's state, which arrives only through sync.
         */
        static Screen open(BaseMetaTileEntity base) {
            World clientWorld = new World();
            // Marks this world as the client side.
            clientWorld.field_72995_K = true;
            int x = base.getXCoord(), y = base.getYCoord(), z = base.getZCoord();
            MetaTileEntity clientMachine = (MetaTileEntity) ItemMachines
                .place(new ItemStack(ItemMachines.INSTANCE, 1, base.getMetaTileID()), clientWorld, x, y, z,
                    base.getFrontFacing())
                .getMetaTileEntity();
            EntityPlayer player = new EntityPlayerMP(base.getWorld(), "player");
            PanelSyncManager serverSync = new PanelSyncManager(player, false);
            PanelSyncManager clientSync = new PanelSyncManager(new EntityPlayer(clientWorld, "player"), true);
            // Linking lets packets sent by one manager reach the other.
            PanelSyncManager.link(clientSync, serverSync);
            UISettings serverSettings = new UISettings(), clientSettings = new UISettings();
            // Each side builds its panel from its own machine, and both panels are opened before
            // the first sync.
            ModularPanel server = ((MetaTileEntity) base.getMetaTileEntity())
                .buildUI(new PosGuiData(player, x, y, z), serverSync, serverSettings);
            ModularPanel client = clientMachine
                .buildUI(new PosGuiData(clientSync.getPlayer(), x, y, z), clientSync, clientSettings);
            serverSync.open(server, serverSettings);
            clientSync.open(client, clientSettings);
            Screen screen = new Screen(client, server, clientSync, serverSync);
            // A first tick lets the client show server values before any assertion reads them.
            screen.tick();
            return screen;
        }

        /** A server tick, then a frame of the client's screen. */
        void tick() {
            serverSync.detectAndSendChanges(false);
            client.update();
        }

        /** The texts shown: those of enabled text widgets and button labels under enabled parents. */
        List<String> texts() {
            List<String> texts = new ArrayList<>();
            for (IWidget widget : shown(client)) {
                if (widget instanceof TextWidget<?>text) texts.add(text.getKey().get());
                // Buttons count only when their overlay is a text key, so icon-only buttons add no
                // text.
                if (widget instanceof ButtonWidget<?>button && button.getOverlay() instanceof IKey key)
                    texts.add(key.get());
            }
            return texts;
        }

        /** A left click on a container slot with the stack on the cursor, on the client, then on the server. */
        ItemStack click(int slot, ItemStack cursor) {
            // The client gets a copy of the cursor, so the two sides never share one stack. A null
            // cursor stays null.
            clientSync.getPlayer().field_71071_by.func_70437_b(cursor == null ? null : cursor.func_77946_l());
            serverSync.getPlayer().field_71071_by.func_70437_b(cursor);
            // A plain left click on the slot, made on the client first and then on the server, as
            // the host does.
            clientSync.getContainer().func_75144_a(slot, 0, 0, clientSync.getPlayer());
            serverSync.getContainer().func_75144_a(slot, 0, 0, serverSync.getPlayer());
            tick();
            // The result is the server player's cursor after the click and tick.
            return serverSync.getPlayer().field_71071_by.func_70445_o();
        }

        <T> List<T> shown(Class<T> type) {
            return shown(client).stream().filter(type::isInstance).map(type::cast).toList();
        }

        /**
         * A disabled widget hides its whole subtree. The walk is pre-order, parents before
         * children, which the tests rely on when they take the first four buttons.
         */
        static List<IWidget> shown(IWidget root) {
            List<IWidget> widgets = new ArrayList<>();
            if (!root.isEnabled()) return widgets;
            widgets.add(root);
            for (IWidget child : root.getChildren()) widgets.addAll(shown(child));
            return widgets;
        }
    }

    /**
     * Scans the world's loaded tile entities and returns the first meta tile of the given type. It
     * fails the test when there is none.
     */
    private static <T> T find(World world, Class<T> type) {
        for (TileEntity tile : world.field_147482_g)
            if (tile instanceof BaseMetaTileEntity base && type.isInstance(base.getMetaTileEntity()))
                return type.cast(base.getMetaTileEntity());
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    void tokenHatchScreenShowsItsGroupAndItsFourControlsActOnTheHatch() {
        TestHost.Formed formed = TestHost.formedMachine();
        TST_BottledChaosRecipeTokenHatch hatch = find(formed.world(), TST_BottledChaosRecipeTokenHatch.class);
        Screen screen = Screen.open((BaseMetaTileEntity) hatch.getBaseMetaTileEntity());
        // The hatch screen shows its group number.
        assertTrue(screen.texts().contains("#1"), screen.texts()::toString);
        List<ButtonWidget> controls = screen.shown(ButtonWidget.class);
        // The hatch screen has four buttons, in order: run toggle, cache limit, export and clear.
        assertEquals(4, controls.size());

        boolean running = hatch.isExecutionEnabled();
        // The first button flips the execution flag, whatever its starting value.
        controls.get(0).click(0);
        assertEquals(!running, hatch.isExecutionEnabled());

        controls.get(1).click(0);
        // The limit editor is found through its sync handler's panel, which the second button
        // opened.
        TextFieldWidget limit = screen.clientSync()
            .findSyncHandler("bottledChaosHatchLimit", PanelSyncManager.SyncedPanel.class).getPanel()
            .getChildren()
            .stream()
            .filter(TextFieldWidget.class::isInstance)
            .map(TextFieldWidget.class::cast)
            .findFirst()
            .orElseThrow();
        limit.setText("");
        for (char c : "int".toCharArray()) limit.onKeyPressed(c);
        limit.onRemoveFocus();
        // Typing "int" and leaving the field sets the cache limit to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, hatch.getMaterialCache().amountLimit());

        controls.get(2).click(0);
        screen.tick();
        // Export on an empty cache reports that the cache is empty.
        assertEquals("The cache is empty", formed.machine().getCacheExportResult().getDisplayString());

        controls.get(3).click(0);
        // The clear request is consumed once: the first read is true and the second is false.
        assertTrue(hatch.consumeClearRunningStateRequest());
        assertFalse(hatch.consumeClearRunningStateRequest());
    }

    /** Pools selected as the recipe registration selects them; 8 packed centrifuges in the first module slot. */
    @Test
    void controllerScreenShowsItsPagesAndItsButtonsAct() {
        TestHost.Formed formed = TestHost.formedMachine();
        MM_BottledChaos machine = formed.machine();
        // Pools are initialized before the module is built, so its pool is the centrifuge pool.
        BottledChaosMachineConfiguration.initialize(
            new RecipeMap<?>[] { RecipeMaps.centrifugeNonCellRecipes, RecipeMaps.mixerNonCellRecipes });
        ItemStack centrifuge = Arrays.stream(GregTechAPI.METATILEENTITIES)
            .filter(MTEIndustrialCentrifuge.class::isInstance).findFirst().orElseThrow().getStackForm(1);
        ItemStack module = ItemBottledChaosMachineModule.create(BottledChaosStructureCatalog
            .match(centrifuge, new ItemStack[] { centrifuge, new ItemStack(ModBlocks.blockCasings2Misc, 25, 0) }), 8);
        // The module goes in before the screen opens, so the client receives it in the first sync.
        machine.getMachineConfiguration().machines().setStackInSlot(0, module);
        Screen screen = Screen.open((BaseMetaTileEntity) formed.base());
        // The home page shows the four tab labels, no capacity in use yet, and one token hatch.
        assertTrue(screen.texts().containsAll(List.of("Runtime", "Hatches", "Pools", "Modules",
            "§fCapacity: 0 / " + machine.getBottledChaosCapacity(),
            "§fToken hatches: 1 / " + machine.getCredentialHatchLimit())), screen.texts()::toString);

        // In pre-order the four tab buttons come before any other button.
        List<ButtonWidget> tabs = screen.shown(ButtonWidget.class).subList(0, 4);
        tabs.get(1).click(0);
        screen.tick();
        // The hatch page lists hatch #1 with its controls, but offers no "Take credential" button.
        assertTrue(screen.texts().containsAll(List.of("Hatch #1", "Resume", "Cache limit", "Export", "Clear")));
        assertFalse(screen.texts().contains("Take credential"));
        tabs.get(2).click(0);
        screen.tick();
        // The pools page shows the centrifuge pool, an unused entry and the count x8.
        assertTrue(screen.texts().containsAll(
            List.of(BottledChaosMachineConfiguration.poolName(RecipeMaps.centrifugeNonCellRecipes), "Unused", "x8")));
        tabs.get(3).click(0);
        screen.tick();
        // After switching tabs, the hatch page is hidden.
        assertFalse(screen.texts().contains("Hatch #1"));
        String moduleName = BottledChaosMachineConfiguration.moduleName(module);
        // The module name may be cut by TSTTextLayout, so its shown head is matched with "..."
        // removed. The non-empty check stops an empty text from matching, since every string
        // starts with "".
        assertTrue(screen.texts().stream().anyMatch(t -> !t.isEmpty() && moduleName.startsWith(t.replace("...", ""))));
        // The visible slots are the module slots plus the workshop slots.
        assertEquals(machine.getMachineConfiguration().getModuleSlotLimit(),
            screen.shown(ItemSlot.class).size() - BottledChaosCrafting.SLOT_COUNT);

        // The panel's second child holds the machine buttons, in order: work toggle, concentrated
        // power and structure flag.
        List<IWidget> buttons = screen.client().getChildren().get(1).getChildren();
        assertTrue(formed.base().isAllowedToWork());
        ((ButtonWidget<?>) buttons.get(0)).click(0);
        // The first button stops the machine.
        assertFalse(formed.base().isAllowedToWork());
        boolean concentrated = machine.isConcentratedPowerEnabled();
        ((ButtonWidget<?>) buttons.get(1)).click(0);
        assertEquals(!concentrated, machine.isConcentratedPowerEnabled());
        // The structure flag starts cleared, and the third button sets it.
        assertFalse(machine.mStructureChanged);
        ((ButtonWidget<?>) buttons.get(2)).click(0);
        assertTrue(machine.mStructureChanged);
    }

    /** Titanium costs 3, fusion 10: a tier-1 frame (capacity 4) splits titanium off a tier-2 credential. */
    @Test
    void credentialWorkshopPreviewsBothOutputsAndGivesThemOnTake() throws Exception {
        TestHost.Formed formed = TestHost.formedMachine();
        int titanium = CredentialModel.indexForTag("titanium"), fusion = CredentialModel.indexForTag("fusion");
        // The same costs as the credential test, published before the screen opens.
        int[] costs = new int[CredentialModel.ROUTE_COUNT];
        Arrays.fill(costs, 1);
        costs[titanium] = 3;
        costs[fusion] = 10;
        Method publish = CredentialModel.class.getDeclaredMethod("publishCapacityCosts", int[].class);
        publish.setAccessible(true);
        publish.invoke(null, (Object) costs);
        Screen screen = Screen.open((BaseMetaTileEntity) formed.base());
        // Slots are read from the server panel. The workshop slots are the last SLOT_COUNT item
        // slots in pre-order.
        List<ItemSlot> slots = Screen.shown(screen.server()).stream().filter(ItemSlot.class::isInstance)
            .map(w -> (ItemSlot) w).toList();
        int[] workshop = slots.subList(slots.size() - BottledChaosCrafting.SLOT_COUNT, slots.size()).stream()
            .mapToInt(w -> ((ItemSlotSH) w.getSyncHandler()).getSlot().field_75222_d).toArray();

        // Drops a tier-1 frame into the first workshop slot.
        screen.click(workshop[0], ItemBottledChaosCredential.createEmptyFrame(1));
        // Adds a tier-2 credential carrying titanium and fusion to the second slot.
        screen.click(workshop[1], ItemBottledChaosCredential.createCredential(2, 1L << titanium | 1L << fusion, 13));
        Slot shown9 = screen.clientSync().getContainer().func_75139_a(workshop[9]);
        Slot shown10 = screen.clientSync().getContainer().func_75139_a(workshop[10]);
        // The preview splits the routes. Titanium at cost 3 fits the frame's capacity of 4, so
        // slot 10 shows it on the new frame, while fusion at cost 10 does not and stays on the
        // credential shown in slot 9.
        assertEquals(1L << fusion, ItemBottledChaosCredential.getRouteMask(shown9.func_75211_c()));
        assertEquals(1L << titanium, ItemBottledChaosCredential.getRouteMask(shown10.func_75211_c()));
        // The titanium output keeps damage 1, the frame's tier.
        assertEquals(1, shown10.func_75211_c().func_77960_j());

        // A click the client never made (no selection of what it shows) is refused and moves nothing.
        screen.serverSync().getContainer().func_75144_a(workshop[10], 0, 0, screen.serverSync().getPlayer());
        ItemStackHandler inventory = formed.machine().getCredentialInjectionInventory();
        // After that refused click the server cursor is still empty and both inputs remain.
        assertNull(screen.serverSync().getPlayer().field_71071_by.func_70445_o());
        assertNotNull(inventory.getStackInSlot(0));
        assertNotNull(inventory.getStackInSlot(1));

        // A real click through both sides takes the titanium output and consumes both inputs.
        ItemStack taken = screen.click(workshop[10], null);
        assertEquals(1L << titanium, ItemBottledChaosCredential.getRouteMask(taken));
        assertNull(inventory.getStackInSlot(0));
        assertNull(inventory.getStackInSlot(1));
        // The fusion credential left in slot 9 is then taken, after which the server slot and the
        // client's shown slot are both empty.
        taken = screen.click(workshop[9], null);
        assertEquals(1L << fusion, ItemBottledChaosCredential.getRouteMask(taken));
        assertNull(inventory.getStackInSlot(9));
        assertNull(shown9.func_75211_c());
    }
}
