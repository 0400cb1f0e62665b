/*
 * Declares the photon controller upgrade block and its per-meta speed table.
 */
package com.Renvolin.TwistSpaceTechnology.common.block.meta.casing;

import com.Renvolin.TwistSpaceTechnology.common.block.meta.TstMetaBlock;

import net.minecraft.block.material.Material;

/** Photon controller upgrades; meta 11 also unlocks perfect overclock. */
public class PhotonControllerUpgradeCasing extends TstMetaBlock {

    /** Speed added per block, in 1/10000, by meta. */
    public static final int[] speedIncrement = { 100, 200, 300, 500, 800, 1000, 1500, 2000, 3000, 5000, 8000, 10000 };

    public PhotonControllerUpgradeCasing() {
        super("PhotonControllerUpgrade", Material.field_151573_f, 0);
    }
}
