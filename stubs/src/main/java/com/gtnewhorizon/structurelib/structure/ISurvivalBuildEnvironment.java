// Stand-in for StructureLib's ISurvivalBuildEnvironment, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import net.minecraft.item.ItemStack;

/** The builder's supply in a survival build. */
@FunctionalInterface
public interface ISurvivalBuildEnvironment {

    /** Takes one item like the stack (same item and damage); false when there is none. */
    boolean takeOne(ItemStack stack);
}
