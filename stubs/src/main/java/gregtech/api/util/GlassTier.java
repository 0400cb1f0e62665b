// Stand-in for GregTech's GlassTier, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;

import org.apache.commons.lang3.tuple.Pair;

import gregtech.api.items.StandInContent;

/**
 * The glass blocks a structure may hold, each with a voltage tier. The host's glasses stand in as
 * one named block whose meta is its tier, 1 (LV) to 14 (MAX).
 */
public final class GlassTier {

    public static final Block GLASS = StandInContent.block("gregtech:tiered_glass");
    private static final Map<Pair<Block, Integer>, Integer> TIERS = new HashMap<>();
    private static final List<Pair<Block, Integer>> BY_TIER = new ArrayList<>();

    static {
        for (int tier = 1; tier <= 14; tier++) {
            TIERS.put(Pair.of(GLASS, tier), tier);
            BY_TIER.add(Pair.of(GLASS, tier));
        }
    }

    private GlassTier() {}

    /** The glass tier of the block and meta, or null when it is no glass. */
    public static Integer getGlassBlockTier(Block block, int meta) {
        return TIERS.get(Pair.of(block, meta));
    }

    /** Every glass, lowest tier first. */
    public static List<Pair<Block, Integer>> getGlassesByTier() {
        return BY_TIER;
    }
}
