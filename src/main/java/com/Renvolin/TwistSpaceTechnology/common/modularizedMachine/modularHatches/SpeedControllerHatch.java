/*
 * A module hatch that shortens recipe time by a factor set by its tier. The machine multiplies
 * speedBonus by getSpeedBonus for each such hatch.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class SpeedControllerHatch extends ModularHatchBase {

    public SpeedControllerHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, TSTSharedLocalization.ModularizedMachine.SpeedControllerDescription);
    }

    public SpeedControllerHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new SpeedControllerHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ModularHatchTypes getType() {
        return ModularHatchTypes.SPEED_CONTROLLER;
    }

    /** The duration multiplier: 1 / (tier - 5), so a tier 7 hatch halves the time. */
    public double getSpeedBonus() {
        // The int divisor is held at 1 or more, so tier 5 and below give 1.0 and never divide by
        // zero. Tier 9 gives 1 / 4 = 0.25.
        return 1D / Math.max(1, mTier - 5);
    }
}
