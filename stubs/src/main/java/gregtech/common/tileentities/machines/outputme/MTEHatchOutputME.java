// Stand-in for GregTech's MTEHatchOutputME, written from this project's calls.
package gregtech.common.tileentities.machines.outputme;

import net.minecraftforge.fluids.FluidStack;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEFluidStack;
import appeng.util.item.ItemList;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchOutput;

/** An output hatch into an ME network: outputs wait in a cache of long-sized stacks, up to a capacity. */
public class MTEHatchOutputME extends MTEHatchOutput {

    /**
     * Cached fluids only pile up here and are never sent anywhere, so the total from
     * getCachedAmount only grows and fill returns 0 once the capacity is reached; GregTech's ME
     * output hatch instead passes its cache on to the connected ME network.
     */
    private final IItemList<IAEFluidStack> fluidCache = new ItemList<>();
    private long cacheCapacity = Long.MAX_VALUE;

    public MTEHatchOutputME(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 6);
    }

    public MTEHatchOutputME(String name, String[] description, ITexture[][][] textures) {
        super(name, 6, description, textures);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEHatchOutputME(mName, mDescriptionArray, mTextures);
    }

    public void setCacheCapacity(long cacheCapacity) {
        this.cacheCapacity = cacheCapacity;
    }

    public long getCacheCapacity() {
        return cacheCapacity;
    }

    public long getCachedAmount() {
        long total = 0;
        for (IAEFluidStack stack : fluidCache) total += stack.getStackSize();
        return total;
    }

    public void addToCache(IAEFluidStack stack) {
        if (stack != null && stack.getStackSize() > 0) fluidCache.add(stack);
    }

    @Override
    public boolean canStoreFluid(FluidStack fluid) {
        return fluid != null;
    }

    /** Caches what fits of the fluid and returns that amount. */
    @Override
    public int fill(FluidStack fluid, boolean doFill) {
        if (fluid == null) return 0;
        int filled = (int) Math.max(0, Math.min(fluid.amount, cacheCapacity - getCachedAmount()));
        if (doFill && filled > 0) addToCache(AEFluidStack.create(fluid).setStackSize(filled));
        return filled;
    }
}
