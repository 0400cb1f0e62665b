/*
 * Tests BottledChaosChainPlanner on small two-stage chains of string materials. Each plan asks for
 * target batches in a given order. Short inputs are filled by whole batches of the stages listed
 * as suppliers, and a stage's check may fail. The result reports batches, consumed, produced and
 * output amounts, and the voltage. releaseExcess and BatchScale are checked on their own, as the
 * parts that cap cached stock and scale batch counts.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosChainPlanner.BatchScale;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosChainPlanner.Result;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosChainPlanner.Stage;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

class BottledChaosChainPlannerTest {

    private static final CheckRecipeResult TOO_COLD = CheckRecipeResultRegistry.insufficientHeat(5000);

    private static Stage stage(Map<Object, Long> inputs, Map<Object, Long> outputs, long voltage, List<?> targets) {
        return new Stage(inputs, outputs, Map.of(), voltage, false, targets, inputs.keySet().iterator().next());
    }

    /** Stage 0 fails its check with TOO_COLD when its targets name "fails"; "B" is kept as produced stock. */
    private static BottledChaosChainPlanner planner(List<Map<Object, int[]>> suppliers, Stage... stages) {
        // suppliers is indexed by stage and maps a material to the stages that may supply it.
        return new BottledChaosChainPlanner(stages, suppliers, new BottledChaosChainPlanner.Conditions() {

            @Override
            public CheckRecipeResult check(int stage, long voltage) {
                return stage == 0 && stages[0].targets().contains("fails") ? TOO_COLD
                    : CheckRecipeResultRegistry.SUCCESSFUL;
            }

            @Override
            public long retainedOutput(int stage, Object material, long amount) {
                return material.equals("B") ? amount : 0;
            }
        }, Set.of(), 1000);
    }

    @Test
    void aShortInputIsSuppliedByWholeUpstreamBatchesAtTheHighestVoltage() {
        BottledChaosChainPlanner planner = planner(
            List.of(Map.of(), Map.of("B", new int[] { 0 })),
            stage(Map.of("A", 1L), Map.of("B", 2L), 30, List.of("B")),
            stage(Map.of("B", 3L), Map.of("C", 1L), 120, List.of("C")));
        // Order {1} plans only stage 1, for 3 batches, as a target; stage 0 runs only to supply B.
        Result plan = planner.prepare(new int[] { 1 }, new long[] { 0, 3 }, Map.of("A", 10L), Map.of(), Map.of(), false);
        // 9 B at 2 per batch take 5 upstream batches; the spare B stays produced.
        assertArrayEquals(new long[] { 5, 3 }, plan.batches);
        assertEquals(Map.of("A", 5L), plan.consumed);
        assertEquals(Map.of("B", 1L), plan.produced);
        assertEquals(Map.of("C", 3L), plan.outputs);
        // The plan runs at the highest stage voltage, max(30, 120) = 120.
        assertEquals(120, plan.voltage);
    }

    @Test
    void aSpecificFailureIsReportedOverANoRecipeOfTheSameTargets() {
        List<String> targets = List.of("C", "fails");
        // Both orders must end the same way, so the reported failure does not depend on which
        // stage is tried first.
        for (int[] order : new int[][] { { 0, 1 }, { 1, 0 } }) {
            BottledChaosChainPlanner planner = planner(
                List.of(Map.of(), Map.of()),
                stage(Map.of("A", 1L), Map.of("C", 1L), 30, targets),
                stage(Map.of("B", 1L), Map.of("C", 1L), 30, targets));
            // Stage 0 fails its check with TOO_COLD, and stage 1 has no B at all. The specific
            // failure wins over a plain lack of recipe.
            assertNull(planner.prepare(order, new long[] { 1, 1 }, Map.of("A", 5L), Map.of(), Map.of(), true));
            assertSame(TOO_COLD, planner.preparationFailure());
        }
    }

    @Test
    void aFailedTargetIsRolledBackSoTheNextCanStillBePlannedOnlyWhenSkippingIsAllowed() {
        // Stage 0 needs a B that nothing supplies, and each stage wants all 5 A.
        Stage[] stages = { stage(Map.of("A", 5L, "B", 1L), Map.of("C", 1L), 30, List.of("C")),
            stage(Map.of("A", 5L), Map.of("D", 1L), 30, List.of("D")) };
        List<Map<Object, int[]>> suppliers = List.of(Map.of(), Map.of());
        Map<Object, Long> external = Map.of("A", 5L);
        // Without skipping, the first failed target fails the whole plan.
        assertNull(planner(suppliers, stages).prepare(new int[] { 0, 1 }, new long[] { 1, 1 }, external, Map.of(),
            Map.of(), false));
        Result plan = planner(suppliers, stages)
            .prepare(new int[] { 0, 1 }, new long[] { 1, 1 }, external, Map.of(), Map.of(), true);
        // With skipping, stage 0's failed target is rolled back, leaving the 5 A for stage 1.
        // targets reports 0 batches for stage 0 and 1 for stage 1.
        assertArrayEquals(new long[] { 0, 1 }, plan.targets);
        assertEquals(Map.of("D", 1L), plan.outputs);
    }

    @Test
    void cacheStockAboveTheLimitIsReleasedToTheOutputs() {
        Map<Object, Long> remaining = new HashMap<>(Map.of("A", 80L, "B", 130L));
        Map<Object, Long> produced = new HashMap<>(Map.of("A", 50L, "B", 10L));
        Map<Object, Long> outputs = new HashMap<>(Map.of("A", 1L));
        // Stock is remaining plus produced: A has 130 and B has 140 against a limit of 100. The
        // excess goes to outputs and is drawn from produced first. A gives 30 of its 50 produced
        // and keeps 80 remaining. B gives all 10 produced, which drops that entry, then 30 from
        // remaining.
        BottledChaosChainPlanner.releaseExcess(100, remaining, produced, outputs);
        assertEquals(Map.of("A", 80L, "B", 100L), remaining);
        assertEquals(Map.of("A", 20L), produced);
        assertEquals(Map.of("A", 31L, "B", 40L), outputs);
    }

    @Test
    void batchScaleKeepsTheSmallestRatioAndShrinksItsGrowth() {
        BatchScale scale = new BatchScale(10);
        // Of the ratios 6/4 and 9/4, the smaller one, 6/4, is kept.
        scale.limit(6, 4);
        scale.limit(9, 4);
        assertEquals(14, scale.apply(2, 10, 100));
        // The third argument caps the result, giving 12 instead of 14.
        assertEquals(12, scale.apply(2, 10, 12));
        // First reduce: margin min(2 * 2, (6 - 4) / 2) = 1 gives 5/4; then halving the span gives 4/4.
        scale.reduce();
        assertEquals(12, scale.apply(2, 10, 100));
        scale.reduce();
        // With the ratio at 4/4, the scale no longer grows.
        assertFalse(scale.grows());
    }
}
