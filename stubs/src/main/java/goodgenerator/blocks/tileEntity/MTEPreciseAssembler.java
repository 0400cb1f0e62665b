// Stand-in for GoodGenerator's MTEPreciseAssembler, written from this project's calls.
package goodgenerator.blocks.tileEntity;

import net.minecraft.block.Block;

import gregtech.api.items.StandInContent;

public final class MTEPreciseAssembler {

    /** The precise unit casing; metas 0 to 4 are its tiers. */
    private static final Block CASING = StandInContent.block("goodgenerator:preciseUnitCasing");

    private MTEPreciseAssembler() {}

    public static Integer getCasingBlockTier(Block block, int meta) {
        return block == CASING && meta >= 0 && meta <= 4 ? meta : null;
    }
}
