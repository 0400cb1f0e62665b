/*
 * Registers with the catalog every recipe chain that ends in prismatic acid. The main chain starts
 * from prismarine shards. Alternative chains make those shards from red algae biomass, using
 * certus quartz dust, or a prismatic comb when Forestry combs exist. When EnderIO is loaded, two
 * more chains go from a diamond gem to molten crystalline alloy, one for each blast furnace gas.
 * Each chain is assembled from StepRef values returned by markRecipe, which names a recipe pool,
 * the input or inputs, the output and an integer argument. After the chains, the method adds
 * synthesis and decomposition steps for the intermediates that feed them, such as prismarine
 * solution and strontium hydroxide dust.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.TierEU;
import gregtech.common.items.CombType;
import gregtech.loaders.misc.GTBees;

import net.minecraftforge.fluids.Fluid;

public final class BottledChaosPrismaticRecipes {

    /**
     * Everything is registered into the catalog passed in, and this method keeps no state of its
     * own.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The main "prismatic_acid" chain is rooted at PrismarineShard and lists PrismaticAcid as
        // its product. The 64 sits where the purified-water chains pass their capacity cost. The
        // product moves along the precipitate, crystal, gas and acid steps. The chemical bath step
        // turns contaminated nitrobenzene solution into the rich solution.
        catalog.registerChain(
            "prismatic_acid",
            64,
            TierEU.RECIPE_UHV,
            BottledChaosRecipeResources.PrismarineShard,
            new Object[] { BottledChaosRecipeResources.PrismaticAcid },
            new Object[0],
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.ChemicalPlant,
                BottledChaosRecipeResources.StrontiumHydroxideDust,
                BottledChaosRecipeResources.PrismarinePrecipitate,
                -1),
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.ChemicalBath,
                BottledChaosRecipeResources.PrismarineContaminatedNitrobenzeneSolution,
                BottledChaosRecipeResources.PrismarineRichNitrobenzeneSolution,
                1),
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.LaserEngraver,
                BottledChaosRecipeResources.PrismarinePrecipitate,
                BottledChaosRecipeResources.PrismaticCrystal,
                -1),
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.VacuumFurnace,
                BottledChaosRecipeResources.PrismaticCrystal,
                BottledChaosRecipeResources.PrismaticGas,
                -1),
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                BottledChaosRecipeResources.PrismaticGas,
                BottledChaosRecipeResources.PrismaticAcid,
                -1));
        // This alternative chain uses the same "prismatic_acid" name but is rooted at red algae
        // biomass. PrismarineShard appears in both object arrays. It has a single autoclave step
        // that combines the biomass with one certus quartz dust.
        catalog.registerAlternativeChain(
            "prismatic_acid",
            TierEU.RECIPE_UHV,
            BottledChaosRecipeResources.RedAlgaeBiomass,
            new Object[] { BottledChaosRecipeResources.PrismarineShard },
            new Object[] { BottledChaosRecipeResources.PrismarineShard },
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.Autoclave,
                new Object[] { BottledChaosRecipeResources.RedAlgaeBiomass,
                    TST_ItemID.create(Materials.CertusQuartz.getDust(1)) },
                BottledChaosRecipeResources.PrismarineShard,
                -1));
        // Both checks are needed because the comb stack is read from GTBees.combs. If combs were
        // null, getStackForType would be called on null.
        if (Mods.Forestry.isModLoaded() && GTBees.combs != null) {
            // This chain is the same as the certus quartz alternative above, but under the extra
            // label "honeycomb". It uses one prismatic comb in place of the quartz dust.
            catalog.registerAugmentedChain(
                "prismatic_acid",
                "honeycomb",
                TierEU.RECIPE_UHV,
                BottledChaosRecipeResources.RedAlgaeBiomass,
                new Object[] { BottledChaosRecipeResources.PrismarineShard },
                new Object[] { BottledChaosRecipeResources.PrismarineShard },
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.Autoclave,
                    new Object[] { BottledChaosRecipeResources.RedAlgaeBiomass,
                        TST_ItemID.create(GTBees.combs.getStackForType(CombType.PRISMATIC, 1)) },
                    BottledChaosRecipeResources.PrismarineShard,
                    -1));
        }
        // The three stacks listed under "prismatic" are the roots used by this method's chains:
        // diamond gem (EnderIO chains), red algae biomass (shard chains) and prismarine shard
        // (main chain).
        catalog.orderDisplayRecipes(
            "prismatic",
            BottledChaosRecipeResources.DiamondGem,
            BottledChaosRecipeResources.RedAlgaeBiomass,
            BottledChaosRecipeResources.PrismarineShard);
        // This step supplies PrismarineRichNitrobenzeneSolution, the output of the main chain's
        // chemical bath step, from prismarine solution and nitrobenzene.
        catalog.includeSynthesisStep(
            BottledChaosRecipeResources.RecipePools.ChemicalBath,
            BottledChaosRecipeResources.PrismarineRichNitrobenzeneSolution,
            new Object[] { BottledChaosRecipeResources.PrismarineSolution, BottledChaosRecipeResources.Nitrobenzene },
            1);
        // Prismarine solution, needed by the step above, comes from shards dissolved with
        // contaminated hydrogen peroxide.
        catalog.includeSynthesisStep(
            BottledChaosRecipeResources.RecipePools.DissolutionTank,
            BottledChaosRecipeResources.PrismarineSolution,
            new Object[] { BottledChaosRecipeResources.PrismarineShard,
                BottledChaosRecipeResources.PrismarineContaminatedHydrogenPeroxide },
            -1);
        if (Mods.EnderIO.isModLoaded()) {
            // Each pass registers a separate chain for one gas. All six steps are marked again on
            // each pass, so the two chains never share StepRef objects. Only the blast furnace
            // step actually differs between the passes.
            for (Fluid blastFurnaceGas : new Fluid[] { BottledChaosRecipeResources.OganessonGas,
                BottledChaosRecipeResources.XenonGas }) {
                BottledChaosRecipeCatalog.StepRef pulsatingCrystal = catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.Autoclave,
                    new Object[] { BottledChaosRecipeResources.DiamondGem,
                        BottledChaosRecipeResources.PulsatingIronMolten },
                    BottledChaosRecipeResources.PulsatingCrystal,
                    -1);
                BottledChaosRecipeCatalog.StepRef pulsatingCrystalDust = catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.Macerator,
                    BottledChaosRecipeResources.PulsatingCrystal,
                    BottledChaosRecipeResources.PulsatingCrystalDust,
                    -1);
                BottledChaosRecipeCatalog.StepRef crystallineAlloyDust = catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.MixerNonCell,
                    BottledChaosRecipeResources.PulsatingCrystalDust,
                    BottledChaosRecipeResources.CrystallineAlloyDust,
                    2);
                BottledChaosRecipeCatalog.StepRef hotCrystallineAlloyIngot = catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.BlastFurnace,
                    new Object[] { BottledChaosRecipeResources.CrystallineAlloyDust, blastFurnaceGas },
                    BottledChaosRecipeResources.HotCrystallineAlloyIngot,
                    11);
                BottledChaosRecipeCatalog.StepRef crystallineAlloyIngot = catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                    BottledChaosRecipeResources.HotCrystallineAlloyIngot,
                    BottledChaosRecipeResources.CrystallineAlloyIngot,
                    -1);
                // The chain runs from a diamond gem to molten crystalline alloy, using the five
                // steps built above plus a fluid extractor step. hideInputMarker is then called on
                // whatever registerAlternativeChain returns.
                catalog.registerAlternativeChain(
                    "prismatic_acid",
                    TierEU.RECIPE_UHV,
                    BottledChaosRecipeResources.DiamondGem,
                    new Object[] { BottledChaosRecipeResources.CrystallineAlloyMolten },
                    new Object[] { BottledChaosRecipeResources.CrystallineAlloyMolten },
                    pulsatingCrystal,
                    pulsatingCrystalDust,
                    crystallineAlloyDust,
                    hotCrystallineAlloyIngot,
                    crystallineAlloyIngot,
                    catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.FluidExtractor,
                        BottledChaosRecipeResources.CrystallineAlloyIngot,
                        BottledChaosRecipeResources.CrystallineAlloyMolten,
                        -1)).hideInputMarker();
            }
            // This is called once after both gas chains, and only when EnderIO is loaded, because
            // only those chains use molten pulsating iron.
            catalog.includeSynthesisPath(BottledChaosRecipeResources.PulsatingIronMolten);
        }
        // Strontium runs molten to ingot here, then ingot to dust, then dust to hydroxide. That
        // hydroxide dust is what the main chain's chemical plant step consumes.
        catalog.includeDecompositionStep(
            BottledChaosRecipeResources.RecipePools.FluidSolidifier,
            BottledChaosRecipeResources.StrontiumMolten,
            BottledChaosRecipeResources.StrontiumIngot,
            -1);
        catalog.includeDecompositionStep(
            BottledChaosRecipeResources.RecipePools.Macerator,
            BottledChaosRecipeResources.StrontiumIngot,
            BottledChaosRecipeResources.StrontiumDust,
            -1);
        // Strontium dust is combined with hydrogen and oxygen in the large chemical reactor to
        // give strontium hydroxide dust.
        catalog.includeSynthesisStep(
            BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
            BottledChaosRecipeResources.StrontiumHydroxideDust,
            new Object[] { BottledChaosRecipeResources.StrontiumDust, BottledChaosRecipeResources.HydrogenGas,
                BottledChaosRecipeResources.OxygenGas },
            -1);
    }
}
