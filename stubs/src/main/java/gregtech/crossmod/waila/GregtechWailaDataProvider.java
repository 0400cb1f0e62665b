// Stand-in for GregTech's WAILA data provider, written from this project's needs.
package gregtech.crossmod.waila;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;

/** Hands WAILA's requests for a GregTech machine block to the machine the tile entity holds. */
public class GregtechWailaDataProvider implements IWailaDataProvider {

    @Override
    public List<String> getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        MetaTileEntity machine = machine(accessor.getTileEntity());
        if (machine != null) machine.getWailaBody(itemStack, currenttip, accessor, config);
        return currenttip;
    }

    @Override
    public NBTTagCompound getNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x,
        int y, int z) {
        MetaTileEntity machine = machine(tile);
        if (machine != null) machine.getWailaNBTData(player, tile, tag, world, x, y, z);
        return tag;
    }

    private static MetaTileEntity machine(TileEntity tile) {
        return tile instanceof IGregTechTileEntity base && base.getMetaTileEntity() instanceof MetaTileEntity machine
            ? machine
            : null;
    }
}
