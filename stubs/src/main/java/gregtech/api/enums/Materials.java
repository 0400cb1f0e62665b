// Stand-in for GregTech's Materials, written from this project's calls.
package gregtech.api.enums;

import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.items.StandInContent;

/**
 * Each material is a plain named object. Its parts are stand-in items per prefix and material,
 * its fluids stand-in fluids named after it: "iron", "gas.iron", "molten.iron", "plasma.iron".
 */
public class Materials {

    public static final Materials Acetaldehyde = new Materials("Acetaldehyde");
    public static final Materials AceticAcid = new Materials("AceticAcid");
    public static final Materials Acetone = new Materials("Acetone");
    public static final Materials Acetylene = new Materials("Acetylene");
    public static final Materials ActivatedCarbon = new Materials("ActivatedCarbon");
    public static final Materials Adamantium = new Materials("Adamantium");
    public static final Materials Air = new Materials("Air");
    public static final Materials Almandine = new Materials("Almandine");
    public static final Materials Aluminium = new Materials("Aluminium");
    public static final Materials Aluminiumhydroxide = new Materials("Aluminiumhydroxide");
    public static final Materials Aluminiumoxide = new Materials("Aluminiumoxide");
    public static final Materials Americium = new Materials("Americium");
    public static final Materials Ammonia = new Materials("Ammonia");
    public static final Materials Antimony = new Materials("Antimony");
    public static final Materials AntimonyTrioxide = new Materials("AntimonyTrioxide");
    public static final Materials Ardite = new Materials("Ardite");
    public static final Materials Argon = new Materials("Argon");
    public static final Materials Arsenic = new Materials("Arsenic");
    public static final Materials Ash = new Materials("Ash");
    public static final Materials Barite = new Materials("Barite");
    public static final Materials Barium = new Materials("Barium");
    public static final Materials Bastnasite = new Materials("Bastnasite");
    public static final Materials Bauxite = new Materials("Bauxite");
    public static final Materials BauxiteSlag = new Materials("BauxiteSlag");
    public static final Materials BauxiteSlurry = new Materials("BauxiteSlurry");
    public static final Materials Bedrockium = new Materials("Bedrockium");
    public static final Materials Benzene = new Materials("Benzene");
    public static final Materials Beryllium = new Materials("Beryllium");
    public static final Materials BioMediumRaw = new Materials("BioMediumRaw");
    public static final Materials BioMediumSterilized = new Materials("BioMediumSterilized");
    public static final Materials BiocatalyzedPropulsionFluid = new Materials("BiocatalyzedPropulsionFluid");
    public static final Materials Bismuth = new Materials("Bismuth");
    public static final Materials BismuthIIIOxide = new Materials("BismuthIIIOxide");
    public static final Materials Blaze = new Materials("Blaze");
    public static final Materials BlueTopaz = new Materials("BlueTopaz");
    public static final Materials Bone = new Materials("Bone");
    public static final Materials Borax = new Materials("Borax");
    public static final Materials Boron = new Materials("Boron");
    public static final Materials Butyraldehyde = new Materials("Butyraldehyde");
    public static final Materials Cadmium = new Materials("Cadmium");
    public static final Materials Caesium = new Materials("Caesium");
    public static final Materials Calcite = new Materials("Calcite");
    public static final Materials Calcium = new Materials("Calcium");
    public static final Materials CalciumCarbide = new Materials("CalciumCarbide");
    public static final Materials CalciumDisilicide = new Materials("CalciumDisilicide");
    public static final Materials Calciumhydride = new Materials("Calciumhydride");
    public static final Materials CallistoIce = new Materials("CallistoIce");
    public static final Materials Carbon = new Materials("Carbon");
    public static final Materials CarbonDioxide = new Materials("CarbonDioxide");
    public static final Materials CarbonMonoxide = new Materials("CarbonMonoxide");
    public static final Materials Cerium = new Materials("Cerium");
    public static final Materials CertusQuartz = new Materials("CertusQuartz");
    public static final Materials Chalcopyrite = new Materials("Chalcopyrite");
    public static final Materials Chlorine = new Materials("Chlorine");
    public static final Materials Chlorobenzene = new Materials("Chlorobenzene");
    public static final Materials Chloromethane = new Materials("Chloromethane");
    public static final Materials Chrome = new Materials("Chrome");
    public static final Materials Coal = new Materials("Coal");
    public static final Materials Cobalt = new Materials("Cobalt");
    public static final Materials CobaltIIHydroxide = new Materials("CobaltIIHydroxide");
    public static final Materials CobaltIINaphthenate = new Materials("CobaltIINaphthenate");
    public static final Materials CobaltIINitrate = new Materials("CobaltIINitrate");
    public static final Materials Copper = new Materials("Copper");
    public static final Materials CosmicNeutronium = new Materials("CosmicNeutronium");
    public static final Materials Creon = new Materials("Creon");
    public static final Materials CrystallineAlloy = new Materials("CrystallineAlloy");
    public static final Materials CupricOxide = new Materials("CupricOxide");
    public static final Materials Deuterium = new Materials("Deuterium");
    public static final Materials DiaminodiphenylmethanMixture = new Materials("DiaminodiphenylmethanMixture");
    public static final Materials Diamond = new Materials("Diamond");
    public static final Materials DilutedHydrochloricAcid = new Materials("DilutedHydrochloricAcid");
    public static final Materials DilutedSulfuricAcid = new Materials("DilutedSulfuricAcid");
    public static final Materials DimethylTerephthalate = new Materials("DimethylTerephthalate");
    public static final Materials Dimethylbenzene = new Materials("Dimethylbenzene");
    public static final Materials Dimethyldichlorosilane = new Materials("Dimethyldichlorosilane");
    public static final Materials DiphenylmethaneDiisocyanate = new Materials("DiphenylmethaneDiisocyanate");
    public static final Materials DiphenylmethaneDiisocyanateMixture =
        new Materials("DiphenylmethaneDiisocyanateMixture");
    public static final Materials DirtyActivatedCarbon = new Materials("DirtyActivatedCarbon");
    public static final Materials Draconium = new Materials("Draconium");
    public static final Materials DraconiumAwakened = new Materials("DraconiumAwakened");
    public static final Materials Duranium = new Materials("Duranium");
    public static final Materials Dysprosium = new Materials("Dysprosium");
    public static final Materials Emerald = new Materials("Emerald");
    public static final Materials EnderPearl = new Materials("EnderPearl");
    public static final Materials EnrichedBacterialSludge = new Materials("EnrichedBacterialSludge");
    public static final Materials EnrichedHolmium = new Materials("EnrichedHolmium");
    public static final Materials Erbium = new Materials("Erbium");
    public static final Materials Eternity = new Materials("Eternity");
    public static final Materials Ethylene = new Materials("Ethylene");
    public static final Materials EthyleneOxide = new Materials("EthyleneOxide");
    public static final Materials Ethyleneglycol = new Materials("Ethyleneglycol");
    public static final Materials Europium = new Materials("Europium");
    public static final Materials ExcitedDTRC = new Materials("ExcitedDTRC");
    public static final Materials FermentedBacterialSludge = new Materials("FermentedBacterialSludge");
    public static final Materials Firestone = new Materials("Firestone");
    public static final Materials Flerovium = new Materials("Flerovium");
    public static final Materials FlocculationWasteLiquid = new Materials("FlocculationWasteLiquid");
    public static final Materials Fluorine = new Materials("Fluorine");
    public static final Materials Force = new Materials("Force");
    public static final Materials Francium = new Materials("Francium");
    public static final Materials Gadolinium = new Materials("Gadolinium");
    public static final Materials Galena = new Materials("Galena");
    public static final Materials Gallium = new Materials("Gallium");
    public static final Materials GammaButyrolactone = new Materials("GammaButyrolactone");
    public static final Materials Gold = new Materials("Gold");
    public static final Materials Grade1PurifiedWater = new Materials("Grade1PurifiedWater");
    public static final Materials Grade2PurifiedWater = new Materials("Grade2PurifiedWater");
    public static final Materials Grade3PurifiedWater = new Materials("Grade3PurifiedWater");
    public static final Materials Grade4PurifiedWater = new Materials("Grade4PurifiedWater");
    public static final Materials Grade5PurifiedWater = new Materials("Grade5PurifiedWater");
    public static final Materials Grade6PurifiedWater = new Materials("Grade6PurifiedWater");
    public static final Materials Grade7PurifiedWater = new Materials("Grade7PurifiedWater");
    public static final Materials Grade8PurifiedWater = new Materials("Grade8PurifiedWater");
    public static final Materials Graphite = new Materials("Graphite");
    public static final Materials GravitonShard = new Materials("GravitonShard");
    public static final Materials Grossular = new Materials("Grossular");
    public static final Materials GrowthMediumRaw = new Materials("GrowthMediumRaw");
    public static final Materials GrowthMediumSterilized = new Materials("GrowthMediumSterilized");
    public static final Materials HSSG = new Materials("HSSG");
    public static final Materials HSSS = new Materials("HSSS");
    public static final Materials HeatedBauxiteSlurry = new Materials("HeatedBauxiteSlurry");
    public static final Materials Helium = new Materials("Helium");
    public static final Materials HellishMetal = new Materials("HellishMetal");
    public static final Materials Holmium = new Materials("Holmium");
    public static final Materials HydricSulfide = new Materials("HydricSulfide");
    public static final Materials HydrochloricAcid = new Materials("HydrochloricAcid");
    public static final Materials HydrofluoricAcid = new Materials("HydrofluoricAcid");
    public static final Materials Hydrogen = new Materials("Hydrogen");
    public static final Materials IIButinIIVdiol = new Materials("IIButinIIVdiol");
    public static final Materials IVDimethylbenzene = new Materials("IVDimethylbenzene");
    public static final Materials IVNitroaniline = new Materials("IVNitroaniline");
    public static final Materials Ilmenite = new Materials("Ilmenite");
    public static final Materials IlmeniteSlag = new Materials("IlmeniteSlag");
    public static final Materials Indium = new Materials("Indium");
    public static final Materials Infinity = new Materials("Infinity");
    public static final Materials InfinityCatalyst = new Materials("InfinityCatalyst");
    public static final Materials InfusedAir = new Materials("InfusedAir");
    public static final Materials Iridium = new Materials("Iridium");
    public static final Materials Iron = new Materials("Iron");
    public static final Materials IronIIIChloride = new Materials("IronIIIChloride");
    public static final Materials Kevlar = new Materials("Kevlar");
    public static final Materials KevlarCatalyst = new Materials("KevlarCatalyst");
    public static final Materials Lanthanum = new Materials("Lanthanum");
    public static final Materials Lapis = new Materials("Lapis");
    public static final Materials Lava = new Materials("Lava");
    public static final Materials Lead = new Materials("Lead");
    public static final Materials Ledox = new Materials("Ledox");
    public static final Materials LiquidCrystalKevlar = new Materials("LiquidCrystalKevlar");
    public static final Materials LiquidNitrogen = new Materials("LiquidNitrogen");
    public static final Materials Lithium = new Materials("Lithium");
    public static final Materials LuV = new Materials("LuV");
    public static final Materials Lubricant = new Materials("Lubricant");
    public static final Materials Lutetium = new Materials("Lutetium");
    public static final Materials MAX = new Materials("MAX");
    public static final Materials MHDCSM = new Materials("MHDCSM");
    public static final Materials MagMatter = new Materials("MagMatter");
    public static final Materials Magnesium = new Materials("Magnesium");
    public static final Materials Magnesiumchloride = new Materials("Magnesiumchloride");
    public static final Materials Manganese = new Materials("Manganese");
    public static final Materials Manyullyn = new Materials("Manyullyn");
    public static final Materials MeatRaw = new Materials("MeatRaw");
    public static final Materials Mellion = new Materials("Mellion");
    public static final Materials Methane = new Materials("Methane");
    public static final Materials Methanol = new Materials("Methanol");
    public static final Materials Methylamine = new Materials("Methylamine");
    public static final Materials Molybdenum = new Materials("Molybdenum");
    public static final Materials Monazite = new Materials("Monazite");
    public static final Materials MysteriousCrystal = new Materials("MysteriousCrystal");
    public static final Materials Mytryl = new Materials("Mytryl");
    public static final Materials NMethylIIPyrrolidone = new Materials("NMethylIIPyrrolidone");
    public static final Materials NaphthenicAcid = new Materials("NaphthenicAcid");
    public static final Materials Naquadah = new Materials("Naquadah");
    public static final Materials NaquadahAlloy = new Materials("NaquadahAlloy");
    public static final Materials NaquadahEnriched = new Materials("NaquadahEnriched");
    public static final Materials Naquadria = new Materials("Naquadria");
    public static final Materials NefariousGas = new Materials("NefariousGas");
    public static final Materials NefariousOil = new Materials("NefariousOil");
    public static final Materials Neodymium = new Materials("Neodymium");
    public static final Materials NetherAir = new Materials("NetherAir");
    public static final Materials NetherSemiFluid = new Materials("NetherSemiFluid");
    public static final Materials NetherStar = new Materials("NetherStar");
    public static final Materials Netherite = new Materials("Netherite");
    public static final Materials Netherrack = new Materials("Netherrack");
    public static final Materials Neutronium = new Materials("Neutronium");
    public static final Materials Nickel = new Materials("Nickel");
    public static final Materials NickelAluminide = new Materials("NickelAluminide");
    public static final Materials NickelTetracarbonyl = new Materials("NickelTetracarbonyl");
    public static final Materials Niobium = new Materials("Niobium");
    public static final Materials NiobiumTitanium = new Materials("NiobiumTitanium");
    public static final Materials NitrationMixture = new Materials("NitrationMixture");
    public static final Materials NitricAcid = new Materials("NitricAcid");
    public static final Materials NitricOxide = new Materials("NitricOxide");
    public static final Materials Nitrogen = new Materials("Nitrogen");
    public static final Materials NitrogenDioxide = new Materials("NitrogenDioxide");
    public static final Materials OrganorhodiumCatalyst = new Materials("OrganorhodiumCatalyst");
    public static final Materials Osmiridium = new Materials("Osmiridium");
    public static final Materials Osmium = new Materials("Osmium");
    public static final Materials Oxygen = new Materials("Oxygen");
    public static final Materials Ozone = new Materials("Ozone");
    public static final Materials Palladium = new Materials("Palladium");
    public static final Materials ParaPhenylenediamine = new Materials("ParaPhenylenediamine");
    public static final Materials Pentaerythritol = new Materials("Pentaerythritol");
    public static final Materials Pentlandite = new Materials("Pentlandite");
    public static final Materials Phenol = new Materials("Phenol");
    public static final Materials PhononCrystalSolution = new Materials("PhononCrystalSolution");
    public static final Materials PhononMedium = new Materials("PhononMedium");
    public static final Materials Phosphate = new Materials("Phosphate");
    public static final Materials PhosphoricAcid = new Materials("PhosphoricAcid");
    public static final Materials Phosphorus = new Materials("Phosphorus");
    public static final Materials PhosphorusTrichloride = new Materials("PhosphorusTrichloride");
    public static final Materials PhthalicAcid = new Materials("PhthalicAcid");
    public static final Materials Platinum = new Materials("Platinum");
    public static final Materials Plutonium = new Materials("Plutonium");
    public static final Materials Plutonium241 = new Materials("Plutonium241");
    public static final Materials PolyAluminiumChloride = new Materials("PolyAluminiumChloride");
    public static final Materials Polybenzimidazole = new Materials("Polybenzimidazole");
    public static final Materials Polyethylene = new Materials("Polyethylene");
    public static final Materials PolyurethaneResin = new Materials("PolyurethaneResin");
    public static final Materials PoorNetherWaste = new Materials("PoorNetherWaste");
    public static final Materials Potassium = new Materials("Potassium");
    public static final Materials PotassiumHydroxide = new Materials("PotassiumHydroxide");
    public static final Materials Potassiumdichromate = new Materials("Potassiumdichromate");
    public static final Materials Praseodymium = new Materials("Praseodymium");
    public static final Materials PreActivatedCarbon = new Materials("PreActivatedCarbon");
    public static final Materials PrimordialMatter = new Materials("PrimordialMatter");
    public static final Materials Prismarine = new Materials("Prismarine");
    public static final Materials PrismarineContaminatedHydrogenPeroxide =
        new Materials("PrismarineContaminatedHydrogenPeroxide");
    public static final Materials PrismarineContaminatedNitrobenzeSolution =
        new Materials("PrismarineContaminatedNitrobenzeSolution");
    public static final Materials PrismarineRichNitrobenzeneSolution =
        new Materials("PrismarineRichNitrobenzeneSolution");
    public static final Materials PrismarineSolution = new Materials("PrismarineSolution");
    public static final Materials PrismaticAcid = new Materials("PrismaticAcid");
    public static final Materials PrismaticGas = new Materials("PrismaticGas");
    public static final Materials PrismaticNaquadah = new Materials("PrismaticNaquadah");
    public static final Materials Promethium = new Materials("Promethium");
    public static final Materials ProtoHalkonite = new Materials("ProtoHalkonite");
    public static final Materials PulsatingIron = new Materials("PulsatingIron");
    public static final Materials Pyrope = new Materials("Pyrope");
    public static final Materials Quantium = new Materials("Quantium");
    public static final Materials QuarkGluonPlasma = new Materials("QuarkGluonPlasma");
    public static final Materials Quicklime = new Materials("Quicklime");
    public static final Materials Radon = new Materials("Radon");
    public static final Materials RadoxCracked = new Materials("RadoxCracked");
    public static final Materials RadoxGas = new Materials("RadoxGas");
    public static final Materials RadoxHeavy = new Materials("RadoxHeavy");
    public static final Materials RadoxLight = new Materials("RadoxLight");
    public static final Materials RadoxPolymer = new Materials("RadoxPolymer");
    public static final Materials RadoxRaw = new Materials("RadoxRaw");
    public static final Materials RadoxSuperHeavy = new Materials("RadoxSuperHeavy");
    public static final Materials RadoxSuperLight = new Materials("RadoxSuperLight");
    public static final Materials RaneyNickelActivated = new Materials("RaneyNickelActivated");
    public static final Materials RawStarMatter = new Materials("RawStarMatter");
    public static final Materials Redstone = new Materials("Redstone");
    public static final Materials RedstoneAlloy = new Materials("RedstoneAlloy");
    public static final Materials RhodiumChloride = new Materials("RhodiumChloride");
    public static final Materials RubberSilicone = new Materials("RubberSilicone");
    public static final Materials Rubidium = new Materials("Rubidium");
    public static final Materials Ruby = new Materials("Ruby");
    public static final Materials Rutile = new Materials("Rutile");
    public static final Materials Salt = new Materials("Salt");
    public static final Materials SaltWater = new Materials("SaltWater");
    public static final Materials Saltpeter = new Materials("Saltpeter");
    public static final Materials Samarium = new Materials("Samarium");
    public static final Materials Scandium = new Materials("Scandium");
    public static final Materials Scheelite = new Materials("Scheelite");
    public static final Materials Silicon = new Materials("Silicon");
    public static final Materials SiliconDioxide = new Materials("SiliconDioxide");
    public static final Materials SiliconOil = new Materials("SiliconOil");
    public static final Materials Silver = new Materials("Silver");
    public static final Materials SixPhasedCopper = new Materials("SixPhasedCopper");
    public static final Materials SluiceJuice = new Materials("SluiceJuice");
    public static final Materials Sodium = new Materials("Sodium");
    public static final Materials SodiumAluminate = new Materials("SodiumAluminate");
    public static final Materials SodiumBorohydride = new Materials("SodiumBorohydride");
    public static final Materials SodiumCarbonate = new Materials("SodiumCarbonate");
    public static final Materials SodiumHydride = new Materials("SodiumHydride");
    public static final Materials SodiumHydroxide = new Materials("SodiumHydroxide");
    public static final Materials SodiumMethoxide = new Materials("SodiumMethoxide");
    public static final Materials SodiumOxide = new Materials("SodiumOxide");
    public static final Materials Space = new Materials("Space");
    public static final Materials SpaceTime = new Materials("SpaceTime");
    public static final Materials Spessartine = new Materials("Spessartine");
    public static final Materials Sphalerite = new Materials("Sphalerite");
    public static final Materials StableBaryonicMatter = new Materials("StableBaryonicMatter");
    public static final Materials Steam = new Materials("Steam");
    public static final Materials Steel = new Materials("Steel");
    public static final Materials Strontium = new Materials("Strontium");
    public static final Materials Sugar = new Materials("Sugar");
    public static final Materials Sulfur = new Materials("Sulfur");
    public static final Materials SulfurDichloride = new Materials("SulfurDichloride");
    public static final Materials SulfurDioxide = new Materials("SulfurDioxide");
    public static final Materials SulfurTrioxide = new Materials("SulfurTrioxide");
    public static final Materials SulfuricAcid = new Materials("SulfuricAcid");
    public static final Materials SuperCoolant = new Materials("SuperCoolant");
    public static final Materials SuperconductorUEVBase = new Materials("SuperconductorUEVBase");
    public static final Materials SuperconductorUMVBase = new Materials("SuperconductorUMVBase");
    public static final Materials SuperconductorZPM = new Materials("SuperconductorZPM");
    public static final Materials TPV = new Materials("TPV");
    public static final Materials Tantalum = new Materials("Tantalum");
    public static final Materials Tartarite = new Materials("Tartarite");
    public static final Materials Tellurium = new Materials("Tellurium");
    public static final Materials Terbium = new Materials("Terbium");
    public static final Materials TerephthalicAcid = new Materials("TerephthalicAcid");
    public static final Materials TerephthaloylChloride = new Materials("TerephthaloylChloride");
    public static final Materials ThionylChloride = new Materials("ThionylChloride");
    public static final Materials Thorium = new Materials("Thorium");
    public static final Materials Thulium = new Materials("Thulium");
    public static final Materials Time = new Materials("Time");
    public static final Materials Tin = new Materials("Tin");
    public static final Materials Titanium = new Materials("Titanium");
    public static final Materials Titaniumtetrachloride = new Materials("Titaniumtetrachloride");
    public static final Materials TranscendentMetal = new Materials("TranscendentMetal");
    public static final Materials TricalciumPhosphate = new Materials("TricalciumPhosphate");
    public static final Materials TrimethylBorate = new Materials("TrimethylBorate");
    public static final Materials Trinium = new Materials("Trinium");
    public static final Materials Triphenylphosphene = new Materials("Triphenylphosphene");
    public static final Materials Tritanium = new Materials("Tritanium");
    public static final Materials Tritium = new Materials("Tritium");
    public static final Materials Tungstate = new Materials("Tungstate");
    public static final Materials Tungsten = new Materials("Tungsten");
    public static final Materials TungstenCarbide = new Materials("TungstenCarbide");
    public static final Materials TungstenSteel = new Materials("TungstenSteel");
    public static final Materials UEV = new Materials("UEV");
    public static final Materials UHV = new Materials("UHV");
    public static final Materials UIV = new Materials("UIV");
    public static final Materials UMV = new Materials("UMV");
    public static final Materials UUMatter = new Materials("UUMatter");
    public static final Materials UV = new Materials("UV");
    public static final Materials UXV = new Materials("UXV");
    public static final Materials Universium = new Materials("Universium");
    public static final Materials Uranium = new Materials("Uranium");
    public static final Materials Uranium235 = new Materials("Uranium235");
    public static final Materials Vanadium = new Materials("Vanadium");
    public static final Materials Water = new Materials("Water");
    public static final Materials Xenoxene = new Materials("Xenoxene");
    public static final Materials XenoxeneDiluted = new Materials("XenoxeneDiluted");
    public static final Materials Ytterbium = new Materials("Ytterbium");
    public static final Materials Yttrium = new Materials("Yttrium");
    public static final Materials ZPM = new Materials("ZPM");
    public static final Materials Zinc = new Materials("Zinc");

    public final String mName;
    public final Fluid mGas;
    /**
     * This stub fixes the tool speed at 1 for every material, while GregTech gives each material
     * its own tool speed.
     */
    public final float mToolSpeed = 1F;

    public Materials(String name) {
        mName = name;
        // Every material gets a gas here, so mGas is never null; in GregTech it is null for
        // materials without a gas.
        mGas = StandInContent.fluid(fluidName("gas."));
    }

    private String fluidName(String prefix) {
        return prefix + mName.toLowerCase(Locale.ROOT);
    }

    public ItemStack getPart(OrePrefixes prefix, long amount) {
        return prefix.getStack(this, amount);
    }

    public ItemStack getDust(long amount) {
        return getPart(OrePrefixes.dust, amount);
    }

    public ItemStack getIngots(long amount) {
        return getPart(OrePrefixes.ingot, amount);
    }

    public ItemStack getGems(long amount) {
        return getPart(OrePrefixes.gem, amount);
    }

    public ItemStack getPlates(long amount) {
        return getPart(OrePrefixes.plate, amount);
    }

    public ItemStack getCells(long amount) {
        return StandInContent.stack("gregtech:cell." + mName, amount);
    }

    public FluidStack getFluid(long amount) {
        return StandInContent.fluid(fluidName(""), amount);
    }

    /**
     * This always builds a stack, while GregTech's getGas returns null when the material's mGas is
     * null.
     */
    public FluidStack getGas(long amount) {
        return new FluidStack(mGas, (int) amount);
    }

    public FluidStack getMolten(long amount) {
        return StandInContent.fluid(fluidName("molten."), amount);
    }

    public FluidStack getPlasma(long amount) {
        return StandInContent.fluid(fluidName("plasma."), amount);
    }

    @Override
    public String toString() {
        return mName;
    }
}
