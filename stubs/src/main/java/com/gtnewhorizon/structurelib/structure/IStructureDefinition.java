// Stand-in for StructureLib's IStructureDefinition, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;

/**
 * Named pieces, each a run of elements. A walk starts at (-a, -b, -c), the offset of the
 * controller inside the piece; every cell element takes the cursor's cell and moves it one step
 * along a, navigating elements move or reset it.
 */
public interface IStructureDefinition<T> {

    IStructureElement<T>[] getStructureFor(String name);

    /** Checks the piece; with forceCheckAllElements every cell is checked even after a failure. */
    default boolean check(T object, String piece, World world, ExtendedFacing facing, int x, int y, int z, int a,
        int b, int c, boolean forceCheckAllElements) {
        boolean ok = true;
        int[] cursor = { -a, -b, -c };
        for (IStructureElement<T> element : getStructureFor(piece)) {
            if (move(element, cursor, a, b, c)) continue;
            int[] pos = position(facing, x, y, z, cursor);
            if (!world.func_72899_e(pos[0], pos[1], pos[2]) || !element.check(object, world, pos[0], pos[1], pos[2])) {
                if (!forceCheckAllElements) return false;
                ok = false;
            }
        }
        return ok;
    }

    /** Places every cell of the piece; with hintsOnly nothing is placed, the cells show their hints. */
    default boolean buildOrHints(T object, ItemStack trigger, String piece, World world, ExtendedFacing facing, int x,
        int y, int z, int a, int b, int c, boolean hintsOnly) {
        int[] cursor = { -a, -b, -c };
        for (IStructureElement<T> element : getStructureFor(piece)) {
            if (move(element, cursor, a, b, c)) continue;
            int[] pos = position(facing, x, y, z, cursor);
            if (hintsOnly) element.spawnHint(object, world, pos[0], pos[1], pos[2], trigger);
            else element.placeBlock(object, world, pos[0], pos[1], pos[2], trigger);
        }
        return true;
    }

    /**
     * Places up to elementBudget cells that fail their check, taking the blocks from env. Returns
     * the count placed, or -1 when every cell already checks (or, with check, nothing was placed).
     */
    default int survivalBuild(T object, ItemStack trigger, String piece, World world, ExtendedFacing facing, int x,
        int y, int z, int a, int b, int c, int elementBudget, ISurvivalBuildEnvironment env, boolean check) {
        int placed = 0;
        boolean complete = true;
        int[] cursor = { -a, -b, -c };
        for (IStructureElement<T> element : getStructureFor(piece)) {
            if (move(element, cursor, a, b, c)) continue;
            int[] pos = position(facing, x, y, z, cursor);
            if (element.check(object, world, pos[0], pos[1], pos[2])) continue;
            complete = false;
            if (placed < elementBudget
                && element.survivalPlaceBlock(object, world, pos[0], pos[1], pos[2], trigger, env)) placed++;
        }
        return complete || check && placed == 0 ? -1 : placed;
    }

    /** Moves the cursor; true when the element was a navigating one (a cell element moves a by one after use). */
    private static boolean move(IStructureElement<?> element, int[] cursor, int a, int b, int c) {
        if (!element.isNavigating()) return false;
        cursor[0] = (element.resetA() ? -a : cursor[0]) + element.getStepA();
        cursor[1] = (element.resetB() ? -b : cursor[1]) + element.getStepB();
        cursor[2] = (element.resetC() ? -c : cursor[2]) + element.getStepC();
        return true;
    }

    private static int[] position(ExtendedFacing facing, int x, int y, int z, int[] cursor) {
        int[] offset = facing.getWorldOffset(cursor[0]++, cursor[1], cursor[2]);
        return new int[] { x + offset[0], y + offset[1], z + offset[2] };
    }
}
