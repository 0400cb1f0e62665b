// Stand-in for TecTech's TTCasingsContainer, written from this project's calls.
package tectech.thing.casing;

import gregtech.api.items.StandInContent;
import net.minecraft.block.Block;

/** Plain named blocks; metas tell their kinds apart. */
public final class TTCasingsContainer {

    public static final Block GodforgeCasings = StandInContent.block("tectech:GodforgeCasings");
    public static final Block StabilisationFieldGenerators =
        StandInContent.block("tectech:StabilisationFieldGenerators");
    public static final Block sBlockCasingsTT = StandInContent.block("tectech:sBlockCasingsTT");

    private TTCasingsContainer() {}
}
