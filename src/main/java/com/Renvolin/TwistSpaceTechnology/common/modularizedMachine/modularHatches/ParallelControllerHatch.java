/*
 * A module hatch that multiplies a modular machine's parallel limit by a power of 4 set by its
 * tier. The registration description shows the same number.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import net.minecraft.util.StatCollector;

public class ParallelControllerHatch extends ModularHatchBase {

    public ParallelControllerHatch(int id, String name, String nameRegional, int tier) {
        super(
            id,
            name,
            nameRegional,
            tier,
            StatCollector.func_74837_a("tst.modular.hatch.parallel", 1 << 2 * Math.max(0, tier - 6)));
    }

    public ParallelControllerHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new ParallelControllerHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ModularHatchTypes getType() {
        return ModularHatchTypes.PARALLEL_CONTROLLER;
    }

    /** 4 to the power of (tier - 6): 4 at tier 7, 16384 at tier 13. */
    public int getParallel() {
        // Multiplication binds before the shift, so this is 1 << (2 * max(0, mTier - 6)). Tier 6
        // and below give 1 << 0 = 1, and tier 9 gives 1 << 6 = 64.
        return 1 << 2 * Math.max(0, mTier - 6);
    }
}
