// Stand-in for GregTech's MTETieredMachineBlock, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.metatileentity.MetaTileEntity;

/** A machine with a voltage tier, description lines and textures. */
public abstract class MTETieredMachineBlock extends MetaTileEntity {

    public final byte mTier;
    public final String[] mDescriptionArray;
    public final ITexture[][][] mTextures;

    public MTETieredMachineBlock(int id, String name, String nameRegional, int tier, int invSlotCount,
        String[] description, ITexture... textures) {
        super(id, name, nameRegional, invSlotCount);
        mTier = (byte) tier;
        mDescriptionArray = description == null ? new String[0] : description;
        // The given textures are wrapped as a single entry in this stub, where GregTech builds its
        // full texture table from them.
        mTextures = new ITexture[][][] { { textures } };
    }

    public MTETieredMachineBlock(String name, int tier, int invSlotCount, String[] description,
        ITexture[][][] textures) {
        super(name, invSlotCount);
        mTier = (byte) tier;
        mDescriptionArray = description == null ? new String[0] : description;
        mTextures = textures;
    }

    @Override
    public String[] getDescription() {
        return mDescriptionArray;
    }
}
