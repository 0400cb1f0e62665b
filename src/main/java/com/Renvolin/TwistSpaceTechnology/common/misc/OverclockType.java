/*
 * Lists overclock behaviours, each with the factor an overclock divides time by, the factor it
 * multiplies power by, and a numeric id. getFromID maps an id back and falls back to NONE for any
 * unknown id.
 */
package com.Renvolin.TwistSpaceTechnology.common.misc;

/**
 * How a machine overclocks: each overclock divides the time by {@code timeReduction} and multiplies the power by
 * {@code powerIncrease}.
 */
public enum OverclockType {

    NONE(0, 1D, 1D),
    /**
     * One normal overclock of a 100-tick, 32 EU/t recipe gives 50 ticks at 128 EU/t. Perfect gives
     * 25 ticks at 128 EU/t.
     */
    NormalOverclock(1, 2D, 4D),
    PerfectOverclock(2, 4D, 4D);

    public final double timeReduction;
    public final double powerIncrease;
    private final int id;

    OverclockType(int id, double timeReduction, double powerIncrease) {
        this.id = id;
        this.timeReduction = timeReduction;
        this.powerIncrease = powerIncrease;
    }

    public int getID() {
        return id;
    }

    public static OverclockType getFromID(int id) {
        for (OverclockType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return NONE;
    }
}
