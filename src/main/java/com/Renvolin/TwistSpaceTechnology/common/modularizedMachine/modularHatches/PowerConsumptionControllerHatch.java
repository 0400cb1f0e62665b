/*
 * A module hatch that lowers a modular machine's power use by its tier. The machine multiplies
 * euModifier by getEuModifier for each such hatch.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class PowerConsumptionControllerHatch extends ModularHatchBase {

    public PowerConsumptionControllerHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, TSTSharedLocalization.ModularizedMachine.PowerConsumptionControllerDescription);
    }

    public PowerConsumptionControllerHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new PowerConsumptionControllerHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ModularHatchTypes getType() {
        return ModularHatchTypes.POWER_CONSUMPTION_CONTROLLER;
    }

    /** The power multiplier: 10% less per tier above 6, at least 0.1. */
    public double getEuModifier() {
        // Tier 8 gives 1 - 0.2 = 0.8. Tier 16 would give 0 and is held at 0.1. Below tier 6 the
        // factor is above 1, for example 1.1 at tier 5.
        return Math.max(0.1D, 1D - 0.1D * (mTier - 6));
    }
}
