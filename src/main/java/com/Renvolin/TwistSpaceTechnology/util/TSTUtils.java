/*
 * Static helpers for translating a language key and for the value of a stack of programmed
 * circuits.
 */
package com.Renvolin.TwistSpaceTechnology.util;

import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public final class TSTUtils {

    private TSTUtils() {}

    public static String tr(String key) {
        return StatCollector.func_74838_a(key);
    }

    /**
     * A programmed circuit's configuration (its damage) times the number of circuits. Throws
     * ArithmeticException when the product does not fit a long.
     */
    public static long getIntegratedCircuitConfigurationValue(ItemStack circuit, long count) {
        // For example, a circuit with damage 3 and a count of 4 gives 12.
        return Math.multiplyExact((long) circuit.func_77960_j(), count);
    }
}
