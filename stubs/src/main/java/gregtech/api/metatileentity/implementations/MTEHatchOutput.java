// Stand-in for GregTech's MTEHatchOutput, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.IOutputHatch;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import net.minecraftforge.fluids.FluidStack;

/** A fluid output of a multiblock: one tank of 8000 L shifted left by the tier. */
public class MTEHatchOutput extends MTEHatch implements IOutputHatch {

    public MTEHatchOutput(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, 0, new String[] { "Fluid Output for Multiblocks" });
    }

    public MTEHatchOutput(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchOutput(mName, mTier, mDescriptionArray, mTextures);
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

    @Override
    public boolean canStoreFluid(FluidStack fluid) {
        // This stub checks no fluid lock, while GregTech's output hatch can be locked to one fluid
        // and then refuses every other fluid.
        return fluid != null && (mFluid == null || mFluid.amount <= 0 || mFluid.isFluidEqual(fluid));
    }
}
