/*
 * Drives the Bottled Chaos credential workshop through its inventory. put fills the slots,
 * preview() computes an outcome or returns null, status() gives the reason for a refusal, and take
 * applies a preview to the slots. Each test starts from fixed route capacity costs. Together they
 * cover splitting routes onto a frame, binding a blank frame from an injection recipe, merging
 * bound credentials, route markers under easy skip, and refusing a preview once the slots have
 * changed.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosCredentialRecipes;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialRoutes;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import gregtech.api.GregTechAPI;

class BottledChaosCraftingTest {

    private static final String STATUS = "tst.machine.BottledChaos.gui.credential_injection.";
    /**
     * Route masks have one bit per route, at the index CredentialModel gives the tag; TITANIUM |
     * TUNGSTEN is thus a two-route mask.
     */
    private static final long TITANIUM = 1L << CredentialModel.indexForTag("titanium");
    private static final long TUNGSTEN = 1L << CredentialModel.indexForTag("tungsten");
    private static final long INDIUM = 1L << CredentialModel.indexForTag("indium");

    private ItemStackHandler inventory;
    private BottledChaosCrafting crafting;

    /** A registered controller's workshop; titanium costs 3, tungsten 2, every other route 1, published as at load. */
    @BeforeEach
    void workshop() throws Exception {
        TestHost.load();
        // There is one cost per route, all 1 except titanium at 3 and tungsten at 2; the index of
        // a single-bit mask is its number of trailing zeros.
        int[] costs = new int[CredentialModel.ROUTE_COUNT];
        Arrays.fill(costs, 1);
        costs[Long.numberOfTrailingZeros(TITANIUM)] = 3;
        costs[Long.numberOfTrailingZeros(TUNGSTEN)] = 2;
        // publishCapacityCosts is private, so reflection opens it. It is static, hence the null
        // receiver. The cast to Object passes the array as the single argument instead of
        // spreading it as the varargs array.
        Method publish = CredentialModel.class.getDeclaredMethod("publishCapacityCosts", int[].class);
        publish.setAccessible(true);
        publish.invoke(null, (Object) costs);
        // The controller is built from the METATILEENTITIES entry at the index the controller item
        // stack gives, so it has the registered type.
        MM_BottledChaos controller = (MM_BottledChaos) GregTechAPI.METATILEENTITIES[GTCMItemList.BottledChaos.get(1)
            .func_77960_j()].newMetaEntity(null);
        inventory = controller.getCredentialInjectionInventory();
        crafting = controller.getCredentialCrafting();
    }

    /** Fills the workshop's slots from 0 on and empties the rest. */
    private void put(ItemStack... stacks) {
        for (int slot = 0; slot < BottledChaosCrafting.SLOT_COUNT; slot++)
            inventory.setStackInSlot(slot, slot < stacks.length ? stacks[slot] : null);
    }

    private String refused(ItemStack... stacks) {
        put(stacks);
        // refused asserts that the preview is null and hands back the status key for the caller to
        // compare.
        assertNull(crafting.preview());
        return crafting.status();
    }

    private static ItemStack credential(int tier, long mask, int weight) {
        return ItemBottledChaosCredential.createCredential(tier, mask, weight);
    }

    @Test
    void aRoutelessFrameSplitsOffTheHeaviestRoutesThatFitAndTheRestStays() {
        // The credential holds all three routes at weight 3 + 2 + 1 = 6, beside a tier-1 frame.
        put(ItemBottledChaosCredential.createEmptyFrame(1), credential(2, TITANIUM | TUNGSTEN | INDIUM, 6));
        BottledChaosCrafting.Preview preview = crafting.preview();
        // Capacity 4: titanium (3) fits, tungsten (2) no longer does, indium (1) does.
        ItemStack remaining = preview.output(9, 0);
        ItemStack split = preview.output(10, 0);
        assertEquals(TUNGSTEN, ItemBottledChaosCredential.getRouteMask(remaining));
        assertEquals(2, ItemBottledChaosCredential.getOccupiedWeight(remaining));
        assertEquals(TITANIUM | INDIUM, ItemBottledChaosCredential.getRouteMask(split));
        assertEquals(4, ItemBottledChaosCredential.getOccupiedWeight(split));
        // Taking with 9 consumes both inputs and leaves the split credential in slot 10, as the
        // reads below show.
        assertTrue(crafting.take(preview, 0, 9));
        assertNull(inventory.getStackInSlot(0));
        assertNull(inventory.getStackInSlot(1));
        assertEquals(TITANIUM | INDIUM, ItemBottledChaosCredential.getRouteMask(inventory.getStackInSlot(10)));
        // A frame that takes no single route.
        assertEquals(STATUS + "capacity_exceeded",
            refused(ItemBottledChaosCredential.createEmptyFrame(0), credential(2, TITANIUM | TUNGSTEN, 5)));
    }

    @Test
    void aBlankFrameTakesTheRouteWhoseInjectionRecipeTheSlotsHold() {
        // The titanium injection recipe is picked by comparing its tag bit with TITANIUM, and its
        // inputs fill slots 1 onward, behind the frame in slot 0.
        ItemStack[] ingredients = BottledChaosCredentialRecipes.recipes()
            .stream()
            .filter(recipe -> 1L << recipe.tagIndex() == TITANIUM)
            .findFirst()
            .orElseThrow()
            .ingredients().mInputs;
        ItemStack[] slots = new ItemStack[ingredients.length + 1];
        for (int i = 0; i < ingredients.length; i++) slots[i + 1] = ingredients[i].func_77946_l();
        slots[0] = ItemBottledChaosCredential.createEmptyFrame(0);
        // A tier-0 frame is refused for the same recipe, since titanium alone costs 3.
        assertEquals(STATUS + "capacity_exceeded", refused(slots));
        // Only slot 0 changes: a tier-1 frame accepts the recipe, and the bound credential weighs
        // 3.
        inventory.setStackInSlot(0, ItemBottledChaosCredential.createEmptyFrame(1));
        BottledChaosCrafting.Preview preview = crafting.preview();
        ItemStack bound = preview.output(9, 0);
        assertEquals(TITANIUM, ItemBottledChaosCredential.getRouteMask(bound));
        assertEquals(3, ItemBottledChaosCredential.getOccupiedWeight(bound));
        assertTrue(crafting.take(preview, 0, 9));
        // Taking consumes the frame and every ingredient, so all slots end up empty.
        for (int slot = 0; slot < BottledChaosCrafting.SLOT_COUNT; slot++) assertNull(inventory.getStackInSlot(slot));
    }

    @Test
    void boundCredentialsMergeIntoTheCarrierWhileRoutesAreNewAndTheWeightFits() {
        // Tiers 2, 1 and 0 carry one route each, and the merged weight 3 + 2 + 1 = 6 fits the
        // tier-2 carrier.
        put(credential(2, TITANIUM, 3), credential(1, TUNGSTEN, 2), credential(0, INDIUM, 1));
        BottledChaosCrafting.Preview preview = crafting.preview();
        ItemStack merged = preview.output(9, 0);
        assertEquals(TITANIUM | TUNGSTEN | INDIUM, ItemBottledChaosCredential.getRouteMask(merged));
        assertEquals(6, ItemBottledChaosCredential.getOccupiedWeight(merged));
        assertTrue(crafting.take(preview, 0, 9));
        for (int slot = 0; slot < BottledChaosCrafting.SLOT_COUNT; slot++) assertNull(inventory.getStackInSlot(slot));

        // Titanium twice is a duplicate_tag. A tier-1 carrier holding titanium 3 plus tungsten 2,
        // a weight of 5, is over capacity.
        assertEquals(STATUS + "duplicate_tag", refused(credential(2, TITANIUM, 3), credential(1, TITANIUM, 3)));
        assertEquals(STATUS + "capacity_exceeded", refused(credential(1, TITANIUM, 3), credential(1, TUNGSTEN, 2)));
        // An unbound frame, or a route marker while easy skip is off, is no source.
        assertEquals(STATUS + "invalid_source",
            refused(credential(2, TITANIUM, 3), ItemBottledChaosCredential.createEmptyFrame(1)));
        assertEquals(STATUS + "invalid_source", refused(credential(2, TITANIUM, 3), GTCMItemList.TestItem0.get(1)));
        // A carrier alone has no source, and TestItem0 ahead of a credential leaves no target.
        assertEquals(STATUS + "missing_source", refused(credential(2, TITANIUM, 3)));
        assertEquals(STATUS + "missing_target", refused(GTCMItemList.TestItem0.get(1), credential(1, TUNGSTEN, 2)));
    }

    @Test
    void routeMarkersBindARoutelessFrameOnlyWithEasySkip() {
        // Each route's rootStartStack is used as that route's marker.
        ItemStack titanium = CredentialRoutes.get(Long.numberOfTrailingZeros(TITANIUM)).rootStartStack();
        ItemStack tungsten = CredentialRoutes.get(Long.numberOfTrailingZeros(TUNGSTEN)).rootStartStack();
        ItemStack frame = ItemBottledChaosCredential.createEmptyFrame(2);
        // With easy skip off, the markers count as invalid sources.
        assertEquals(STATUS + "invalid_source", refused(frame, titanium, tungsten));
        // Config.BottledChaosEasySkip is a shared static, so finally restores false for later
        // tests even when an assertion fails.
        Config.BottledChaosEasySkip = true;
        try {
            put(frame, titanium, tungsten);
            ItemStack bound = crafting.preview().output(9, 0);
            assertEquals(TITANIUM | TUNGSTEN, ItemBottledChaosCredential.getRouteMask(bound));
            // 5 is titanium 3 plus tungsten 2, which the tier-2 frame takes.
            assertEquals(5, ItemBottledChaosCredential.getOccupiedWeight(bound));
            // Not into a carrier that has routes, and not mixed with credentials.
            assertEquals(STATUS + "invalid_source", refused(credential(2, INDIUM, 1), titanium));
            assertEquals(STATUS + "invalid_source", refused(frame, titanium, credential(0, INDIUM, 1)));
        } finally {
            Config.BottledChaosEasySkip = false;
        }
    }

    @Test
    void aPreviewIsTakenOnlyWhileTheSlotsAreAsPreviewedAndTheOutputsEmpty() {
        put(credential(2, TITANIUM, 3), credential(1, TUNGSTEN, 2));
        BottledChaosCrafting.Preview preview = crafting.preview();
        // Adding indium to slot 2 after previewing makes the slots differ from the preview, so
        // take refuses and slot 0 is left as it was.
        inventory.setStackInSlot(2, credential(0, INDIUM, 1));
        assertFalse(crafting.take(preview, 0, 9));
        assertEquals(TITANIUM, ItemBottledChaosCredential.getRouteMask(inventory.getStackInSlot(0)));
        // The new preview merges all three; taking slot 10, which it leaves empty, is refused.
        BottledChaosCrafting.Preview fresh = crafting.preview();
        assertFalse(crafting.take(fresh, 0, 10));
        assertTrue(crafting.take(fresh, 0, 9));
        put(credential(2, TITANIUM, 3), credential(1, TUNGSTEN, 2));
        // A stack already in slot 9 blocks the preview with output_occupied.
        inventory.setStackInSlot(9, credential(0, INDIUM, 1));
        assertNull(crafting.preview());
        assertEquals(STATUS + "output_occupied", crafting.status());
    }
}
