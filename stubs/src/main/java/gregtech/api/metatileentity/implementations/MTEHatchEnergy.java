// Stand-in for GregTech's MTEHatchEnergy, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/**
 * An energy input of a multiblock at its tier's voltage. With more than 2 amperes it is an exotic (multi-amp)
 * hatch. It buffers 64 ticks of its full input.
 */
public class MTEHatchEnergy extends MTEHatch {

    private final int amperes;

    public MTEHatchEnergy(int id, String name, String nameRegional, int tier) {
        this(id, name, nameRegional, tier, 2);
    }

    public MTEHatchEnergy(int id, String name, String nameRegional, int tier, int amperes) {
        super(id, name, nameRegional, tier, 0, new String[] { "Energy Injector for Multiblocks" });
        this.amperes = amperes;
    }

    public MTEHatchEnergy(String name, int tier, int amperes, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
        this.amperes = amperes;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchEnergy(mName, mTier, amperes, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[] getTexturesActive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    @Override
    public ITexture[] getTexturesInactive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    public long maxEUInput() {
        return GTValues.V[mTier];
    }

    public long maxAmperesIn() {
        return amperes;
    }

    @Override
    public long maxEUStore() {
        return maxEUInput() * maxAmperesIn() * 64;
    }
}
