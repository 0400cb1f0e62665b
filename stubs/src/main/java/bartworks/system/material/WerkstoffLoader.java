// Stand-in for BartWorks's WerkstoffLoader, written from this project's calls.
package bartworks.system.material;

import bartworks.system.material.Werkstoff;

/** Plain named materials. */
public final class WerkstoffLoader {

    public static final Werkstoff AcidicIridiumSolution = new Werkstoff("AcidicIridiumSolution");
    public static final Werkstoff AcidicOsmiumSolution = new Werkstoff("AcidicOsmiumSolution");
    public static final Werkstoff AmmoniumChloride = new Werkstoff("AmmoniumChloride");
    public static final Werkstoff AquaRegia = new Werkstoff("AquaRegia");
    public static final Werkstoff CalciumChloride = new Werkstoff("CalciumChloride");
    public static final Werkstoff Californium = new Werkstoff("Californium");
    public static final Werkstoff CrudeRhMetall = new Werkstoff("CrudeRhMetall");
    public static final Werkstoff Ferberite = new Werkstoff("Ferberite");
    public static final Werkstoff Fluorspar = new Werkstoff("Fluorspar");
    public static final Werkstoff FormicAcid = new Werkstoff("FormicAcid");
    public static final Werkstoff HexafluorosilicicAcid = new Werkstoff("HexafluorosilicicAcid");
    public static final Werkstoff HotRutheniumTetroxideSollution = new Werkstoff("HotRutheniumTetroxideSollution");
    public static final Werkstoff Huebnerit = new Werkstoff("Huebnerit");
    public static final Werkstoff IrLeachResidue = new Werkstoff("IrLeachResidue");
    public static final Werkstoff IrOsLeachResidue = new Werkstoff("IrOsLeachResidue");
    public static final Werkstoff IridiumChloride = new Werkstoff("IridiumChloride");
    public static final Werkstoff IridiumDioxide = new Werkstoff("IridiumDioxide");
    public static final Werkstoff Krypton = new Werkstoff("Krypton");
    public static final Werkstoff LeachResidue = new Werkstoff("LeachResidue");
    public static final Werkstoff LiquidHelium = new Werkstoff("LiquidHelium");
    public static final Werkstoff Neon = new Werkstoff("Neon");
    public static final Werkstoff Oganesson = new Werkstoff("Oganesson");
    public static final Werkstoff OsmiumSolution = new Werkstoff("OsmiumSolution");
    public static final Werkstoff PDAmmonia = new Werkstoff("PDAmmonia");
    public static final Werkstoff PDMetallicPowder = new Werkstoff("PDMetallicPowder");
    public static final Werkstoff PDRawPowder = new Werkstoff("PDRawPowder");
    public static final Werkstoff PDSalt = new Werkstoff("PDSalt");
    public static final Werkstoff PGSDResidue = new Werkstoff("PGSDResidue");
    public static final Werkstoff PGSDResidue2 = new Werkstoff("PGSDResidue2");
    public static final Werkstoff PTConcentrate = new Werkstoff("PTConcentrate");
    public static final Werkstoff PTMetallicPowder = new Werkstoff("PTMetallicPowder");
    public static final Werkstoff PTRawPowder = new Werkstoff("PTRawPowder");
    public static final Werkstoff PTResidue = new Werkstoff("PTResidue");
    public static final Werkstoff PTSaltCrude = new Werkstoff("PTSaltCrude");
    public static final Werkstoff PTSaltRefined = new Werkstoff("PTSaltRefined");
    public static final Werkstoff PotassiumDisulfate = new Werkstoff("PotassiumDisulfate");
    public static final Werkstoff RHFilterCakeSolution = new Werkstoff("RHFilterCakeSolution");
    public static final Werkstoff RHNitrate = new Werkstoff("RHNitrate");
    public static final Werkstoff RHSalt = new Werkstoff("RHSalt");
    public static final Werkstoff RHSaltSolution = new Werkstoff("RHSaltSolution");
    public static final Werkstoff RHSulfate = new Werkstoff("RHSulfate");
    public static final Werkstoff RHSulfateSolution = new Werkstoff("RHSulfateSolution");
    public static final Werkstoff ReRh = new Werkstoff("ReRh");
    public static final Werkstoff RedZircon = new Werkstoff("RedZircon");
    public static final Werkstoff RhFilterCake = new Werkstoff("RhFilterCake");
    public static final Werkstoff Rhodium = new Werkstoff("Rhodium");
    public static final Werkstoff RhodiumPlatedPalladium = new Werkstoff("RhodiumPlatedPalladium");
    public static final Werkstoff Ruridit = new Werkstoff("Ruridit");
    public static final Werkstoff Ruthenium = new Werkstoff("Ruthenium");
    public static final Werkstoff RutheniumTetroxide = new Werkstoff("RutheniumTetroxide");
    public static final Werkstoff RutheniumTetroxideSollution = new Werkstoff("RutheniumTetroxideSollution");
    public static final Werkstoff SodiumNitrate = new Werkstoff("SodiumNitrate");
    public static final Werkstoff SodiumRuthenate = new Werkstoff("SodiumRuthenate");
    public static final Werkstoff Sodiumformate = new Werkstoff("Sodiumformate");
    public static final Werkstoff Sodiumsulfate = new Werkstoff("Sodiumsulfate");
    public static final Werkstoff Thorianit = new Werkstoff("Thorianit");
    public static final Werkstoff Tiberium = new Werkstoff("Tiberium");
    public static final Werkstoff Xenon = new Werkstoff("Xenon");
    public static final Werkstoff ZincSulfate = new Werkstoff("ZincSulfate");
    public static final Werkstoff Zirconium = new Werkstoff("Zirconium");

    private WerkstoffLoader() {}
}
