/*
 * The fields are public static and not final, so any code can change a value at runtime and every
 * reader sees the change.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

/** Balance values of the mod's machines. */
public final class ValueEnum {

    public static int ParallelPerPiece_HolySeparator = 16;
    public static double SpeedBonus_MultiplyPerTier_HolySeparator = 0.9;
    public static int Piece_EnablePerfectOverclock_HolySeparator = 16;
}
