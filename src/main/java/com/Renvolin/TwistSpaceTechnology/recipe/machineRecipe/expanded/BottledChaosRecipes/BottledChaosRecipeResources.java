/*
 * Gathers the item IDs, fluids, recipe maps and credential routes that the bottled chaos recipes
 * are built from, and resolves all of them once while the class initializes; a missing required
 * dust or fluid stops initialization with an exception. Dust fields are made through dust(), which
 * also records in UNIFIED_DUSTS an alias from each unified form to the native form. inputItemId
 * later uses that map, together with catalyst and fruit handling, to turn incoming stacks into the
 * IDs recipes compare against. CredentialModel gives each enabled route tag a bit in a long mask
 * and converts masks to and from NBT name lists, translation keys, families and capacity weights.
 * CredentialRoutes binds each active tag to a root and a display ingredient, and
 * getRouteMaskForMarker maps a marker stack back to one route bit. Static fields initialize from
 * top to bottom, so the maps and lists used by dust() and inputItemId must be declared before the
 * first field that calls them.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import bartworks.API.recipe.BartWorksRecipeMaps;
import bartworks.system.material.Werkstoff;
import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.common.api.ModItemHandler;
import com.Renvolin.TwistSpaceTechnology.common.material.MaterialsTST;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.util.recipes.RecipeMaterialUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import goodgenerator.items.GGMaterial;

import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTModHandler;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTUtility;
import gregtech.common.items.CombType;
import gregtech.loaders.misc.GTBees;

import gtPlusPlus.core.fluids.GTPPFluids;
import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.core.material.MaterialsElements;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;
import gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.chemplant.MTEChemicalPlant;

import gtnhlanth.api.recipe.LanthanidesRecipeMaps;
import gtnhlanth.common.register.BotWerkstoffMaterialPool;
import gtnhlanth.common.register.WerkstoffMaterialPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import kubatech.loaders.DEFCRecipes;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import tectech.recipe.TecTechRecipeMaps;

/**
 * Every member is static, so the class serves only as a namespace, and final prevents subclassing.
 */
public final class BottledChaosRecipeResources {

    /**
     * Number of platinum leaves that stand in for one platinum metallic powder in
     * platinumInputAlternatives; the leaf option is built as a stack of 4 next to a single powder.
     */
    public static final int PLATINUM_LEAVES_PER_POWDER = 4;

    /**
     * Short aliases for the recipe maps that the recipe code targets, drawn from several mods'
     * registries. Each field only refers to an existing map, so adding an alias here creates or
     * registers nothing.
     */
    public static final class RecipePools {

        public static final RecipeMap<?> BlastFurnace = RecipeMaps.blastFurnaceRecipes;
        public static final RecipeMap<?> ArcFurnace = RecipeMaps.arcFurnaceRecipes;
        public static final RecipeMap<?> LargeChemicalReactor = RecipeMaps.multiblockChemicalReactorRecipes;
        public static final RecipeMap<?> Sifter = RecipeMaps.sifterRecipes;
        public static final RecipeMap<?> DistillationTower = RecipeMaps.distillationTowerRecipes;
        public static final RecipeMap<?> Distillery = RecipeMaps.distilleryRecipes;
        public static final RecipeMap<?> Brewery = RecipeMaps.brewingRecipes;
        public static final RecipeMap<?> Fermenter = RecipeMaps.fermentingRecipes;
        public static final RecipeMap<?> MixerNonCell = RecipeMaps.mixerNonCellRecipes;
        public static final RecipeMap<?> ElectrolyzerNonCell = RecipeMaps.electrolyzerNonCellRecipes;
        public static final RecipeMap<?> CentrifugeNonCell = RecipeMaps.centrifugeNonCellRecipes;
        public static final RecipeMap<?> FluidHeater = RecipeMaps.fluidHeaterRecipes;
        public static final RecipeMap<?> FluidSolidifier = RecipeMaps.fluidSolidifierRecipes;
        public static final RecipeMap<?> FluidExtractor = RecipeMaps.fluidExtractionRecipes;
        public static final RecipeMap<?> Bender = RecipeMaps.benderRecipes;
        public static final RecipeMap<?> Compressor = RecipeMaps.compressorRecipes;
        public static final RecipeMap<?> Cutter = RecipeMaps.cutterRecipes;
        public static final RecipeMap<?> Furnace = RecipeMaps.furnaceRecipes;
        public static final RecipeMap<?> Macerator = RecipeMaps.maceratorRecipes;
        public static final RecipeMap<?> ForgeHammer = RecipeMaps.hammerRecipes;
        public static final RecipeMap<?> ChemicalBath = RecipeMaps.chemicalBathRecipes;
        public static final RecipeMap<?> ChemicalDehydratorNonCell = RecipeMaps.chemicalDehydratorNonCellRecipes;
        public static final RecipeMap<?> VacuumFreezer = RecipeMaps.vacuumFreezerRecipes;
        public static final RecipeMap<?> OilCracker = RecipeMaps.crackingRecipes;
        public static final RecipeMap<?> VacuumFurnace = RecipeMaps.vacuumFurnaceRecipes;
        public static final RecipeMap<?> FlotationCell = RecipeMaps.flotationCellRecipes;
        public static final RecipeMap<?> Milling = RecipeMaps.millingRecipes;
        public static final RecipeMap<?> Digester = LanthanidesRecipeMaps.digesterRecipes;
        public static final RecipeMap<?> DissolutionTank = LanthanidesRecipeMaps.dissolutionTankRecipes;
        public static final RecipeMap<?> ChemicalPlant = RecipeMaps.chemicalPlantRecipes;
        public static final RecipeMap<?> LaserEngraver = RecipeMaps.laserEngraverRecipes;
        public static final RecipeMap<?> AlloyBlastSmelter = RecipeMaps.alloyBlastSmelterRecipes;
        public static final RecipeMap<?> ElectromagneticSeparator = RecipeMaps.electroMagneticSeparatorRecipes;
        public static final RecipeMap<?> ThermalCentrifuge = RecipeMaps.thermalCentrifugeRecipes;
        public static final RecipeMap<?> Autoclave = RecipeMaps.autoclaveRecipes;
        public static final RecipeMap<?> NeutronActivator = GTCMRecipe.NeutronActivatorWithEURecipeMap;
        public static final RecipeMap<?> BacterialVat = BartWorksRecipeMaps.bacterialVatRecipes;
        public static final RecipeMap<?> Extractor = RecipeMaps.extractorRecipes;
        public static final RecipeMap<?> ElectricImplosionCompressor = BartWorksRecipeMaps.electricImplosionCompressorRecipes;
        public static final RecipeMap<?> Assembler = RecipeMaps.assemblerRecipes;
        public static final RecipeMap<?> IndustrialCokeOven = RecipeMaps.industrialCokeOvenRecipes;
        public static final RecipeMap<?> QuantumForceTransformer = RecipeMaps.quantumForceTransformerRecipes;
        public static final RecipeMap<?> FusionCrafting = DEFCRecipes.fusionCraftingRecipes;
        public static final RecipeMap<?> Fusion = RecipeMaps.fusionRecipes;
        public static final RecipeMap<?> GodforgePlasma = TecTechRecipeMaps.godforgePlasmaRecipes;
    }

    /**
     * Maps the unified ID of a dust to the native ID that dust() returns. It is filled as each
     * dust field initializes and read by inputItemId and recipeItemId. It must be declared before
     * the first dust() call, because static fields initialize in textual order and the map would
     * still be null when dust() writes to it.
     */
    private static final Map<TST_ItemID, TST_ItemID> UNIFIED_DUSTS = new HashMap<>();
    /**
     * Stacks registered under the listAllfruit ore name, fetched once during class initialization;
     * inputItemId turns any stack equal to one of them into the single Fruit ID.
     */
    private static final List<ItemStack> FRUIT_INPUTS = GTOreDictUnificator.getOresImmutable("listAllfruit");

    /**
     * Element dusts go through dust(Materials). Each initializer can also record a unification
     * alias, so the order of these fields decides which aliases exist at any moment during class
     * initialization.
     */
    public static final TST_ItemID LithiumDust = dust(Materials.Lithium);

    public static final TST_ItemID BerylliumDust = dust(Materials.Beryllium);

    public static final TST_ItemID BoronDust = dust(Materials.Boron);

    public static final TST_ItemID CarbonDust = dust(Materials.Carbon);

    public static final TST_ItemID SodiumDust = dust(Materials.Sodium);

    public static final TST_ItemID MagnesiumDust = dust(Materials.Magnesium);

    public static final TST_ItemID AluminiumDust = dust(Materials.Aluminium);

    public static final TST_ItemID SiliconDust = dust(Materials.Silicon);

    public static final TST_ItemID PhosphorusDust = dust(Materials.Phosphorus);

    public static final TST_ItemID SulfurDust = dust(Materials.Sulfur);

    public static final TST_ItemID PotassiumDust = dust(Materials.Potassium);

    public static final TST_ItemID CalciumDust = dust(Materials.Calcium);

    public static final TST_ItemID ScandiumDust = dust(Materials.Scandium);

    public static final TST_ItemID TitaniumDust = dust(Materials.Titanium);

    public static final TST_ItemID VanadiumDust = dust(Materials.Vanadium);

    public static final TST_ItemID ChromiumDust = dust(Materials.Chrome);

    public static final TST_ItemID ManganeseDust = dust(Materials.Manganese);

    public static final TST_ItemID IronDust = dust(Materials.Iron);

    public static final TST_ItemID CobaltDust = dust(Materials.Cobalt);

    public static final TST_ItemID NickelDust = dust(Materials.Nickel);

    public static final TST_ItemID CopperDust = dust(Materials.Copper);

    public static final TST_ItemID ZincDust = dust(Materials.Zinc);

    public static final TST_ItemID GalliumDust = dust(Materials.Gallium);

    /**
     * Elements taken from MaterialsElements arrive as a one-item dust stack and go straight to
     * dust(ItemStack), skipping the Materials lookup step.
     */
    public static final TST_ItemID GermaniumDust = dust(MaterialsElements.getInstance().GERMANIUM.getDust(1));

    public static final TST_ItemID ArsenicDust = dust(Materials.Arsenic);

    public static final TST_ItemID SeleniumDust = dust(MaterialsElements.getInstance().SELENIUM.getDust(1));

    public static final TST_ItemID RubidiumDust = dust(Materials.Rubidium);

    public static final TST_ItemID StrontiumDust = dust(Materials.Strontium);

    public static final TST_ItemID YttriumDust = dust(Materials.Yttrium);

    /**
     * Werkstoff materials go through dust(Werkstoff), which asks the material for its dust-prefix
     * stack and then follows the shared ItemStack path.
     */
    public static final TST_ItemID ZirconiumDust = dust(WerkstoffLoader.Zirconium);

    public static final TST_ItemID NiobiumDust = dust(Materials.Niobium);

    public static final TST_ItemID MolybdenumDust = dust(Materials.Molybdenum);

    public static final TST_ItemID TechnetiumDust = dust(MaterialsElements.getInstance().TECHNETIUM.getDust(1));

    public static final TST_ItemID RutheniumDust = dust(WerkstoffLoader.Ruthenium);

    public static final TST_ItemID RhodiumDust = dust(WerkstoffLoader.Rhodium);

    public static final TST_ItemID PalladiumDust = dust(Materials.Palladium);

    public static final TST_ItemID SilverDust = dust(Materials.Silver);

    public static final TST_ItemID CadmiumDust = dust(Materials.Cadmium);

    public static final TST_ItemID IndiumDust = dust(Materials.Indium);

    public static final TST_ItemID TinDust = dust(Materials.Tin);

    public static final TST_ItemID AntimonyDust = dust(Materials.Antimony);

    public static final TST_ItemID TelluriumDust = dust(Materials.Tellurium);

    public static final TST_ItemID IodineDust = dust(MaterialsElements.getInstance().IODINE.getDust(1));

    public static final TST_ItemID CaesiumDust = dust(Materials.Caesium);

    public static final TST_ItemID BariumDust = dust(Materials.Barium);

    public static final TST_ItemID LanthanumDust = dust(Materials.Lanthanum);

    public static final TST_ItemID CeriumDust = dust(Materials.Cerium);

    public static final TST_ItemID PraseodymiumDust = dust(Materials.Praseodymium);

    public static final TST_ItemID NeodymiumDust = dust(Materials.Neodymium);

    public static final TST_ItemID PromethiumDust = dust(Materials.Promethium);

    public static final TST_ItemID SamariumDust = dust(Materials.Samarium);

    public static final TST_ItemID EuropiumDust = dust(Materials.Europium);

    public static final TST_ItemID GadoliniumDust = dust(Materials.Gadolinium);

    public static final TST_ItemID TerbiumDust = dust(Materials.Terbium);

    public static final TST_ItemID DysprosiumDust = dust(Materials.Dysprosium);

    public static final TST_ItemID HolmiumDust = dust(Materials.Holmium);

    public static final TST_ItemID ErbiumDust = dust(Materials.Erbium);

    public static final TST_ItemID ThuliumDust = dust(Materials.Thulium);

    public static final TST_ItemID YtterbiumDust = dust(Materials.Ytterbium);

    public static final TST_ItemID LutetiumDust = dust(Materials.Lutetium);

    public static final TST_ItemID HafniumDust = dust(WerkstoffMaterialPool.Hafnium);

    public static final TST_ItemID TantalumDust = dust(Materials.Tantalum);

    public static final TST_ItemID TungstenDust = dust(Materials.Tungsten);

    public static final TST_ItemID RheniumDust = dust(MaterialsElements.getInstance().RHENIUM.getDust(1));

    public static final TST_ItemID OsmiumDust = dust(Materials.Osmium);

    public static final TST_ItemID IridiumDust = dust(Materials.Iridium);

    public static final TST_ItemID PlatinumDust = dust(Materials.Platinum);

    public static final TST_ItemID GoldDust = dust(Materials.Gold);

    public static final TST_ItemID ThalliumDust = dust(MaterialsElements.getInstance().THALLIUM.getDust(1));

    public static final TST_ItemID LeadDust = dust(Materials.Lead);

    public static final TST_ItemID BismuthDust = dust(Materials.Bismuth);

    public static final TST_ItemID PoloniumDust = dust(MaterialsElements.getInstance().POLONIUM.getDust(1));

    public static final TST_ItemID FranciumDust = dust(Materials.Francium);

    public static final TST_ItemID RadiumDust = dust(MaterialsElements.getInstance().RADIUM.getDust(1));

    public static final TST_ItemID ThoriumDust = dust(Materials.Thorium);

    public static final TST_ItemID ProtactiniumDust = dust(MaterialsElements.getInstance().PROTACTINIUM.getDust(1));

    public static final TST_ItemID UraniumDust = dust(Materials.Uranium);

    public static final TST_ItemID NeptuniumDust = dust(MaterialsElements.getInstance().NEPTUNIUM.getDust(1));

    public static final TST_ItemID PlutoniumDust = dust(Materials.Plutonium);

    public static final TST_ItemID AmericiumDust = dust(Materials.Americium);

    public static final TST_ItemID CuriumDust = dust(MaterialsElements.getInstance().CURIUM.getDust(1));

    public static final TST_ItemID CaliforniumDust = dust(WerkstoffLoader.Californium);

    public static final TST_ItemID FermiumDust = dust(MaterialsElements.getInstance().FERMIUM.getDust(1));

    public static final TST_ItemID DubniumDust = dust(MaterialsTST.Dubnium);

    public static final TST_ItemID FleroviumDust = dust(Materials.Flerovium);

    public static final TST_ItemID NaquadahDust = dust(Materials.Naquadah);

    public static final TST_ItemID EnrichedNaquadahDust = dust(Materials.NaquadahEnriched);

    public static final TST_ItemID NaquadriaDust = dust(Materials.Naquadria);

    public static final TST_ItemID TriniumDust = dust(Materials.Trinium);

    public static final TST_ItemID AdamantiumDust = dust(Materials.Adamantium);

    /**
     * Ingots and other non-dust forms are wrapped with TST_ItemID.create directly. No unification
     * alias is recorded for them, so inputItemId matches them only by their physical ID.
     */
    public static final TST_ItemID PotassiumIngot = TST_ItemID.create(Materials.Potassium.getIngots(1));

    public static final TST_ItemID StrontiumIngot = TST_ItemID.create(Materials.Strontium.getIngots(1));

    public static final TST_ItemID TitaniumIngot = TST_ItemID.create(Materials.Titanium.getIngots(1));

    /**
     * Hot ingots are fetched from GTOreDictUnificator by the ingotHot prefix, because Materials
     * offers no direct hot-ingot helper like getIngots.
     */
    public static final TST_ItemID HotTitaniumIngot = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.ingotHot, Materials.Titanium, 1));

    public static final TST_ItemID EnrichedNaquadahIngot = TST_ItemID.create(Materials.NaquadahEnriched.getIngots(1));

    public static final TST_ItemID HotEnrichedNaquadahIngot = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.ingotHot, Materials.NaquadahEnriched, 1));

    public static final TST_ItemID NaquadriaIngot = TST_ItemID.create(Materials.Naquadria.getIngots(1));

    public static final TST_ItemID HotNaquadriaIngot = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.ingotHot, Materials.Naquadria, 1));

    /**
     * Hafnium and zirconium ingots come from their Werkstoff definitions by prefix, both cold and
     * hot, instead of from GregTech Materials.
     */
    public static final TST_ItemID HafniumIngot = TST_ItemID
        .create(WerkstoffMaterialPool.Hafnium.get(OrePrefixes.ingot, 1));

    public static final TST_ItemID HotHafniumIngot = TST_ItemID
        .create(WerkstoffMaterialPool.Hafnium.get(OrePrefixes.ingotHot, 1));

    public static final TST_ItemID ZirconiumIngot = TST_ItemID
        .create(WerkstoffLoader.Zirconium.get(OrePrefixes.ingot, 1));

    public static final TST_ItemID HotZirconiumIngot = TST_ItemID
        .create(WerkstoffLoader.Zirconium.get(OrePrefixes.ingotHot, 1));

    public static final TST_ItemID CrystallineAlloyIngot = TST_ItemID.create(Materials.CrystallineAlloy.getIngots(1));

    public static final TST_ItemID HotCrystallineAlloyIngot = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.ingotHot, Materials.CrystallineAlloy, 1));

    public static final TST_ItemID PulsatingIronIngot = TST_ItemID.create(Materials.PulsatingIron.getIngots(1));

    /**
     * Isotope dusts use the same dust path as elements, so a missing isotope stack stops class
     * initialization with the IllegalStateException from dust(ItemStack).
     */
    public static final TST_ItemID Lithium7Dust = dust(MaterialsElements.getInstance().LITHIUM7.getDust(1));

    public static final TST_ItemID Uranium232Dust = dust(MaterialsElements.getInstance().URANIUM232.getDust(1));

    public static final TST_ItemID Uranium233Dust = dust(MaterialsElements.getInstance().URANIUM233.getDust(1));

    public static final TST_ItemID Uranium235Dust = dust(Materials.Uranium235);

    public static final TST_ItemID Plutonium238Dust = dust(MaterialsElements.getInstance().PLUTONIUM238.getDust(1));

    public static final TST_ItemID Plutonium241Dust = dust(Materials.Plutonium241);

    public static final TST_ItemID AdamantiumOxideDust = dust(GGMaterial.adamantine);

    public static final TST_ItemID CalciumChlorideDust = dust(WerkstoffLoader.CalciumChloride);

    /**
     * Dust items from GT++ item lists enter through dust(ItemStack) as one-item stacks, so they
     * can also register an alias if the unifier maps them elsewhere.
     */
    public static final TST_ItemID CalciumCarbonateDust = dust(GregtechItemList.CalciumCarbonateDust.get(1));

    public static final TST_ItemID CalciumHydrideDust = dust(Materials.Calciumhydride);

    public static final TST_ItemID CalciumDisilicideDust = dust(Materials.CalciumDisilicide);

    public static final TST_ItemID IridiumChlorideDust = dust(WerkstoffLoader.IridiumChloride);

    public static final TST_ItemID IridiumDioxideDust = dust(WerkstoffLoader.IridiumDioxide);

    public static final TST_ItemID PotassiumDichromateDust = dust(Materials.Potassiumdichromate);

    public static final TST_ItemID PotassiumDisulfateDust = dust(WerkstoffLoader.PotassiumDisulfate);

    public static final TST_ItemID PotassiumHydroxideDust = dust(Materials.PotassiumHydroxide);

    public static final TST_ItemID PotassiumNitrateDust = dust(Materials.Saltpeter);

    public static final TST_ItemID RhodiumNitrateDust = dust(WerkstoffLoader.RHNitrate);

    public static final TST_ItemID RhodiumIIIChlorideDust = dust(Materials.RhodiumChloride);

    public static final TST_ItemID RutheniumTetroxideDust = dust(WerkstoffLoader.RutheniumTetroxide);

    public static final TST_ItemID SiliconDioxideDust = dust(Materials.SiliconDioxide);

    public static final TST_ItemID SodiumChlorideDust = dust(Materials.Salt);

    public static final TST_ItemID SodiumHydrideDust = dust(Materials.SodiumHydride);

    public static final TST_ItemID SodiumBorohydrideDust = dust(Materials.SodiumBorohydride);

    public static final TST_ItemID SodiumMethoxideDust = dust(Materials.SodiumMethoxide);

    public static final TST_ItemID SodiumHydroxideDust = dust(Materials.SodiumHydroxide);

    public static final TST_ItemID SodiumAluminateDust = dust(Materials.SodiumAluminate);

    public static final TST_ItemID AluminiumHydroxideDust = dust(Materials.Aluminiumhydroxide);

    public static final TST_ItemID SodiumNitrateDust = dust(WerkstoffLoader.SodiumNitrate);

    public static final TST_ItemID SodiumRuthenateDust = dust(WerkstoffLoader.SodiumRuthenate);

    public static final TST_ItemID SodiumSulfateDust = dust(WerkstoffLoader.Sodiumsulfate);

    public static final TST_ItemID ZincSulfateDust = dust(WerkstoffLoader.ZincSulfate);

    public static final TST_ItemID AmmoniumNitrateDust = dust(BotWerkstoffMaterialPool.AmmoniumNitrate);

    public static final TST_ItemID RedZirconDust = dust(WerkstoffLoader.RedZircon);

    public static final TST_ItemID ThoriumDioxideDust = dust(WerkstoffLoader.Thorianit);

    public static final TST_ItemID HafniumDioxideDust = dust(WerkstoffMaterialPool.Hafnia);

    public static final TST_ItemID ZirconiumDioxideDust = dust(WerkstoffMaterialPool.Zirconia);

    public static final TST_ItemID HafniumTetrachlorideDust = dust(WerkstoffMaterialPool.HafniumTetrachloride);

    public static final TST_ItemID ZirconiumTetrachlorideDust = dust(WerkstoffMaterialPool.ZirconiumTetrachloride);

    public static final TST_ItemID HafniumIodideDust = dust(WerkstoffMaterialPool.HafniumIodide);

    public static final TST_ItemID MagnesiumChlorideDust = dust(Materials.Magnesiumchloride);

    public static final TST_ItemID LithiumTungstateDust = dust(Materials.Tungstate);

    public static final TST_ItemID ManganeseTungstateDust = dust(WerkstoffLoader.Huebnerit);

    public static final TST_ItemID IronTungstateDust = dust(WerkstoffLoader.Ferberite);

    public static final TST_ItemID CalciumTungstateDust = dust(Materials.Scheelite);

    public static final TST_ItemID TungsticAcidDust = dust(BotWerkstoffMaterialPool.TungsticAcid);

    public static final TST_ItemID TungstenTrioxideDust = dust(BotWerkstoffMaterialPool.TungstenTrioxide);

    public static final TST_ItemID RutileDust = dust(Materials.Rutile);

    public static final TST_ItemID SphaleriteDust = dust(Materials.Sphalerite);

    public static final TST_ItemID GalenaDust = dust(Materials.Galena);

    public static final TST_ItemID CalciteDust = dust(Materials.Calcite);

    public static final TST_ItemID SodiumCarbonateDust = dust(Materials.SodiumCarbonate);

    public static final TST_ItemID HafniumZirconiumOxideBlendDust = dust(WerkstoffMaterialPool.HafniaZirconiaBlend);

    public static final TST_ItemID LowPurityHafniumDust = dust(WerkstoffMaterialPool.LowPurityHafnium);

    /**
     * Created directly, without dust unification. A stack passed to inputItemId is first checked
     * by MTEChemicalPlant.isCatalyst and, when accepted, resolved with createNoNBT instead of
     * create.
     */
    public static final TST_ItemID OrangeMetalCatalyst = TST_ItemID.create(GregtechItemList.OrangeMetalCatalyst.get(1));

    public static final TST_ItemID SugarDust = dust(Materials.Sugar);

    public static final TST_ItemID VanadiumPentoxideDust = dust(GGMaterial.vanadiumPentoxide);

    public static final TST_ItemID CeriumDioxideDust = dust(WerkstoffMaterialPool.CeriumDioxide);

    public static final TST_ItemID CeriumChlorideDust = dust(WerkstoffMaterialPool.CeriumChloride);

    public static final TST_ItemID CeriumOxalateDust = dust(WerkstoffMaterialPool.CeriumOxalate);

    public static final TST_ItemID CeriumIIIOxideDust = dust(WerkstoffMaterialPool.CeriumIIIOxide);

    public static final TST_ItemID EuropiumIIIOxideDust = dust(WerkstoffMaterialPool.EuropiumIIIOxide);

    public static final TST_ItemID EuropiumOxideDust = dust(WerkstoffMaterialPool.EuropiumOxide);

    public static final TST_ItemID LanthanumChlorideDust = dust(WerkstoffMaterialPool.LanthanumChloride);

    public static final TST_ItemID NeodymiumOxideDust = dust(WerkstoffMaterialPool.NeodymiumOxide);

    public static final TST_ItemID TerbiumNitrateDust = dust(WerkstoffMaterialPool.TerbiumNitrate);

    public static final TST_ItemID StrontiumHydroxideDust = dust(MaterialMisc.STRONTIUM_HYDROXIDE.getDust(1));

    public static final TST_ItemID TitaniumTrifluorideDust = dust(GGMaterial.titaniumTrifluoride);

    public static final TST_ItemID NaquadahDioxideDust = dust(GGMaterial.naquadahine);

    public static final TST_ItemID EnrichedNaquadahSulfateDust = dust(GGMaterial.enrichedNaquadahSulphate);

    public static final TST_ItemID NaquadriaSulfateDust = dust(GGMaterial.naquadriaSulphate);

    public static final TST_ItemID MagnesiumSulfateDust = dust(GGMaterial.magnesiumSulphate);

    public static final TST_ItemID TriniumSulfateDust = dust(GGMaterial.triniumSulphate);

    public static final TST_ItemID GalliumHydroxideDust = dust(GGMaterial.galliumHydroxide);

    public static final TST_ItemID IndiumPhosphateDust = dust(GGMaterial.indiumPhosphate);

    public static final TST_ItemID SodiumOxideDust = dust(Materials.SodiumOxide);

    public static final TST_ItemID QuicklimeDust = dust(Materials.Quicklime);

    public static final TST_ItemID BariumSulfateDust = dust(Materials.Barite);

    public static final TST_ItemID TricalciumPhosphateDust = dust(Materials.TricalciumPhosphate);

    public static final TST_ItemID PhosphateDust = dust(Materials.Phosphate);

    public static final TST_ItemID CalciumFluorideDust = dust(WerkstoffMaterialPool.CalciumFluoride);

    public static final TST_ItemID FluorsparDust = dust(WerkstoffLoader.Fluorspar);

    public static final TST_ItemID BoraxDust = dust(Materials.Borax);

    public static final TST_ItemID TriphenylphosphineDust = dust(Materials.Triphenylphosphene);

    public static final TST_ItemID PreActivatedCarbonDust = dust(Materials.PreActivatedCarbon);

    public static final TST_ItemID DirtyActivatedCarbonDust = dust(Materials.DirtyActivatedCarbon);

    public static final TST_ItemID ActivatedCarbonDust = dust(Materials.ActivatedCarbon);

    /**
     * Filter mesh, foil, ingot and lens items are component IDs, taken from item lists or the
     * ore-dictionary unifier and wrapped without any aliasing.
     */
    public static final TST_ItemID ActivatedCarbonFilterMesh = TST_ItemID
        .create(ItemList.ActivatedCarbonFilterMesh.get(1));

    public static final TST_ItemID ZincFoil = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.foil, Materials.Zinc, 1));

    public static final TST_ItemID ZincIngot = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.ingot, Materials.Zinc, 1));

    public static final TST_ItemID BlueTopazLens = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.lens, Materials.BlueTopaz, 1));

    /**
     * The mixed and exotic dusts below still go through dust(), so each one adds its own alias
     * whenever its unified form differs from the native one.
     */
    public static final TST_ItemID LapisDust = dust(Materials.Lapis);

    public static final TST_ItemID CallistoIceDust = dust(Materials.CallistoIce);

    public static final TST_ItemID LedoxDust = dust(Materials.Ledox);

    public static final TST_ItemID RawMeatDust = dust(Materials.MeatRaw);

    public static final TST_ItemID BoneDust = dust(Materials.Bone);

    public static final TST_ItemID OsmiridiumDust = dust(Materials.Osmiridium);

    public static final TST_ItemID MysteriousCrystalDust = dust(Materials.MysteriousCrystal);

    public static final TST_ItemID TritaniumDust = dust(Materials.Tritanium);

    public static final TST_ItemID CosmicNeutroniumDust = dust(Materials.CosmicNeutronium);

    public static final TST_ItemID MytrylDust = dust(Materials.Mytryl);

    public static final TST_ItemID RubyDust = dust(Materials.Ruby);

    public static final TST_ItemID AshDust = dust(Materials.Ash);

    /**
     * Created from the item list directly rather than through dust(), so no alias is recorded for
     * this dust.
     */
    public static final TST_ItemID EnergiumDust = TST_ItemID.create(ItemList.IC2_Energium_Dust.get(1));

    public static final TST_ItemID StemCells = TST_ItemID.create(ItemList.Circuit_Chip_Stemcell.get(1));

    public static final TST_ItemID BioCells = TST_ItemID.create(ItemList.Circuit_Chip_Biocell.get(1));

    /**
     * modItem returns null when the mod is absent or the lookup returns the fallback, so Agar and
     * every other modItem field can be null and must be checked before use.
     */
    public static final TST_ItemID Agar = modItem(Mods.NewHorizonsCoreMod, "GTNHBioItems", 2);

    public static final TST_ItemID UnknownCrystal = modItem(Mods.GalaxySpace, "item.UnknowCrystal", 0);

    public static final TST_ItemID TauCetiESeaweed = modItem(Mods.GalaxySpace, "tcetiedandelions", 0);

    /**
     * Also the root and display of the tau_ceti_e_seaweed_extract route, so whether this lookup
     * succeeds affects that route as well.
     */
    public static final TST_ItemID TauCetiESeaweedExtract = modItem(Mods.NewHorizonsCoreMod, "TCetiESeaweedExtract", 0);

    public static final TST_ItemID PamSeaweed = modItem(Mods.PamsHarvestCraft, "seaweedItem", 0);

    /**
     * The Kevlar plate, fiber and woven items are separate IDs; the kevlar route uses the fiber as
     * its root and the plate as its display.
     */
    public static final TST_ItemID KevlarPlate = TST_ItemID.create(Materials.Kevlar.getPlates(1));

    public static final TST_ItemID KevlarFiber = TST_ItemID.create(ItemList.KevlarFiber.get(1));

    public static final TST_ItemID WovenKevlar = TST_ItemID.create(ItemList.WovenKevlar.get(1));

    /**
     * GT++ cellulose fibers and algae biomass are wrapped from their item list entries as plain
     * physical IDs.
     */
    public static final TST_ItemID GoldenBrownCelluloseFiber = TST_ItemID
        .create(GregtechItemList.GoldenBrownCelluloseFiber.get(1));

    public static final TST_ItemID RedCelluloseFiber = TST_ItemID.create(GregtechItemList.RedCelluloseFiber.get(1));

    public static final TST_ItemID GoldenBrownAlgaeBiomass = TST_ItemID
        .create(GregtechItemList.GoldenBrownAlgaeBiomass.get(1));

    public static final TST_ItemID RedAlgaeBiomass = TST_ItemID.create(GregtechItemList.RedAlgaeBiomass.get(1));

    public static final TST_ItemID FormaldehydeCatalyst = TST_ItemID.create(GregtechItemList.FormaldehydeCatalyst.get(1));

    /**
     * Catalyst and intermediate dusts for the Kevlar and polyurethane chains use dust(), so
     * unified variants of them resolve to these IDs.
     */
    public static final TST_ItemID KevlarCatalystDust = dust(Materials.KevlarCatalyst);

    public static final TST_ItemID PentaerythritolDust = dust(Materials.Pentaerythritol);

    public static final TST_ItemID DiphenylmethaneDiisocyanateDust = dust(Materials.DiphenylmethaneDiisocyanate);

    public static final TST_ItemID ParaphenylenediamineDust = dust(Materials.ParaPhenylenediamine);

    public static final TST_ItemID TerephthaloylChlorideDust = dust(Materials.TerephthaloylChloride);

    public static final TST_ItemID OrganorhodiumCatalystDust = dust(Materials.OrganorhodiumCatalyst);

    public static final TST_ItemID CopperIIOxideDust = dust(Materials.CupricOxide);

    public static final TST_ItemID BismuthIIIOxideDust = dust(Materials.BismuthIIIOxide);

    public static final TST_ItemID AluminiumOxideDust = dust(Materials.Aluminiumoxide);

    public static final TST_ItemID ButynediolDust = dust(Materials.IIButinIIVdiol);

    public static final TST_ItemID ActivatedRaneyNickelDust = dust(Materials.RaneyNickelActivated);

    public static final TST_ItemID CalciumCarbideDust = dust(Materials.CalciumCarbide);

    public static final TST_ItemID CobaltNaphthenateDust = dust(Materials.CobaltIINaphthenate);

    public static final TST_ItemID CobaltHydroxideDust = dust(Materials.CobaltIIHydroxide);

    public static final TST_ItemID CobaltNitrateDust = dust(Materials.CobaltIINitrate);

    /**
     * An ingot again, wrapped directly with no dust alias.
     */
    public static final TST_ItemID NickelAluminideIngot = TST_ItemID.create(Materials.NickelAluminide.getIngots(1));

    public static final TST_ItemID InfinityCatalystDust = dust(Materials.InfinityCatalyst);


    /**
     * Gives each enabled credential tag a fixed bit in a long route mask, and converts masks to
     * and from NBT name lists, translation keys, processing families and capacity weights. Bit
     * positions follow the order of enabled entries in DEFINITIONS, so they shift when mods or
     * config disable an earlier entry. Only tag strings are saved, which keeps saved masks
     * readable across such shifts.
     */
    public static final class CredentialModel {

        /**
         * tag is the saved name and the suffix of the translation key; enabled is fixed when the
         * class initializes; family groups related tags for processingFamily; page chooses the
         * display page and the grouping used by groupedTranslationKeys.
         */
        private record TagDefinition(String tag, boolean enabled, String family, BottledChaosRecipePage page) {}

        /**
         * True only when Forestry is loaded and GTBees.combs exists. It enables the honeycomb tag,
         * controls its route registration, and makes ownerTagIndex ignore the honeycomb bit.
         */
        private static final boolean HAS_HONEYCOMBS = Mods.Forestry.isModLoaded() && GTBees.combs != null;
        /**
         * Controls the ancient_debris tag; the route registration for it checks the same mod.
         */
        private static final boolean HAS_NETHERITE = Mods.EtFuturumRequiem.isModLoaded();
        /**
         * Combined with the cycle-recipe config flag to enable the eternity tag, and checked again
         * before that route is registered.
         */
        private static final boolean HAS_ETERNITY = Mods.EternalSingularity.isModLoaded();
        /**
         * Key of the string list used by readRouteMask and writeRouteMask; changing it leaves
         * masks already saved under the old key unread.
         */
        public static final String TAGS_NBT_KEY = "bottledChaosTags";
        public static final String OCCUPIED_WEIGHT_NBT_KEY = "bottledChaosOccupiedWeight";
        /**
         * Order matters: an entry's position among the enabled entries becomes its bit index, its
         * display index and its sort position in groupedTranslationKeys. With every entry enabled,
         * titanium is bit 0 and tungsten bit 1, but disabling an earlier entry moves each later
         * enabled tag down one bit. Tags must be unique among enabled entries, which the static
         * block checks.
         */
        private static final TagDefinition[] DEFINITIONS = {
            new TagDefinition("titanium", true, "titanium", BottledChaosRecipePage.TITANIUM),
            new TagDefinition("tungsten", true, "tungsten", BottledChaosRecipePage.TUNGSTEN),
            new TagDefinition("indium", true, "indium", BottledChaosRecipePage.INDIUM),
            new TagDefinition("isamill", true, "isamill", BottledChaosRecipePage.ISA_MILL),
            new TagDefinition("purified_water_1", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_2", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_3", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_4", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_5", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_6", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_7", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("purified_water_8", true, "purified_water", BottledChaosRecipePage.PURIFIED_WATER),
            new TagDefinition("platinum_metallic_powder", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("palladium_metallic_powder", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("platinum_residue", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("crude_rhodium_metal", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("leach_residue", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("rarest_metal_residue", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("iridium_metal_residue", true, "platinum", BottledChaosRecipePage.PLATINUM),
            new TagDefinition("monazite", true, "lanthanide", BottledChaosRecipePage.LANTHANIDE),
            new TagDefinition("bastnasite", true, "lanthanide", BottledChaosRecipePage.LANTHANIDE),
            new TagDefinition("cerium", true, "lanthanide", BottledChaosRecipePage.LANTHANIDE),
            new TagDefinition("samarium", true, "lanthanide", BottledChaosRecipePage.LANTHANIDE),
            new TagDefinition("ancient_debris", HAS_NETHERITE, "ancient_debris", BottledChaosRecipePage.NETHERITE),
            new TagDefinition("kevlar", true, "kevlar", BottledChaosRecipePage.KEVLAR),
            new TagDefinition("naquadah", true, "naquadah", BottledChaosRecipePage.NAQUADAH),
            new TagDefinition("enriched_naquadah", true, "naquadah", BottledChaosRecipePage.NAQUADAH),
            new TagDefinition("naquadria", true, "naquadah", BottledChaosRecipePage.NAQUADAH),
            new TagDefinition("nano_extraction", true, "nano_extraction", BottledChaosRecipePage.NANO_EXTRACTION),
            new TagDefinition("prismatic_acid", true, "prismatic", BottledChaosRecipePage.PRISMATIC),
            new TagDefinition(
                "growth_medium_sterilized",
                true,
                "biological",
                BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition("stem_cells", true, "biological", BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition("seaweed_broth", true, "biological", BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition(
                "tau_ceti_e_seaweed_extract",
                true,
                "biological",
                BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition(
                "bio_medium_sterilized",
                true,
                "biological",
                BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition("bio_cells", true, "biological", BottledChaosRecipePage.BIOLOGICAL),
            new TagDefinition("super_heavy_radox", true, "radox", BottledChaosRecipePage.RADOX),
            new TagDefinition("heavy_radox", true, "radox", BottledChaosRecipePage.RADOX),
            new TagDefinition("light_radox", true, "radox", BottledChaosRecipePage.RADOX),
            new TagDefinition("super_light_radox", true, "radox", BottledChaosRecipePage.RADOX),
            new TagDefinition("xenoxene", true, "radox", BottledChaosRecipePage.RADOX),
            new TagDefinition(
                "naquadah_fuel_preparation",
                true,
                "naquadah_fuel_preparation",
                BottledChaosRecipePage.NAQUADAH_FUEL),
            new TagDefinition("naquadah_fuel_3", true, "naquadah_fuel_3", BottledChaosRecipePage.NAQUADAH_FUEL),
            new TagDefinition("naquadah_fuel_4", true, "naquadah_fuel_4", BottledChaosRecipePage.NAQUADAH_FUEL),
            new TagDefinition("naquadah_fuel_5", true, "naquadah_fuel_5", BottledChaosRecipePage.NAQUADAH_FUEL),
            new TagDefinition("naquadah_fuel_6", true, "naquadah_fuel_6", BottledChaosRecipePage.NAQUADAH_FUEL),
            new TagDefinition("fusion", true, "fusion", BottledChaosRecipePage.FUSION),
            new TagDefinition("honeycomb", HAS_HONEYCOMBS, "honeycomb", BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "crystal_cycle",
                Config.BottledChaosCycleRecipes,
                "crystal_cycle",
                BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "cerium_lutetium_garnet",
                Config.BottledChaosCycleRecipes,
                "cerium_lutetium_garnet",
                BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "tesseract",
                Config.BottledChaosCycleRecipes,
                "tesseract",
                BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "eternity",
                HAS_ETERNITY && Config.BottledChaosCycleRecipes,
                "eternity",
                BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "phonon_medium",
                Config.BottledChaosCycleRecipes,
                "phonon_medium",
                BottledChaosRecipePage.DEFAULT),
            new TagDefinition("magmatter", true, "magmatter", BottledChaosRecipePage.DEFAULT),
            new TagDefinition(
                "quark_gluon_plasma",
                true,
                "quark_gluon_plasma",
                BottledChaosRecipePage.DEFAULT)
        };
        /**
         * Disabled definitions are dropped here, so every array and mask indexed by route refers
         * to positions in ACTIVE, never in DEFINITIONS.
         */
        private static final TagDefinition[] ACTIVE = Arrays.stream(DEFINITIONS)
            .filter(TagDefinition::enabled)
            .toArray(TagDefinition[]::new);
        /**
         * Number of active routes, and the exclusive upper bound every index check in this class
         * compares against.
         */
        public static final int ROUTE_COUNT = ACTIVE.length;
        /**
         * Has the low ROUTE_COUNT bits set; with 5 routes it would be 0b11111, which is 31. It is
         * computed before the size check in the static block, which is harmless because that check
         * throws for every count at which the shift would wrap.
         */
        public static final long ALL_ROUTE_MASK = (1L << ROUTE_COUNT) - 1L;
        /**
         * The identity order 0, 1, 2, … in ACTIVE order; callers only ever get copies through
         * displayOrder.
         */
        private static final int[] DISPLAY_ORDER = IntStream.range(0, ROUTE_COUNT).toArray();
        /**
         * Reverse lookup from tag string to ACTIVE index, filled by the static block. Disabled
         * tags are absent, so indexForTag returns -1 for them.
         */
        private static final Map<String, Integer> TAG_INDICES = new HashMap<>();
        /**
         * Null until publishCapacityCosts runs. It is volatile so a thread calling
         * getRequiredWeight sees a newly published array reference, and each publish replaces the
         * whole array instead of editing it.
         */
        private static volatile int[] registeredCapacityCosts;

        static {
            // A long has 64 bits, so 64 or more routes could not each get their own bit; in Java
            // 1L << 64 wraps to 1L, which would also turn ALL_ROUTE_MASK into 0.
            if (ROUTE_COUNT >= Long.SIZE) {
                throw new IllegalStateException("Too many credential tags for a route mask");
            }
            for (int i = 0; i < ROUTE_COUNT; i++) {
                // Map.put returns the previous value, so a non-null result means two enabled
                // definitions share a tag and would compete for one index.
                if (TAG_INDICES.put(ACTIVE[i].tag(), i) != null) {
                    throw new IllegalStateException("Duplicate credential tag: " + ACTIVE[i].tag());
                }
            }
        }

        /**
         * Package-private entry point for the per-route cost table, indexed like ACTIVE. The whole
         * array is checked before anything is stored, so a rejected call leaves the previous
         * costs, or null, in place. Storing a copy keeps later edits to the caller's array from
         * changing the weights.
         */
        static void publishCapacityCosts(int[] costs) {
            if (costs.length != ROUTE_COUNT) {
                throw new IllegalArgumentException("incomplete credential capacity costs");
            }
            for (int cost : costs) {
                // Zero and negative costs are rejected, so once costs are published every
                // non-empty route mask has a positive weight.
                if (cost <= 0) {
                    throw new IllegalArgumentException("invalid credential capacity cost");
                }
            }
            registeredCapacityCosts = costs.clone();
        }

        public static int[] displayOrder() {
            // Returns a copy so callers cannot reorder the shared array.
            return DISPLAY_ORDER.clone();
        }

        /**
         * Sort key for a recipe's required mask: the owner bit index, or Integer.MAX_VALUE when no
         * owner bit is left, which places such recipes after all others.
         */
        public static int displayIndex(long requiredTagMask) {
            int tagIndex = ownerTagIndex(requiredTagMask);
            // ownerTagIndex returns 64 for an empty mask; that value, and any other at or beyond
            // ROUTE_COUNT, becomes MAX_VALUE here.
            return tagIndex < ROUTE_COUNT ? tagIndex : Integer.MAX_VALUE;
        }

        public static String tag(int index) {
            // Returns null for any out-of-range index instead of throwing, which translationKey
            // passes on as a null key.
            return index >= 0 && index < ROUTE_COUNT ? ACTIVE[index].tag() : null;
        }

        public static int indexForTag(String tag) {
            // Returns -1 for unknown or disabled tags; readRouteMask relies on this to skip names
            // that are no longer active.
            return TAG_INDICES.getOrDefault(tag, -1);
        }

        /**
         * Family of the owner tag. For example, every purified_water_N tag reports purified_water,
         * so masks owned by different grades share one family. An empty mask, or a mask whose only
         * bit is honeycomb while honeycombs are present, returns null.
         */
        public static String processingFamily(long requiredTagMask) {
            int index = ownerTagIndex(requiredTagMask);
            return index >= 0 && index < ROUTE_COUNT ? ACTIVE[index].family() : null;
        }

        /**
         * Takes the lowest set bit as the owner, after clearing the honeycomb bit when honeycombs
         * are present, so a honeycomb requirement never owns a recipe that also needs another
         * route. Example: mask 0b10100 gives 2, and a mask with honeycomb plus one other bit gives
         * the other bit.
         */
        public static int ownerTagIndex(long requiredTagMask) {
            if (HAS_HONEYCOMBS) {
                // The honeycomb tag is enabled exactly when HAS_HONEYCOMBS is true, so indexForTag
                // returns a real index here and the shift never receives -1.
                requiredTagMask &= ~(1L << indexForTag("honeycomb"));
            }
            // Long.numberOfTrailingZeros returns 64 for zero, which every caller here treats as
            // out of range.
            return Long.numberOfTrailingZeros(requiredTagMask);
        }

        public static BottledChaosRecipePage displayPage(int index) {
            // Out-of-range indices fall back to DEFAULT rather than null, so
            // groupedTranslationKeys can call page methods without a null check.
            return index >= 0 && index < ROUTE_COUNT ? ACTIVE[index].page() : BottledChaosRecipePage.DEFAULT;
        }

        public static String translationKey(int index) {
            String name = tag(index);
            // Appends the tag to a fixed prefix, so titanium becomes
            // tst.bottledchaos.shared.route.titanium; an out-of-range index gives null.
            return name == null ? null : "tst.bottledchaos.shared.route." + name;
        }

        /**
         * Reduces a mask to one summary key per display group. For each set bit it asks the
         * route's page for a group key and keeps the highest index seen for that key, then emits
         * those representatives in ascending index order through the page's summaryKey. Bits at or
         * above ROUTE_COUNT are ignored, and an empty result becomes the unbound info key, so the
         * list is never empty.
         */
        public static List<String> groupedTranslationKeys(long mask) {
            var lastByPage = new HashMap<String, Integer>();
            for (int i = 0; i < ROUTE_COUNT; i++) {
                if ((mask & (1L << i)) != 0L) {
                    // Later indices overwrite earlier ones, so each group is represented by its
                    // highest set bit; if grades at bits 4 and 5 returned the same group key, only
                    // bit 5 would remain.
                    lastByPage.put(displayPage(i).groupKey(tag(i)), i);
                }
            }
            // Turning the winning indices back into a mask lets the next loop emit keys in index
            // order; iterating the HashMap values directly would give an unspecified order.
            long representatives = 0L;
            for (int index : lastByPage.values()) {
                representatives |= 1L << index;
            }
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < ROUTE_COUNT; i++) {
                if ((representatives & (1L << i)) != 0L) {
                    keys.add(displayPage(i).summaryKey(BottledChaosRecipeResources.CredentialModel.translationKey(i)));
                }
            }
            // A mask with no active bits still yields one key, so callers can always show at least
            // one line.
            if (keys.isEmpty()) {
                keys.add("tst.machine.BottledChaos.info.unbound");
            }
            return keys;
        }

        /**
         * Rebuilds a mask from the tag names saved under TAGS_NBT_KEY. A null compound gives 0,
         * and names that are unknown or disabled in the current setup are skipped, so a saved
         * credential keeps only routes that are still active. Example: a saved list holding
         * titanium and a disabled tag yields only titanium's bit.
         */
        public static long readRouteMask(NBTTagCompound tag) {
            if (tag == null) {
                return 0L;
            }
            NBTTagList tags = tag.func_150295_c(TAGS_NBT_KEY, Constants.NBT.TAG_STRING);
            long mask = 0L;
            for (int i = 0; i < tags.func_74745_c(); i++) {
                int index = indexForTag(tags.func_150307_f(i));
                // Negative indices from indexForTag are skipped here; shifting by -1 would
                // otherwise set bit 63.
                if (index >= 0) {
                    mask |= 1L << index;
                }
            }
            return mask;
        }

        /**
         * Saves names rather than bits, so saved data survives index shifts between setups. The
         * list is built fresh from the mask and stored under TAGS_NBT_KEY; bits at or above
         * ROUTE_COUNT are dropped. The compound must be non-null.
         */
        public static void writeRouteMask(NBTTagCompound tag, long routeMask) {
            NBTTagList tags = new NBTTagList();
            for (int i = 0; i < ROUTE_COUNT; i++) {
                if ((routeMask & (1L << i)) != 0L) {
                    tags.func_74742_a(new NBTTagString(tag(i)));
                }
            }
            tag.func_74782_a(TAGS_NBT_KEY, tags);
        }

        /**
         * Adds up the published cost of every set bit. Example: with costs {2, 3, 5} and mask
         * 0b101 the weight is 2 + 5 = 7. An empty mask costs 0 even before costs are published,
         * while a non-empty mask before publishing gives Integer.MAX_VALUE instead of a partial
         * sum.
         */
        public static int getRequiredWeight(long routeMask) {
            if (routeMask == 0L) {
                return 0;
            }
            // The volatile field is read once into a local, so the loop uses one consistent array
            // even if a publish happens during the call.
            int[] costs = registeredCapacityCosts;
            if (costs == null) {
                return Integer.MAX_VALUE;
            }
            int weight = 0;
            for (int i = 0; i < ROUTE_COUNT; i++) {
                if ((routeMask & (1L << i)) != 0L) {
                    // addExact throws ArithmeticException on overflow instead of wrapping to a
                    // negative weight.
                    weight = Math.addExact(weight, costs[i]);
                }
            }
            return weight;
        }

    }

    /**
     * One active route: its ACTIVE index and tag, the ingredient that identifies it (root), the
     * ingredient shown for it (display), and its translation key. root and display are each either
     * a TST_ItemID or a Fluid; anything else fails the Fluid cast in the stack methods.
     */
    public record CredentialRoute(int index, String tag, Object root, Object display, String translationKey) {

        /**
         * Single-bit mask for this route; index 3 gives 0b1000.
         */
        public long mask() {
            return 1L << index;
        }

        /**
         * Item roots return their own stack. Fluid roots are filled into a universal fluid cell as
         * 1000 units, so a route with a fluid root starts from a filled cell.
         */
        public ItemStack rootStartStack() {
            return root instanceof TST_ItemID item
                ? item.getItemStack()
                : GTUtility.fillFluidContainer(
                    new FluidStack((Fluid) root, 1000),
                    ItemList.Cell_Universal_Fluid.get(1),
                    false,
                    true);
        }

        /**
         * Item displays return their stack; fluid displays become a display-only stack from
         * GTUtility.
         */
        public ItemStack displayStack() {
            return display instanceof TST_ItemID item ? item.getItemStack() : GTUtility.getFluidDisplayStack((Fluid) display);
        }
    }

    /**
     * Binds each active tag to its root and display ingredients in a ROUTES array indexed like
     * ACTIVE. The order of registration does not matter, because register finds each index by tag.
     */
    public static final class CredentialRoutes {

        /**
         * Sized to ROUTE_COUNT, so slots line up one-to-one with the active tags and their mask
         * bits.
         */
        private static final CredentialRoute[] ROUTES = new CredentialRoute[CredentialModel.ROUTE_COUNT];

        static {
            // The conditional registrations follow the enabled conditions in DEFINITIONS
            // (honeycombs, EtFuturumRequiem, the cycle-recipe config and EternalSingularity),
            // because register would get an index of -1 for a tag that is not active.
            if (CredentialModel.HAS_HONEYCOMBS) {
                // The same indium comb, passed through recipeItemId, is both the root and the
                // display of the honeycomb route.
                register("honeycomb", recipeItemId(GTBees.combs.getStackForType(CombType.INDIUM, 1)), recipeItemId(GTBees.combs.getStackForType(CombType.INDIUM, 1)));
            }
            // titanium is identified by rutile dust but displayed as a titanium ingot, which shows
            // that root and display can differ.
            register("titanium", RutileDust, TitaniumIngot);
            register("tungsten", CalciumTungstateDust, TungstenTrioxideDust);
            register("indium", SphaleriteDust, IndiumDust);
            // The platinum-group routes use the same dust as root and display, so a marker of that
            // dust both selects the route and is what the route shows.
            register("platinum_metallic_powder", PlatinumMetallicPowder, PlatinumMetallicPowder);
            register("palladium_metallic_powder", PalladiumMetallicPowder, PalladiumMetallicPowder);
            register("platinum_residue", PlatinumResidueDust, PlatinumResidueDust);
            register("crude_rhodium_metal", CrudeRhodiumMetalDust, CrudeRhodiumMetalDust);
            register("leach_residue", LeachResidueDust, LeachResidueDust);
            register("rarest_metal_residue", RarestMetalResidueDust, RarestMetalResidueDust);
            register("iridium_metal_residue", IridiumMetalResidueDust, IridiumMetalResidueDust);
            register("monazite", MonaziteDust, DilutedMonaziteMud);
            register("bastnasite", BastnasiteDust, RoastedRareEarthOxidesDust);
            register("cerium", CeriumRichMixtureDust, CeriumDust);
            register("samarium", SamariumOreConcentrateDust, SamariumDust);
            // A route can mix kinds: nano_extraction has an item root and a molten-lanthanum fluid
            // display, which displayStack renders through GTUtility.getFluidDisplayStack.
            register("nano_extraction", recipeItemId(GTOreDictUnificator.get(OrePrefixes.crushed, Materials.Lanthanum, 1)), Materials.Lanthanum.getMolten(1).getFluid());
            register("naquadah", NaquadahOxideMixtureDust, NaquadahDust);
            register("enriched_naquadah", EnrichedNaquadahOxideMixtureDust, EnrichedNaquadahDust);
            register("naquadria", NaquadriaOxideMixtureDust, NaquadriaDust);
            // Naquadria dust is the root here as well as the display of the naquadria route; since
            // marker lookup returns the first root match, these two routes are told apart by root,
            // not by display.
            register("naquadah_fuel_preparation", NaquadriaDust, GGMaterial.heavyNaquadahFuel.getFluidOrGas(1).getFluid());
            register("naquadah_fuel_3", recipeItemId(GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 1)), GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(1).getFluid());
            // From naquadah_fuel_4 onward, root and display are both fluids, and each tier's
            // display is the next tier's root; a cell holding Mk IV fuel, for example, matches
            // naquadah_fuel_5.
            register("naquadah_fuel_4", GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(1).getFluid(), GGMaterial.naquadahBasedFuelMkIV.getFluidOrGas(1).getFluid());
            register("naquadah_fuel_5", GGMaterial.naquadahBasedFuelMkIV
                .getFluidOrGas(1)
                .getFluid(), GGMaterial.naquadahBasedFuelMkV.getFluidOrGas(1).getFluid());
            register("naquadah_fuel_6", GGMaterial.naquadahBasedFuelMkV
                .getFluidOrGas(1)
                .getFluid(), GGMaterial.naquadahBasedFuelMkVI.getFluidOrGas(1).getFluid());
            // Cobalt dust is the root and the astral titanium plasma from GT++ is the display of
            // the fusion route.
            register("fusion", recipeItemId(Materials.Cobalt.getDust(1)), MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getPlasma());
            // Checks the mod directly instead of HAS_NETHERITE, which holds the same condition.
            if (Mods.EtFuturumRequiem.isModLoaded()) {
                register("ancient_debris", AncientDebris, NetheriteNanoparticles);
            }
            register("isamill", MilledSphalerite, MilledSphalerite);
            // Purified water grades use a filled cell as both root and display, passed through
            // recipeItemId, so a marker matches them by item ID.
            register("purified_water_1", recipeItemId(Materials.Grade1PurifiedWater.getCells(1)), recipeItemId(Materials.Grade1PurifiedWater.getCells(1)));
            register("purified_water_2", recipeItemId(Materials.Grade2PurifiedWater.getCells(1)), recipeItemId(Materials.Grade2PurifiedWater.getCells(1)));
            register("prismatic_acid", PrismarineShard, PrismaticAcid);
            register("purified_water_3", recipeItemId(Materials.Grade3PurifiedWater.getCells(1)), recipeItemId(Materials.Grade3PurifiedWater.getCells(1)));
            register("purified_water_4", recipeItemId(Materials.Grade4PurifiedWater.getCells(1)), recipeItemId(Materials.Grade4PurifiedWater.getCells(1)));
            register("kevlar", KevlarFiber, KevlarPlate);
            // The radox routes use the same fluid as root and display, so a marker must be a
            // container holding that fluid.
            register("super_heavy_radox", SuperHeavyRadox, SuperHeavyRadox);
            register("heavy_radox", HeavyRadox, HeavyRadox);
            register("light_radox", LightRadox, LightRadox);
            register("super_light_radox", SuperLightRadox, SuperLightRadox);
            register("purified_water_5", recipeItemId(Materials.Grade5PurifiedWater.getCells(1)), recipeItemId(Materials.Grade5PurifiedWater.getCells(1)));
            register("purified_water_6", recipeItemId(Materials.Grade6PurifiedWater.getCells(1)), recipeItemId(Materials.Grade6PurifiedWater.getCells(1)));
            register("growth_medium_sterilized", GrowthMediumSterilized, GrowthMediumSterilized);
            register("stem_cells", StemCells, StemCells);
            register("seaweed_broth", SeaweedBroth, SeaweedBroth);
            register("tau_ceti_e_seaweed_extract", TauCetiESeaweedExtract, TauCetiESeaweedExtract);
            register("bio_medium_sterilized", BioMediumSterilized, BioMediumSterilized);
            register("bio_cells", BioCells, BioCells);
            register("xenoxene", Xenoxene, RawRadox);
            register("purified_water_7", recipeItemId(Materials.Grade7PurifiedWater.getCells(1)), recipeItemId(Materials.Grade7PurifiedWater.getCells(1)));
            register("purified_water_8", recipeItemId(Materials.Grade8PurifiedWater.getCells(1)), recipeItemId(Materials.Grade8PurifiedWater.getCells(1)));
            // These routes exist only when the cycle-recipe config flag is on, matching the
            // enabled flag of their definitions.
            if (Config.BottledChaosCycleRecipes) {
                register("crystal_cycle", RawCrystalChip, RawCrystalChip);
                register("cerium_lutetium_garnet", CeriumLutetiumAluminiumOxygenBlendDust, ExquisiteCeriumLutetiumAluminiumGarnet);
                register("tesseract", Materials.ExcitedDTRC.getFluid(1).getFluid(), recipeItemId(ItemList.Tesseract.get(1)));
                if (CredentialModel.HAS_ETERNITY) {
                    register("eternity", EternalSingularity, EternityMolten);
                }
                register("phonon_medium", MagMatterRound, PhononMedium);
            }
            // magmatter and quark_gluon_plasma are always enabled, so they are registered without
            // a condition.
            register("magmatter", recipeItemId(Materials.MagMatter.getDust(1)), recipeItemId(Materials.MagMatter.getDust(1)));
            register("quark_gluon_plasma", recipeItemId(Materials.QuarkGluonPlasma.getCells(1)), recipeItemId(Materials.QuarkGluonPlasma.getCells(1)));
        }

        /**
         * Finds the index by tag and stores the route there. An unknown or disabled tag gives -1
         * and an ArrayIndexOutOfBoundsException, which stops class initialization; a repeated tag
         * would overwrite the earlier route.
         */
        private static void register(String tag, Object root, Object display) {
            int index = CredentialModel.indexForTag(tag);
            ROUTES[index] = new CredentialRoute(index, tag, root, display, CredentialModel.translationKey(index));
        }

        public static CredentialRoute get(int index) {
            // Returns null for out-of-range indices rather than throwing.
            return index >= 0 && index < CredentialModel.ROUTE_COUNT ? ROUTES[index] : null;
        }
    }

    /**
     * Finds the single route a marker stack stands for. The stack's item ID is compared with item
     * roots, and any fluid it contains is compared by identity with fluid roots; the first route
     * in index order that matches wins, and only its bit is returned. Example: a cell of Mk IV
     * naquadah fuel matches naquadah_fuel_5's fluid root. Null stacks, stacks without an item and
     * stacks that match nothing give 0.
     */
    public static long getRouteMaskForMarker(ItemStack marker) {
        if (marker == null || marker.func_77973_b() == null) {
            return 0L;
        }

        // The marker is identified with TST_ItemID.create, not inputItemId, so the fruit, catalyst
        // and dust-alias rules do not apply to markers.
        TST_ItemID id = TST_ItemID.create(marker);
        // Read once before the loop because it does not depend on the route; null means no fluid
        // was read from the stack, so fluid roots cannot match.
        FluidStack contents = GTUtility.getFluidForFilledItem(marker, true);
        for (CredentialRoute route : CredentialRoutes.ROUTES) {
            // Routes whose root is null fail both instanceof tests and are passed over.
            if (route.root() instanceof TST_ItemID item && item.equals(id)) {
                return route.mask();
            }
            if (route.root() instanceof Fluid fluid && contents != null && contents.getFluid() == fluid) {
                return route.mask();
            }
        }
        return 0L;
    }

    /**
     * Turns a stack into the ID recipes compare against, in this order: catalyst stacks by
     * createNoNBT, any listAllfruit stack as Fruit, then a dust's unified form mapped back to its
     * native ID, otherwise the stack's physical ID. Example: a unified dust variant that dust()
     * recorded resolves to that dust field's ID.
     */
    public static TST_ItemID inputItemId(ItemStack stack) {
        // Checked first, so a catalyst that also matched a fruit or dust alias would still resolve
        // by createNoNBT.
        if (MTEChemicalPlant.isCatalyst(stack)) {
            return TST_ItemID.createNoNBT(stack);
        }
        TST_ItemID physical = TST_ItemID.create(stack);
        // A linear scan over every fruit entry on each call; the first match returns Fruit, so all
        // fruits count as one ingredient.
        for (ItemStack fruit : FRUIT_INPUTS) {
            if (GTUtility.areStacksEqual(fruit, stack, true)) {
                return Fruit;
            }
        }
        // IDs without an alias are returned unchanged.
        return UNIFIED_DUSTS.getOrDefault(physical, physical);
    }

    /**
     * The public form used by the resource fields themselves; it is identical to inputItemId, so
     * recipe definitions and incoming stacks are normalized the same way.
     */
    public static TST_ItemID recipeItemId(ItemStack stack) {
        return inputItemId(stack);
    }

    /**
     * Package-private variant. When nbtSensitive is true it keeps the stack's physical ID and
     * applies only dust unification, skipping the catalyst and fruit cases; otherwise a template
     * derived from the stack goes through the full inputItemId path.
     */
    static TST_ItemID recipeItemId(ItemStack stack, boolean nbtSensitive) {
        if (nbtSensitive) {
            TST_ItemID physical = TST_ItemID.create(stack);
            return UNIFIED_DUSTS.getOrDefault(physical, physical);
        }
        ItemStack template = stack.func_77946_l();
        template.func_77982_d(null);
        return inputItemId(template);
    }

    /**
     * Looks up an item by registry name and metadata. It returns null when the mod is not loaded
     * or when the lookup hands back the fallback, so every field built this way may be null.
     */
    private static TST_ItemID modItem(Mods mod, String name, int meta) {
        if (!mod.isModLoaded()) {
            return null;
        }
        // A fresh sentinel stack for each call, so the identity check below cannot be confused
        // with another caller's fallback.
        ItemStack fallback = new ItemStack(Items.field_151055_y);
        ItemStack stack = ModItemHandler.ModItem.getModItem(mod.ID, name, 1, meta, fallback);
        // Compared by reference: only the exact fallback instance counts as not found.
        return stack == fallback ? null : TST_ItemID.create(stack);
    }

    /**
     * Like modItem but fixed to EtFuturumRequiem and called without a metadata argument.
     */
    private static TST_ItemID etFuturumItem(String name) {
        if (!Mods.EtFuturumRequiem.isModLoaded()) {
            return null;
        }
        ItemStack fallback = new ItemStack(Items.field_151055_y);
        ItemStack stack = ModItemHandler.ModItem.getModItem(Mods.EtFuturumRequiem.ID, name, 1, fallback);
        return stack == fallback ? null : TST_ItemID.create(stack);
    }

    /**
     * Like modItem but fixed to EnderIO's itemMaterial, with the metadata chosen by the caller.
     */
    private static TST_ItemID enderIOItem(int meta) {
        if (!Mods.EnderIO.isModLoaded()) {
            return null;
        }
        ItemStack fallback = new ItemStack(Items.field_151055_y);
        ItemStack stack = ModItemHandler.ModItem.getModItem(Mods.EnderIO.ID, "itemMaterial", 1, meta, fallback);
        return stack == fallback ? null : TST_ItemID.create(stack);
    }

    /**
     * Goes through RecipeMaterialUtils.nativeDust before the shared ItemStack path.
     */
    private static TST_ItemID dust(Materials material) {
        return dust(RecipeMaterialUtils.nativeDust(material));
    }

    /**
     * Asks the Werkstoff for its dust-prefix stack, then continues on the shared ItemStack path.
     */
    private static TST_ItemID dust(Werkstoff material) {
        return dust(material.get(OrePrefixes.dust));
    }

    /**
     * Returns the ID of the stack as given, the native ID. When the unifier maps the stack to a
     * different ID, it records unified to native in UNIFIED_DUSTS, so inputs arriving in unified
     * form resolve back to this field. A null stack or one without an item stops class
     * initialization with IllegalStateException. If two dusts share a unified form, the later
     * field wins.
     */
    private static TST_ItemID dust(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) {
            throw new IllegalStateException("missing full dust template");
        }
        TST_ItemID nativeId = TST_ItemID.create(stack.func_77946_l());
        TST_ItemID unified = TST_ItemID.create(GTOreDictUnificator.get(false, stack));
        // An alias is stored only when the two IDs differ, so dusts that are already unified leave
        // the map unchanged.
        if (!unified.equals(nativeId)) {
            UNIFIED_DUSTS.put(unified, nativeId);
        }
        return nativeId;
    }

    /**
     * These later dust fields still initialize before the recipeItemId-based fields further down,
     * so those calls see the aliases recorded here.
     */
    public static final TST_ItemID IlmeniteDust = dust(Materials.Ilmenite);

    public static final TST_ItemID BauxiteDust = dust(Materials.Bauxite);

    public static final TST_ItemID IlmeniteSlagDust = dust(Materials.IlmeniteSlag);

    public static final TST_ItemID BauxiteSlagDust = dust(Materials.BauxiteSlag);

    /**
     * Crushed, purified and milled ore forms are wrapped directly from the unifier by prefix; they
     * never get dust aliases.
     */
    public static final TST_ItemID CrushedIlmenite = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.crushed, Materials.Ilmenite, 1));

    public static final TST_ItemID CrushedBauxite = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.crushed, Materials.Bauxite, 1));

    public static final TST_ItemID PurifiedSphalerite = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.crushedPurified, Materials.Sphalerite, 1));

    public static final TST_ItemID PurifiedGalena = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.crushedPurified, Materials.Galena, 1));

    public static final TST_ItemID CrushedSphalerite = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.crushed, Materials.Sphalerite, 1));

    public static final TST_ItemID CrushedChalcopyrite = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.crushed, Materials.Chalcopyrite, 1));

    /**
     * Milled sphalerite is both root and display of the isamill route.
     */
    public static final TST_ItemID MilledSphalerite = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.milled, Materials.Sphalerite, 1));

    public static final TST_ItemID MilledChalcopyrite = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.milled, Materials.Chalcopyrite, 1));

    /**
     * A GT++ list item wrapped as is.
     */
    public static final TST_ItemID CrushedPineMaterials = TST_ItemID.create(GregtechItemList.CrushedPineMaterials.get(1));

    /**
     * Dusts of alloys and gems used by the crystal and cycle chains still go through dust(), so
     * their unified variants also resolve here.
     */
    public static final TST_ItemID CrystallineAlloyDust = dust(Materials.CrystallineAlloy);

    public static final TST_ItemID PulsatingIronDust = dust(Materials.PulsatingIron);

    public static final TST_ItemID RedstoneAlloyDust = dust(Materials.RedstoneAlloy);

    public static final TST_ItemID RedstoneDust = dust(Materials.Redstone);

    public static final TST_ItemID CoalDust = dust(Materials.Coal);

    public static final TST_ItemID EnderPearlDust = dust(Materials.EnderPearl);

    public static final TST_ItemID EmeraldDust = dust(Materials.Emerald);

    /**
     * Platinum-group intermediates from WerkstoffLoader; several of them are route roots
     * registered in CredentialRoutes.
     */
    public static final TST_ItemID CrudeRhodiumMetalDust = dust(WerkstoffLoader.CrudeRhMetall);

    public static final TST_ItemID IridiumMetalResidueDust = dust(WerkstoffLoader.IrLeachResidue);

    public static final TST_ItemID LeachResidueDust = dust(WerkstoffLoader.LeachResidue);

    public static final TST_ItemID MetallicSludgeResidueDust = dust(WerkstoffLoader.PGSDResidue2);

    public static final TST_ItemID PalladiumMetallicPowder = dust(WerkstoffLoader.PDMetallicPowder);

    public static final TST_ItemID PalladiumSaltDust = dust(WerkstoffLoader.PDSalt);

    /**
     * Also the powder option in platinumInputAlternatives, where one of it stands beside the leaf
     * stack.
     */
    public static final TST_ItemID PlatinumMetallicPowder = dust(WerkstoffLoader.PTMetallicPowder);

    public static final TST_ItemID PlatinumResidueDust = dust(WerkstoffLoader.PTResidue);

    public static final TST_ItemID PlatinumSaltDust = dust(WerkstoffLoader.PTSaltCrude);

    public static final TST_ItemID RarestMetalResidueDust = dust(WerkstoffLoader.IrOsLeachResidue);

    public static final TST_ItemID RefinedPlatinumSaltDust = dust(WerkstoffLoader.PTSaltRefined);

    public static final TST_ItemID ReprecipitatedPalladiumDust = dust(WerkstoffLoader.PDRawPowder);

    public static final TST_ItemID ReprecipitatedPlatinumDust = dust(WerkstoffLoader.PTRawPowder);

    public static final TST_ItemID ReprecipitatedRhodiumDust = dust(WerkstoffLoader.ReRh);

    public static final TST_ItemID RhodiumFilterCakeDust = dust(WerkstoffLoader.RhFilterCake);

    public static final TST_ItemID RhodiumSaltDust = dust(WerkstoffLoader.RHSalt);

    public static final TST_ItemID SludgeResidueDust = dust(WerkstoffLoader.PGSDResidue);

    /**
     * Monazite processing intermediates from the Lanthanides material pool, each with its own
     * possible alias.
     */
    public static final TST_ItemID MonaziteSulfateDust = dust(WerkstoffMaterialPool.MonaziteSulfate);

    public static final TST_ItemID AcidicMonaziteDust = dust(WerkstoffMaterialPool.AcidicMonazitePowder);

    public static final TST_ItemID MonaziteRareEarthFiltrateDust = dust(WerkstoffMaterialPool.MonaziteRareEarthFiltrate);

    public static final TST_ItemID NeutralizedMonaziteRareEarthFiltrateDust = dust(
        WerkstoffMaterialPool.NeutralizedMonaziteRareEarthFiltrate);

    public static final TST_ItemID MonaziteRareEarthHydroxideConcentrateDust = dust(
        WerkstoffMaterialPool.MonaziteRareEarthHydroxideConcentrate);

    public static final TST_ItemID DriedMonaziteRareEarthConcentrateDust = dust(
        WerkstoffMaterialPool.DriedMonaziteRareEarthConcentrate);

    public static final TST_ItemID CooledMonaziteRareEarthConcentrateDust = dust(
        WerkstoffMaterialPool.CooledMonaziteRareEarthConcentrate);

    public static final TST_ItemID MonaziteRarerEarthSedimentDust = dust(WerkstoffMaterialPool.MonaziteRarerEarthSediment);

    public static final TST_ItemID MonaziteHalogenicRareEarthMixtureDust = dust(
        WerkstoffMaterialPool.MonaziteHeterogenousHalogenicRareEarthMixture);

    public static final TST_ItemID SaturatedMonaziteRareEarthMixtureDust = dust(
        WerkstoffMaterialPool.SaturatedMonaziteRareEarthMixture);

    /**
     * The roasted oxides dust among these bastnasite intermediates is the display of the
     * bastnasite route.
     */
    public static final TST_ItemID BastnasiteRareEarthOxideDust = dust(
        WerkstoffMaterialPool.BastnasiteRareEarthOxidePowder);

    public static final TST_ItemID LeachedBastnasiteRareEarthOxidesDust = dust(
        WerkstoffMaterialPool.LeachedBastnasiteRareEarthOxides);

    public static final TST_ItemID RoastedRareEarthOxidesDust = dust(WerkstoffMaterialPool.RoastedRareEarthOxides);

    public static final TST_ItemID WetRareEarthOxidesDust = dust(WerkstoffMaterialPool.WetRareEarthOxides);

    public static final TST_ItemID CeriumOxidizedRareEarthOxidesDust = dust(
        WerkstoffMaterialPool.CeriumOxidisedRareEarthOxides);

    public static final TST_ItemID BastnasiteRarerEarthOxidesDust = dust(
        WerkstoffMaterialPool.BastnasiteRarerEarthOxides);

    public static final TST_ItemID NeodymicRareEarthConcentrateDust = dust(
        WerkstoffMaterialPool.NeodymicRareEarthConcentrate);

    public static final TST_ItemID SamaricRareEarthConcentrateDust = dust(
        WerkstoffMaterialPool.SamaricRareEarthConcentrate);

    public static final TST_ItemID FluorinatedSamaricConcentrateDust = dust(
        WerkstoffMaterialPool.FluorinatedSamaricConcentrate);

    public static final TST_ItemID SamariumTerbiumMixtureDust = dust(WerkstoffMaterialPool.SamariumTerbiumMixture);

    public static final TST_ItemID NitratedSamariumTerbiumMixtureDust = dust(
        WerkstoffMaterialPool.NitratedSamariumTerbiumMixture);

    public static final TST_ItemID SamaricResidueDust = dust(WerkstoffMaterialPool.SamaricResidue);

    /**
     * The cerium-rich mixture and samarium ore concentrate dusts are roots of the cerium and
     * samarium routes.
     */
    public static final TST_ItemID CeriumRichMixtureDust = dust(WerkstoffMaterialPool.CeriumRichMixture);

    public static final TST_ItemID SamariumOreConcentrateDust = dust(WerkstoffMaterialPool.SamariumOreConcentrate);

    public static final TST_ItemID DephosphatedSamariumConcentrateDust = dust(
        WerkstoffMaterialPool.DephosphatedSamariumConcentrate);

    public static final TST_ItemID SamariumOxalateDust = dust(WerkstoffMaterialPool.SamariumOxalate);

    public static final TST_ItemID SamariumChlorideDust = dust(WerkstoffMaterialPool.SamariumChloride);

    public static final TST_ItemID SamariumChlorideSodiumChlorideBlendDust = dust(
        WerkstoffMaterialPool.SamariumChlorideSodiumChlorideBlend);

    public static final TST_ItemID RarestEarthResidueDust = dust(WerkstoffMaterialPool.RarestEarthResidue);

    public static final TST_ItemID ThoriumPhosphateCakeDust = dust(WerkstoffMaterialPool.ThoriumPhosphateCake);

    public static final TST_ItemID ThoriumPhosphateConcentrateDust = dust(
        WerkstoffMaterialPool.ThoriumPhosphateConcentrate);

    public static final TST_ItemID UraniumFiltrateDust = dust(WerkstoffMaterialPool.UraniumFiltrate);

    public static final TST_ItemID NeutralizedUraniumFiltrateDust = dust(
        WerkstoffMaterialPool.NeutralizedUraniumFiltrate);

    /**
     * The three naquadah oxide mixtures are the roots of the naquadah, enriched_naquadah and
     * naquadria routes.
     */
    public static final TST_ItemID NaquadahOxideMixtureDust = dust(GGMaterial.naquadahEarth);

    public static final TST_ItemID EnrichedNaquadahOxideMixtureDust = dust(GGMaterial.enrichedNaquadahEarth);

    public static final TST_ItemID NaquadriaOxideMixtureDust = dust(GGMaterial.naquadriaEarth);

    public static final TST_ItemID ConcentratedEnrichedNaquadahSludgeDust = dust(
        GGMaterial.concentratedEnrichedNaquadahSludge);

    public static final TST_ItemID LowQualityNaquadriaPhosphateDust = dust(GGMaterial.lowQualityNaquadriaPhosphate);

    public static final TST_ItemID LowQualityNaquadriaSulfateDust = dust(GGMaterial.lowQualityNaquadriaSulphate);

    public static final TST_ItemID PrismaticNaquadahDust = dust(Materials.PrismaticNaquadah);

    /**
     * The single ID that inputItemId returns for every listAllfruit stack. It is declared before
     * the fields that call recipeItemId during initialization, so those calls never see a null
     * Fruit.
     */
    public static final TST_ItemID Fruit = TST_ItemID.create(Items.field_151034_e);

    public static final TST_ItemID BastnasiteDust = dust(Materials.Bastnasite);

    public static final TST_ItemID MonaziteDust = dust(Materials.Monazite);

    /**
     * Root of the prismatic_acid route; it is wrapped directly, so a marker must match it exactly.
     */
    public static final TST_ItemID PrismarineShard = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.shard, Materials.Prismarine, 1));

    public static final TST_ItemID PrismarinePrecipitate = TST_ItemID.create(ItemList.Prismarine_Precipitate.get(1));

    public static final TST_ItemID PrismaticCrystal = TST_ItemID.create(ItemList.Prismatic_Crystal.get(1));

    public static final TST_ItemID DiamondGem = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.gem, Materials.Diamond, 1));

    public static final TST_ItemID EnderPearl = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.gem, Materials.EnderPearl, 1));

    /**
     * Both EnderIO fields are null when that mod is absent or the item lookup falls back.
     */
    public static final TST_ItemID PulsatingCrystal = enderIOItem(5);

    public static final TST_ItemID PulsatingCrystalDust = enderIOItem(14);

    /**
     * These solar panel mod components may be null for the same reasons as every other modItem
     * field.
     */
    public static final TST_ItemID EnderQuantumComponent = modItem(Mods.SuperSolarPanels, "enderquantumcomponent", 0);

    public static final TST_ItemID EnrichedSunnarium = modItem(Mods.AdvancedSolarPanel, "asp_crafting_items", 3);

    public static final TST_ItemID IrradiantUranium = modItem(Mods.AdvancedSolarPanel, "asp_crafting_items", 2);

    /**
     * Root of the phonon_medium route when the cycle recipes are enabled.
     */
    public static final TST_ItemID MagMatterRound = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.round, Materials.MagMatter, 1));

    public static final TST_ItemID PhononicSeedCrystal = TST_ItemID.create(ItemList.Phononic_Seed_Crystal.get(1));

    /**
     * Resolved through recipeItemId during initialization, so this ID reflects the catalyst, fruit
     * and alias rules as they stand at this point; the alias added by the final static block comes
     * later and is not applied to it.
     */
    public static final TST_ItemID RawCrystalChip = recipeItemId(ItemList.Circuit_Parts_RawCrystalChip.get(1));

    public static final TST_ItemID RawCrystalParts = recipeItemId(ItemList.Circuit_Parts_RawCrystalParts.get(1));

    /**
     * The oxygen blend dust is the root of the cerium_lutetium_garnet route, whose display is the
     * exquisite gem below.
     */
    public static final TST_ItemID CeriumLutetiumAluminiumOxygenBlendDust = dust(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumOxygenBlend);

    public static final TST_ItemID CeriumLutetiumAluminiumGarnetDust = dust(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumGarnet);

    /**
     * Gem tiers are resolved through recipeItemId, so they share the same normalization as
     * incoming stacks.
     */
    public static final TST_ItemID CeriumLutetiumAluminiumGarnet = recipeItemId(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumGarnet.get(OrePrefixes.gem, 1));

    public static final TST_ItemID FlawlessCeriumLutetiumAluminiumGarnet = recipeItemId(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumGarnet.get(OrePrefixes.gemFlawless, 1));

    public static final TST_ItemID ExquisiteCeriumLutetiumAluminiumGarnet = recipeItemId(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumGarnet.get(OrePrefixes.gemExquisite, 1));

    public static final TST_ItemID EternityDust = dust(Materials.Eternity);

    /**
     * Root of the eternity route; it is null when EternalSingularity is missing, in which case the
     * route is not registered either.
     */
    public static final TST_ItemID EternalSingularity = modItem(Mods.EternalSingularity, "eternal_singularity", 0);

    public static final TST_ItemID ChronicSingularity = modItem(Mods.EternalSingularity, "combined_singularity", 15);

    /**
     * Root of the ancient_debris route; it is null when EtFuturumRequiem is not loaded or the item
     * is not found.
     */
    public static final TST_ItemID AncientDebris = etFuturumItem("ancient_debris");

    public static final TST_ItemID NetheriteScrap = etFuturumItem("netherite_scrap");

    /**
     * The netherite intermediates from GregTech's item list are wrapped directly.
     */
    public static final TST_ItemID HotNetheriteScrap = TST_ItemID.create(ItemList.Hot_Netherite_Scrap.get(1));

    public static final TST_ItemID BrittleNetheriteScrap = TST_ItemID.create(ItemList.Brittle_Netherite_Scrap.get(1));

    public static final TST_ItemID NetheriteNanoparticles = TST_ItemID.create(ItemList.Netherite_Nanoparticles.get(1));

    public static final TST_ItemID IntenselyBondedNetheriteNanoparticles = TST_ItemID
        .create(ItemList.Intensely_Bonded_Netherite_Nanoparticles.get(1));

    public static final TST_ItemID HeavyHellishMud = TST_ItemID.create(ItemList.Heavy_Hellish_Mud.get(1));

    public static final TST_ItemID HellishMetalBlock = TST_ItemID.create(GTOreDictUnificator.get(OrePrefixes.block, Materials.HellishMetal, 1));

    public static final TST_ItemID RhodiumBlock = TST_ItemID.create(MaterialsElements.getInstance().RHODIUM.getBlock(1));

    public static final TST_ItemID Netherrack = TST_ItemID.create(new ItemStack(Blocks.field_150424_aL));

    public static final TST_ItemID MilledNetherrack = TST_ItemID
        .create(GTOreDictUnificator.get(OrePrefixes.milled, Materials.Netherrack, 1));

    /**
     * A milling ball from the GT++ item list, wrapped as a plain ID.
     */
    public static final TST_ItemID AluminaMillingBall = TST_ItemID
        .create(GregtechItemList.Milling_Ball_Alumina.get(1));

    /**
     * Not cached: each call repeats the lookup and returns null when CropsNH is absent or the leaf
     * is not found.
     */
    public static TST_ItemID resolvePlatinumLeafAlias() {
        return resolveCropsLeafAlias(12);
    }

    /**
     * Same sentinel-and-identity check as modItem, but addressed by the cropsnh ID string and any
     * leaf metadata.
     */
    public static TST_ItemID resolveCropsLeafAlias(int meta) {
        if (!Mods.CropsNH.isModLoaded()) {
            return null;
        }
        ItemStack fallback = new ItemStack(Items.field_151055_y);
        ItemStack leaf = ModItemHandler.ModItem.getModItem("cropsnh", "materialLeaf", 1, meta, fallback);
        return leaf == fallback ? null : TST_ItemID.create(leaf);
    }

    /**
     * A null alias means no alternative list at all, not a list with only the powder. Otherwise
     * the two options are one platinum metallic powder or PLATINUM_LEAVES_PER_POWDER (4) leaves, a
     * 4 to 1 exchange.
     */
    public static ItemStack[] platinumInputAlternatives(TST_ItemID platinumLeafAlias) {
        return platinumLeafAlias == null ? null
            : new ItemStack[] { PlatinumMetallicPowder.getItemStack(1),
                platinumLeafAlias.getItemStack(PLATINUM_LEAVES_PER_POWDER) };
    }

    /**
     * Fluids are unwrapped from one-unit stacks by fluid(), which stops class initialization with
     * a NullPointerException naming the missing part when the stack or its fluid is absent.
     */
    public static final Fluid HydrogenGas = fluid(Materials.Hydrogen.getGas(1));
    public static final Fluid NitrogenGas = fluid(Materials.Nitrogen.getGas(1));
    public static final Fluid OxygenGas = fluid(Materials.Oxygen.getGas(1));
    public static final Fluid FluorineGas = fluid(Materials.Fluorine.getGas(1));
    public static final Fluid ChlorineGas = fluid(Materials.Chlorine.getGas(1));
    public static final Fluid PotassiumMolten = fluid(Materials.Potassium.getMolten(1));
    public static final Fluid StrontiumMolten = fluid(Materials.Strontium.getMolten(1));
    public static final Fluid XenonGas = fluid(WerkstoffLoader.Xenon.getFluidOrGas(1));
    public static final Fluid OganessonGas = fluid(WerkstoffLoader.Oganesson.getFluidOrGas(1));
    public static final Fluid EuropiumMolten = fluid(Materials.Europium.getMolten(1));
    public static final Fluid CeriumLutetiumAluminiumOxygenBlendMolten = fluid(
        WerkstoffMaterialPool.CeriumDopedLutetiumAluminiumOxygenBlend.getMolten(1));

    public static final Fluid TitaniumTetrachloride = fluid(Materials.Titaniumtetrachloride.getFluid(1));
    public static final Fluid SodiumTungstate = fluid(BotWerkstoffMaterialPool.SodiumTungstate.getFluidOrGas(1));
    public static final Fluid IndiumConcentrate = fluid(new FluidStack(ItemList.sIndiumConcentrate, 1));
    public static final Fluid LeadZincSolution = fluid(new FluidStack(ItemList.sLeadZincSolution, 1));
    public static final Fluid NitricAcid = fluid(Materials.NitricAcid.getFluid(1));
    public static final Fluid HydrochloricAcid = fluid(Materials.HydrochloricAcid.getFluid(1));
    public static final Fluid AmmoniaGas = fluid(Materials.Ammonia.getGas(1));
    public static final Fluid Water = fluid(Materials.Water.getFluid(1));
    public static final Fluid Steam = fluid(Materials.Steam.getGas(1));
    /**
     * Fluids provided by GTModHandler go through the same unwrap-and-check path as material
     * fluids.
     */
    public static final Fluid SuperheatedSteam = fluid(GTModHandler.getSuperHeatedSteam(1));
    public static final Fluid Grade2PurifiedWater = fluid(Materials.Grade2PurifiedWater.getFluid(1));
    public static final Fluid Air = fluid(Materials.Air.getGas(1));
    public static final Fluid OzoneGas = fluid(Materials.Ozone.getGas(1));
    public static final Fluid PolyAluminiumChloride = fluid(Materials.PolyAluminiumChloride.getFluid(1));
    public static final Fluid FlocculationWasteLiquid = fluid(Materials.FlocculationWasteLiquid.getFluid(1));
    public static final Fluid SuperCoolant = fluid(Materials.SuperCoolant.getFluid(1));
    public static final Fluid IC2Coolant = fluid(GTModHandler.getIC2Coolant(1));
    public static final Fluid CarbonMonoxideGas = fluid(Materials.CarbonMonoxide.getGas(1));
    public static final Fluid CarbonDioxideGas = fluid(Materials.CarbonDioxide.getGas(1));
    public static final Fluid MethaneGas = fluid(Materials.Methane.getGas(1));
    public static final Fluid Benzene = fluid(Materials.Benzene.getFluid(1));
    public static final Fluid Chlorobenzene = fluid(Materials.Chlorobenzene.getFluid(1));
    public static final Fluid PhosphorusTrichloride = fluid(Materials.PhosphorusTrichloride.getFluid(1));
    public static final Fluid TrimethylBorate = fluid(Materials.TrimethylBorate.getFluid(1));
    /**
     * Looked up by registry name; the requireNonNull message repeats the name, so an unregistered
     * fluid can be identified from the exception.
     */
    public static final Fluid BoricAcid = Objects.requireNonNull(FluidRegistry.getFluid("boricacid"), "boricacid");
    public static final Fluid Dimethylbenzene = fluid(Materials.Dimethylbenzene.getFluid(1));
    public static final Fluid SulfuricAcid = fluid(Materials.SulfuricAcid.getFluid(1));
    public static final Fluid DilutedSulfuricAcid = fluid(Materials.DilutedSulfuricAcid.getFluid(1));
    public static final Fluid Phenol = fluid(Materials.Phenol.getFluid(1));
    public static final Fluid EthyleneGas = fluid(Materials.Ethylene.getGas(1));
    public static final Fluid NitrogenDioxideGas = fluid(Materials.NitrogenDioxide.getGas(1));
    public static final Fluid NitrogenMonoxideGas = fluid(Materials.NitricOxide.getGas(1));
    public static final Fluid AmmoniumChlorideFluid = fluid(WerkstoffLoader.AmmoniumChloride.getFluidOrGas(1));
    public static final Fluid SodiumFormateFluid = fluid(WerkstoffLoader.Sodiumformate.getFluidOrGas(1));
    public static final Fluid FormicAcid = fluid(WerkstoffLoader.FormicAcid.getFluidOrGas(1));
    public static final Fluid CalciumChlorideFluid = fluid(WerkstoffLoader.CalciumChloride.getFluidOrGas(1));
    public static final Fluid RutheniumTetroxideFluid = fluid(WerkstoffLoader.RutheniumTetroxide.getFluidOrGas(1));
    public static final Fluid RhodiumSulfateGas = fluid(WerkstoffLoader.RHSulfate.getFluidOrGas(1));
    public static final Fluid PotassiumDisulfateMolten = fluid(WerkstoffLoader.PotassiumDisulfate.getMolten(1));
    public static final Fluid OxalicAcid = fluid(GGMaterial.oxalate.getFluidOrGas(1));
    public static final Fluid AmmoniumNitrateSolution = fluid(WerkstoffMaterialPool.AmmoniumNitrate.getFluidOrGas(1));
    public static final Fluid SodiumFluorosilicate = fluid(WerkstoffMaterialPool.SodiumFluorosilicate.getFluidOrGas(1));
    public static final Fluid CalciumFluorideFluid = fluid(WerkstoffMaterialPool.CalciumFluoride.getFluidOrGas(1));
    public static final Fluid Acetone = fluid(Materials.Acetone.getFluid(1));
    public static final Fluid AceticAcid = fluid(Materials.AceticAcid.getFluid(1));
    public static final Fluid ChloromethaneGas = fluid(Materials.Chloromethane.getGas(1));
    public static final Fluid HexafluorosilicicAcid = fluid(WerkstoffLoader.HexafluorosilicicAcid.getFluidOrGas(1));
    /**
     * GT++ fluid objects are wrapped in one-unit stacks only so that fluid() can apply the same
     * checks.
     */
    public static final Fluid HydratedAmmoniumNitrateSlurry = fluid(
        new FluidStack(GTPPFluids.HydratedAmmoniumNitrateSlurry, 1));
    public static final Fluid PhosphoricAcid = fluid(Materials.PhosphoricAcid.getFluid(1));
    public static final Fluid Nitrobenzene = fluid(new FluidStack(GTPPFluids.Nitrobenzene, 1));
    public static final Fluid HydrogenPeroxide = fluid(new FluidStack(GTPPFluids.HydrogenPeroxide, 1));
    public static final Fluid Ethylanthraquinone = fluid(new FluidStack(GTPPFluids.Ethylanthraquinone, 1));
    public static final Fluid Ethylanthrahydroquinone = fluid(new FluidStack(GTPPFluids.Ethylanthrahydroquinone, 1));
    public static final Fluid Anthracene = fluid(new FluidStack(GTPPFluids.Anthracene, 1));
    public static final Fluid DistilledWater = fluid(GTModHandler.getDistilledWater(1));
    public static final Fluid LiquidNitrogen = fluid(Materials.LiquidNitrogen.getFluid(1));
    public static final Fluid HafniumTetrachlorideSolution = fluid(
        WerkstoffMaterialPool.HafniumTetrachlorideSolution.getFluidOrGas(1));
    public static final Fluid ZirconiumTetrachlorideSolution = fluid(
        WerkstoffMaterialPool.ZirconiumTetrachlorideSolution.getFluidOrGas(1));
    /**
     * The radox fluids serve as roots and displays of the radox routes; xenoxene is the root and
     * raw radox the display of the xenoxene route.
     */
    public static final Fluid Xenoxene = fluid(Materials.Xenoxene.getFluid(1));
    public static final Fluid RawRadox = fluid(Materials.RadoxRaw.getFluid(1));
    public static final Fluid DilutedXenoxene = fluid(Materials.XenoxeneDiluted.getFluid(1));
    public static final Fluid SuperHeavyRadox = fluid(Materials.RadoxSuperHeavy.getFluid(1));
    public static final Fluid HeavyRadox = fluid(Materials.RadoxHeavy.getFluid(1));
    public static final Fluid LightRadox = fluid(Materials.RadoxLight.getGas(1));
    public static final Fluid SuperLightRadox = fluid(Materials.RadoxSuperLight.getGas(1));
    public static final Fluid CrackedRadox = fluid(Materials.RadoxCracked.getGas(1));
    public static final Fluid RadoxGas = fluid(Materials.RadoxGas.getGas(1));
    public static final Fluid RadoxPolymerMolten = fluid(Materials.RadoxPolymer.getMolten(1));
    public static final Fluid GrowthMediumRaw = fluid(Materials.GrowthMediumRaw.getFluid(1));
    /**
     * The sterilized growth and bio media are roots and displays of the biological routes.
     */
    public static final Fluid GrowthMediumSterilized = fluid(Materials.GrowthMediumSterilized.getFluid(1));
    public static final Fluid BioMediumRaw = fluid(Materials.BioMediumRaw.getFluid(1));
    public static final Fluid BioMediumSterilized = fluid(Materials.BioMediumSterilized.getFluid(1));
    public static final Fluid EnrichedBacterialSludge = fluid(Materials.EnrichedBacterialSludge.getFluid(1));
    public static final Fluid FermentedBacterialSludge = fluid(Materials.FermentedBacterialSludge.getFluid(1));
    public static final Fluid HydrogenSulfideGas = fluid(Materials.HydricSulfide.getGas(1));
    public static final Fluid LiquidCrystalKevlar = fluid(Materials.LiquidCrystalKevlar.getFluid(1));
    public static final Fluid PolyurethaneResin = fluid(Materials.PolyurethaneResin.getFluid(1));
    public static final Fluid Methanol = fluid(Materials.Methanol.getFluid(1));
    public static final Fluid EthyleneOxideGas = fluid(Materials.EthyleneOxide.getGas(1));
    public static final Fluid EthyleneGlycol = fluid(Materials.Ethyleneglycol.getFluid(1));
    public static final Fluid SiliconeOil = fluid(Materials.SiliconOil.getFluid(1));
    public static final Fluid Dimethyldichlorosilane = fluid(Materials.Dimethyldichlorosilane.getFluid(1));
    public static final Fluid MethylamineGas = fluid(Materials.Methylamine.getGas(1));
    public static final Fluid GammaButyrolactone = fluid(Materials.GammaButyrolactone.getFluid(1));
    public static final Fluid AcetyleneGas = fluid(Materials.Acetylene.getGas(1));
    public static final Fluid Butyraldehyde = fluid(Materials.Butyraldehyde.getFluid(1));
    public static final Fluid Nitroaniline = fluid(Materials.IVNitroaniline.getFluid(1));
    public static final Fluid NitrationMixture = fluid(Materials.NitrationMixture.getFluid(1));
    public static final Fluid NMethylpyrrolidone = fluid(Materials.NMethylIIPyrrolidone.getFluid(1));
    public static final Fluid SulfurTrioxideGas = fluid(Materials.SulfurTrioxide.getGas(1));
    public static final Fluid SulfurDichloride = fluid(Materials.SulfurDichloride.getFluid(1));
    public static final Fluid ThionylChloride = fluid(Materials.ThionylChloride.getFluid(1));
    public static final Fluid DimethylTerephthalate = fluid(Materials.DimethylTerephthalate.getFluid(1));
    public static final Fluid TerephthalicAcid = fluid(Materials.TerephthalicAcid.getFluid(1));
    public static final Fluid Paraxylene = fluid(Materials.IVDimethylbenzene.getFluid(1));
    public static final Fluid NaphthenicAcid = fluid(Materials.NaphthenicAcid.getFluid(1));
    public static final Fluid DiphenylmethaneDiisocyanateMixture = fluid(
        Materials.DiphenylmethaneDiisocyanateMixture.getFluid(1));
    public static final Fluid DiaminodiphenylmethaneMixture = fluid(
        Materials.DiaminodiphenylmethanMixture.getFluid(1));
    public static final Fluid AcetaldehydeGas = fluid(Materials.Acetaldehyde.getGas(1));
    public static final Fluid NickelTetracarbonyl = fluid(Materials.NickelTetracarbonyl.getFluid(1));
    public static final Fluid IronIIIChloride = fluid(Materials.IronIIIChloride.getFluid(1));
    public static final Fluid SulfurDioxideGas = fluid(Materials.SulfurDioxide.getGas(1));
    public static final Fluid DilutedHydrochloricAcid = fluid(Materials.DilutedHydrochloricAcid.getFluid(1));

    /**
     * The same name-based lookup with a message is used for these biological fluids.
     */
    public static final Fluid MeatExtract = Objects.requireNonNull(FluidRegistry.getFluid("meatextract"), "meatextract");
    public static final Fluid UnknownNutrientAgar = Objects.requireNonNull(
        FluidRegistry.getFluid("unknownnutrientagar"),
        "unknownnutrientagar");
    public static final Fluid SeaweedBroth = Objects.requireNonNull(FluidRegistry.getFluid("seaweedbroth"), "seaweedbroth");
    public static final Fluid BacterialSludge = Objects.requireNonNull(
        FluidRegistry.getFluid("bacterialsludge"),
        "bacterialsludge");
    public static final Fluid Mutagen = Objects.requireNonNull(FluidRegistry.getFluid("mutagen"), "mutagen");
    public static final Fluid Butanediol = Objects
        .requireNonNull(FluidRegistry.getFluid("1,4-butanediol"), "1,4-butanediol");

    public static final Fluid Phosgene = fluid(BotWerkstoffMaterialPool.Phosgene.getFluidOrGas(1));

    /**
     * GT++ fluid fields are checked directly, with the field name as the message.
     */
    public static final Fluid Butanol = Objects.requireNonNull(GTPPFluids.Butanol, "Butanol");
    public static final Fluid Aniline = Objects.requireNonNull(GTPPFluids.Aniline, "Aniline");
    public static final Fluid Formaldehyde = Objects.requireNonNull(GTPPFluids.Formaldehyde, "Formaldehyde");
    public static final Fluid PropionicAcid = Objects.requireNonNull(GTPPFluids.PropionicAcid, "PropionicAcid");
    public static final Fluid FermentationBase = Objects.requireNonNull(GTPPFluids.FermentationBase, "FermentationBase");

    public static final Fluid AceticAnhydride = fluid(MaterialMisc.ACETIC_ANHYDRIDE.getFluidStack(1));
    public static final Fluid BauxiteSlurry = fluid(Materials.BauxiteSlurry.getFluid(1));
    public static final Fluid HeatedBauxiteSlurry = fluid(Materials.HeatedBauxiteSlurry.getFluid(1));
    /**
     * Taken from ItemList without the null check the other fluid fields get, so it can be null
     * without stopping initialization.
     */
    public static final Fluid IronIISulfateSolution = ItemList.sGreenVitriol;
    public static final Fluid SluiceJuice = fluid(Materials.SluiceJuice.getFluid(1));
    public static final Fluid CrystallineAlloyMolten = fluid(Materials.CrystallineAlloy.getMolten(1));
    public static final Fluid PulsatingIronMolten = fluid(Materials.PulsatingIron.getMolten(1));
    public static final Fluid SaltWater = fluid(Materials.SaltWater.getFluid(1));
    public static final Fluid Lava = fluid(Materials.Lava.getFluid(1));
    public static final Fluid PoorNetherWaste = fluid(Materials.PoorNetherWaste.getFluid(1));
    public static final Fluid NetherAir = fluid(Materials.NetherAir.getFluid(1));
    public static final Fluid NetherSemiFluid = fluid(Materials.NetherSemiFluid.getFluid(1));
    public static final Fluid NefariousGas = fluid(Materials.NefariousGas.getFluid(1));
    public static final Fluid NefariousOil = fluid(Materials.NefariousOil.getFluid(1));
    public static final Fluid HellishMetalMolten = fluid(Materials.HellishMetal.getMolten(1));
    /**
     * The flotation froths and pine oil come from GT++ and are wrapped like the other GT++ fluids.
     */
    public static final Fluid NetherrackFlotationFroth = fluid(new FluidStack(GTPPFluids.NetherrackFlotationFroth, 1));
    public static final Fluid SphaleriteFlotationFroth = fluid(
        new FluidStack(GTPPFluids.SphaleriteFlotationFroth, 1));
    public static final Fluid ChalcopyriteFlotationFroth = fluid(
        new FluidStack(GTPPFluids.ChalcopyriteFlotationFroth, 1));
    public static final Fluid PineOil = fluid(new FluidStack(GTPPFluids.PineOil, 1));
    public static final Fluid RedMud = fluid(new FluidStack(GTPPFluids.RedMud, 1));
    public static final Fluid HydrofluoricAcid = fluid(Materials.HydrofluoricAcid.getFluid(1));
    public static final Fluid PhthalicAcid = fluid(Materials.PhthalicAcid.getFluid(1));

    /**
     * Platinum-group solutions from WerkstoffLoader, all unwrapped through fluid().
     */
    public static final Fluid PlatinumConcentrateFluid = fluid(WerkstoffLoader.PTConcentrate.getFluidOrGas(1));
    public static final Fluid PalladiumEnrichedAmmoniaFluid = fluid(WerkstoffLoader.PDAmmonia.getFluidOrGas(1));
    public static final Fluid RutheniumTetroxideSolution = fluid(
        WerkstoffLoader.RutheniumTetroxideSollution.getFluidOrGas(1));
    public static final Fluid HotRutheniumTetroxideSolution = fluid(
        WerkstoffLoader.HotRutheniumTetroxideSollution.getFluidOrGas(1));
    public static final Fluid AcidicOsmiumSolution = fluid(
        WerkstoffLoader.AcidicOsmiumSolution.getFluidOrGas(1));
    public static final Fluid OsmiumSolution = fluid(
        WerkstoffLoader.OsmiumSolution.getFluidOrGas(1));
    public static final Fluid AcidicIridiumSolution = fluid(
        WerkstoffLoader.AcidicIridiumSolution.getFluidOrGas(1));
    public static final Fluid RhodiumSulfateSolution = fluid(
        WerkstoffLoader.RHSulfateSolution.getFluidOrGas(1));
    public static final Fluid RhodiumSaltSolution = fluid(
        WerkstoffLoader.RHSaltSolution.getFluidOrGas(1));
    public static final Fluid RhodiumFilterCakeSolution = fluid(
        WerkstoffLoader.RHFilterCakeSolution.getFluidOrGas(1));
    public static final Fluid AquaRegia = fluid(WerkstoffLoader.AquaRegia.getFluidOrGas(1));

    /**
     * Monazite, samarium and bastnasite process fluids from the Lanthanides pool; the diluted
     * monazite mud is the display of the monazite route.
     */
    public static final Fluid MuddyMonaziteSolution = fluid(
        WerkstoffMaterialPool.MuddyRareEarthMonaziteSolution.getFluidOrGas(1));

    public static final Fluid DilutedMonaziteMud = fluid(
        WerkstoffMaterialPool.DilutedRareEarthMonaziteMud.getFluidOrGas(1));

    public static final Fluid DilutedMonaziteSulfate = fluid(
        WerkstoffMaterialPool.DilutedMonaziteSulfate.getFluidOrGas(1));

    public static final Fluid NitratedMonaziteConcentrate = fluid(
        WerkstoffMaterialPool.NitratedRareEarthMonaziteConcentrate.getFluidOrGas(1));

    public static final Fluid NitricLeachedMonaziteMixture = fluid(
        WerkstoffMaterialPool.NitricLeachedMonaziteMixture.getFluidOrGas(1));

    public static final Fluid NitricMonaziteLeachedConcentrate = fluid(
        WerkstoffMaterialPool.NitricMonaziteLeachedConcentrate.getFluidOrGas(1));

    public static final Fluid MuddySamariumRareEarthSolution = fluid(
        WerkstoffMaterialPool.MuddySamariumRareEarthSolution.getFluidOrGas(1));

    public static final Fluid SamariumRareEarthMud = fluid(
        WerkstoffMaterialPool.SamariumRareEarthMud.getFluidOrGas(1));

    public static final Fluid DilutedSamariumRareEarthSolution = fluid(
        WerkstoffMaterialPool.DilutedSamariumRareEarthSolution.getFluidOrGas(1));

    public static final Fluid MuddyBastnasiteSolution = fluid(
        WerkstoffMaterialPool.MuddyRareEarthBastnasiteSolution.getFluidOrGas(1));

    public static final Fluid SteamCrackedBastnasiteSolution = fluid(
        WerkstoffMaterialPool.SteamCrackedBasnasiteSolution.getFluidOrGas(1));

    public static final Fluid ConditionedBastnasiteMud = fluid(
        WerkstoffMaterialPool.ConditionedBastnasiteMud.getFluidOrGas(1));

    public static final Fluid DilutedBastnasiteMud = fluid(
        WerkstoffMaterialPool.DiltedRareEarthBastnasiteMud.getFluidOrGas(1));

    public static final Fluid FilteredBastnasiteMud = fluid(
        WerkstoffMaterialPool.FilteredBastnasiteMud.getFluidOrGas(1));

    public static final Fluid NitratedBastnasiteRarerEarthOxides = fluid(
        WerkstoffMaterialPool.NitratedBastnasiteRarerEarthOxides.getFluidOrGas(1));

    public static final Fluid SaturatedBastnasiteRarerEarthOxides = fluid(
        WerkstoffMaterialPool.SaturatedBastnasiteRarerEarthOxides.getFluidOrGas(1));

    public static final Fluid DilutedAcetone = fluid(
        WerkstoffMaterialPool.DilutedAcetone.getFluidOrGas(1));

    /**
     * Naquadah process fluids from GoodGenerator materials, unwrapped the same way.
     */
    public static final Fluid LowQualityNaquadahEmulsion = fluid(GGMaterial.lowQualityNaquadahEmulsion.getFluidOrGas(1));
    public static final Fluid LowQualityNaquadahSolution = fluid(GGMaterial.lowQualityNaquadahSolution.getFluidOrGas(1));
    public static final Fluid NaquadahAdamantiumSolution = fluid(GGMaterial.naquadahAdamantiumSolution.getFluidOrGas(1));
    public static final Fluid NaquadahRichSolution = fluid(GGMaterial.naquadahRichSolution.getFluidOrGas(1));
    public static final Fluid EnrichedNaquadahRichSolution = fluid(GGMaterial.enrichedNaquadahRichSolution.getFluidOrGas(1));
    public static final Fluid NaquadriaRichSolution = fluid(GGMaterial.naquadriaRichSolution.getFluidOrGas(1));
    public static final Fluid LowQualityNaquadriaSolution = fluid(GGMaterial.lowQualityNaquadriaSolution.getFluidOrGas(1));
    public static final Fluid FluorineRichWasteLiquid = fluid(GGMaterial.fluorineRichWasteLiquid.getFluidOrGas(1));
    public static final Fluid NaquadahWasteLiquid = fluid(GGMaterial.wasteLiquid.getFluidOrGas(1));

    /**
     * Prismatic chain fluids; prismatic acid is the display of the prismatic_acid route.
     */
    public static final Fluid PrismarineSolution = fluid(Materials.PrismarineSolution.getFluid(1));
    public static final Fluid PrismarineContaminatedHydrogenPeroxide = fluid(Materials.PrismarineContaminatedHydrogenPeroxide.getFluid(1));
    public static final Fluid PrismarineRichNitrobenzeneSolution = fluid(Materials.PrismarineRichNitrobenzeneSolution.getFluid(1));
    public static final Fluid PrismarineContaminatedNitrobenzeneSolution = fluid(Materials.PrismarineContaminatedNitrobenzeSolution.getFluid(1));
    public static final Fluid PrismaticGas = fluid(Materials.PrismaticGas.getFluid(1));
    public static final Fluid PrismaticAcid = fluid(Materials.PrismaticAcid.getFluid(1));
    public static final Fluid PhononCrystalSolution = fluid(Materials.PhononCrystalSolution.getFluid(1));
    /**
     * Display of the phonon_medium route.
     */
    public static final Fluid PhononMedium = fluid(Materials.PhononMedium.getFluid(1));

    /**
     * Display of the eternity route.
     */
    public static final Fluid EternityMolten = fluid(Materials.Eternity.getMolten(1));

    static {
        UNIFIED_DUSTS.put(
            TST_ItemID.create(GregtechItemList.AmmoniumNitrateDust.get(1)),
            AmmoniumNitrateDust
        );
    }

    /**
     * Both checks use different messages, so the exception tells a missing stack apart from a
     * stack with no fluid.
     */
    private static Fluid fluid(FluidStack stack) {
        return Objects.requireNonNull(Objects.requireNonNull(stack, "missing fluid template").getFluid(), "missing fluid");
    }

}
