// Stand-in for WAILA's IWailaDataAccessor, written from this project's calls.
package mcp.mobius.waila.api;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * Only these two getters exist here; WAILA's accessor also gives world, player, block and
 * position.
 */
public interface IWailaDataAccessor {

    /** The tag the server side wrote for the block looked at. */
    NBTTagCompound getNBTData();

    TileEntity getTileEntity();
}
