/*
 * Registers platinum-group refining chains with a BottledChaosRecipeCatalog. registerRecipeChains
 * adds seven named chains, shared synthesis and decomposition entries, optional crop and input
 * alternatives, and the key outputs of three chains. registerCombRecipeChains adds honeycomb
 * variants that reuse four of those chain names. Each chain is a name, a root resource, an array
 * of resources and a list of steps built by catalog.markRecipe or catalog.markFixedRecipe; each
 * step names a recipe pool, an input and an output. Chains link through their resources: outputs
 * such as PlatinumResidueDust, LeachResidueDust or IridiumMetalResidueDust are themselves roots of
 * other chains. No state is kept here, and every result is handed straight to the catalog.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RecipePools;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.TierEU;
import gregtech.api.util.GTUtility;
import gregtech.common.items.CombType;
import gregtech.loaders.misc.GTBees;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Holds only static registration methods and no fields; both public methods take the catalog to
 * fill and return nothing.
 */
public final class BottledChaosPlatinumRecipes {

    /**
     * Registers the platinum-group chains, their shared synthesis and decomposition steps and their key outputs.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Platinum chain rooted at PlatinumMetallicPowder. Its steps are separate input-to-output
        // recipes rather than one straight line. The concentrate fluid becomes salt, the sifter
        // turns the salt into refined salt, and the blast furnace turns refined salt back into the
        // root powder. A palladium branch ends in PalladiumMetallicPowder, the root of the next
        // chain. Every registerChain call in this method passes 2 and TierEU.RECIPE_ZPM.
        catalog.registerChain(
            "platinum_metallic_powder",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.PlatinumMetallicPowder,
            new Object[] { BottledChaosRecipeResources.PlatinumDust },

            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PlatinumMetallicPowder,
                BottledChaosRecipeResources.PlatinumResidueDust,
                9),

            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PlatinumConcentrateFluid,
                BottledChaosRecipeResources.PlatinumSaltDust,
                3),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.ReprecipitatedPlatinumDust,
                BottledChaosRecipeResources.PlatinumDust,
                -1),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.PlatinumSaltDust,
                BottledChaosRecipeResources.RefinedPlatinumSaltDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.RefinedPlatinumSaltDust,
                BottledChaosRecipeResources.PlatinumMetallicPowder,
                1),

            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PalladiumEnrichedAmmoniaFluid,
                BottledChaosRecipeResources.PalladiumSaltDust,
                2),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.PalladiumSaltDust,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                -1));

        // Palladium chain: two chemical reactor steps start from the root powder, one giving
        // PalladiumEnrichedAmmoniaFluid and one giving PalladiumSaltDust. The sifter step then
        // turns that salt back into the root. The ammonia-fluid and sifter steps also appear in
        // the platinum chain above, so the two chains share them.
        catalog.registerChain(
            "palladium_metallic_powder",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.PalladiumMetallicPowder,
            new Object[] { BottledChaosRecipeResources.PalladiumDust },
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                BottledChaosRecipeResources.PalladiumEnrichedAmmoniaFluid,
                1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                BottledChaosRecipeResources.PalladiumSaltDust,
                9),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.ReprecipitatedPalladiumDust,
                BottledChaosRecipeResources.PalladiumDust,
                -1),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.PalladiumSaltDust,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                -1));

        // Splits PlatinumResidueDust, the output of the platinum chain's first step, into the two
        // resources in its array. Those two, CrudeRhodiumMetalDust and LeachResidueDust, are in
        // turn the roots of the next two chains.
        catalog.registerChain(
            "platinum_residue",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.PlatinumResidueDust,
            new Object[] { BottledChaosRecipeResources.CrudeRhodiumMetalDust,
            BottledChaosRecipeResources.LeachResidueDust },
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.PlatinumResidueDust,
                BottledChaosRecipeResources.LeachResidueDust,
                11),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.RhodiumSulfateGas,
                BottledChaosRecipeResources.RhodiumSulfateSolution,
                3),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.RhodiumSulfateSolution,
                BottledChaosRecipeResources.CrudeRhodiumMetalDust,
                -1));
        // Rhodium chain whose seven steps form one line, each output being the next input: blast
        // furnace to salt, mixer to solution, reactor to nitrate, sifter to filter cake, mixer to
        // cake solution, reactor to reprecipitated dust, and reactor to RhodiumDust.
        catalog.registerChain(
            "crude_rhodium_metal",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.CrudeRhodiumMetalDust,
            new Object[] { BottledChaosRecipeResources.RhodiumDust },
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.CrudeRhodiumMetalDust,
                BottledChaosRecipeResources.RhodiumSaltDust,
                -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                BottledChaosRecipeResources.RhodiumSaltDust,
                BottledChaosRecipeResources.RhodiumSaltSolution,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.RhodiumSaltSolution,
                BottledChaosRecipeResources.RhodiumNitrateDust,
                1),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.RhodiumNitrateDust,
                BottledChaosRecipeResources.RhodiumFilterCakeDust,
                -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                BottledChaosRecipeResources.RhodiumFilterCakeDust,
                BottledChaosRecipeResources.RhodiumFilterCakeSolution,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.RhodiumFilterCakeSolution,
                BottledChaosRecipeResources.ReprecipitatedRhodiumDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.ReprecipitatedRhodiumDust,
                BottledChaosRecipeResources.RhodiumDust,
                -1));

        // Ruthenium chain as one six-step line. The tetroxide solution passes through the
        // FluidHeater pool before the DistillationTower step, then the FluidSolidifier turns it
        // into dust, which the reactor turns into RutheniumDust.
        catalog.registerChain(
            "leach_residue",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.LeachResidueDust,
            new Object[] { BottledChaosRecipeResources.RutheniumDust },
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.LeachResidueDust,
                BottledChaosRecipeResources.SodiumRuthenateDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.SodiumRuthenateDust,
                BottledChaosRecipeResources.RutheniumTetroxideSolution,
                -1),
            catalog.markRecipe(
                RecipePools.FluidHeater,
                BottledChaosRecipeResources.RutheniumTetroxideSolution,
                BottledChaosRecipeResources.HotRutheniumTetroxideSolution,
                -1),
            catalog.markRecipe(
                RecipePools.DistillationTower,
                BottledChaosRecipeResources.HotRutheniumTetroxideSolution,
                BottledChaosRecipeResources.RutheniumTetroxideFluid,
                -1),
            catalog.markRecipe(
                RecipePools.FluidSolidifier,
                BottledChaosRecipeResources.RutheniumTetroxideFluid,
                BottledChaosRecipeResources.RutheniumTetroxideDust,
                1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.RutheniumTetroxideDust,
                BottledChaosRecipeResources.RutheniumDust,
                -1));

        // Osmium chain: the blast furnace step turns the root into IridiumMetalResidueDust, the
        // root of the iridium chain below. The last two steps turn AcidicOsmiumSolution into
        // OsmiumDust. The crop and honeycomb variants reuse exactly those two steps and differ
        // only in the step that makes the acidic solution.
        catalog.registerChain(
            "rarest_metal_residue",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.RarestMetalResidueDust,
            new Object[] { BottledChaosRecipeResources.OsmiumDust },
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.RarestMetalResidueDust,
                BottledChaosRecipeResources.IridiumMetalResidueDust,
                11),
            catalog.markRecipe(
                RecipePools.DistillationTower,
                BottledChaosRecipeResources.AcidicOsmiumSolution,
                BottledChaosRecipeResources.OsmiumSolution,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.OsmiumSolution,
                BottledChaosRecipeResources.OsmiumDust,
                -1));

        // IridiumMetalResidueDust → IridiumDioxide → AcidicIridiumSolution → IridiumChloride → Iridium Dust
        catalog.registerChain(
            "iridium_metal_residue",
            2,
            TierEU.RECIPE_ZPM,
            BottledChaosRecipeResources.IridiumMetalResidueDust,
            new Object[] { BottledChaosRecipeResources.IridiumDust },
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.IridiumMetalResidueDust,
                BottledChaosRecipeResources.IridiumDioxideDust,
                1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.IridiumDioxideDust,
                BottledChaosRecipeResources.AcidicIridiumSolution,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.AcidicIridiumSolution,
                BottledChaosRecipeResources.IridiumChlorideDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.IridiumChlorideDust,
                BottledChaosRecipeResources.IridiumDust,
                -1));

        // Five resources are passed together in one synthesis-path call. SaltWater, by contrast,
        // goes through includeSynthesisStep on its own rather than as a path.
        catalog.includeSynthesisPath(
            BottledChaosRecipeResources.AquaRegia,
            BottledChaosRecipeResources.AmmoniumChlorideFluid,
            BottledChaosRecipeResources.SodiumNitrateDust,
            BottledChaosRecipeResources.FormicAcid,
            BottledChaosRecipeResources.PotassiumDisulfateMolten);
        catalog.includeSynthesisStep(BottledChaosRecipeResources.SaltWater);
        // Decomposition paths are added one resource per call here and for PotassiumMolten, then
        // eight more resources are passed in a single call.
        catalog.includeDecompositionPath(BottledChaosRecipeResources.SodiumSulfateDust);
        catalog.includeDecompositionPath(BottledChaosRecipeResources.PotassiumMolten);
        catalog.includeDecompositionPath(
            BottledChaosRecipeResources.CalciumChlorideDust,
            BottledChaosRecipeResources.CalciumChlorideFluid,
            BottledChaosRecipeResources.ZincSulfateDust,
            BottledChaosRecipeResources.EthyleneGas,
            BottledChaosRecipeResources.SodiumChlorideDust,
            BottledChaosRecipeResources.NitrogenDioxideGas,
            BottledChaosRecipeResources.NitrogenMonoxideGas,
            BottledChaosRecipeResources.AmmoniaGas);
        // Unlike the markRecipe steps, these two centrifuge steps are registered directly as
        // decomposition steps. They take the same pool, input, output and trailing int shape, and
        // each turns a sludge residue into one dust.
        catalog.includeDecompositionStep(
            RecipePools.CentrifugeNonCell,
            BottledChaosRecipeResources.SludgeResidueDust,
            BottledChaosRecipeResources.SiliconDioxideDust,
            -1);
        catalog.includeDecompositionStep(
            RecipePools.CentrifugeNonCell,
            BottledChaosRecipeResources.MetallicSludgeResidueDust,
            BottledChaosRecipeResources.NickelDust,
            -1);

        // Crop variants are added only after all seven registerChain calls, so the chain names
        // they reuse have already been passed to the catalog.
        registerCropHammerChains(catalog);

        // Optional alternative input, registered only when the platinum leaf alias yields candidates.
        var platinumInputCandidates = BottledChaosRecipeResources
            .platinumInputAlternatives(BottledChaosRecipeResources.resolvePlatinumLeafAlias());
        // The code reads index 0 and index 1, so a non-null array must hold at least two stacks.
        // The second stack becomes the alternative input for the platinum chain. The amount is the
        // second stack's field_77994_a divided by the first's with int division, so 12 and 4 give
        // 3, while 5 and 2 give 2.
        if (platinumInputCandidates != null) {
            catalog.registerInputAlternative(
                "platinum_metallic_powder",
                TST_ItemID.create(platinumInputCandidates[1]),
                platinumInputCandidates[1].field_77994_a / platinumInputCandidates[0].field_77994_a);
        }

        // Key outputs are set last, after each named chain has been registered. For the platinum
        // chain they are its final dust plus the roots of the residue and palladium chains.
        catalog.setExistingEntriesKeyOutputs(
            "platinum_metallic_powder",
            BottledChaosRecipeResources.PlatinumDust,
            BottledChaosRecipeResources.PlatinumResidueDust,
            BottledChaosRecipeResources.PalladiumMetallicPowder);
        // Pairs RutheniumDust with RarestMetalResidueDust, the root of the osmium chain, so the
        // two chains are linked through their key outputs.
        catalog.setExistingEntriesKeyOutputs(
            "leach_residue",
            BottledChaosRecipeResources.RutheniumDust,
            BottledChaosRecipeResources.RarestMetalResidueDust);
        // Lists OsmiumDust together with IridiumMetalResidueDust, the iridium chain's root.
        catalog.setExistingEntriesKeyOutputs(
            "rarest_metal_residue",
            BottledChaosRecipeResources.OsmiumDust,
            BottledChaosRecipeResources.IridiumMetalResidueDust);

    }

    /**
     * Adds crop-based variants to the osmium and iridium chains. Each alias is resolved on its
     * own, so either chain can get its variant without the other. The resolved id serves both as
     * the chain root and as the input of a ForgeHammer step that yields the acidic solution
     * directly, so these variants carry no blast furnace step.
     */
    private static void registerCropHammerChains(BottledChaosRecipeCatalog catalog) {
        TST_ItemID osmianthraxRoot = BottledChaosRecipeResources.resolveCropsLeafAlias(11);
        // A null id skips only this variant; the iridium variant below is still attempted.
        if (osmianthraxRoot != null) {
            // Reuses the osmium chain's name and its last two steps, with the hammered root as the
            // first step.
            catalog.registerAlternativeChain(
                "rarest_metal_residue",
                TierEU.RECIPE_ZPM,
                osmianthraxRoot,
                new Object[] { BottledChaosRecipeResources.OsmiumDust },
                catalog.markRecipe(
                    RecipePools.ForgeHammer,
                    osmianthraxRoot,
                    BottledChaosRecipeResources.AcidicOsmiumSolution,
                    -1),
                catalog.markRecipe(
                    RecipePools.DistillationTower,
                    BottledChaosRecipeResources.AcidicOsmiumSolution,
                    BottledChaosRecipeResources.OsmiumSolution,
                    -1),
                catalog.markRecipe(
                    RecipePools.LargeChemicalReactor,
                    BottledChaosRecipeResources.OsmiumSolution,
                    BottledChaosRecipeResources.OsmiumDust,
                    -1));
        }

        TST_ItemID iridineRoot = BottledChaosRecipeResources.resolveCropsLeafAlias(5);
        if (iridineRoot != null) {
            // Reuses the iridium chain's name and its last two steps, starting from the acidic
            // solution, so the dioxide step of the base chain is not part of this variant.
            catalog.registerAlternativeChain(
                "iridium_metal_residue",
                TierEU.RECIPE_ZPM,
                iridineRoot,
                new Object[] { BottledChaosRecipeResources.IridiumDust },
                catalog.markRecipe(
                    RecipePools.ForgeHammer,
                    iridineRoot,
                    BottledChaosRecipeResources.AcidicIridiumSolution,
                    -1),
                catalog.markRecipe(
                    RecipePools.LargeChemicalReactor,
                    BottledChaosRecipeResources.AcidicIridiumSolution,
                    BottledChaosRecipeResources.IridiumChlorideDust,
                    -1),
                catalog.markRecipe(
                    RecipePools.LargeChemicalReactor,
                    BottledChaosRecipeResources.IridiumChlorideDust,
                    BottledChaosRecipeResources.IridiumDust,
                    -1));
        }
    }

    /**
     * Adds honeycomb variants of four platinum-group chains, all under the group name "honeycomb",
     * each naming the base chain it extends. Nothing is registered unless Forestry is loaded,
     * GTBees.combs is set and all four comb stacks are valid. The check is all-or-nothing, so one
     * missing comb type drops every variant. Each variant starts with a fixed GregTech recipe
     * built here. If a build yields no recipe, IllegalStateException is thrown out of this method.
     */
    public static void registerCombRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The Forestry check comes first, so GTBees.combs is read only when the mod is loaded.
        if (!Mods.Forestry.isModLoaded() || GTBees.combs == null) {
            return;
        }

        ItemStack platinumComb = GTBees.combs.getStackForType(CombType.PLATINUM, 1);
        ItemStack palladiumComb = GTBees.combs.getStackForType(CombType.PALLADIUM, 1);
        ItemStack osmiumComb = GTBees.combs.getStackForType(CombType.OSMIUM, 1);
        ItemStack iridiumComb = GTBees.combs.getStackForType(CombType.IRIDIUM, 1);
        // All four stacks are checked before any TST_ItemID is created or any chain is registered.
        if (!GTUtility.isStackValid(platinumComb) || !GTUtility.isStackValid(palladiumComb)
            || !GTUtility.isStackValid(osmiumComb)
            || !GTUtility.isStackValid(iridiumComb)) {
            return;
        }

        // These ids stand for the combs as chain roots. Through getItemStack with a count, they
        // also give the item inputs of the fixed recipes.
        TST_ItemID platinumRoot = TST_ItemID.create(platinumComb);
        TST_ItemID palladiumRoot = TST_ItemID.create(palladiumComb);
        TST_ItemID osmiumRoot = TST_ItemID.create(osmiumComb);
        TST_ItemID iridiumRoot = TST_ItemID.create(iridiumComb);

        // Platinum comb variant. The fixed step takes 36 combs and 10368 mB of HydrofluoricAcid
        // over 14400 ticks at 384 EU/t, which totals 5,529,600 EU. It gives one platinum dust and
        // 18000 mB of concentrate fluid. The six steps after it copy the platinum chain minus its
        // first step, so the comb enters where the concentrate fluid does. Unlike the osmium and
        // iridium variants, its second array is not empty.
        catalog.registerAugmentedChain(
            "honeycomb",
            "platinum_metallic_powder",
            TierEU.RECIPE_ZPM,
            platinumRoot,
            new Object[] { BottledChaosRecipeResources.PlatinumDust },
            new Object[] { BottledChaosRecipeResources.PlatinumMetallicPowder,
                BottledChaosRecipeResources.PalladiumMetallicPowder },
            catalog.markFixedRecipe(
                RecipePools.LargeChemicalReactor,
                platinumRoot,
                BottledChaosRecipeResources.PlatinumConcentrateFluid,
                GTValues.RA.stdBuilder()
                    .itemInputs(
                        platinumRoot.getItemStack(36))
                    .itemOutputs(
                        Materials.Platinum.getDust(1))
                    .fluidInputs(
                        new FluidStack(
                            BottledChaosRecipeResources.HydrofluoricAcid,
                            10368))
                    .fluidOutputs(
                        new FluidStack(
                            BottledChaosRecipeResources.PlatinumConcentrateFluid,
                            18000))
                    .duration(14400)
                    .eut(384)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid fixed platinum comb recipe"))),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PlatinumConcentrateFluid,
                BottledChaosRecipeResources.PlatinumSaltDust,
                3),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.ReprecipitatedPlatinumDust,
                BottledChaosRecipeResources.PlatinumDust,
                -1),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.PlatinumSaltDust,
                BottledChaosRecipeResources.RefinedPlatinumSaltDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                BottledChaosRecipeResources.RefinedPlatinumSaltDust,
                BottledChaosRecipeResources.PlatinumMetallicPowder,
                1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.PalladiumEnrichedAmmoniaFluid,
                BottledChaosRecipeResources.PalladiumSaltDust,
                2),
            catalog.markRecipe(
                RecipePools.Sifter,
                BottledChaosRecipeResources.PalladiumSaltDust,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                -1));

        // The palladium comb uses registerRootSubstitution with a single fixed step and no further
        // steps. 40 combs and 19200 mB of PhthalicAcid give 44 PalladiumMetallicPowder over 2240
        // ticks at 6144 EU/t, a total of 13,762,560 EU, with no fluid output. That output is the
        // palladium chain's root item, which is also passed as the fifth argument.
        catalog.registerRootSubstitution(
            "honeycomb",
            "palladium_metallic_powder",
            TierEU.RECIPE_ZPM,
            palladiumRoot,
            BottledChaosRecipeResources.PalladiumMetallicPowder,
            new Object[] { BottledChaosRecipeResources.PalladiumDust },
            catalog.markFixedRecipe(
                RecipePools.LargeChemicalReactor,
                palladiumRoot,
                BottledChaosRecipeResources.PalladiumMetallicPowder,
                GTValues.RA.stdBuilder()
                    .itemInputs(
                        palladiumRoot.getItemStack(40))
                    .itemOutputs(
                        BottledChaosRecipeResources.PalladiumMetallicPowder
                            .getItemStack(44))
                    .fluidInputs(
                        new FluidStack(
                            BottledChaosRecipeResources.PhthalicAcid,
                            19200))
                    .duration(2240)
                    .eut(6144)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid fixed palladium comb recipe"))));

        // Osmium comb: 36 combs and 17280 mB of PhthalicAcid give one osmium dust and 9000 mB of
        // AcidicOsmiumSolution over 34272 ticks at 6144 EU/t. The two steps after it are the same
        // tail used by the osmium chain and its crop variant.
        catalog.registerAugmentedChain(
            "honeycomb",
            "rarest_metal_residue",
            TierEU.RECIPE_ZPM,
            osmiumRoot,
            new Object[] { BottledChaosRecipeResources.OsmiumDust },
            new Object[0],
            catalog.markFixedRecipe(
                RecipePools.LargeChemicalReactor,
                osmiumRoot,
                BottledChaosRecipeResources.AcidicOsmiumSolution,
                GTValues.RA.stdBuilder()
                    .itemInputs(
                        osmiumRoot.getItemStack(36))
                    .itemOutputs(
                        Materials.Osmium.getDust(1))
                    .fluidInputs(
                        new FluidStack(
                            BottledChaosRecipeResources.PhthalicAcid,
                            17280))
                    .fluidOutputs(
                        new FluidStack(
                            BottledChaosRecipeResources.AcidicOsmiumSolution,
                            9000))
                    .duration(34272)
                    .eut(6144)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid fixed osmium comb recipe"))),
            catalog.markRecipe(
                RecipePools.DistillationTower,
                BottledChaosRecipeResources.AcidicOsmiumSolution,
                BottledChaosRecipeResources.OsmiumSolution,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.OsmiumSolution,
                BottledChaosRecipeResources.OsmiumDust,
                -1));

        // The iridium comb mirrors the osmium one, with the same item and fluid amounts but 28224
        // ticks. Its tail is the iridium chain's last two steps, so it enters after the dioxide
        // step, as the crop variant does.
        catalog.registerAugmentedChain(
            "honeycomb",
            "iridium_metal_residue",
            TierEU.RECIPE_ZPM,
            iridiumRoot,
            new Object[] { BottledChaosRecipeResources.IridiumDust },
            new Object[0],
            catalog.markFixedRecipe(
                RecipePools.LargeChemicalReactor,
                iridiumRoot,
                BottledChaosRecipeResources.AcidicIridiumSolution,
                GTValues.RA.stdBuilder()
                    .itemInputs(
                        iridiumRoot.getItemStack(36))
                    .itemOutputs(
                        Materials.Iridium.getDust(1))
                    .fluidInputs(
                        new FluidStack(
                            BottledChaosRecipeResources.PhthalicAcid,
                            17280))
                    .fluidOutputs(
                        new FluidStack(
                            BottledChaosRecipeResources.AcidicIridiumSolution,
                            9000))
                    .duration(28224)
                    .eut(6144)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid fixed iridium comb recipe"))),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.AcidicIridiumSolution,
                BottledChaosRecipeResources.IridiumChlorideDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                BottledChaosRecipeResources.IridiumChlorideDust,
                BottledChaosRecipeResources.IridiumDust,
                -1));

        // Key outputs for the whole honeycomb group are set after all four comb registrations.
        // They cover IndiumDust, the four metal dusts made by the fixed recipes and tails, and
        // both metallic powders.
        catalog.setExistingEntriesKeyOutputs(
            "honeycomb",
            BottledChaosRecipeResources.IndiumDust,
            BottledChaosRecipeResources.PlatinumDust,
            BottledChaosRecipeResources.PlatinumMetallicPowder,
            BottledChaosRecipeResources.PalladiumMetallicPowder,
            BottledChaosRecipeResources.PalladiumDust,
            BottledChaosRecipeResources.OsmiumDust,
            BottledChaosRecipeResources.IridiumDust);
    }

}
