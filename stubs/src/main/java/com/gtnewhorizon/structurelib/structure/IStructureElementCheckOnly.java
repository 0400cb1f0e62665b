// Stand-in for StructureLib's IStructureElementCheckOnly, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** An element that only checks; it places nothing. */
@FunctionalInterface
public interface IStructureElementCheckOnly<T> extends IStructureElement<T> {

    @Override
    default boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
        return false;
    }

    @Override
    default BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
        ISurvivalBuildEnvironment env) {
        return null;
    }
}
