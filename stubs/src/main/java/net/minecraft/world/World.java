// Stand-in for Minecraft 1.7.10's World: holds blocks, metadata and tile entities, ticks them, keeps the time.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;

public class World {

    private record Cell(Block block, int meta) {}

    private final Map<Long, Cell> cells = new HashMap<>();
    private final Map<Long, TileEntity> tiles = new HashMap<>();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public boolean field_72995_K;
    private long totalTime;

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public boolean func_72899_e(int x, int y, int z) {
        // Only the height is checked here; Minecraft also needs the chunk to be loaded.
        return y >= 0 && y < 256;
    }

    public Block func_147439_a(int x, int y, int z) {
        Cell cell = cells.get(key(x, y, z));
        return cell == null ? Blocks.field_150350_a : cell.block;
    }

    public int func_72805_g(int x, int y, int z) {
        Cell cell = cells.get(key(x, y, z));
        return cell == null ? 0 : cell.meta;
    }

    /** Places a block; a block with a tile entity gets a new one, and the old one is dropped. */
    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        // The flags argument is ignored, so no neighbour updates or client notifications follow,
        // unlike Minecraft.
        if (!func_72899_e(x, y, z)) {
            return false;
        }
        func_147475_p(x, y, z);
        if (block == null || block == Blocks.field_150350_a) {
            cells.remove(key(x, y, z));
            return true;
        }
        cells.put(key(x, y, z), new Cell(block, meta));
        if (block.hasTileEntity(meta)) {
            TileEntity tile = block.createTileEntity(this, meta);
            if (tile != null) {
                func_147455_a(x, y, z, tile);
            }
        }
        return true;
    }

    public TileEntity func_147438_o(int x, int y, int z) {
        return tiles.get(key(x, y, z));
    }

    public void func_147455_a(int x, int y, int z, TileEntity tile) {
        func_147475_p(x, y, z);
        tile.func_145834_a(this);
        tile.field_145851_c = x;
        tile.field_145848_d = y;
        tile.field_145849_e = z;
        tile.func_145829_t();
        tiles.put(key(x, y, z), tile);
        field_147482_g.add(tile);
    }

    public void func_147475_p(int x, int y, int z) {
        TileEntity old = tiles.remove(key(x, y, z));
        if (old != null) {
            old.func_145843_s();
            field_147482_g.remove(old);
        }
    }

    public long func_82737_E() {
        return totalTime;
    }

    /** One game tick: every loaded tile entity updates, then the clock moves on. */
    public void tick() {
        for (TileEntity tile : new ArrayList<>(field_147482_g)) {
            // Invalid tile entities are skipped but stay in this list, whereas Minecraft drops
            // them while ticking.
            if (!tile.func_145837_r()) {
                tile.func_145845_h();
            }
        }
        totalTime++;
    }
}
