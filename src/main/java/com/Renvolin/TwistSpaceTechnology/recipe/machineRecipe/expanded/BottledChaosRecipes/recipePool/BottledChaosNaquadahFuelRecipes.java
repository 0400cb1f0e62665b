/*
 * Registers Bottled Chaos recipe chains for naquadah fuel with a BottledChaosRecipeCatalog. The
 * first pass builds preparation chains that turn naquadria and enriched naquadah dust, light fuel,
 * radioactive sludge, uranium and orundum into heavy and light fuel, naquadah dust, dense uranium
 * and plutonium, and molten catalyst. The second pass adds refinery chains from tier III up to
 * tier VI fuel. Each chain resolves existing recipes with BottledChaosSourceResolver.require,
 * wraps them with prepareSourceRecipe, and joins them with appendBalancedRecipe through the item
 * or fluid id that one step hands to the next. Every chain's voltage comes from the EU/t of the
 * source recipes it uses and is never below RECIPE_UEV.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.prepareSourceRecipe;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.Entry;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.StepRef;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.RecipeData;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosSourceResolver;
import com.Renvolin.TwistSpaceTechnology.util.MathUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import goodgenerator.api.recipe.GoodGeneratorRecipeMaps;
import goodgenerator.items.GGMaterial;
import goodgenerator.util.ItemRefer;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTUtility.FluidId;

import gtPlusPlus.core.material.MaterialsElements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

/**
 * Holds only static members, and all work starts at registerRecipeChains.
 */
public final class BottledChaosNaquadahFuelRecipes {

    /**
     * This tag is shared by every preparation chain, including the dense precursor and catalyst
     * chains registered from helpers, and by the display ordering in registerRecipeChains. The
     * tier III, V and VI tags are string literals in registerFuelChains.
     */
    private static final String PREPARATION_TAG = "naquadah_fuel_preparation";
    /**
     * Tag for the tier IV chains, reused by the second display ordering call.
     */
    private static final String FUEL_TAG = "naquadah_fuel_4";

    /**
     * Preparation chains are registered before fuel chains. Both ordering calls come after that,
     * so every chain under the two tags is already in the catalog when its order is set.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        registerPreparationChains(catalog);
        registerFuelChains(catalog);
        // The keys are built with the same recipeItemId calls and fluids that the preparation
        // chains use as input markers: uranium dust for the precursor chain, orundum dust for the
        // catalyst variants, enriched naquadah, naquadria, light fuel and sludge.
        catalog.orderDisplayRecipes(
                PREPARATION_TAG,
                BottledChaosRecipeResources.recipeItemId(Materials.Uranium.getDust(1)),
                BottledChaosRecipeResources.recipeItemId(GGMaterial.orundum.get(OrePrefixes.dust, 1)),
                BottledChaosRecipeResources.EnrichedNaquadahDust,
                BottledChaosRecipeResources.NaquadriaDust,
                GGMaterial.lightNaquadahFuel.getFluidOrGas(1).getFluid(),
                BottledChaosRecipeResources
                        .recipeItemId(GGMaterial.radioactiveSludge.get(OrePrefixes.dust, 1)));
        // The tier IV tag gets only two keys: the tier III fuel fluid, which marks the regular and
        // advanced refinery routes, and unstable naquadah dust, which marks the direct route.
        catalog.orderDisplayRecipes(
                FUEL_TAG,
                GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(1).getFluid(),
                BottledChaosRecipeResources
                        .recipeItemId(GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 1)));
    }

    /**
     * Registers the preparation chains under PREPARATION_TAG: naquadria and enriched naquadah dust
     * to heavy and light fuel, light fuel cracked to heavy, sludge to naquadah dust, and uranium
     * to dense uranium and plutonium. The catalyst variants are added through registerCatalysts.
     * Steps are looked up by exact pool, items and fluids, so changing a quantity or circuit
     * number here must match an existing recipe.
     */
    private static void registerPreparationChains(BottledChaosRecipeCatalog catalog) {
        // These two blast furnace recipes are the entry steps of the naquadria and enriched
        // chains. Each is looked up by its dust count, integrated circuit 16 and its acid.
        final GTRecipe enriched = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                new ItemStack[] { BottledChaosRecipeResources.EnrichedNaquadahDust.getItemStack(16),
                        GTUtility.getIntegratedCircuit(16) },
                Materials.HydrofluoricAcid.getFluid(3000));
        final GTRecipe naquadria = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                new ItemStack[] { BottledChaosRecipeResources.NaquadriaDust.getItemStack(32),
                        GTUtility.getIntegratedCircuit(16) },
                GGMaterial.fluoroantimonicAcid.getFluidOrGas(4000));

        // Source steps of the shared processing line (neutralization, emulsion centrifuge,
        // solution distillation, antimony electrolysis) plus sludge centrifugation. The
        // electrolyzer and sludge lookups pass items only.
        final GTRecipe neutralization = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                new ItemStack[] { Materials.Quicklime.getDust(8), GTUtility.getIntegratedCircuit(3) },
                GGMaterial.acidNaquadahEmulsion.getFluidOrGas(1000));
        final GTRecipe centrifugation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.CentrifugeNonCell,
                new ItemStack[] { GTUtility.getIntegratedCircuit(1) },
                GGMaterial.naquadahEmulsion.getFluidOrGas(1000));
        final GTRecipe distillation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.DistillationTower,
                new ItemStack[0],
                GGMaterial.naquadahSolution.getFluidOrGas(20));
        final GTRecipe antimonyDecomposition = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.ElectrolyzerNonCell,
                new ItemStack[] { Materials.AntimonyTrioxide.getDust(5) });
        final GTRecipe sludgeCentrifugation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.CentrifugeNonCell,
                new ItemStack[] { GGMaterial.radioactiveSludge.get(OrePrefixes.dust, 4) });

        // The three cracker lookups differ only in input fluid and catalyst amount: 4, 4 and 12
        // units of molten catalyst. Their outputs are the lookup keys for the three distillation
        // recipes below, so they must be resolved first.
        final GTRecipe gasCracking = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.OilCracker,
                new ItemStack[] { GTUtility.getIntegratedCircuit(1) },
                GGMaterial.naquadahGas.getFluidOrGas(1000),
                GGMaterial.atomicSeparationCatalyst.getMolten(4));
        final GTRecipe lightCracking = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.OilCracker,
                new ItemStack[] { GTUtility.getIntegratedCircuit(1) },
                GGMaterial.lightNaquadahFuel.getFluidOrGas(1000),
                GGMaterial.atomicSeparationCatalyst.getMolten(4));
        final GTRecipe asphaltCracking = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.OilCracker,
                new ItemStack[] { GTUtility.getIntegratedCircuit(1) },
                GGMaterial.naquadahAsphalt.getFluidOrGas(1000),
                GGMaterial.atomicSeparationCatalyst.getMolten(12));
        // Each distillation recipe is looked up by the whole fluid output array of its cracking
        // recipe. The joins below link through element 0 of that array only.
        final GTRecipe lightDistillation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.DistillationTower,
                new ItemStack[0],
                lightCracking.mFluidOutputs);
        final GTRecipe asphaltDistillation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.DistillationTower,
                new ItemStack[0],
                asphaltCracking.mFluidOutputs);
        final GTRecipe gasDistillation = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.DistillationTower,
                new ItemStack[0],
                gasCracking.mFluidOutputs);

        // Index 0 is the uranium precursor and index 1 the plutonium precursor, and the gcd step
        // further down reads them by these positions. Each call passes the mixer recipe, the foil
        // material, the mixed dust, the wrapped ingot and the nuggets.
        final RecipeData[] fuelPrecursors = {
                denseFuelPrecursor(
                        BottledChaosSourceResolver.require(
                                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                                new ItemStack[] { Materials.Graphite.getDust(3), Materials.Uranium.getDust(1) }),
                        Materials.TungstenCarbide,
                        GGMaterial.graphiteUraniumMixture.get(OrePrefixes.dust, 4),
                        ItemRefer.Wrapped_Uranium_Ingot.get(4),
                        ItemRefer.High_Density_Uranium_Nugget.get(5)),
                denseFuelPrecursor(
                        BottledChaosSourceResolver.require(
                                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                                new ItemStack[] { Materials.Plutonium.getDust(10), Materials.Uranium.getDust(2),
                                        Materials.Carbon.getDust(8) },
                                Materials.Oxygen.getGas(12000)),
                        Materials.HSSS,
                        GGMaterial.plutoniumOxideUraniumMixture.get(OrePrefixes.dust, 8),
                        ItemRefer.Wrapped_Plutonium_Ingot.get(2),
                        ItemRefer.High_Density_Plutonium_Nugget.get(5)) };

        // These fluids and item ids serve as link keys for appendBalancedRecipe and as input and
        // output markers of the chains. The 1-unit stacks exist only to reach the Fluid or id.
        final Fluid acid = GGMaterial.acidNaquadahEmulsion.getFluidOrGas(1).getFluid();
        final Fluid emulsion = GGMaterial.naquadahEmulsion.getFluidOrGas(1).getFluid();
        final Fluid solution = GGMaterial.naquadahSolution.getFluidOrGas(1).getFluid();
        final Fluid heavy = GGMaterial.heavyNaquadahFuel.getFluidOrGas(1).getFluid();
        final Fluid light = GGMaterial.lightNaquadahFuel.getFluidOrGas(1).getFluid();
        final Fluid asphalt = GGMaterial.naquadahAsphalt.getFluidOrGas(1).getFluid();
        final Fluid gas = GGMaterial.naquadahGas.getFluidOrGas(1).getFluid();
        final Fluid moltenCatalyst = GGMaterial.atomicSeparationCatalyst.getMolten(1).getFluid();
        final TST_ItemID unstable = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 1));
        final TST_ItemID denseUranium = BottledChaosRecipeResources
                .recipeItemId(ItemRefer.High_Density_Uranium.get(1));
        final TST_ItemID densePlutonium = BottledChaosRecipeResources
                .recipeItemId(ItemRefer.High_Density_Plutonium.get(1));
        final TST_ItemID sludge = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.radioactiveSludge.get(OrePrefixes.dust, 1));
        final TST_ItemID naquadah = BottledChaosRecipeResources.recipeItemId(Materials.Naquadah.getDust(1));

        // Cracks naquadah gas and distills the cracked fluid, linked by the first cracked output,
        // and gasVoltage is the higher EU/t of the two. asphaltRecovery below does the same for
        // naquadah asphalt. Both are reused in the processing line and in the light-to-heavy
        // chain.
        final RecipeData gasRecovery = prepareSourceRecipe(BottledChaosRecipeResources.RecipePools.OilCracker, gasCracking)
                .appendBalancedRecipe(
                        prepareSourceRecipe(BottledChaosRecipeResources.RecipePools.DistillationTower,
                                gasDistillation),
                        FluidId.create(gasCracking.mFluidOutputs[0]));
        final long gasVoltage = Math.max(gasCracking.mEUt, gasDistillation.mEUt);
        final RecipeData asphaltRecovery = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.OilCracker,
                asphaltCracking)
                        .appendBalancedRecipe(
                                prepareSourceRecipe(BottledChaosRecipeResources.RecipePools.DistillationTower,
                                        asphaltDistillation),
                                FluidId.create(asphaltCracking.mFluidOutputs[0]));
        final long asphaltVoltage = Math.max(asphaltCracking.mEUt, asphaltDistillation.mEUt);
        // This shared processing line neutralizes the acid emulsion, centrifuges the emulsion,
        // distills the solution, recovers asphalt and gas, and finally electrolyzes antimony
        // trioxide. Each link names the fluid or item handed over. withFullDustOutputs is called
        // before the electrolyzer step is appended, so that step is not part of the data it is
        // applied to.
        final RecipeData processing = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                neutralization)
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.CentrifugeNonCell,
                                        centrifugation),
                                FluidId.create(emulsion))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.DistillationTower,
                                        distillation),
                                FluidId.create(solution))
                        .appendBalancedRecipe(asphaltRecovery, FluidId.create(asphalt))
                        .appendBalancedRecipe(gasRecovery, FluidId.create(gas))
                        .withFullDustOutputs()
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.ElectrolyzerNonCell,
                                        antimonyDecomposition),
                                BottledChaosRecipeResources
                                        .recipeItemId(Materials.AntimonyTrioxide.getDust(1)));
        // Highest EU/t over every step folded into processing, written as nested maxima because
        // Math.max takes two arguments.
        final long processingVoltage = Math.max(
                Math.max(asphaltVoltage, gasVoltage),
                Math.max(
                        antimonyDecomposition.mEUt,
                        Math.max(
                                neutralization.mEUt,
                                Math.max(centrifugation.mEUt, distillation.mEUt))));

        // The primary chain for the tag takes naquadria dust in and displays heavy fuel, light
        // fuel and unstable naquadah as outputs. It is marked as a blast furnace step from
        // naquadria to heavy fuel, and the naquadria recipe feeds processing through the acid
        // emulsion. Only this call passes 48; the alternatives for the tag omit that number.
        catalog.registerChain(
                PREPARATION_TAG,
                48,
                Math.max(TierEU.RECIPE_UEV, Math.max(naquadria.mEUt, processingVoltage)),
                BottledChaosRecipeResources.NaquadriaDust,
                new Object[] { heavy, light, unstable },
                catalog.markPreparedRecipe(
                        BottledChaosRecipeResources.RecipePools.BlastFurnace,
                        BottledChaosRecipeResources.NaquadriaDust,
                        heavy,
                        prepareSourceRecipe(
                                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                                naquadria)
                                        .appendBalancedRecipe(processing, FluidId.create(acid))
                                        .withFullDustOutputs()));

        // Turns light fuel into heavy fuel by cracking and distilling, with asphalt and gas
        // recovery appended. Its voltage leaves out processingVoltage because neutralization,
        // centrifuge, solution distillation and electrolysis are not in this chain.
        final Entry lightToHeavy = catalog.registerAlternativeChain(
                PREPARATION_TAG,
                Math.max(
                        TierEU.RECIPE_UEV,
                        Math.max(
                                Math.max(asphaltVoltage, gasVoltage),
                                Math.max(lightCracking.mEUt, lightDistillation.mEUt))),
                light,
                new Object[] { heavy },
                catalog.markPreparedRecipe(
                        BottledChaosRecipeResources.RecipePools.OilCracker,
                        light,
                        heavy,
                        prepareSourceRecipe(
                                BottledChaosRecipeResources.RecipePools.OilCracker,
                                lightCracking)
                                        .appendBalancedRecipe(
                                                prepareSourceRecipe(
                                                        BottledChaosRecipeResources.RecipePools.DistillationTower,
                                                        lightDistillation),
                                                FluidId.create(lightCracking.mFluidOutputs[0]))
                                        .appendBalancedRecipe(asphaltRecovery, FluidId.create(asphalt))
                                        .appendBalancedRecipe(gasRecovery, FluidId.create(gas))
                                        .withFullDustOutputs()));
        // useAvailableInputsOnly is set on this entry and on sludge recovery, not on the naquadria
        // or enriched chains.
        lightToHeavy.useAvailableInputsOnly();

        // Runs the same processing line as the naquadria chain but starts from enriched naquadah
        // dust, and does not list unstable naquadah among its displayed outputs.
        catalog.registerAlternativeChain(
                PREPARATION_TAG,
                Math.max(TierEU.RECIPE_UEV, Math.max(enriched.mEUt, processingVoltage)),
                BottledChaosRecipeResources.EnrichedNaquadahDust,
                new Object[] { heavy, light },
                catalog.markPreparedRecipe(
                        BottledChaosRecipeResources.RecipePools.BlastFurnace,
                        BottledChaosRecipeResources.EnrichedNaquadahDust,
                        heavy,
                        prepareSourceRecipe(
                                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                                enriched)
                                        .appendBalancedRecipe(processing, FluidId.create(acid))
                                        .withFullDustOutputs()));
        // Single-step chain that centrifuges 4 radioactive sludge dust and marks the result as
        // naquadah dust. It is the only entry in this file that calls setDisplayOutputs.
        final Entry sludgeRecovery = catalog.registerAlternativeChain(
                PREPARATION_TAG,
                Math.max(TierEU.RECIPE_UEV, sludgeCentrifugation.mEUt),
                sludge,
                new Object[] { naquadah },
                catalog.markPreparedRecipe(
                        BottledChaosRecipeResources.RecipePools.CentrifugeNonCell,
                        sludge,
                        naquadah,
                        prepareSourceRecipe(
                                BottledChaosRecipeResources.RecipePools.CentrifugeNonCell,
                                sludgeCentrifugation)));
        sludgeRecovery.useAvailableInputsOnly();
        sludgeRecovery.setDisplayOutputs();
        // The catalyst variants are registered here, after the naquadah chains and before the
        // precursor chain, all under PREPARATION_TAG.
        registerCatalysts(catalog, moltenCatalyst);
        // Uranium dust, element 0, becomes the input marker of the precursor chain.
        final Object[] precursorInputs = new Object[] {
                BottledChaosRecipeResources.recipeItemId(Materials.Uranium.getDust(1)),
                BottledChaosRecipeResources.recipeItemId(Materials.Plutonium.getDust(1)) };
        // Plutonium output is doubled because the refinery recipes take dense uranium and
        // plutonium at 2:1 (2 and 1, or 10 and 5). Both values are then reduced by their gcd.
        // Example: uranium output 10 and plutonium output 2 give paired 4 and gcd 2, so
        // combineRecipe gets 4/2 = 2 and 10/2 = 5, and 10 × 2 = 20 is twice 2 × 5 = 10.
        // multiplyExact throws ArithmeticException on long overflow.
        final long uraniumOutput = fuelPrecursors[0].outputs.get(denseUranium);
        final long pairedPlutoniumOutput = Math
                .multiplyExact(fuelPrecursors[1].outputs.get(densePlutonium), 2);
        final long precursorGcd = MathUtils.getGCD(uraniumOutput, pairedPlutoniumOutput);
        final RecipeData precursor = fuelPrecursors[0].combineRecipe(
                fuelPrecursors[1],
                pairedPlutoniumOutput / precursorGcd,
                uraniumOutput / precursorGcd);
        // Voltage is the highest eut among the combined recipe's time keys, never below
        // RECIPE_UEV. getAsLong throws NoSuchElementException if times is empty. The chain is
        // marked as an Electric Implosion Compressor step from uranium dust to dense uranium, and
        // its input marker is hidden.
        catalog.registerAlternativeChain(
                PREPARATION_TAG,
                Math.max(
                        TierEU.RECIPE_UEV,
                        precursor.times.keySet().stream().mapToLong(time -> time.eut()).max().getAsLong()),
                precursorInputs[0],
                new Object[] { denseUranium, densePlutonium },
                catalog.markPreparedRecipe(
                        BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                        precursorInputs[0],
                        denseUranium,
                        precursor))
                .hideInputMarker();
    }

    /**
     * Registers refinery chains tier by tier: III from unstable naquadah, IV from III or straight
     * from unstable naquadah, V from IV, and VI from V. Each tier has a regular and an advanced
     * variant. Source refinery recipes are read here only for mEUt; the chain steps themselves are
     * markRecipe entries on the refinery map.
     */
    private static void registerFuelChains(BottledChaosRecipeCatalog catalog) {
        final RecipeMap<?> refinery = GoodGeneratorRecipeMaps.naquadahFuelRefineFactoryRecipes;
        final Fluid fuelIII = GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(1).getFluid();
        final Fluid fuelIV = GGMaterial.naquadahBasedFuelMkIV.getFluidOrGas(1).getFluid();
        final Fluid heavy = GGMaterial.heavyNaquadahFuel.getFluidOrGas(1).getFluid();
        final Fluid light = GGMaterial.lightNaquadahFuel.getFluidOrGas(1).getFluid();
        final Fluid moltenCatalyst = GGMaterial.atomicSeparationCatalyst.getMolten(1).getFluid();
        final TST_ItemID unstable = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 1));
        final TST_ItemID denseUranium = BottledChaosRecipeResources
                .recipeItemId(ItemRefer.High_Density_Uranium.get(1));
        final TST_ItemID densePlutonium = BottledChaosRecipeResources
                .recipeItemId(ItemRefer.High_Density_Plutonium.get(1));

        // Both tier III lookups use 800 heavy fuel, 1000 light fuel, 2 dense uranium and 1 dense
        // plutonium. They differ in unstable naquadah count and in 27 tiberium dust versus 9
        // chronomatic glass dust.
        final GTRecipe regularIII = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 4),
                        WerkstoffLoader.Tiberium.get(OrePrefixes.dust, 27),
                        ItemRefer.High_Density_Uranium.get(2),
                        ItemRefer.High_Density_Plutonium.get(1) },
                GGMaterial.heavyNaquadahFuel.getFluidOrGas(800),
                GGMaterial.lightNaquadahFuel.getFluidOrGas(1000));
        final GTRecipe advancedIII = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 8),
                        MaterialsElements.STANDALONE.CHRONOMATIC_GLASS.getDust(9),
                        ItemRefer.High_Density_Uranium.get(2),
                        ItemRefer.High_Density_Plutonium.get(1) },
                GGMaterial.heavyNaquadahFuel.getFluidOrGas(800),
                GGMaterial.lightNaquadahFuel.getFluidOrGas(1000));
        // Tier IV upgrades take 2000 tier III fuel. The regular form adds nether star dust and
        // molten praseodymium, and the advanced form adds bedrockium dust and hypogen. directIV
        // skips tier III and uses heavy and light fuel, dense uranium and plutonium, hypogen and
        // chronomatic glass fluid.
        final GTRecipe regularIV = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 27),
                        Materials.NetherStar.getDust(64), Materials.DraconiumAwakened.getDust(64),
                        GGMaterial.orundum.get(OrePrefixes.dust, 32) },
                GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(2000),
                Materials.Praseodymium.getMolten(9216));
        final GTRecipe advancedIV = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 27),
                        Materials.Bedrockium.getDust(64), Materials.DraconiumAwakened.getDust(64),
                        GGMaterial.orundum.get(OrePrefixes.dust, 64) },
                GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(2000),
                MaterialsElements.STANDALONE.HYPOGEN.getFluidStack(240));
        final GTRecipe directIV = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { GGMaterial.extremelyUnstableNaquadah.get(OrePrefixes.dust, 54),
                        GGMaterial.orundum.get(OrePrefixes.dust, 32),
                        ItemRefer.High_Density_Uranium.get(10),
                        ItemRefer.High_Density_Plutonium.get(5) },
                GGMaterial.heavyNaquadahFuel.getFluidOrGas(4000),
                GGMaterial.lightNaquadahFuel.getFluidOrGas(5000),
                MaterialsElements.STANDALONE.HYPOGEN.getFluidStack(120),
                MaterialsElements.STANDALONE.CHRONOMATIC_GLASS.getFluidStack(6480));

        // Each markRecipe lists the inputs that tell the variants apart as markers, here unstable
        // naquadah plus one tiberium dust. The advanced variant swaps in chronomatic glass dust.
        // Every markRecipe in this method passes the same -1.
        catalog.registerChain(
                "naquadah_fuel_3",
                32,
                Math.max(TierEU.RECIPE_UEV, regularIII.mEUt),
                unstable,
                new Object[] { fuelIII },
                catalog.markRecipe(
                        refinery,
                        new Object[] { unstable, BottledChaosRecipeResources.recipeItemId(
                                WerkstoffLoader.Tiberium.get(OrePrefixes.dust, 1)) },
                        fuelIII,
                        -1));
        catalog.registerAlternativeChain(
                "naquadah_fuel_3",
                Math.max(TierEU.RECIPE_UEV, advancedIII.mEUt),
                unstable,
                new Object[] { fuelIII },
                catalog.markRecipe(
                        refinery,
                        new Object[] { unstable, BottledChaosRecipeResources.recipeItemId(
                                MaterialsElements.STANDALONE.CHRONOMATIC_GLASS.getDust(1)) },
                        fuelIII,
                        -1));

        catalog.registerChain(
                FUEL_TAG,
                128,
                Math.max(TierEU.RECIPE_UEV, regularIV.mEUt),
                fuelIII,
                new Object[] { fuelIV },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelIII,
                                BottledChaosRecipeResources.recipeItemId(Materials.NetherStar.getDust(1)) },
                        fuelIV,
                        -1));
        catalog.registerAlternativeChain(
                FUEL_TAG,
                Math.max(TierEU.RECIPE_UEV, advancedIV.mEUt),
                fuelIII,
                new Object[] { fuelIV },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelIII,
                                BottledChaosRecipeResources.recipeItemId(Materials.Bedrockium.getDust(1)) },
                        fuelIV,
                        -1));
        // The direct route marks all five inputs. It shares the unstable naquadah input marker
        // with the tier III chains but is registered under FUEL_TAG with tier IV fuel as output.
        catalog.registerAlternativeChain(
                FUEL_TAG,
                Math.max(TierEU.RECIPE_UEV, directIV.mEUt),
                unstable,
                new Object[] { fuelIV },
                catalog.markRecipe(
                        refinery,
                        new Object[] { unstable, heavy, light, denseUranium, densePlutonium },
                        fuelIV,
                        -1));

        // Tier V and VI lookups are also used only for EU/t. regularV and advancedV both consume
        // atomic separation catalyst dust, which is why both tier V entries attach the catalyst
        // synthesis step below.
        final Fluid fuelV = GGMaterial.naquadahBasedFuelMkV.getFluidOrGas(1).getFluid();
        final GTRecipe regularV = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { Materials.Infinity.getDust(8),
                        GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.dust, 32) },
                GGMaterial.naquadahBasedFuelMkIV.getFluidOrGas(2000),
                Materials.RadoxHeavy.getFluid(250));
        final GTRecipe advancedV = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { Materials.TranscendentMetal.getDust(16),
                        GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.dust, 48) },
                GGMaterial.naquadahBasedFuelMkIV.getFluidOrGas(2000),
                Materials.RadoxHeavy.getFluid(250),
                Materials.Mellion.getMolten(288),
                Materials.Creon.getMolten(288));
        final GTRecipe regularVI = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getDust(64),
                        Materials.Tritanium.getDust(32) },
                GGMaterial.naquadahBasedFuelMkV.getFluidOrGas(2000),
                GGMaterial.shirabon.getMolten(360));
        final GTRecipe advancedVI = BottledChaosSourceResolver.require(
                refinery,
                new ItemStack[] { MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN.getDust(64),
                        Materials.Tritanium.getDust(48) },
                GGMaterial.naquadahBasedFuelMkV.getFluidOrGas(2000),
                GGMaterial.shirabon.getMolten(360),
                Materials.RawStarMatter.getFluid(60));

        final Fluid fuelVI = GGMaterial.naquadahBasedFuelMkVI.getFluidOrGas(1).getFluid();
        final TST_ItemID infinityDust = BottledChaosRecipeResources
                .recipeItemId(Materials.Infinity.getDust(1));
        final TST_ItemID infinityIngot = BottledChaosRecipeResources
                .recipeItemId(Materials.Infinity.getIngots(1));
        final TST_ItemID catalystDust = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.dust, 1));
        final TST_ItemID catalystIngot = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.ingot, 1));
        // Registers a two-step sequence as one FluidSolidifier step from molten infinity to
        // infinity dust: solidify into an ingot, then macerate that ingot into dust.
        // catalystSolidification does the same for molten catalyst.
        final StepRef infinitySolidification = catalog.markRecipeSequence(
                BottledChaosRecipeResources.RecipePools.FluidSolidifier,
                Materials.Infinity.getMolten(1).getFluid(),
                infinityDust,
                catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.FluidSolidifier,
                        Materials.Infinity.getMolten(1).getFluid(),
                        infinityIngot,
                        -1),
                catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.Macerator,
                        infinityIngot,
                        infinityDust,
                        -1));
        final StepRef catalystSolidification = catalog.markRecipeSequence(
                BottledChaosRecipeResources.RecipePools.FluidSolidifier,
                moltenCatalyst,
                catalystDust,
                catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.FluidSolidifier,
                        moltenCatalyst,
                        catalystIngot,
                        -1),
                catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.Macerator,
                        catalystIngot,
                        catalystDust,
                        -1));
        // The regular tier V chain consumes infinity dust, so it gets both the infinity and
        // catalyst synthesis steps. The advanced chain uses transcendent metal dust instead and
        // gets only the catalyst step.
        final Entry regularFuelV = catalog.registerChain(
                "naquadah_fuel_5",
                256,
                Math.max(TierEU.RECIPE_UEV, regularV.mEUt),
                fuelIV,
                new Object[] { fuelV },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelIV, infinityDust },
                        fuelV,
                        -1));
        // includeSynthesisStep is called on the Entry returned by registration, so that return
        // value is kept here and for advancedFuelV.
        regularFuelV.includeSynthesisStep(infinityDust, infinitySolidification);
        regularFuelV.includeSynthesisStep(catalystDust, catalystSolidification);
        final Entry advancedFuelV = catalog.registerAlternativeChain(
                "naquadah_fuel_5",
                Math.max(TierEU.RECIPE_UEV, advancedV.mEUt),
                fuelIV,
                new Object[] { fuelV },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelIV,
                                BottledChaosRecipeResources.recipeItemId(Materials.TranscendentMetal.getDust(1)) },
                        fuelV,
                        -1));
        advancedFuelV.includeSynthesisStep(catalystDust, catalystSolidification);
        // Tier VI takes tier V fuel plus astral titanium dust, or celestial tungsten dust in the
        // advanced variant.
        catalog.registerChain(
                "naquadah_fuel_6",
                560,
                Math.max(TierEU.RECIPE_UEV, regularVI.mEUt),
                fuelV,
                new Object[] { fuelVI },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelV, BottledChaosRecipeResources
                                .recipeItemId(MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getDust(1)) },
                        fuelVI,
                        -1));
        catalog.registerAlternativeChain(
                "naquadah_fuel_6",
                Math.max(TierEU.RECIPE_UEV, advancedVI.mEUt),
                fuelV,
                new Object[] { fuelVI },
                catalog.markRecipe(
                        refinery,
                        new Object[] { fuelV, BottledChaosRecipeResources
                                .recipeItemId(MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN.getDust(1)) },
                        fuelVI,
                        -1));
    }

    /**
     * Builds the RecipeData for one dense precursor: foil metal dust to foil, then mixed dust,
     * wrapped ingot and nuggets, compressed into the dense product. Callers pass TungstenCarbide
     * or HSSS. TungstenCarbide gets a one-mixer prefix, and any other material gets the
     * three-mixer prefix ending in foil dust.
     */
    private static RecipeData denseFuelPrecursor(
            GTRecipe mixture,
            Materials foil,
            ItemStack mixedDust,
            ItemStack wrapped,
            ItemStack nuggets) {
        // Foil production runs a blast furnace on one foil dust, then a vacuum freezer on the
        // furnace outputs linked by its first output, then a bender on an ingot with circuit 10
        // linked by the ingot id.
        final GTRecipe smelting = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                new ItemStack[] { foil.getDust(1), GTUtility.getIntegratedCircuit(1) });
        RecipeData foilProduction = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                smelting)
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                                smelting.mOutputs)),
                                BottledChaosRecipeResources.recipeItemId(smelting.mOutputs[0]))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.Bender,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.Bender,
                                                new ItemStack[] { foil.getIngots(1),
                                                        GTUtility.getIntegratedCircuit(10) })),
                                BottledChaosRecipeResources.recipeItemId(foil.getIngots(1)));

        // The fuel line runs the mixer, then the assembler on the mixed dust with 4 foil and
        // circuit 1, then compression of the wrapped ingot, then compression of the nuggets with
        // 72 molten neutronium. Each join names the item handed over.
        RecipeData data = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                mixture)
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.Assembler,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.Assembler,
                                                new ItemStack[] { mixedDust,
                                                        GTOreDictUnificator.get(OrePrefixes.foil, foil, 4L),
                                                        GTUtility.getIntegratedCircuit(1) })),
                                BottledChaosRecipeResources.recipeItemId(mixedDust))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                                                new ItemStack[] { wrapped })),
                                BottledChaosRecipeResources.recipeItemId(wrapped))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                                                new ItemStack[] { nuggets },
                                                Materials.Neutronium.getMolten(72))),
                                BottledChaosRecipeResources.recipeItemId(nuggets));
        // Puts foil production in front of the fuel line, linked by one foil, then applies
        // withFullDustOutputs. cancelReturnedResource gets the foil dust id, which is the raw
        // input of the blast furnace step.
        data = foilProduction
                .appendBalancedRecipe(
                        data,
                        BottledChaosRecipeResources
                                .recipeItemId(GTOreDictUnificator.get(OrePrefixes.foil, foil, 1L)))
                .withFullDustOutputs()
                .cancelReturnedResource(
                        BottledChaosRecipeResources.recipeItemId(foil.getDust(1)));

        // Callers pass the Materials constant itself, so reference equality matches
        // TungstenCarbide.
        if (foil == Materials.TungstenCarbide) {
            // Tungsten and carbon dust mixed with circuit 1 supply the foil dust, and the mixer is
            // linked to the chain by the foil dust id.
            return prepareSourceRecipe(
                    BottledChaosRecipeResources.RecipePools.MixerNonCell,
                    BottledChaosSourceResolver.require(
                            BottledChaosRecipeResources.RecipePools.MixerNonCell,
                            new ItemStack[] { Materials.Tungsten.getDust(1), Materials.Carbon.getDust(1),
                                    GTUtility.getIntegratedCircuit(1) }))
                            .appendBalancedRecipe(
                                    data,
                                    BottledChaosRecipeResources.recipeItemId(foil.getDust(1)));
        }

        // Builds the HSSS path inside-out: each new mixer is put in front of the current data and
        // linked by the dust it supplies. In running order: tungsten plus steel makes
        // TungstenSteel, then TungstenSteel, chrome, molybdenum and vanadium make HSSG, then HSSG,
        // iridium and osmium make the foil dust.
        data = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosSourceResolver.require(
                        BottledChaosRecipeResources.RecipePools.MixerNonCell,
                        new ItemStack[] { Materials.HSSG.getDust(6), Materials.Iridium.getDust(2),
                                Materials.Osmium.getDust(1), GTUtility.getIntegratedCircuit(2) }))
                        .appendBalancedRecipe(
                                data,
                                BottledChaosRecipeResources.recipeItemId(foil.getDust(1)));
        data = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosSourceResolver.require(
                        BottledChaosRecipeResources.RecipePools.MixerNonCell,
                        new ItemStack[] { Materials.TungstenSteel.getDust(5), Materials.Chrome.getDust(1),
                                Materials.Molybdenum.getDust(2), Materials.Vanadium.getDust(1),
                                GTUtility.getIntegratedCircuit(1) }))
                        .appendBalancedRecipe(
                                data,
                                BottledChaosRecipeResources.recipeItemId(Materials.HSSG.getDust(1)));
        return prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosSourceResolver.require(
                        BottledChaosRecipeResources.RecipePools.MixerNonCell,
                        new ItemStack[] { Materials.Tungsten.getDust(1), Materials.Steel.getDust(1),
                                GTUtility.getIntegratedCircuit(1) }))
                        .appendBalancedRecipe(
                                data,
                                BottledChaosRecipeResources
                                        .recipeItemId(Materials.TungstenSteel.getDust(1)));
    }

    /**
     * Registers alternative chains from orundum dust to molten atomic separation catalyst, one for
     * each pick of one item from every rawInputs row. The three rows of two give 2 × 2 × 2 = 8
     * entries, which are then grouped for display.
     */
    private static void registerCatalysts(BottledChaosRecipeCatalog catalog, Fluid moltenCatalyst) {
        final TST_ItemID raw = BottledChaosRecipeResources
                .recipeItemId(ItemRefer.Raw_Atomic_Separation_Catalyst.get(1));
        final TST_ItemID orundum = BottledChaosRecipeResources
                .recipeItemId(GGMaterial.orundum.get(OrePrefixes.dust, 1));
        final ItemStack ingot = GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.ingot, 1);

        // Catalyst line, linked by the item each step hands on: compress 4 orundum dust, compress
        // 9 gems, cut the block with lubricant, blast 2 orundum plates with 4 raw catalyst and 144
        // molten plutonium, then freeze the hot catalyst ingot.
        RecipeData catalyst = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                BottledChaosSourceResolver.require(
                        BottledChaosRecipeResources.RecipePools.ElectricImplosionCompressor,
                        new ItemStack[] { GGMaterial.orundum.get(OrePrefixes.dust, 4), GTUtility.getIntegratedCircuit(1) }))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.Compressor,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.Compressor,
                                                new ItemStack[] { GGMaterial.orundum.get(OrePrefixes.gem, 9) })),
                                BottledChaosRecipeResources.recipeItemId(GGMaterial.orundum.get(OrePrefixes.gem, 1)))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.Cutter,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.Cutter,
                                                new ItemStack[] { GGMaterial.orundum.get(OrePrefixes.block, 1) },
                                                Materials.Lubricant.getFluid(1000))),
                                BottledChaosRecipeResources
                                        .recipeItemId(GGMaterial.orundum.get(OrePrefixes.block, 1)))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.BlastFurnace,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                                                new ItemStack[] { GGMaterial.orundum.get(OrePrefixes.plate, 2),
                                                        ItemRefer.Raw_Atomic_Separation_Catalyst.get(4) },
                                                Materials.Plutonium.getMolten(144))),
                                BottledChaosRecipeResources
                                        .recipeItemId(GGMaterial.orundum.get(OrePrefixes.plate, 1)))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                                new ItemStack[] {
                                                        GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.ingotHot, 1) })),
                                BottledChaosRecipeResources
                                        .recipeItemId(
                                                GGMaterial.atomicSeparationCatalyst.get(OrePrefixes.ingotHot, 1)))
                        .withFullDustOutputs();

        // Puts plutonium dust extraction in front, linked by molten plutonium, because the blast
        // step consumes molten plutonium. The following statement appends extraction of the
        // catalyst ingot, linked by the ingot id.
        catalyst = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.FluidExtractor,
                BottledChaosSourceResolver.require(
                        BottledChaosRecipeResources.RecipePools.FluidExtractor,
                        new ItemStack[] { Materials.Plutonium.getDust(1) }))
                        .appendBalancedRecipe(
                                catalyst,
                                FluidId.create(Materials.Plutonium.getMolten(1)));
        catalyst = catalyst.appendBalancedRecipe(
                prepareSourceRecipe(
                        BottledChaosRecipeResources.RecipePools.FluidExtractor,
                        BottledChaosSourceResolver.require(
                                BottledChaosRecipeResources.RecipePools.FluidExtractor,
                                new ItemStack[] { ingot })),
                BottledChaosRecipeResources.recipeItemId(ingot));

        // Molten naquadah line: blast naquadah dust under 1000 xenon with circuit 11, freeze the
        // first furnace output, then extract a naquadah ingot into fluid.
        final GTRecipe naquadahSmelting = BottledChaosSourceResolver.require(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                new ItemStack[] { Materials.Naquadah.getDust(1), GTUtility.getIntegratedCircuit(11) },
                WerkstoffLoader.Xenon.getFluidOrGas(1000));
        final RecipeData moltenNaquadah = prepareSourceRecipe(
                BottledChaosRecipeResources.RecipePools.BlastFurnace,
                naquadahSmelting)
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                                                naquadahSmelting.mOutputs)),
                                BottledChaosRecipeResources.recipeItemId(naquadahSmelting.mOutputs[0]))
                        .appendBalancedRecipe(
                                prepareSourceRecipe(
                                        BottledChaosRecipeResources.RecipePools.FluidExtractor,
                                        BottledChaosSourceResolver.require(
                                                BottledChaosRecipeResources.RecipePools.FluidExtractor,
                                                new ItemStack[] { Materials.Naquadah.getIngots(1) })),
                                BottledChaosRecipeResources.recipeItemId(Materials.Naquadah.getIngots(1)));

        // Each row holds two interchangeable items for one mixer slot. The nested loops take one
        // item from each row in row order.
        final ItemStack[][] rawInputs = new ItemStack[][] {
                { Materials.Blaze.getDust(32), Materials.Firestone.getDust(4) },
                { Materials.Draconium.getDust(4), Materials.Quantium.getDust(4) },
                { Materials.Ardite.getDust(4), Materials.Manyullyn.getDust(4) } };
        final List<Entry> variants = new ArrayList<>();
        for (ItemStack first : rawInputs[0]) {
            for (ItemStack second : rawInputs[1]) {
                for (ItemStack third : rawInputs[2]) {
                    // Each variant chains the molten naquadah line, then a mixer with the three
                    // picked items, circuit 4 and 288 molten naquadah linked by molten naquadah,
                    // then the catalyst line linked by raw catalyst.
                    final RecipeData data = moltenNaquadah
                            .appendBalancedRecipe(
                                    prepareSourceRecipe(
                                            BottledChaosRecipeResources.RecipePools.MixerNonCell,
                                            BottledChaosSourceResolver.require(
                                                    BottledChaosRecipeResources.RecipePools.MixerNonCell,
                                                    new ItemStack[] { first, second, third,
                                                            GTUtility.getIntegratedCircuit(4) },
                                                    Materials.Naquadah.getMolten(288))),
                                    FluidId.create(Materials.Naquadah.getMolten(1)))
                            .appendBalancedRecipe(catalyst, raw);
                    // Per-variant voltage is the highest eut among data.times keys, never below
                    // RECIPE_UEV. The entry is kept so the calls after the loops can reach it.
                    variants.add(catalog.registerAlternativeChain(
                            PREPARATION_TAG,
                            Math.max(
                                    TierEU.RECIPE_UEV,
                                    data.times.keySet().stream().mapToLong(time -> time.eut()).max().getAsLong()),
                            orundum,
                            new Object[] { moltenCatalyst },
                            catalog.markPreparedRecipe(
                                    BottledChaosRecipeResources.RecipePools.FluidExtractor,
                                    orundum,
                                    moltenCatalyst,
                                    data)));
                }
            }
        }
        // Each variant has its input marker hidden, as the precursor chain does.
        for (Entry variant : variants) {
            variant.hideInputMarker();
        }
        // groupDisplayRecipes receives the entries in loop order together with rawInputs, the grid
        // they were built from.
        catalog.groupDisplayRecipes(variants, rawInputs);
    }
}
