// Stand-in host only (no library class): WAILA's look at a block, written from this project's needs.
package mcp.mobius.waila;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;

/**
 * The server side writes the tag of the tile looked at through the provider; the client side gets only that tag
 * (a copy, as a packet would carry it) and collects the body lines. No player or item stack takes part.
 */
public final class StandInWaila {

    private StandInWaila() {}

    public static List<String> lookAt(TileEntity tile, IWailaDataProvider provider) {
        NBTTagCompound tag = (NBTTagCompound) provider.getNBTData(null, tile, new NBTTagCompound(),
            tile.field_145850_b, tile.field_145851_c, tile.field_145848_d, tile.field_145849_e).func_74737_b();
        IWailaDataAccessor accessor = new IWailaDataAccessor() {

            @Override
            public NBTTagCompound getNBTData() {
                return tag;
            }

            @Override
            public TileEntity getTileEntity() {
                return tile;
            }
        };
        return provider.getWailaBody(null, new ArrayList<>(), accessor, new IWailaConfigHandler() {});
    }
}
