// Stand-in for WAILA's IWailaDataProvider, written from this project's needs.
package mcp.mobius.waila.api;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** Writes the server-side tag of a block looked at and the client-side body lines read from it. */
public interface IWailaDataProvider {

    /**
     * WAILA's provider also declares stack, head and tail methods, which this one lacks.
     */
    List<String> getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config);

    NBTTagCompound getNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z);
}
