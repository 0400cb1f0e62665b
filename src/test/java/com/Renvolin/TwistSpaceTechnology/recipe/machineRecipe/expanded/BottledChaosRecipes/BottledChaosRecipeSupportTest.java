/*
 * Tests RecipeData's arithmetic on small hand-built recipes, comparing each input, output,
 * catalyst and time map with exact expected maps. items() also checks the item requirement list.
 * MIXER and BENDER are time keys on two different recipe maps, so each merged result shows by what
 * each side's times were scaled.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.RecipeData;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.TimeKey;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.recipe.RecipeMaps;

/** RecipeData arithmetic; A and B are items (with item requests), other keys plain resources. */
class BottledChaosRecipeSupportTest {

    private static final TST_ItemID A = TST_ItemID.create(Materials.Iron.getDust(1));
    private static final TST_ItemID B = TST_ItemID.create(Materials.Copper.getDust(1));
    private static final TimeKey MIXER = new TimeKey(RecipeMaps.mixerNonCellRecipes, 30);
    private static final TimeKey BENDER = new TimeKey(RecipeMaps.benderRecipes, 120);

    private static RecipeData data(Map<Object, Long> inputs, Map<Object, Long> outputs) {
        // Ten MIXER time units and no catalysts; the recycling test's MIXER 20 is this 10 run
        // twice.
        return new RecipeData(inputs, outputs, Map.of(), Map.of(MIXER, 10L));
    }

    private static List<String> items(RecipeData data) {
        return data.itemRequirements.stream().map(r -> (r.key.equals(A) ? "A" : "B") + r.amount).toList();
    }

    @Test
    void appendingBalancesTheIntermediateAndDropsIt() {
        RecipeData up = new RecipeData(Map.of(A, 2L), Map.of(B, 3L, "S", 1L), Map.of("K", 1L), Map.of(MIXER, 100L));
        RecipeData down = new RecipeData(Map.of(B, 2L, "W", 1L), Map.of("C", 1L), Map.of("K", 2L, "L", 1L),
            Map.of(BENDER, 50L));
        // 3 B made and 2 used: upstream runs twice, downstream three times.
        RecipeData chain = up.appendBalancedRecipe(down, B);
        // Up ×2 gives A 4 and down ×3 gives W 3; the 6 B made equal the 6 used, so B leaves both
        // maps.
        assertEquals(Map.of(A, 4L, "W", 3L), chain.inputs);
        assertEquals(Map.of("S", 2L, "C", 3L), chain.outputs);
        // Catalysts are neither summed nor scaled: K comes out 2 from 1 and 2.
        assertEquals(Map.of("K", 2L, "L", 1L), chain.catalysts);
        assertEquals(Map.of(MIXER, 200L, BENDER, 150L), chain.times);
        assertEquals(List.of("A4"), items(chain));
    }

    @Test
    void combiningMultipliesAmountsButNotCatalysts() {
        RecipeData one = new RecipeData(Map.of(A, 1L), Map.of("C", 1L), Map.of("K", 3L), Map.of(MIXER, 10L));
        RecipeData other = new RecipeData(Map.of(A, 2L), Map.of("D", 1L), Map.of("K", 1L), Map.of(BENDER, 5L));
        RecipeData both = one.combineRecipe(other, 3, 2);
        // 1×3 + 2×2 = 7: each side is scaled by its own multiplier, then shared keys are summed.
        assertEquals(Map.of(A, 7L), both.inputs);
        assertEquals(Map.of("C", 3L, "D", 2L), both.outputs);
        // K stays 3 from 3 and 1, not 3×3 + 1×2; as in the chain test, the larger amount is kept.
        assertEquals(Map.of("K", 3L), both.catalysts);
        assertEquals(Map.of(MIXER, 30L, BENDER, 10L), both.times);
        assertEquals(List.of("A7"), items(both));
    }

    @Test
    void nettingCancelsReturnedAmountsAndTheRootMustStayConsumed() {
        // A 5 in and 2 out nets to 3 in, and the item request follows the net amount.
        RecipeData net = data(Map.of(A, 5L, "W", 2L), Map.of(A, 2L, "C", 1L)).netInputsAndOutputs(A);
        assertEquals(Map.of(A, 3L, "W", 2L), net.inputs);
        assertEquals(Map.of("C", 1L), net.outputs);
        assertEquals(List.of("A3"), items(net));
        // Equal amounts would leave the root A with no net input, which must throw instead of
        // dropping A.
        assertThrows(IllegalStateException.class,
            () -> data(Map.of(A, 2L), Map.of(A, 2L, "C", 1L)).netInputsAndOutputs(A));
    }

    @Test
    void batchReductionDividesByTheCommonDivisorAndKeepsAtLeastOneTick() {
        RecipeData data = new RecipeData(Map.of(A, 4L, "W", 6L), Map.of("C", 2L), Map.of(), Map.of(MIXER, 9L, BENDER, 1L));
        // The gcd of the amounts 4, 6 and 2 is 2; the times 9 and 1 don't share it, so times don't
        // bound the divisor.
        assertEquals(2, data.batchDivisor());
        RecipeData reduced = data.reduceBatch(2);
        assertEquals(Map.of(A, 2L, "W", 3L), reduced.inputs);
        assertEquals(Map.of("C", 1L), reduced.outputs);
        // 9/2 rounds down to 4, and 1/2 would be 0 but is held at one tick.
        assertEquals(Map.of(MIXER, 4L, BENDER, 1L), reduced.times);
        assertEquals(List.of("A2"), items(reduced));
    }

    @Test
    void recyclingTurnsTheReturnedReagentIntoTheNeededOne() {
        // 3 returned at 2 per conversion: the route runs twice and the conversion three times.
        RecipeData route = data(Map.of("X", 1L, "N", 5L), Map.of("P", 1L, "R", 3L));
        RecipeData conversion = new RecipeData(Map.of("R", 2L), Map.of("N", 1L), Map.of(), Map.of(BENDER, 4L));
        RecipeData recycled = route.recycleReagent(conversion, "R", "N");
        // Route ×2 needs N 10 and three conversions return N 3, leaving N 7; all 6 R made are
        // converted, so R is gone.
        assertEquals(Map.of("X", 2L, "N", 7L), recycled.inputs);
        assertEquals(Map.of("P", 2L), recycled.outputs);
        assertEquals(Map.of(MIXER, 20L, BENDER, 12L), recycled.times);
    }

    @Test
    void anAlternativeInputReplacesTheOriginalTimesItsMultiplier() {
        RecipeData data = data(Map.of(A, 2L, "W", 1L), Map.of("C", 1L));
        RecipeData alternative = data.withAlternativeInput(A, B, 4);
        assertEquals(Map.of(B, 8L, "W", 1L), alternative.inputs);
        assertEquals(List.of("B8"), items(alternative));
        assertNull(data.withAlternativeInput("missing", B, 4));
        // 2 × (Long.MAX_VALUE / 2 + 1) overflows a long, so this swap gives null instead of a
        // wrapped amount.
        assertNull(data.withAlternativeInput(A, B, Long.MAX_VALUE / 2 + 1));
    }
}
