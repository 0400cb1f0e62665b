// Stand-in for GregTech's BaseMetaTileEntity, written from this project's calls.
package gregtech.api.metatileentity;

import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.util.shutdown.ShutDownReason;
import gregtech.api.util.shutdown.ShutDownReasonRegistry;

/**
 * The tile entity of every GregTech machine: holds the meta tile entity, its facing, owner, work flags and stored
 * energy, saves them, and ticks the machine each world tick.
 */
public class BaseMetaTileEntity extends TileEntity implements IGregTechTileEntity {

    private IMetaTileEntity mMetaTileEntity;
    private short mID;
    private ForgeDirection mFacing = ForgeDirection.NORTH;
    private UUID ownerUuid = new UUID(0, 0);
    private boolean mWorks = true;
    private boolean mWorkUpdate;
    private boolean mActive;
    private boolean mWasShutdown;
    private ShutDownReason lastShutDownReason = ShutDownReasonRegistry.NONE;
    private long mTickTimer;

    public BaseMetaTileEntity() {}

    @Override
    public IMetaTileEntity getMetaTileEntity() {
        return mMetaTileEntity;
    }

    @Override
    public void setMetaTileEntity(IMetaTileEntity metaTileEntity) {
        mMetaTileEntity = metaTileEntity;
    }

    public short getMetaTileID() {
        return mID;
    }

    /** Sets the registry id and, when no machine is held yet, a new copy of the registered machine. */
    public void setMetaTileID(short id) {
        mID = id;
        if (mMetaTileEntity == null && GregTechAPI.METATILEENTITIES[id] != null) {
            IMetaTileEntity machine = GregTechAPI.METATILEENTITIES[id].newMetaEntity(this);
            machine.setBaseMetaTileEntity(this);
            mMetaTileEntity = machine;
        }
    }

    public void setOwnerUuid(UUID uuid) {
        ownerUuid = uuid;
    }

    @Override
    public World getWorld() {
        return field_145850_b;
    }

    @Override
    public int getXCoord() {
        return field_145851_c;
    }

    @Override
    public int getYCoord() {
        return field_145848_d;
    }

    @Override
    public int getZCoord() {
        return field_145849_e;
    }

    @Override
    public boolean isServerSide() {
        return field_145850_b == null || !field_145850_b.field_72995_K;
    }

    @Override
    public ForgeDirection getFrontFacing() {
        return mFacing;
    }

    @Override
    public void setFrontFacing(ForgeDirection facing) {
        mFacing = facing;
    }

    @Override
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    @Override
    public boolean isAllowedToWork() {
        return mWorks;
    }

    @Override
    public void enableWorking() {
        if (!mWorks) mWorkUpdate = true;
        mWorks = true;
        mWasShutdown = false;
    }

    @Override
    public void disableWorking() {
        mWorks = false;
    }

    @Override
    public boolean hasWorkJustBeenEnabled() {
        return mWorkUpdate;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    public boolean wasShutdown() {
        return mWasShutdown;
    }

    @Override
    public void setShutdownStatus(boolean shutdown) {
        mWasShutdown = shutdown;
    }

    @Override
    public ShutDownReason getLastShutDownReason() {
        return lastShutDownReason;
    }

    @Override
    public void setShutDownReason(ShutDownReason reason) {
        lastShutDownReason = reason;
    }

    @Override
    public long getStoredEU() {
        return mMetaTileEntity == null ? 0 : mMetaTileEntity.getEUVar();
    }

    @Override
    public long getEUCapacity() {
        return mMetaTileEntity == null ? 0 : mMetaTileEntity.maxEUStore();
    }

    @Override
    public boolean increaseStoredEnergyUnits(long energy, boolean ignoreTooMuchEnergy) {
        if (mMetaTileEntity == null) return false;
        if (getStoredEU() < getEUCapacity() || ignoreTooMuchEnergy) {
            mMetaTileEntity.setEUVar(getStoredEU() + energy);
            return true;
        }
        return false;
    }

    @Override
    public boolean decreaseStoredEnergyUnits(long energy, boolean ignoreTooLessEnergy) {
        if (mMetaTileEntity == null || energy < 0) return false;
        if (getStoredEU() - energy >= 0 || ignoreTooLessEnergy) {
            mMetaTileEntity.setEUVar(Math.max(0, getStoredEU() - energy));
            return true;
        }
        return false;
    }

    @Override
    public boolean isInvalidTileEntity() {
        return func_145837_r();
    }

    @Override
    public void markDirty() {
        func_70296_d();
    }

    /** One tick of the machine, given the world's time. */
    @Override
    public void func_145845_h() {
        if (mMetaTileEntity == null) return;
        long tick = field_145850_b == null ? mTickTimer : field_145850_b.func_82737_E();
        if (mMetaTileEntity.getBaseMetaTileEntity() != this) mMetaTileEntity.setBaseMetaTileEntity(this);
        // Only onPostTick runs, given the world's total time when there is a world. GregTech's
        // tile also runs the first-tick and pre-tick hooks, moves energy, and passes its own tick
        // counter.
        mMetaTileEntity.onPostTick(this, tick);
        mWorkUpdate = false;
        mTickTimer++;
    }

    @Override
    public void func_145843_s() {
        super.func_145843_s();
        if (mMetaTileEntity != null) {
            mMetaTileEntity.onBlockDestroyed();
            mMetaTileEntity.onRemoval();
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        // Saves only these fields, while GregTech's tile also saves colour, covers and other
        // state.
        tag.func_74768_a("mID", mID);
        tag.func_74768_a("mFacing", mFacing.ordinal());
        tag.func_74757_a("mWorks", !mWorks);
        tag.func_74757_a("mActive", mActive);
        tag.func_74772_a("mOwnerMost", ownerUuid.getMostSignificantBits());
        tag.func_74772_a("mOwnerLeast", ownerUuid.getLeastSignificantBits());
        if (mMetaTileEntity != null) {
            tag.func_74772_a("mStoredEnergy", mMetaTileEntity.getEUVar());
            NBTTagList inventory = new NBTTagList();
            ItemStack[] stacks = mMetaTileEntity.getRealInventory();
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i] == null) continue;
                NBTTagCompound slot = new NBTTagCompound();
                slot.func_74768_a("IntSlot", i);
                stacks[i].func_77955_b(slot);
                inventory.func_74742_a(slot);
            }
            tag.func_74782_a("Inventory", inventory);
            mMetaTileEntity.saveNBTData(tag);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        setMetaTileID((short) tag.func_74762_e("mID"));
        mFacing = ForgeDirection.getOrientation(tag.func_74762_e("mFacing"));
        mWorks = !tag.func_74767_n("mWorks");
        mActive = tag.func_74767_n("mActive");
        ownerUuid = new UUID(tag.func_74763_f("mOwnerMost"), tag.func_74763_f("mOwnerLeast"));
        if (mMetaTileEntity != null) {
            mMetaTileEntity.setEUVar(tag.func_74763_f("mStoredEnergy"));
            NBTTagList inventory = tag.func_150295_c("Inventory", 10);
            ItemStack[] stacks = mMetaTileEntity.getRealInventory();
            for (int i = 0; i < inventory.func_74745_c(); i++) {
                NBTTagCompound slot = inventory.func_150305_b(i);
                int index = slot.func_74762_e("IntSlot");
                if (index >= 0 && index < stacks.length) stacks[index] = ItemStack.func_77949_a(slot);
            }
            mMetaTileEntity.loadNBTData(tag);
        }
    }
}
