/*
 * Declares the multi-use core as a plain metadata block whose texture ids start at 0; it adds no
 * behaviour of its own.
 */
package com.Renvolin.TwistSpaceTechnology.common.block.meta.multiuse;

import com.Renvolin.TwistSpaceTechnology.common.block.meta.TstMetaBlock;

import net.minecraft.block.material.Material;

/** Multi-use cores; the meta is the core tier. */
public class BlockMultiUseCore extends TstMetaBlock {

    public BlockMultiUseCore() {
        super("MultiUseCore", Material.field_151573_f, 0);
    }
}
