/*
 * Maps GoodGenerator's compact fusion coil to a tier, boxed so that null marks any other block;
 * meta 2 gives tier 3.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

import goodgenerator.loader.Loaders;

import net.minecraft.block.Block;

public class TST_BallLightning {

    /** Compact fusion coil meta n is tier n + 1; null for any other block. */
    public static Integer getcompactFusionCoilTier(Block block, int meta) {
        return block == Loaders.compactFusionCoil ? Integer.valueOf(meta + 1) : null;
    }
}
