// Stand-in for GT++'s TFFluids, written from this project's calls.
package gtPlusPlus.xmod.thermalfoundation.fluid;

import gregtech.api.items.StandInContent;
import net.minecraftforge.fluids.Fluid;

/** Plain named fluids. */
public final class TFFluids {

    public static final Fluid fluidCryotheum = StandInContent.fluid("cryotheum");
    public static final Fluid fluidPyrotheum = StandInContent.fluid("pyrotheum");

    private TFFluids() {}
}
