// Stand-in for StructureLib's IStructureElement, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * One cell of a structure: it checks the block at a position and places one. A navigating
 * element occupies no cell and only moves the cursor.
 */
public interface IStructureElement<T> {

    boolean check(T t, World world, int x, int y, int z);

    /** Places the block chosen by the trigger stack (its size picks a tier), free of cost. */
    boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger);

    /** The stacks this cell would take in a survival build, or null when it places nothing. */
    BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
        ISurvivalBuildEnvironment env);

    /** Shows the cell's hint (a hatch cell its dot); false when it shows none. */
    default boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
        // In this stub an element gets this default, which shows nothing and returns false; in
        // StructureLib every element implements its own hint.
        return false;
    }

    /** Takes the first offered block stack the builder has and places its block. */
    default boolean survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
        ISurvivalBuildEnvironment env) {
        BlocksToPlace blocks = getBlocksToPlace(t, world, x, y, z, trigger, env);
        if (blocks == null) return false;
        for (ItemStack stack : blocks.getStacks()) {
            Block block = Block.func_149634_a(stack.func_77973_b());
            if (block != Blocks.field_150350_a && env.takeOne(stack)) {
                return world.func_147465_d(x, y, z, block, stack.func_77960_j(), 3);
            }
        }
        return false;
    }

    default boolean isNavigating() {
        return false;
    }

    default boolean resetA() {
        return false;
    }

    default boolean resetB() {
        return false;
    }

    default boolean resetC() {
        return false;
    }

    default int getStepA() {
        return 0;
    }

    default int getStepB() {
        return 0;
    }

    default int getStepC() {
        return 0;
    }

    final class BlocksToPlace {

        private final Iterable<ItemStack> stacks;

        private BlocksToPlace(Iterable<ItemStack> stacks) {
            this.stacks = stacks;
        }

        public static BlocksToPlace create(ItemStack... stacks) {
            return new BlocksToPlace(Arrays.asList(stacks));
        }

        public Iterable<ItemStack> getStacks() {
            return stacks;
        }
    }
}
