// Stand-in for GregTech's MetaTileEntity, written from this project's calls.
package gregtech.api.metatileentity;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.gtnewhorizons.modularui.api.forge.ItemStackHandler;

import gregtech.api.GregTechAPI;
import gregtech.api.gui.modularui.GUITextureSet;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.common.blocks.ItemMachines;
import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

/**
 * A machine's logic with its inventory. The id constructor registers the prototype in
 * {@link GregTechAPI#METATILEENTITIES}; the name constructor makes the copies placed in the world.
 */
public abstract class MetaTileEntity implements IMetaTileEntity {

    public final String mName;
    public final ItemStack[] mInventory;
    protected final ItemStackHandler inventoryHandler;
    private IGregTechTileEntity mBaseMetaTileEntity;
    /**
     * Stored energy is held in a field of this object in this stub, while GregTech's
     * MetaTileEntity reads and writes it on its BaseMetaTileEntity.
     */
    private long storedEU;
    private int metaTileID = -1;

    public MetaTileEntity(int id, String basicName, String regionalName, int invSlotCount) {
        if (GregTechAPI.METATILEENTITIES[id] != null) {
            throw new IllegalArgumentException("MetaMachine-Slot Nr. " + id + " is already occupied!");
        }
        GregTechAPI.METATILEENTITIES[id] = this;
        mName = basicName;
        StatCollector.addDefault("gt.blockmachines." + basicName + ".name", regionalName);
        mInventory = new ItemStack[invSlotCount];
        inventoryHandler = newInventoryHandler();
        metaTileID = id;
    }

    public MetaTileEntity(String name, int invSlotCount) {
        mName = name;
        mInventory = new ItemStack[invSlotCount];
        inventoryHandler = newInventoryHandler();
    }

    private ItemStackHandler newInventoryHandler() {
        return new ItemStackHandler(mInventory) {

            @Override
            protected void onContentsChanged(int slot) {
                MetaTileEntity.this.onContentsChanged(slot);
            }
        };
    }

    @Override
    public IGregTechTileEntity getBaseMetaTileEntity() {
        return mBaseMetaTileEntity;
    }

    @Override
    public void setBaseMetaTileEntity(IGregTechTileEntity baseMetaTileEntity) {
        mBaseMetaTileEntity = baseMetaTileEntity;
    }

    /** An item of the machine block whose damage is this machine's registry id. */
    @Override
    public ItemStack getStackForm(long amount) {
        return new ItemStack(ItemMachines.INSTANCE, (int) amount, getMetaTileID());
    }

    /** The registry id: the prototype's own, or the id a copy's tile entity was given. */
    public int getMetaTileID() {
        if (metaTileID >= 0) return metaTileID;
        return mBaseMetaTileEntity instanceof BaseMetaTileEntity base ? base.getMetaTileID() : -1;
    }

    @Override
    public String getMetaName() {
        return mName;
    }

    @Override
    public String[] getDescription() {
        return new String[0];
    }

    @Override
    public boolean isValid() {
        return mBaseMetaTileEntity != null && mBaseMetaTileEntity.getMetaTileEntity() == this
            && !mBaseMetaTileEntity.isInvalidTileEntity();
    }

    @Override
    public void onPostTick(IGregTechTileEntity baseMetaTileEntity, long tick) {}

    @Override
    public void saveNBTData(NBTTagCompound tag) {}

    @Override
    public void loadNBTData(NBTTagCompound tag) {}

    /** Writes what the machine's item keeps when the block is broken. */
    public void setItemNBT(NBTTagCompound tag) {}

    /** Reads the machine item's NBT on placement; null when the item has none. */
    public void initDefaultModes(NBTTagCompound tag) {}

    @Override
    public void onRemoval() {}

    public void onUnload() {}

    @Override
    public void onBlockDestroyed() {}

    public void onContentsChanged(int slot) {}

    @Override
    public ItemStack[] getRealInventory() {
        return mInventory;
    }

    @Override
    public long getEUVar() {
        return storedEU;
    }

    @Override
    public void setEUVar(long energy) {
        storedEU = energy;
    }

    @Override
    public long maxEUStore() {
        return 0;
    }

    public boolean isFacingValid(ForgeDirection facing) {
        return false;
    }

    public boolean isAccessAllowed(EntityPlayer player) {
        return true;
    }

    public boolean isValidSlot(int index) {
        return true;
    }

    public boolean allowPullStack(IGregTechTileEntity baseMetaTileEntity, int index, ForgeDirection side,
        ItemStack stack) {
        return false;
    }

    public boolean allowPutStack(IGregTechTileEntity baseMetaTileEntity, int index, ForgeDirection side,
        ItemStack stack) {
        return false;
    }

    public boolean onRightclick(IGregTechTileEntity baseMetaTileEntity, EntityPlayer player) {
        return false;
    }

    /** Opening a screen draws nothing in the stand-in host. */
    public void openGui(EntityPlayer player) {}

    public GUITextureSet getGUITextureSet() {
        return GUITextureSet.DEFAULT;
    }

    public ModularPanel buildUI(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        return null;
    }

    protected boolean forceUseMui2() {
        return false;
    }

    public boolean canBeMuffled() {
        return true;
    }

    public abstract ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side,
        ForgeDirection facing, int colorIndex, boolean active, boolean redstoneLevel);

    public void getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z) {}

    public void getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {}

    // IInventory (SRG names)

    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < mInventory.length ? mInventory[index] : null;
    }

    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < mInventory.length) {
            mInventory[index] = stack;
            onContentsChanged(index);
        }
    }

    public boolean func_94041_b(int index, ItemStack stack) {
        return true;
    }

    public int func_70297_j_() {
        return 64;
    }

    public void func_70296_d() {
        if (mBaseMetaTileEntity != null) mBaseMetaTileEntity.markDirty();
    }
}
