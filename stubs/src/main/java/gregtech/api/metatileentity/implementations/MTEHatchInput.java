// Stand-in for GregTech's MTEHatchInput, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/** A fluid input of a multiblock: one tank of 8000 L shifted left by the tier. */
public class MTEHatchInput extends MTEHatch {

    public MTEHatchInput(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 0, new String[] { "Fluid Input for Multiblocks" });
    }

    public MTEHatchInput(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInput(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[] getTexturesActive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    @Override
    public ITexture[] getTexturesInactive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    @Override
    public int getCapacity() {
        return 8000 << mTier;
    }
}
