/*
 * Tests how BottledChaosItemInputs turns requirements into a Consumption over slot stacks.
 * allocate matches the requirements against the slots, the presence map and the required amounts,
 * and returns null when no assignment exists. validate then checks the slots against what was
 * allocated, and consume takes from them. scale rescales requirement amounts by a ratio and drops
 * one key.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosItemInputs.Consumption;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosItemInputs.Matching;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosItemInputs.Requirement;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.util.GTRecipe.RecipeItemInput;

class BottledChaosItemInputsTest {

    private static final TST_ItemID X = TST_ItemID.create(Materials.Iron.getDust(1));
    private static final TST_ItemID Y = TST_ItemID.create(Materials.Copper.getDust(1));
    private static final TST_ItemID Z = TST_ItemID.create(Materials.Tin.getDust(1));

    private static ItemStackLong[] slots(Object... idsAndSizes) {
        // Arguments alternate an id and an Integer size, giving one slot per pair.
        ItemStackLong[] slots = new ItemStackLong[idsAndSizes.length / 2];
        for (int i = 0; i < slots.length; i++) slots[i] = new ItemStackLong(((TST_ItemID) idsAndSizes[2 * i]).getItemStack(),
            (Integer) idsAndSizes[2 * i + 1]);
        return slots;
    }

    /** Allocates, then consumes from the slots and gives what is left in each. */
    private static long[] consume(List<Requirement> requirements, Map<Object, Long> required, Map<Object, Long> presence,
        ItemStackLong[] slots) {
        Consumption consumption = BottledChaosItemInputs
            .allocate(requirements, required, presence, new Matching(slots, null));
        // A null allocation means the requirements cannot be met, and it is passed on as null so
        // the tests can assert the refusal.
        if (consumption == null) return null;
        consumption.validate(slots);
        consumption.consume(slots);
        // Sizes are read after consume, so each entry is what that slot has left.
        return Arrays.stream(slots).mapToLong(ItemStackLong::stackSize).toArray();
    }

    @Test
    void theFlowFallbackFindsTheAssignmentTheGreedyPassMisses() {
        // X-or-Y first takes the Y slot greedily, leaving nothing for Y-only; the flow swaps them.
        Requirement xOrY = new Requirement(X, 2,
            List.of(new RecipeItemInput(X.getItemStack(), true), new RecipeItemInput(Y.getItemStack(), true)));
        // The flow gives X-or-Y 2 of the 3 X in slot 1 and gives Y-only both Y in slot 0, leaving
        // {0, 1}.
        assertArrayEquals(new long[] { 0, 1 }, consume(List.of(xOrY, BottledChaosItemInputs.exact(Y, 2)),
            Map.of(X, 2L, Y, 2L), Map.of(), slots(Y, 2, X, 3)));
    }

    @Test
    void internalStockCoversTheRestExactlyAndPresenceItemsAreSeenButNotDrawn() {
        List<Requirement> requirements = List.of(BottledChaosItemInputs.exact(X, 5), BottledChaosItemInputs.exact(Z, 0));
        // 3 of the 5 X come from the slots, the other 2 from the key's own stock.
        assertArrayEquals(new long[] { 1, 1 }, consume(requirements, Map.of(X, 3L), Map.of(), slots(X, 4, Z, 1)));
        // Asking for 6 exceeds the requirement of 5, so allocation fails even with 9 X in the
        // slots.
        assertNull(consume(requirements, Map.of(X, 6L), Map.of(), slots(X, 9, Z, 1)));
        // Without a Z slot, the Z requirement is unmet and allocation fails.
        assertNull(consume(requirements, Map.of(X, 3L), Map.of(), slots(X, 4)));
        // A presence entry for Z meets that requirement without a slot.
        assertNotNull(consume(requirements, Map.of(X, 3L), Map.of(Z, 1L), slots(X, 4)));
    }

    @Test
    void aStackChangedAfterAllocationIsRefused() {
        ItemStackLong[] slots = slots(X, 4);
        Consumption consumption = BottledChaosItemInputs
            .allocate(List.of(BottledChaosItemInputs.exact(X, 3)), Map.of(X, 3L), Map.of(), new Matching(slots, null));
        // Fewer items than were allocated, or a different item in the slot, both throw
        // IllegalStateException before anything is consumed.
        assertThrows(IllegalStateException.class, () -> consumption.validate(slots(X, 2)));
        assertThrows(IllegalStateException.class, () -> consumption.validate(slots(Y, 4)));
    }

    @Test
    void scalingKeepsPresenceEntriesDropsTheDivisionKeyAndRefusesFractions() {
        // Scaling by 2/4 halves X from 6 to 3, keeps Y at 0 as a presence entry and drops Z, the
        // division key.
        List<Requirement> scaled = BottledChaosItemInputs.scale(
            List.of(BottledChaosItemInputs.exact(X, 6), BottledChaosItemInputs.exact(Y, 0), BottledChaosItemInputs.exact(Z, 2)),
            2, 4, Z);
        assertEquals(List.of("X3", "Y0"), scaled.stream().map(r -> (r.key == X ? "X" : "Y") + r.amount).toList());
        // 3 × 1/2 = 1.5 is not whole, so scale throws rather than round.
        assertThrows(IllegalStateException.class,
            () -> BottledChaosItemInputs.scale(List.of(BottledChaosItemInputs.exact(X, 3)), 1, 2, null));
    }
}
