// Stand-in for StructureLib's ITierConverter, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import net.minecraft.block.Block;

/** The tier of a block and meta, or null when the block is not one of the tiers. */
@FunctionalInterface
public interface ITierConverter<TIER> {

    TIER convert(Block block, int meta);
}
