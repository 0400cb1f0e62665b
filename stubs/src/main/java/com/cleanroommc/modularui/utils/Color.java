// Stand-in for ModularUI 2's Color, written from this project's calls.
package com.cleanroommc.modularui.utils;

public class Color {

    public static final Shade WHITE = new Shade(0xFFFFFFFF);

    /** A colour with its shades; only the main one is used. */
    public static class Shade {

        public final int main;

        public Shade(int main) {
            this.main = main;
        }
    }
}
