/*
 * Static helpers for the greatest common divisor and least common multiple of longs.
 */
package com.Renvolin.TwistSpaceTechnology.util;

public final class MathUtils {

    private MathUtils() {}

    /** Greatest common divisor; getGCD(x, 0) and getGCD(0, x) are x. */
    public static long getGCD(long a, long b) {
        a = Math.abs(a);
        b = Math.abs(b);
        // Euclid's algorithm: getGCD(12, 18) goes (12,18), (18,12), (12,6), (6,0) and returns 6.
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a;
    }

    /** Least common multiple; throws ArithmeticException when it does not fit a long. */
    public static long getLCM(long a, long b) {
        if (a == 0 || b == 0) return 0;
        // Dividing before multiplying keeps the intermediate product small: getLCM(12, 18) is 12 /
        // 6 * 18 = 36.
        return Math.multiplyExact(Math.abs(a) / getGCD(a, b), Math.abs(b));
    }
}
