// Stand-in for GT++'s ModBlocks, written from this project's calls.
package gtPlusPlus.core.block;

import gregtech.api.items.StandInContent;
import net.minecraft.block.Block;

/** Plain named blocks; metas tell their kinds apart. */
public final class ModBlocks {

    public static final Block blockCasings2Misc = StandInContent.block("miscutils:blockCasings2Misc");
    public static final Block blockCasings3Misc = StandInContent.block("miscutils:blockCasings3Misc");
    public static final Block blockCasings5Misc = StandInContent.block("miscutils:blockCasings5Misc");
    public static final Block blockCasingsMisc = StandInContent.block("miscutils:blockCasingsMisc");
    public static final Block blockCustomMachineCasings = StandInContent.block("miscutils:blockCustomMachineCasings");

    private ModBlocks() {}
}
