/*
 * Fills one BottledChaosRecipeCatalog by calling each material group's registerRecipeChains in a
 * fixed order. The crystal cycles and the tesseract and advanced-material groups are added only
 * when Config.BottledChaosCycleRecipes is set. The exotic matter chains and the indium and
 * platinum comb chains come next. The method then declares the reagents that the chains draw on.
 * Every group writes into the same catalog passed in, so the catalog is the shared state and the
 * call order decides the order in which entries are added.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_HV;
import static gregtech.api.enums.TierEU.RECIPE_UHV;

import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

/**
 * Bottled Chaos recipe assembler.
 *
 * <p>All recipe data is registered through {@link BottledChaosRecipeCatalog}.
 */
public final class BottledChaosRecipePool {

    /**
     * Indium and Platinum register twice: their main chains here, and their comb chains after the
     * exotic matter group.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        BottledChaosTitaniumRecipes.registerRecipeChains(catalog);
        BottledChaosTungstenRecipes.registerRecipeChains(catalog);
        BottledChaosIndiumRecipes.registerRecipeChains(catalog);
        BottledChaosPlatinumRecipes.registerRecipeChains(catalog);
        BottledChaosLanthanideRecipes.registerRecipeChains(catalog);
        BottledChaosNanoExtractionRecipes.registerRecipeChains(catalog);
        BottledChaosNaquadahRecipes.registerRecipeChains(catalog);
        BottledChaosNaquadahFuelRecipes.registerRecipeChains(catalog);
        BottledChaosFusionRecipes.registerRecipeChains(catalog);
        BottledChaosNetheriteRecipes.registerRecipeChains(catalog);
        BottledChaosIsaMillRecipes.registerRecipeChains(catalog);
        BottledChaosPrismaticRecipes.registerRecipeChains(catalog);
        BottledChaosPurifiedWaterRecipes.registerRecipeChains(catalog);
        BottledChaosKevlarRecipes.registerRecipeChains(catalog);
        BottledChaosRadoxRecipes.registerRecipeChains(catalog);
        BottledChaosBiologicalRecipes.registerRecipeChains(catalog);

        // When the flag is false, the three registrations below are skipped, and every other group
        // still registers unchanged.
        if (Config.BottledChaosCycleRecipes) {
            registerCrystalCycles(catalog);
            BottledChaosTesseractRecipes.registerRecipeChains(catalog);
            BottledChaosAdvancedMaterialRecipes.registerRecipeChains(catalog);
        }

        BottledChaosExoticMatterRecipes.registerRecipeChains(catalog);
        BottledChaosIndiumRecipes.registerCombRecipeChains(catalog);
        BottledChaosPlatinumRecipes.registerCombRecipeChains(catalog);

        // Reagent declarations follow all chain registrations. AmmoniaGas is named three times:
        // here as deferred, and again in both the synthesis and decomposition lists.
        catalog.registerDeferredReagents(AmmoniaGas);
        catalog.includeSynthesisPath(
            Nitrobenzene,
            LiquidNitrogen,
            SodiumNitrateDust,
            AmmoniumNitrateDust,
            AmmoniumNitrateSolution,
            AmmoniaGas,
            OxalicAcid,
            HexafluorosilicicAcid,
            AceticAcid,
            BoricAcid,
            FormicAcid,
            FermentationBase);
        catalog.includeDecompositionPath(
            MagnesiumChlorideDust,
            AmmoniaGas,
            NitrogenMonoxideGas,
            NitrogenDioxideGas,
            SulfurDioxideGas,
            SulfurTrioxideGas,
            CalciumFluorideFluid);
        // Acids and salts listed here are declared as external reagents rather than through a
        // synthesis or decomposition path.
        catalog.registerExternalReagents(
            NitricAcid,
            HydrofluoricAcid,
            HydrochloricAcid,
            SulfuricAcid,
            PhosphoricAcid,
            PhthalicAcid,
            NaphthenicAcid,
            DilutedSulfuricAcid,
            DilutedHydrochloricAcid,
            SodiumChlorideDust,
            PotassiumNitrateDust);
    }

    /**
     * Builds loops that turn the chain's product back into its input. RawCrystalChip is hammered
     * into RawCrystalParts, and the autoclave rebuilds the chip with EuropiumMolten. This
     * registerChain form takes a single Object[], unlike the radox calls, and hideInputMarker is
     * applied to the returned entry.
     */
    private static void registerCrystalCycles(BottledChaosRecipeCatalog catalog) {
        catalog.registerChain(
            "crystal_cycle",
            1,
            RECIPE_HV,
            EuropiumMolten,
            new Object[] { RawCrystalChip },
            catalog.markRecipe(RecipePools.ForgeHammer, RawCrystalChip, RawCrystalParts, -1),
            catalog
                .markRecipe(RecipePools.Autoclave, new Object[] { RawCrystalParts, EuropiumMolten }, RawCrystalChip, -1))
            .hideInputMarker();

        // The garnet is hammered twice, from Exquisite to Flawless to plain. The autoclave then
        // restores it to Exquisite, consuming the blend dust and OganessonGas.
        catalog.registerChain(
            "cerium_lutetium_garnet",
            16,
            RECIPE_UHV,
            CeriumLutetiumAluminiumOxygenBlendDust,
            new Object[] { ExquisiteCeriumLutetiumAluminiumGarnet },
            catalog.markRecipe(
                RecipePools.ForgeHammer,
                ExquisiteCeriumLutetiumAluminiumGarnet,
                FlawlessCeriumLutetiumAluminiumGarnet,
                -1),
            catalog
                .markRecipe(RecipePools.ForgeHammer, FlawlessCeriumLutetiumAluminiumGarnet, CeriumLutetiumAluminiumGarnet, -1),
            catalog.markRecipe(
                RecipePools.Autoclave,
                new Object[] { CeriumLutetiumAluminiumOxygenBlendDust, CeriumLutetiumAluminiumGarnet,
                    OganessonGas },
                ExquisiteCeriumLutetiumAluminiumGarnet,
                -1));

        // Registers a second route under the same "cerium_lutetium_garnet" name, a macerator plus
        // vacuum furnace, with no numeric argument. The returned Entry is kept in a local so the
        // next call can extend it.
        BottledChaosRecipeCatalog.Entry vacuumChain = catalog.registerAlternativeChain(
            "cerium_lutetium_garnet",
            RECIPE_UHV,
            CeriumLutetiumAluminiumOxygenBlendDust,
            new Object[] { ExquisiteCeriumLutetiumAluminiumGarnet },
            catalog.markRecipe(
                RecipePools.Macerator,
                ExquisiteCeriumLutetiumAluminiumGarnet,
                CeriumLutetiumAluminiumGarnetDust,
                -1),
            catalog.markRecipe(
                RecipePools.VacuumFurnace,
                CeriumLutetiumAluminiumGarnetDust,
                ExquisiteCeriumLutetiumAluminiumGarnet,
                -1));
        // Adds a FluidExtractor step that makes the blend dust from its molten form. It is
        // attached only to this alternative entry.
        vacuumChain.includeSynthesisStep(
            RecipePools.FluidExtractor,
            CeriumLutetiumAluminiumOxygenBlendMolten,
            CeriumLutetiumAluminiumOxygenBlendDust,
            -1);
    }

}
