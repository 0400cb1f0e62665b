// Stand-in for GT++'s GTPPFluids, written from this project's calls.
package gtPlusPlus.core.fluids;

import gregtech.api.items.StandInContent;
import net.minecraftforge.fluids.Fluid;

/** Plain named fluids. */
public final class GTPPFluids {

    public static final Fluid AlmandineFlotationFroth = StandInContent.fluid("gtpp.almandineflotationfroth");
    public static final Fluid Aniline = StandInContent.fluid("gtpp.aniline");
    public static final Fluid Anthracene = StandInContent.fluid("gtpp.anthracene");
    public static final Fluid Butanol = StandInContent.fluid("gtpp.butanol");
    public static final Fluid ChalcopyriteFlotationFroth = StandInContent.fluid("gtpp.chalcopyriteflotationfroth");
    public static final Fluid Ethylanthrahydroquinone = StandInContent.fluid("gtpp.ethylanthrahydroquinone");
    public static final Fluid Ethylanthraquinone = StandInContent.fluid("gtpp.ethylanthraquinone");
    public static final Fluid FermentationBase = StandInContent.fluid("gtpp.fermentationbase");
    public static final Fluid Formaldehyde = StandInContent.fluid("gtpp.formaldehyde");
    public static final Fluid GrossularFlotationFroth = StandInContent.fluid("gtpp.grossularflotationfroth");
    public static final Fluid HydratedAmmoniumNitrateSlurry =
        StandInContent.fluid("gtpp.hydratedammoniumnitrateslurry");
    public static final Fluid HydrogenPeroxide = StandInContent.fluid("gtpp.hydrogenperoxide");
    public static final Fluid Kerosene = StandInContent.fluid("gtpp.kerosene");
    public static final Fluid MonaziteFlotationFroth = StandInContent.fluid("gtpp.monaziteflotationfroth");
    public static final Fluid NetherrackFlotationFroth = StandInContent.fluid("gtpp.netherrackflotationfroth");
    public static final Fluid NickelFlotationFroth = StandInContent.fluid("gtpp.nickelflotationfroth");
    public static final Fluid Nitrobenzene = StandInContent.fluid("gtpp.nitrobenzene");
    public static final Fluid PentlanditeFlotationFroth = StandInContent.fluid("gtpp.pentlanditeflotationfroth");
    public static final Fluid PineOil = StandInContent.fluid("gtpp.pineoil");
    public static final Fluid PlatinumFlotationFroth = StandInContent.fluid("gtpp.platinumflotationfroth");
    public static final Fluid PropionicAcid = StandInContent.fluid("gtpp.propionicacid");
    public static final Fluid PyropeFlotationFroth = StandInContent.fluid("gtpp.pyropeflotationfroth");
    public static final Fluid RedMud = StandInContent.fluid("gtpp.redmud");
    public static final Fluid RedstoneFlotationFroth = StandInContent.fluid("gtpp.redstoneflotationfroth");
    public static final Fluid SpessartineFlotationFroth = StandInContent.fluid("gtpp.spessartineflotationfroth");
    public static final Fluid SphaleriteFlotationFroth = StandInContent.fluid("gtpp.sphaleriteflotationfroth");

    private GTPPFluids() {}
}
