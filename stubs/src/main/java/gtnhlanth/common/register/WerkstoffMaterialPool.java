// Stand-in for GTNH-Lanthanides's WerkstoffMaterialPool, written from this project's calls.
package gtnhlanth.common.register;

import bartworks.system.material.Werkstoff;

/** Plain named materials. */
public final class WerkstoffMaterialPool {

    /**
     * Each material here is made from its name alone; GTNH-Lanthanides gives each Werkstoff a
     * numeric ID, color, formula, stats and generation settings.
     */
    public static final Werkstoff AcidicMonazitePowder = new Werkstoff("AcidicMonazitePowder");
    public static final Werkstoff AmmoniumNitrate = new Werkstoff("AmmoniumNitrate");
    public static final Werkstoff BastnasiteRareEarthOxidePowder = new Werkstoff("BastnasiteRareEarthOxidePowder");
    public static final Werkstoff BastnasiteRarerEarthOxides = new Werkstoff("BastnasiteRarerEarthOxides");
    public static final Werkstoff CalciumFluoride = new Werkstoff("CalciumFluoride");
    public static final Werkstoff CeriumChloride = new Werkstoff("CeriumChloride");
    public static final Werkstoff CeriumChlorideConcentrate = new Werkstoff("CeriumChlorideConcentrate");
    public static final Werkstoff CeriumDioxide = new Werkstoff("CeriumDioxide");
    public static final Werkstoff CeriumDopedLutetiumAluminiumGarnet =
        new Werkstoff("CeriumDopedLutetiumAluminiumGarnet");
    public static final Werkstoff CeriumDopedLutetiumAluminiumOxygenBlend =
        new Werkstoff("CeriumDopedLutetiumAluminiumOxygenBlend");
    public static final Werkstoff CeriumExtractingNanoResin = new Werkstoff("CeriumExtractingNanoResin");
    public static final Werkstoff CeriumIIIOxide = new Werkstoff("CeriumIIIOxide");
    public static final Werkstoff CeriumOxalate = new Werkstoff("CeriumOxalate");
    public static final Werkstoff CeriumOxidisedRareEarthOxides = new Werkstoff("CeriumOxidisedRareEarthOxides");
    public static final Werkstoff CeriumRichMixture = new Werkstoff("CeriumRichMixture");
    public static final Werkstoff ChlorinatedRareEarthConcentrate = new Werkstoff("ChlorinatedRareEarthConcentrate");
    public static final Werkstoff ChlorinatedRareEarthDilutedSolution =
        new Werkstoff("ChlorinatedRareEarthDilutedSolution");
    public static final Werkstoff ChlorinatedRareEarthEnrichedSolution =
        new Werkstoff("ChlorinatedRareEarthEnrichedSolution");
    public static final Werkstoff ConditionedBastnasiteMud = new Werkstoff("ConditionedBastnasiteMud");
    public static final Werkstoff CooledMonaziteRareEarthConcentrate =
        new Werkstoff("CooledMonaziteRareEarthConcentrate");
    public static final Werkstoff DephosphatedSamariumConcentrate = new Werkstoff("DephosphatedSamariumConcentrate");
    public static final Werkstoff DiltedRareEarthBastnasiteMud = new Werkstoff("DiltedRareEarthBastnasiteMud");
    public static final Werkstoff DilutedAcetone = new Werkstoff("DilutedAcetone");
    public static final Werkstoff DilutedMonaziteSulfate = new Werkstoff("DilutedMonaziteSulfate");
    public static final Werkstoff DilutedRareEarthMonaziteMud = new Werkstoff("DilutedRareEarthMonaziteMud");
    public static final Werkstoff DilutedSamariumRareEarthSolution = new Werkstoff("DilutedSamariumRareEarthSolution");
    public static final Werkstoff DriedMonaziteRareEarthConcentrate =
        new Werkstoff("DriedMonaziteRareEarthConcentrate");
    public static final Werkstoff DysprosiumChlorideConcentrate = new Werkstoff("DysprosiumChlorideConcentrate");
    public static final Werkstoff DysprosiumExtractingNanoResin = new Werkstoff("DysprosiumExtractingNanoResin");
    public static final Werkstoff ErbiumChlorideConcentrate = new Werkstoff("ErbiumChlorideConcentrate");
    public static final Werkstoff ErbiumExtractingNanoResin = new Werkstoff("ErbiumExtractingNanoResin");
    public static final Werkstoff EuropiumChlorideConcentrate = new Werkstoff("EuropiumChlorideConcentrate");
    public static final Werkstoff EuropiumExtractingNanoResin = new Werkstoff("EuropiumExtractingNanoResin");
    public static final Werkstoff EuropiumIIIOxide = new Werkstoff("EuropiumIIIOxide");
    public static final Werkstoff EuropiumOxide = new Werkstoff("EuropiumOxide");
    public static final Werkstoff FilledCeriumExtractingNanoResin = new Werkstoff("FilledCeriumExtractingNanoResin");
    public static final Werkstoff FilledDysprosiumExtractingNanoResin =
        new Werkstoff("FilledDysprosiumExtractingNanoResin");
    public static final Werkstoff FilledErbiumExtractingNanoResin = new Werkstoff("FilledErbiumExtractingNanoResin");
    public static final Werkstoff FilledEuropiumExtractingNanoResin =
        new Werkstoff("FilledEuropiumExtractingNanoResin");
    public static final Werkstoff FilledGadoliniumExtractingNanoResin =
        new Werkstoff("FilledGadoliniumExtractingNanoResin");
    public static final Werkstoff FilledHolmiumExtractingNanoResin = new Werkstoff("FilledHolmiumExtractingNanoResin");
    public static final Werkstoff FilledLanthanumExtractingNanoResin =
        new Werkstoff("FilledLanthanumExtractingNanoResin");
    public static final Werkstoff FilledLutetiumExtractingNanoResin =
        new Werkstoff("FilledLutetiumExtractingNanoResin");
    public static final Werkstoff FilledNeodymiumExtractingNanoResin =
        new Werkstoff("FilledNeodymiumExtractingNanoResin");
    public static final Werkstoff FilledPraseodymiumExtractingNanoResin =
        new Werkstoff("FilledPraseodymiumExtractingNanoResin");
    public static final Werkstoff FilledSamariumExtractingNanoResin =
        new Werkstoff("FilledSamariumExtractingNanoResin");
    public static final Werkstoff FilledTerbiumExtractingNanoResin = new Werkstoff("FilledTerbiumExtractingNanoResin");
    public static final Werkstoff FilledThuliumExtractingNanoResin = new Werkstoff("FilledThuliumExtractingNanoResin");
    public static final Werkstoff FilledYtterbiumExtractingNanoResin =
        new Werkstoff("FilledYtterbiumExtractingNanoResin");
    public static final Werkstoff FilteredBastnasiteMud = new Werkstoff("FilteredBastnasiteMud");
    public static final Werkstoff FluorinatedSamaricConcentrate = new Werkstoff("FluorinatedSamaricConcentrate");
    public static final Werkstoff GadoliniumChlorideConcentrate = new Werkstoff("GadoliniumChlorideConcentrate");
    public static final Werkstoff GadoliniumExtractingNanoResin = new Werkstoff("GadoliniumExtractingNanoResin");
    public static final Werkstoff Hafnia = new Werkstoff("Hafnia");
    public static final Werkstoff HafniaZirconiaBlend = new Werkstoff("HafniaZirconiaBlend");
    public static final Werkstoff Hafnium = new Werkstoff("Hafnium");
    public static final Werkstoff HafniumIodide = new Werkstoff("HafniumIodide");
    public static final Werkstoff HafniumTetrachloride = new Werkstoff("HafniumTetrachloride");
    public static final Werkstoff HafniumTetrachlorideSolution = new Werkstoff("HafniumTetrachlorideSolution");
    public static final Werkstoff HolmiumChlorideConcentrate = new Werkstoff("HolmiumChlorideConcentrate");
    public static final Werkstoff HolmiumExtractingNanoResin = new Werkstoff("HolmiumExtractingNanoResin");
    public static final Werkstoff LanthanumChloride = new Werkstoff("LanthanumChloride");
    public static final Werkstoff LanthanumChlorideConcentrate = new Werkstoff("LanthanumChlorideConcentrate");
    public static final Werkstoff LanthanumExtractingNanoResin = new Werkstoff("LanthanumExtractingNanoResin");
    public static final Werkstoff LeachedBastnasiteRareEarthOxides = new Werkstoff("LeachedBastnasiteRareEarthOxides");
    public static final Werkstoff LowPurityHafnium = new Werkstoff("LowPurityHafnium");
    public static final Werkstoff LutetiumChlorideConcentrate = new Werkstoff("LutetiumChlorideConcentrate");
    public static final Werkstoff LutetiumExtractingNanoResin = new Werkstoff("LutetiumExtractingNanoResin");
    public static final Werkstoff MonaziteHeterogenousHalogenicRareEarthMixture =
        new Werkstoff("MonaziteHeterogenousHalogenicRareEarthMixture");
    public static final Werkstoff MonaziteRareEarthFiltrate = new Werkstoff("MonaziteRareEarthFiltrate");
    public static final Werkstoff MonaziteRareEarthHydroxideConcentrate =
        new Werkstoff("MonaziteRareEarthHydroxideConcentrate");
    public static final Werkstoff MonaziteRarerEarthSediment = new Werkstoff("MonaziteRarerEarthSediment");
    public static final Werkstoff MonaziteSulfate = new Werkstoff("MonaziteSulfate");
    public static final Werkstoff MuddyRareEarthBastnasiteSolution = new Werkstoff("MuddyRareEarthBastnasiteSolution");
    public static final Werkstoff MuddyRareEarthMonaziteSolution = new Werkstoff("MuddyRareEarthMonaziteSolution");
    public static final Werkstoff MuddySamariumRareEarthSolution = new Werkstoff("MuddySamariumRareEarthSolution");
    public static final Werkstoff NeodymicRareEarthConcentrate = new Werkstoff("NeodymicRareEarthConcentrate");
    public static final Werkstoff NeodymiumChlorideConcentrate = new Werkstoff("NeodymiumChlorideConcentrate");
    public static final Werkstoff NeodymiumExtractingNanoResin = new Werkstoff("NeodymiumExtractingNanoResin");
    public static final Werkstoff NeodymiumOxide = new Werkstoff("NeodymiumOxide");
    public static final Werkstoff NeutralizedMonaziteRareEarthFiltrate =
        new Werkstoff("NeutralizedMonaziteRareEarthFiltrate");
    public static final Werkstoff NeutralizedUraniumFiltrate = new Werkstoff("NeutralizedUraniumFiltrate");
    public static final Werkstoff NitratedBastnasiteRarerEarthOxides =
        new Werkstoff("NitratedBastnasiteRarerEarthOxides");
    public static final Werkstoff NitratedRareEarthMonaziteConcentrate =
        new Werkstoff("NitratedRareEarthMonaziteConcentrate");
    public static final Werkstoff NitratedSamariumTerbiumMixture = new Werkstoff("NitratedSamariumTerbiumMixture");
    public static final Werkstoff NitricLeachedMonaziteMixture = new Werkstoff("NitricLeachedMonaziteMixture");
    public static final Werkstoff NitricMonaziteLeachedConcentrate = new Werkstoff("NitricMonaziteLeachedConcentrate");
    public static final Werkstoff PraseodymiumChlorideConcentrate = new Werkstoff("PraseodymiumChlorideConcentrate");
    public static final Werkstoff PraseodymiumExtractingNanoResin = new Werkstoff("PraseodymiumExtractingNanoResin");
    public static final Werkstoff RarestEarthResidue = new Werkstoff("RarestEarthResidue");
    public static final Werkstoff RoastedRareEarthOxides = new Werkstoff("RoastedRareEarthOxides");
    public static final Werkstoff SamaricRareEarthConcentrate = new Werkstoff("SamaricRareEarthConcentrate");
    public static final Werkstoff SamaricResidue = new Werkstoff("SamaricResidue");
    public static final Werkstoff SamariumChloride = new Werkstoff("SamariumChloride");
    public static final Werkstoff SamariumChlorideConcentrate = new Werkstoff("SamariumChlorideConcentrate");
    public static final Werkstoff SamariumChlorideSodiumChlorideBlend =
        new Werkstoff("SamariumChlorideSodiumChlorideBlend");
    public static final Werkstoff SamariumExtractingNanoResin = new Werkstoff("SamariumExtractingNanoResin");
    public static final Werkstoff SamariumOreConcentrate = new Werkstoff("SamariumOreConcentrate");
    public static final Werkstoff SamariumOxalate = new Werkstoff("SamariumOxalate");
    public static final Werkstoff SamariumRareEarthMud = new Werkstoff("SamariumRareEarthMud");
    public static final Werkstoff SamariumTerbiumMixture = new Werkstoff("SamariumTerbiumMixture");
    public static final Werkstoff SaturatedBastnasiteRarerEarthOxides =
        new Werkstoff("SaturatedBastnasiteRarerEarthOxides");
    public static final Werkstoff SaturatedMonaziteRareEarthMixture =
        new Werkstoff("SaturatedMonaziteRareEarthMixture");
    public static final Werkstoff SodiumFluorosilicate = new Werkstoff("SodiumFluorosilicate");
    public static final Werkstoff SteamCrackedBasnasiteSolution = new Werkstoff("SteamCrackedBasnasiteSolution");
    public static final Werkstoff TerbiumChlorideConcentrate = new Werkstoff("TerbiumChlorideConcentrate");
    public static final Werkstoff TerbiumExtractingNanoResin = new Werkstoff("TerbiumExtractingNanoResin");
    public static final Werkstoff TerbiumNitrate = new Werkstoff("TerbiumNitrate");
    public static final Werkstoff ThoriumPhosphateCake = new Werkstoff("ThoriumPhosphateCake");
    public static final Werkstoff ThoriumPhosphateConcentrate = new Werkstoff("ThoriumPhosphateConcentrate");
    public static final Werkstoff ThuliumChlorideConcentrate = new Werkstoff("ThuliumChlorideConcentrate");
    public static final Werkstoff ThuliumExtractingNanoResin = new Werkstoff("ThuliumExtractingNanoResin");
    public static final Werkstoff UraniumFiltrate = new Werkstoff("UraniumFiltrate");
    public static final Werkstoff WetRareEarthOxides = new Werkstoff("WetRareEarthOxides");
    public static final Werkstoff YtterbiumChlorideConcentrate = new Werkstoff("YtterbiumChlorideConcentrate");
    public static final Werkstoff YtterbiumExtractingNanoResin = new Werkstoff("YtterbiumExtractingNanoResin");
    public static final Werkstoff Zirconia = new Werkstoff("Zirconia");
    public static final Werkstoff ZirconiumTetrachloride = new Werkstoff("ZirconiumTetrachloride");
    public static final Werkstoff ZirconiumTetrachlorideSolution = new Werkstoff("ZirconiumTetrachlorideSolution");

    private WerkstoffMaterialPool() {}
}
