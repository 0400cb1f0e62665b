// Stand-in for GregTech's MTEHatch, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/**
 * A part of a multiblock; the controller gives it the casing texture and its crafting icon. Fluid hatches use its
 * tank, whose capacity is 0 unless they set one.
 */
public abstract class MTEHatch extends MTETieredMachineBlock {

    public FluidStack mFluid;
    private int textureIndex;
    private ItemStack craftingIcon;

    public MTEHatch(int id, String name, String nameRegional, int tier, int invSlotCount, String[] description,
        ITexture... textures) {
        super(id, name, nameRegional, tier, invSlotCount, description, textures);
    }

    public MTEHatch(String name, int tier, int invSlotCount, String[] description, ITexture[][][] textures) {
        super(name, tier, invSlotCount, description, textures);
    }

    public abstract ITexture[] getTexturesActive(ITexture baseTexture);

    public abstract ITexture[] getTexturesInactive(ITexture baseTexture);

    @Override
    public ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side, ForgeDirection facing,
        int colorIndex, boolean active, boolean redstoneLevel) {
        ITexture base = Textures.BlockIcons.getCasingTextureForId(textureIndex);
        if (side != facing) return new ITexture[] { base };
        return active ? getTexturesActive(base) : getTexturesInactive(base);
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    public void updateTexture(int id) {
        textureIndex = id;
    }

    public void updateCraftingIcon(ItemStack icon) {
        craftingIcon = icon;
    }

    /** Drops emptied stacks and an emptied tank. */
    public void updateSlots() {
        for (int i = 0; i < mInventory.length; i++) {
            if (mInventory[i] != null && mInventory[i].field_77994_a <= 0) mInventory[i] = null;
        }
        if (mFluid != null && mFluid.amount <= 0) mFluid = null;
    }

    public int getCapacity() {
        return 0;
    }

    public FluidStack getFluid() {
        return mFluid;
    }

    public int getFluidAmount() {
        return mFluid == null ? 0 : mFluid.amount;
    }

    /** Fills what fits of the fluid (one kind at a time) and returns that amount. */
    public int fill(FluidStack fluid, boolean doFill) {
        if (fluid == null || fluid.amount <= 0 || mFluid != null && mFluid.amount > 0 && !mFluid.isFluidEqual(fluid))
            return 0;
        int filled = Math.min(fluid.amount, getCapacity() - getFluidAmount());
        if (doFill && filled > 0) {
            if (mFluid == null || mFluid.amount <= 0) mFluid = new FluidStack(fluid, filled);
            else mFluid.amount += filled;
        }
        return filled;
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        super.saveNBTData(tag);
        if (mFluid != null) tag.func_74782_a("mFluid", mFluid.writeToNBT(new NBTTagCompound()));
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        super.loadNBTData(tag);
        mFluid = FluidStack.loadFluidStackFromNBT(tag.func_74775_l("mFluid"));
    }
}
