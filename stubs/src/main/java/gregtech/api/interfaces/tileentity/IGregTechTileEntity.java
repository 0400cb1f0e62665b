// Stand-in for GregTech's IGregTechTileEntity, written from this project's calls.
package gregtech.api.interfaces.tileentity;

import java.util.UUID;

import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.util.shutdown.ShutDownReason;

/** The block-side holder of a meta tile entity: position, facing, owner, work and energy state. */
public interface IGregTechTileEntity {

    IMetaTileEntity getMetaTileEntity();

    void setMetaTileEntity(IMetaTileEntity metaTileEntity);

    World getWorld();

    int getXCoord();

    int getYCoord();

    int getZCoord();

    boolean isServerSide();

    ForgeDirection getFrontFacing();

    void setFrontFacing(ForgeDirection facing);

    UUID getOwnerUuid();

    boolean isAllowedToWork();

    void enableWorking();

    void disableWorking();

    boolean hasWorkJustBeenEnabled();

    boolean isActive();

    void setActive(boolean active);

    boolean wasShutdown();

    void setShutdownStatus(boolean shutdown);

    ShutDownReason getLastShutDownReason();

    void setShutDownReason(ShutDownReason reason);

    long getStoredEU();

    long getEUCapacity();

    boolean increaseStoredEnergyUnits(long energy, boolean ignoreTooMuchEnergy);

    boolean decreaseStoredEnergyUnits(long energy, boolean ignoreTooLessEnergy);

    boolean isInvalidTileEntity();

    void markDirty();
}
