/*
 * Checks structure packaging, which turns a controller item and its casings, taken from the
 * injection slots and from any storage cell placed there, into a machine module, and unloading,
 * which empties a packed module back into one cell. The helpers build the slot layout that
 * packaging reads. Slot 0 takes the blank or packed module and the following slots take
 * controllers, casings and cells. A packed module comes back in slot 9, and a drawn-down or filled
 * cell in slot 10. A one-time setup loads the test host and passes only the centrifuge recipe map
 * to the configuration, so every packed structure carries the centrifuge pool mask. Each test then
 * calls execute, or the crafting preview and take pair, and checks the status key or what the cell
 * holds.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.StorageChannel;
import appeng.api.storage.data.IAEItemStack;
import gregtech.api.GregTechAPI;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.common.tileentities.machines.multi.MTEIndustrialCentrifuge;
import gtPlusPlus.core.block.ModBlocks;

class BottledChaosStructurePackagingTest {

    /**
     * Prefix of every status key that execute returns; the tests append a suffix such as success
     * or invalid_disk.
     */
    private static final String PACKAGING = "tst.machine.BottledChaos.gui.structure_packaging.";

    /** Pools selected as BottledChaosRecipeRegistration selects them, here only the centrifuge map. */
    @BeforeAll
    static void selectPools() {
        TestHost.load();
        // Runs once for the class, after the host is loaded; with only this map passed,
        // mask(centrifugeNonCellRecipes) is the pool mask the first test expects of a packed
        // module.
        BottledChaosMachineConfiguration.initialize(new RecipeMap<?>[] { RecipeMaps.centrifugeNonCellRecipes });
    }

    /** The stand-in host's Industrial Centrifuge: 25 casings around its controller. */
    static ItemStack centrifuge(int amount) {
        // Scans the registered meta tile entities for the first MTEIndustrialCentrifuge and asks
        // it for an item form; orElseThrow fails the test if none is registered.
        return Arrays.stream(GregTechAPI.METATILEENTITIES)
            .filter(MTEIndustrialCentrifuge.class::isInstance)
            .findFirst()
            .orElseThrow()
            .getStackForm(amount);
    }

    static ItemStack casings(int amount) {
        // Meta 0 of blockCasings2Misc is the casing the centrifuge structure counts: 25 of it with
        // one controller packs. Other metas serve as unrelated item types in the unloading test.
        return new ItemStack(ModBlocks.blockCasings2Misc, amount, 0);
    }

    static ItemStack cell(ItemStack... contents) {
        // A fresh 16384k cell; each content stack is injected with MODULATE, so the returned cell
        // really holds the given amounts.
        ItemStack cell = AEApi.instance().definitions().items().cell16384k().maybeStack(1).get();
        for (ItemStack stack : contents)
            handler(cell).injectItems(BottledChaosStructurePackaging.toAE(stack, stack.field_77994_a), Actionable.MODULATE, null);
        return cell;
    }

    private static IMEInventoryHandler<IAEItemStack> handler(ItemStack cell) {
        // Fetched anew on each call; both cell and count go through this inventory.
        return AEApi.instance().registries().cell().getCellInventory(cell, null, StorageChannel.ITEMS);
    }

    /** How many of the item the cell holds, and how many types it holds in all. */
    private static long[] count(ItemStack cell, ItemStack item) {
        // A SIMULATE extract asking for Long.MAX_VALUE reports the whole held amount without
        // removing anything; a null answer means none of the item is held.
        IAEItemStack held = handler(cell).extractItems(BottledChaosStructurePackaging.toAE(item, Long.MAX_VALUE),
            Actionable.SIMULATE, null);
        int types = 0;
        // Each available entry counts as one type whatever its amount, so a cell with centrifuges
        // and casings gives 2.
        for (IAEItemStack ignored : handler(cell).getAvailableItems(AEApi.instance().storage().createItemList())) types++;
        return new long[] { held == null ? 0 : held.getStackSize(), types };
    }

    private static String pack(ItemStack... inputs) {
        // Slot 0 always gets a blank module and the inputs fill slots 1 onward in order, so at
        // most ten inputs fit.
        ItemStackHandler inventory = new ItemStackHandler(11);
        inventory.setStackInSlot(0, new ItemStack(TstItems.BottledChaosMachineModule));
        for (int i = 0; i < inputs.length; i++) inventory.setStackInSlot(i + 1, inputs[i]);
        // Only the status key is kept; the inventory and anything placed in it are discarded.
        return BottledChaosStructurePackaging.execute(inventory).statusKey();
    }

    @Test
    void theControllersWorkshopPacksTwoCentrifugesFromSlotsAndACellAndUnloadsThemIntoACell() {
        TestHost.Formed formed = TestHost.formedMachine();
        ItemStackHandler inventory = formed.machine().getCredentialInjectionInventory();
        BottledChaosCrafting crafting = formed.machine().getCredentialCrafting();
        inventory.setStackInSlot(0, new ItemStack(TstItems.BottledChaosMachineModule));
        inventory.setStackInSlot(1, centrifuge(2));
        inventory.setStackInSlot(2, casings(20));
        inventory.setStackInSlot(3, cell(casings(30)));
        // The preview is taken before take is called, and its slot 9 output is the module checked
        // below.
        BottledChaosCrafting.Preview packed = crafting.preview();
        ItemStack module = packed.output(9, 0);
        assertTrue(crafting.take(packed, 0, 9));
        // Two controllers with 20 casings in the slots and 30 in the cell make exactly 2 × 25 = 50
        // casings, so the module records quantity 2.
        assertEquals(2L, ItemBottledChaosMachineModule.quantity(module));
        BottledChaosStructureCatalog.Structure structure = ItemBottledChaosMachineModule.structure(module);
        assertEquals(BottledChaosMachineConfiguration.mask(RecipeMaps.centrifugeNonCellRecipes), structure.poolMask());
        // The slots are used up and the drawn-down cell waits in slot 10.
        for (int slot = 0; slot < 9; slot++) assertNull(inventory.getStackInSlot(slot));
        // {0, 0} means no casings and no types are left, so packing drew all 30 casings out of the
        // cell.
        assertArrayEquals(new long[] { 0, 0 }, count(inventory.getStackInSlot(10), casings(1)));

        // The used cell is removed, the packed module goes back into slot 0, and an empty cell
        // goes into slot 1 for the unload.
        inventory.setStackInSlot(10, null);
        inventory.setStackInSlot(0, module);
        inventory.setStackInSlot(1, cell());
        BottledChaosCrafting.Preview unloaded = crafting.preview();
        ItemStack filled = unloaded.output(10, 0);
        assertTrue(crafting.take(unloaded, 0, 10));
        // The filled cell holds the 2 centrifuges and 50 casings that went in, two types in all.
        assertArrayEquals(new long[] { 2, 2 }, count(filled, centrifuge(1)));
        assertArrayEquals(new long[] { 50, 2 }, count(filled, casings(1)));
        // What stays is a blank module.
        assertEquals(0L, ItemBottledChaosMachineModule.quantity(inventory.getStackInSlot(9)));
        assertTrue(ItemBottledChaosMachineModule.isModule(inventory.getStackInSlot(9)));
    }

    @Test
    void packingNeedsExactlyTheStructureTimesTheControllerCount() {
        // 2 × 25 = 50 casings matches the structure exactly.
        assertEquals(PACKAGING + "success", pack(centrifuge(2), casings(50)));
        // 51 casings do not split over two controllers; 26 per controller is not the structure.
        assertEquals(PACKAGING + "invalid_materials", pack(centrifuge(2), casings(51)));
        assertEquals(PACKAGING + "invalid_materials", pack(centrifuge(1), casings(26)));
        // Surplus in the cell counts as well.
        assertEquals(PACKAGING + "invalid_materials", pack(centrifuge(1), casings(25), cell(casings(1))));
        // No controller or two kinds of controller, nothing at all, a second cell.
        assertEquals(PACKAGING + "invalid_structure", pack(casings(25)));
        assertEquals(PACKAGING + "invalid_structure", pack(centrifuge(1), casings(25), GTCMItemList.BottledChaos.get(1)));
        // With no inputs at all, the key is missing_materials rather than invalid_structure.
        assertEquals(PACKAGING + "missing_materials", pack());
        assertEquals(PACKAGING + "invalid_disk", pack(centrifuge(1), casings(25), cell(), cell()));
    }

    @Test
    void unloadingNeedsOneCellWithRoomAndNothingElse() {
        ItemStackHandler inventory = new ItemStackHandler(11);
        inventory.setStackInSlot(0, new ItemStack(TstItems.BottledChaosMachineModule));
        inventory.setStackInSlot(1, centrifuge(1));
        inventory.setStackInSlot(2, casings(25));
        // Packs one centrifuge with 25 casings; the status is not checked here, only the module
        // left in slot 9 is used.
        BottledChaosStructurePackaging.execute(inventory);
        ItemStack module = inventory.getStackInSlot(9);
        // Unloading with no cell at all fails as invalid_disk.
        assertEquals(PACKAGING + "invalid_disk", unload(module));
        // Any other item next to the cell makes the unload refuse, reported as packed_module.
        assertEquals(PACKAGING + "packed_module", unload(module, cell(), casings(1)));
        // A cell whose types are all taken has no room for the casings.
        ItemStack[] others = new ItemStack[63];
        // Metas 1 to 63 give 63 distinct one-item types, which takes every type an AE cell offers,
        // so neither the centrifuge nor the casings can go in.
        for (int i = 0; i < others.length; i++) others[i] = new ItemStack(ModBlocks.blockCasings2Misc, 1, i + 1);
        assertEquals(PACKAGING + "disk_full", unload(module, cell(others)));
        // The earlier refusals left the module usable, and an empty cell now takes its contents.
        assertEquals(PACKAGING + "success", unload(module, cell()));
    }

    private static String unload(ItemStack module, ItemStack... inputs) {
        ItemStackHandler inventory = new ItemStackHandler(11);
        inventory.setStackInSlot(0, module.func_77946_l());
        for (int i = 0; i < inputs.length; i++) inventory.setStackInSlot(i + 1, inputs[i]);
        return BottledChaosStructurePackaging.execute(inventory).statusKey();
    }
}
