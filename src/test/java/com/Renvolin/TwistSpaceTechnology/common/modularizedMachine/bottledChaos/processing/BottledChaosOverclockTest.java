/*
 * Checks the overclock arithmetic. calculate picks a duration and EU/t for a work amount under a
 * power cap, wirelessCost prices the speed beyond the minimum duration,
 * calculateNormalizedDuration folds parallel-driven overclocks into one duration, and
 * isBetterSourceOverclock compares an overclock type with a pair of ratios. Each method throws
 * IllegalArgumentException on arguments that cannot fit together.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;

class BottledChaosOverclockTest {

    @Test
    void calculateReachesTheMinimumDurationWhenPowerAllows() {
        // 2/4 overclock, 400 work ticks against a 100-tick minimum: speed 4 costs 4^2 = 16 times the power.
        BottledChaosOverclock.Result result = BottledChaosOverclock.calculate(100, 400, 10_000, 2, 4);
        assertEquals(100, result.duration());
        assertEquals(1600L, result.eut());
        // Too little power: the last overclock is fractional and the duration stretches.
        BottledChaosOverclock.Result limited = BottledChaosOverclock.calculate(100, 400, 800, 2, 4);
        assertEquals(800L, limited.eut());
        // 800 EU/t is 8 times the power of speed 1 (1600 / 16), so the speed is √8 ≈ 2.83; 400 /
        // 2.83 ≈ 141.4, which becomes 142.
        assertEquals(142, limited.duration());
        // A minimum of 1000 ticks above 400 work ticks is refused.
        assertThrows(IllegalArgumentException.class, () -> BottledChaosOverclock.calculate(1000, 400, 800, 2, 4));
    }

    @Test
    void wirelessCostChargesOnlyTheSpeedBeyondTheMinimum() {
        // 50 ticks is under the 100-tick minimum, so no speed is charged and the cost is plain 100
        // × 50.
        assertEquals(BigInteger.valueOf(100 * 50), BottledChaosOverclock.wirelessCost(100, 50, 2, 4));
        // 400 ticks is speed 4 over the minimum: a 2/4 overclock doubles the energy per doubling of speed.
        assertEquals(BigInteger.valueOf(100L * 400 * 4), BottledChaosOverclock.wirelessCost(100, 400, 2, 4));
        // With a 4/4 ratio the power grows as fast as the time shrinks, so the energy stays 100 ×
        // 400.
        assertEquals(BigInteger.valueOf(100L * 400), BottledChaosOverclock.wirelessCost(100, 400, 4, 4));
        // A ratio of 0.5 is refused.
        assertThrows(IllegalArgumentException.class, () -> BottledChaosOverclock.wirelessCost(100, 400, 0.5, 4));
    }

    @Test
    void normalizedDurationCountsParallelOverclocks() {
        // No overclock at all: the duration is only divided by the speed bonus.
        assertEquals(500D, BottledChaosOverclock.calculateNormalizedDuration(1000, 100, 100, 1, 2, 1, 1, 1, -1, 0, null, false));
        // 16 parallels give two 4/4 overclocks before the 2/4 ones: 1000 / (4 * 4 * 2) at 100 -> 3200 EU/t.
        assertEquals(1000D / 32, BottledChaosOverclock.calculateNormalizedDuration(1000, 100, 6400, 16, 1, 1, 2, 4, -1, 0, null, false));
        // 20 parallels reach the 16 tier and pay 20 / 16 of its power: at 512 EU/t only one 4/4 overclock fits.
        assertEquals(1000D / 4, BottledChaosOverclock.calculateNormalizedDuration(1000, 100, 512, 20, 1, 1, 2, 4, -1, 0, null, false));
        // A zero base duration is refused.
        assertThrows(IllegalArgumentException.class,
            () -> BottledChaosOverclock.calculateNormalizedDuration(0, 100, 100, 1, 1, 1, 2, 4, -1, 0, null, false));
    }

    @Test
    void sourceOverclockComparisonPrefersEfficiency() {
        // Only the 1.5 and 4 pairing counts as better; equal values, NONE, and 2 with 1 do not.
        assertTrue(BottledChaosOverclock.isBetterSourceOverclock(OverclockType.NormalOverclock, 1.5, 4));
        assertFalse(BottledChaosOverclock.isBetterSourceOverclock(OverclockType.NormalOverclock, 4, 4));
        assertFalse(BottledChaosOverclock.isBetterSourceOverclock(OverclockType.NONE, 1, 1));
        assertFalse(BottledChaosOverclock.isBetterSourceOverclock(OverclockType.NormalOverclock, 2, 1));
    }
}
