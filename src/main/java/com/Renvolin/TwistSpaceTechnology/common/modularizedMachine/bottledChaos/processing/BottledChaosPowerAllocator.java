/*
 * Divides a power budget among capacities in proportion. powerForShare floors one share without
 * forming power*share. proportionalBudgets totals the capacities with overflow checking, floors
 * each share, then gives the leftover one unit at a time to non-zero capacities in order. For
 * example, 10 over capacities 1, 1, 1 gives 4, 3, 3.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

/** 按容量比例精确分配总功率预算，不丢失余数。 */
public final class BottledChaosPowerAllocator {

    public static long powerForShare(long power, int share, int totalCapacity) {
        if (power <= 0L || share <= 0 || totalCapacity <= 0 || share > totalCapacity) {
            return 0L;
        }

        long whole = power / totalCapacity;
        long remainder = power % totalCapacity;
        // Because remainder is below totalCapacity and share is at most totalCapacity,
        // remainder*share fits in a long. With 10, share 1 and total 3: 3*1 + 1*1/3 = 3.
        return whole * share + remainder * share / totalCapacity;
    }

    public static long[] proportionalBudgets(long power, int[] capacities) {
        int total = 0;
        for (int capacity : capacities) {
            if (capacity < 0) {
                throw new IllegalArgumentException("Negative capacity");
            }
            total = Math.addExact(total, capacity);
        }

        long[] shares = new long[capacities.length];
        if (power <= 0L || total == 0) {
            return shares;
        }

        long distributed = 0L;
        for (int i = 0; i < capacities.length; i++) {
            shares[i] = powerForShare(power, capacities[i], total);
            distributed += shares[i];
        }

        // Each non-zero entry loses under one unit to flooring, and zero entries lose nothing. The
        // leftover is therefore smaller than the number of non-zero entries, so one pass hands it
        // all out.
        long remainder = power - distributed;
        for (int i = 0; i < capacities.length && remainder != 0L; i++) {
            if (capacities[i] != 0) {
                shares[i]++;
                remainder--;
            }
        }
        return shares;
    }
}
