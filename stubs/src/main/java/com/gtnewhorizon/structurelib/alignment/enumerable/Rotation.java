// Stand-in for StructureLib's Rotation, written from this project's calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

/** Quarter turns of a structure about its front axis, clockwise as seen from the front. */
public enum Rotation {

    NORMAL,
    CLOCKWISE,
    UPSIDE_DOWN,
    COUNTER_CLOCKWISE;

    public boolean isNotRotated() {
        return this == NORMAL;
    }
}
