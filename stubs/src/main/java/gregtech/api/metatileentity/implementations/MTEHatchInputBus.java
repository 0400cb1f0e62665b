// Stand-in for GregTech's MTEHatchInputBus, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/** An item input of a multiblock: (tier + 1)² slots, at most 16. */
public class MTEHatchInputBus extends MTEHatch {

    public MTEHatchInputBus(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, slots(tier), new String[] { "Item Input for Multiblocks" });
    }

    public MTEHatchInputBus(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    static int slots(int tier) {
        return Math.min(16, (tier + 1) * (tier + 1));
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchInputBus(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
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
    public boolean allowPutStack(IGregTechTileEntity baseMetaTileEntity, int index, ForgeDirection side,
        ItemStack stack) {
        return side != baseMetaTileEntity.getFrontFacing();
    }
}
