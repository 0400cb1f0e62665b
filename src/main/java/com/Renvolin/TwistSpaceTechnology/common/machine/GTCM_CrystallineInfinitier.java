/*
 * Maps a block and meta to a field generator tier, boxed so that null can mark any other block;
 * meta 0 gives tier 1.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;

import net.minecraft.block.Block;

public class GTCM_CrystallineInfinitier {

    /** Stabilisation field generator meta n is tier n + 1; null for any other block. */
    public static Integer getBlockFieldGeneratorTier(Block block, int meta) {
        return block == TstBlocks.StabilisationFieldGenerator ? Integer.valueOf(meta + 1) : null;
    }
}
