// Stand-in for ModularUI 1's Size, written from this project's calls.
package com.gtnewhorizons.modularui.api.math;

public class Size {

    public final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
