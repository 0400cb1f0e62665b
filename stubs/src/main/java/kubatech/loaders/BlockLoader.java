// Stand-in for KubaTech's BlockLoader, written from this project's calls.
package kubatech.loaders;

import gregtech.api.items.StandInContent;
import net.minecraft.block.Block;

/** Plain named blocks; metas tell their kinds apart. */
public final class BlockLoader {

    public static final Block defcCasingBlock = StandInContent.block("kubatech:defcCasingBlock");

    private BlockLoader() {}
}
