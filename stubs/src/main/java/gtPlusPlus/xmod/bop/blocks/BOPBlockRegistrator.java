// Stand-in for GT++'s BOPBlockRegistrator, written from this project's calls.
package gtPlusPlus.xmod.bop.blocks;

import gregtech.api.items.StandInContent;
import net.minecraft.block.Block;

/** Plain named blocks. */
public final class BOPBlockRegistrator {

    public static final Block log_Pine = StandInContent.block("miscutils:log_Pine");

    private BOPBlockRegistrator() {}
}
