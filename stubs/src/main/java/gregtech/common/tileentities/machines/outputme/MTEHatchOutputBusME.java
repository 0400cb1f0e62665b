// Stand-in for GregTech's MTEHatchOutputBusME, written from this project's calls.
package gregtech.common.tileentities.machines.outputme;

import net.minecraft.item.ItemStack;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEItemStack;
import appeng.util.item.ItemList;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;

/** An output bus into an ME network: outputs wait in a cache of long-sized stacks, up to a capacity. */
public class MTEHatchOutputBusME extends MTEHatchOutputBus {

    private final IItemList<IAEItemStack> itemCache = new ItemList<>();
    private long cacheCapacity = Long.MAX_VALUE;

    public MTEHatchOutputBusME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 6);
    }

    public MTEHatchOutputBusME(String name, String[] description, ITexture[][][] textures) {
        super(name, 6, 0, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchOutputBusME(mName, mDescriptionArray, mTextures);
    }

    public void setCacheCapacity(long cacheCapacity) {
        this.cacheCapacity = cacheCapacity;
    }

    public long getCacheCapacity() {
        return cacheCapacity;
    }

    public long getCachedAmount() {
        long total = 0;
        for (IAEItemStack stack : itemCache) total += stack.getStackSize();
        return total;
    }

    public void addToCache(IAEItemStack stack) {
        if (stack != null && stack.getStackSize() > 0) itemCache.add(stack);
    }

    /** Caches what fits of the stack, lowering its size by that. */
    @Override
    public boolean storePartial(ItemStack stack, boolean simulate) {
        int stored = (int) Math.max(0, Math.min(stack.field_77994_a, cacheCapacity - getCachedAmount()));
        if (!simulate && stored > 0) addToCache(AEItemStack.create(stack).setStackSize(stored));
        stack.field_77994_a -= stored;
        return stack.field_77994_a == 0;
    }
}
