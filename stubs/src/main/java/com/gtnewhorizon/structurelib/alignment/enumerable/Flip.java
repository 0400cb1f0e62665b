// Stand-in for StructureLib's Flip, written from this project's calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

public enum Flip {

    NONE,
    HORIZONTAL,
    VERTICAL,
    BOTH;

    public boolean isNotFlipped() {
        return this == NONE;
    }

    boolean isHorizontallyFlipped() {
        return this == HORIZONTAL || this == BOTH;
    }

    boolean isVerticallyFlipped() {
        return this == VERTICAL || this == BOTH;
    }
}
