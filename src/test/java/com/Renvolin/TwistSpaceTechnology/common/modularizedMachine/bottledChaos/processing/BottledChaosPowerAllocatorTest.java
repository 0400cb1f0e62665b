/*
 * Checks how proportionalBudgets splits an EU total over hatches by integer capacity weights: it
 * hands out every EU, gives the remainder to the earlier non-zero weights, and rejects negative or
 * overflowing weights.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BottledChaosPowerAllocatorTest {

    @Test
    void proportionalBudgetsSplitEveryEuByCapacity() {
        // 10 over three equal weights is 3 each with 1 left over, which goes to the first.
        assertArrayEquals(new long[] { 4, 3, 3 }, BottledChaosPowerAllocator.proportionalBudgets(10, new int[] { 1, 1, 1 }));
        // A hatch without capacity gets nothing, the remainder goes to the first non-empty ones.
        assertArrayEquals(new long[] { 0, 34, 67 }, BottledChaosPowerAllocator.proportionalBudgets(101, new int[] { 0, 1, 2 }));
        // Near Long.MAX_VALUE the split must not overflow and must hand out all of it.
        long[] big = BottledChaosPowerAllocator.proportionalBudgets(Long.MAX_VALUE, new int[] { 3, 5 });
        // The two parts must add up to exactly Long.MAX_VALUE, with nothing lost to rounding or
        // overflow.
        assertEquals(Long.MAX_VALUE, big[0] + big[1]);
        assertArrayEquals(new long[] { 0, 0 }, BottledChaosPowerAllocator.proportionalBudgets(0, new int[] { 1, 1 }));
    }

    @Test
    void invalidSharesAreRejected() {
        assertEquals(0L, BottledChaosPowerAllocator.powerForShare(100, 4, 3));
        assertThrows(IllegalArgumentException.class, () -> BottledChaosPowerAllocator.proportionalBudgets(10, new int[] { 1, -1 }));
        // The weights add up past Integer.MAX_VALUE, which throws ArithmeticException.
        assertThrows(ArithmeticException.class,
            () -> BottledChaosPowerAllocator.proportionalBudgets(10, new int[] { Integer.MAX_VALUE, 1 }));
    }
}
