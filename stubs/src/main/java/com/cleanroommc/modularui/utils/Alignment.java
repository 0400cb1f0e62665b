// Stand-in for ModularUI 2's Alignment, written from this project's calls.
package com.cleanroommc.modularui.utils;

/** Where content sits in its area; layout is drawing only here. */
public class Alignment {

    /**
     * These carry no x and y fractions, unlike ModularUI 2.
     */
    public static final Alignment TopLeft = new Alignment();
    public static final Alignment TopRight = new Alignment();
    public static final Alignment CenterLeft = new Alignment();
    public static final Alignment Center = new Alignment();

    public enum MainAxis {
        START,
        CENTER,
        END
    }

    public enum CrossAxis {
        START,
        CENTER,
        END
    }
}
