/*
 * Shares construction and rendering for all module-controller hatches. The registration
 * constructor builds a two-line description, the shared module-hatch line and then the subclass's
 * own line. The copy constructor takes name, tier, description and textures, so each subclass's
 * newMetaEntity can rebuild the hatch. Both constructors pass 0 as the slot count.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;

import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.render.TextureFactory;

/** A module-controller hatch of one tier; it holds no items. */
public abstract class ModularHatchBase extends MTEHatch implements IModularHatch {

    protected ModularHatchBase(int id, String name, String nameRegional, int tier, String description) {
        super(id, name, nameRegional, tier, 0,
            new String[] { TSTSharedLocalization.ModularizedMachine.ModularHatch, description });
    }

    protected ModularHatchBase(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    /** The tier a structure check reads, the hatch's own tier. */
    public int getTierForStructure() {
        // Returns mTier unchanged. The subclasses' effects, such as parallel and speed, come from
        // the same tier.
        return mTier;
    }

    @Override
    public ITexture[] getTexturesActive(ITexture baseTexture) {
        // A new array on each call, with the data-access overlay over the given base. The hatch
        // looks the same whether running or not.
        return new ITexture[] { baseTexture, TextureFactory.of(Textures.BlockIcons.OVERLAY_DATA_ACCESS) };
    }

    @Override
    public ITexture[] getTexturesInactive(ITexture baseTexture) {
        return new ITexture[] { baseTexture, TextureFactory.of(Textures.BlockIcons.OVERLAY_DATA_ACCESS) };
    }
}
