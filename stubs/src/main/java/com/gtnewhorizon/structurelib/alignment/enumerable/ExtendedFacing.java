// Stand-in for StructureLib's ExtendedFacing, written from this project's calls.
package com.gtnewhorizon.structurelib.alignment.enumerable;

import net.minecraftforge.common.util.ForgeDirection;

/**
 * A controller's front direction with a rotation and a flip. It maps structure offsets (a to the
 * machine's left, b downwards, c to the back) to world offsets.
 */
public final class ExtendedFacing {

    private static final ExtendedFacing[] VALUES = new ExtendedFacing[6 * 4 * 4];
    public static final ExtendedFacing DEFAULT = of(ForgeDirection.NORTH, Rotation.NORMAL, Flip.NONE);

    private final ForgeDirection direction;
    private final Rotation rotation;
    private final Flip flip;
    private final int[] left;
    private final int[] up;
    private final int[] back;

    private ExtendedFacing(ForgeDirection direction, Rotation rotation, Flip flip) {
        this.direction = direction;
        this.rotation = rotation;
        this.flip = flip;
        int[] front = { direction.offsetX, direction.offsetY, direction.offsetZ };
        back = scale(front, -1);
        // a horizontal front keeps the world's up; a vertical one takes north as its up
        int[] u = direction.offsetY == 0 ? new int[] { 0, 1, 0 } : new int[] { 0, 0, -1 };
        int[] l = cross(u, front);
        for (int turn = 0; turn < rotation.ordinal(); turn++) {
            int[] turned = scale(u, -1);
            u = l;
            l = turned;
        }
        left = flip.isHorizontallyFlipped() ? scale(l, -1) : l;
        up = flip.isVerticallyFlipped() ? scale(u, -1) : u;
    }

    public static ExtendedFacing of(ForgeDirection direction, Rotation rotation, Flip flip) {
        int index = (direction.ordinal() * 4 + rotation.ordinal()) * 4 + flip.ordinal();
        if (VALUES[index] == null) VALUES[index] = new ExtendedFacing(direction, rotation, flip);
        return VALUES[index];
    }

    public static ExtendedFacing of(ForgeDirection direction) {
        return of(direction, Rotation.NORMAL, Flip.NONE);
    }

    public ForgeDirection getDirection() {
        return direction;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Flip getFlip() {
        return flip;
    }

    public ForgeDirection getRelativeLeftInWorld() {
        return toDirection(left);
    }

    public ForgeDirection getRelativeBackInWorld() {
        return toDirection(back);
    }

    /** World offset {x, y, z} of the structure offset (a, b, c). */
    public int[] getWorldOffset(int a, int b, int c) {
        int[] offset = new int[3];
        for (int i = 0; i < 3; i++) offset[i] = a * left[i] - b * up[i] + c * back[i];
        return offset;
    }

    private static int[] scale(int[] v, int factor) {
        return new int[] { v[0] * factor, v[1] * factor, v[2] * factor };
    }

    private static int[] cross(int[] u, int[] v) {
        return new int[] { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
    }

    private static ForgeDirection toDirection(int[] v) {
        for (ForgeDirection d : ForgeDirection.values())
            if (d.offsetX == v[0] && d.offsetY == v[1] && d.offsetZ == v[2]) return d;
        return ForgeDirection.UNKNOWN;
    }

    @Override
    public String toString() {
        return direction + "/" + rotation + "/" + flip;
    }
}
