// Stand-in for ModularUI 1's Pos2d, written from this project's calls.
package com.gtnewhorizons.modularui.api.math;

public class Pos2d {

    public final int x, y;

    public Pos2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Pos2d add(int x, int y) {
        return new Pos2d(this.x + x, this.y + y);
    }

    public Pos2d add(Pos2d other) {
        return add(other.x, other.y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pos2d other && other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
