// Stand-in for GregTech's MTEHatchOutputBus, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.item.ItemStack;

import gregtech.api.interfaces.IOutputBus;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.util.GTUtility;

/** An item output of a multiblock: (tier + 1)² slots, at most 16. */
public class MTEHatchOutputBus extends MTEHatch implements IOutputBus {

    public MTEHatchOutputBus(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, MTEHatchInputBus.slots(tier), new String[] { "Item Output for Multiblocks" });
    }

    public MTEHatchOutputBus(String name, int tier, int slots, String[] description, ITexture[][][] textures) {
        super(name, tier, slots, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchOutputBus(mName, mTier, mInventory.length, mDescriptionArray, mTextures);
    }

    @Override
    public ITexture[] getTexturesActive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    @Override
    public ITexture[] getTexturesInactive(ITexture baseTexture) {
        return new ITexture[] { baseTexture };
    }

    /** Merges into stacks of the same item first, then fills empty slots. */
    @Override
    public boolean storePartial(ItemStack stack, boolean simulate) {
        int limit = Math.min(func_70297_j_(), stack.func_77976_d());
        int left = stack.field_77994_a;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < mInventory.length && left > 0; i++) {
                ItemStack slot = mInventory[i];
                if (pass == 0 && slot != null && GTUtility.areStacksEqual(slot, stack)) {
                    int moved = Math.min(left, limit - slot.field_77994_a);
                    if (moved <= 0) continue;
                    if (!simulate) slot.field_77994_a += moved;
                    left -= moved;
                } else if (pass == 1 && slot == null) {
                    int moved = Math.min(left, limit);
                    if (!simulate) mInventory[i] = GTUtility.copyAmount(moved, stack);
                    left -= moved;
                }
            }
        }
        stack.field_77994_a = left;
        if (!simulate) func_70296_d();
        return left == 0;
    }
}
