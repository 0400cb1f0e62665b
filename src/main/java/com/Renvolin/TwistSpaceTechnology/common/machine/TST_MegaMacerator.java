/*
 * Maps a block and meta to a macerator casing tier: MetaBlockCasing01 meta 13 gives 1 and meta 15
 * gives 3, while meta 12, meta 16 or any other block gives null.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;

import net.minecraft.block.Block;

public class TST_MegaMacerator {

    /** The macerator upgrade casings are MetaBlockCasing01 metas 13 to 15, tiers 1 to 3; null otherwise. */
    public static Integer getTierOfBlock(Block block, int meta) {
        return block == TstBlocks.MetaBlockCasing01 && meta >= 13 && meta <= 15 ? Integer.valueOf(meta - 12) : null;
    }
}
