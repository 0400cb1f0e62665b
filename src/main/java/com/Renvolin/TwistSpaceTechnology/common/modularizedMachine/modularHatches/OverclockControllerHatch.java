/*
 * A module hatch that switches a modular machine to perfect overclocking; the machine reads
 * getOverclockType during its structure check.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

public class OverclockControllerHatch extends ModularHatchBase {

    public OverclockControllerHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, TSTSharedLocalization.ModularizedMachine.OverclockControllerDescription);
    }

    public OverclockControllerHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        // Copies this hatch's name, tier, description and textures into the new instance.
        return new OverclockControllerHatch(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ModularHatchTypes getType() {
        return ModularHatchTypes.OVERCLOCK_CONTROLLER;
    }

    /**
     * Always perfect, whatever the tier: each overclock divides time by 4 instead of 2, for 4
     * times the power.
     */
    public OverclockType getOverclockType() {
        return OverclockType.PerfectOverclock;
    }
}
