/*
 * Registers mill-and-float ore chains plus red mud and pine oil chains in a
 * BottledChaosRecipeCatalog. In each mineral chain, crushed ore is milled with an alumina milling
 * ball, turned into flotation froth, and dried in a vacuum furnace. registerMineral looks up the
 * real vacuum furnace recipe through require and prepareSourceRecipe, then uses its outputs, minus
 * water, as the chain's products. Sphalerite and chalcopyrite get a second honeycomb variant when
 * Forestry combs are available. Plain sphalerite uses registerChain, every other plain mineral
 * uses registerAlternativeChain, and comb variants use registerAugmentedChain.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.AluminaMillingBall;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CrushedPineMaterials;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.IndiumDust;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.PineOil;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.PlatinumMetallicPowder;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RecipePools;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RedMud;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.Steam;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.SuperheatedSteam;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.Water;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.recipeItemId;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.prepareSourceRecipe;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosSourceResolver.require;
import static gregtech.api.enums.Materials.Almandine;
import static gregtech.api.enums.Materials.Aluminium;
import static gregtech.api.enums.Materials.Calcium;
import static gregtech.api.enums.Materials.Chalcopyrite;
import static gregtech.api.enums.Materials.Erbium;
import static gregtech.api.enums.Materials.Grossular;
import static gregtech.api.enums.Materials.Iron;
import static gregtech.api.enums.Materials.Magnesium;
import static gregtech.api.enums.Materials.Manganese;
import static gregtech.api.enums.Materials.Monazite;
import static gregtech.api.enums.Materials.Nickel;
import static gregtech.api.enums.Materials.Pentlandite;
import static gregtech.api.enums.Materials.Platinum;
import static gregtech.api.enums.Materials.Pyrope;
import static gregtech.api.enums.Materials.Redstone;
import static gregtech.api.enums.Materials.Spessartine;
import static gregtech.api.enums.Materials.Sphalerite;
import static gregtech.api.enums.TierEU.RECIPE_EV;
import static gregtech.api.enums.TierEU.RECIPE_IV;
import static gregtech.api.enums.TierEU.RECIPE_LV;
import static gregtech.api.enums.TierEU.RECIPE_LuV;
import static gregtech.api.enums.TierEU.RECIPE_UV;
import static gtPlusPlus.core.fluids.GTPPFluids.AlmandineFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.ChalcopyriteFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.GrossularFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.MonaziteFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.NickelFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.PentlanditeFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.PlatinumFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.PyropeFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.RedstoneFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.SpessartineFlotationFroth;
import static gtPlusPlus.core.fluids.GTPPFluids.SphaleriteFlotationFroth;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTUtility;
import gregtech.common.items.CombType;
import gregtech.loaders.misc.GTBees;

import gtPlusPlus.xmod.bop.blocks.BOPBlockRegistrator;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

public final class BottledChaosIsaMillRecipes {

    /**
     * Each call gives the mineral, its froth fluid, the dried target, the voltage and a comb
     * count; 0 means no combs, so for example Pentlandite froth targets iron dust at LuV.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        registerMineral(catalog, Sphalerite, SphaleriteFlotationFroth, IndiumDust, RECIPE_LuV, 0);
        registerMineral(catalog, Chalcopyrite, ChalcopyriteFlotationFroth, IndiumDust, RECIPE_IV, 0);
        registerMineral(catalog, Nickel, NickelFlotationFroth, recipeItemId(Nickel.getDust(1)), RECIPE_IV, 0);
        registerMineral(catalog, Platinum, PlatinumFlotationFroth, PlatinumMetallicPowder, RECIPE_LuV, 0);
        registerMineral(catalog, Pentlandite, PentlanditeFlotationFroth, recipeItemId(Iron.getDust(1)), RECIPE_LuV, 0);
        registerMineral(catalog, Redstone, RedstoneFlotationFroth, recipeItemId(Redstone.getDust(1)), RECIPE_IV, 0);
        registerMineral(catalog, Spessartine, SpessartineFlotationFroth, recipeItemId(Manganese.getDust(1)), RECIPE_LuV, 0);
        registerMineral(catalog, Grossular, GrossularFlotationFroth, recipeItemId(Calcium.getDust(1)), RECIPE_LuV, 0);
        registerMineral(catalog, Almandine, AlmandineFlotationFroth, recipeItemId(Aluminium.getDust(1)), RECIPE_LuV, 0);
        registerMineral(catalog, Pyrope, PyropeFlotationFroth, recipeItemId(Magnesium.getDust(1)), RECIPE_EV, 0);
        registerMineral(catalog, Monazite, MonaziteFlotationFroth, recipeItemId(Erbium.getDust(1)), RECIPE_UV, 0);

        // The counts 256 and 40 size the comb stack fed into the furnace lookup, so they must
        // match existing vacuum furnace recipes.
        if (Mods.Forestry.isModLoaded() && GTBees.combs != null) {
            registerMineral(catalog, Sphalerite, SphaleriteFlotationFroth, IndiumDust, RECIPE_LuV, 256);
            registerMineral(catalog, Chalcopyrite, ChalcopyriteFlotationFroth, IndiumDust, RECIPE_IV, 40);
        }

        registerRedMudRecipe(catalog);
        registerPineOilRecipe(catalog);
    }

    /**
     * Builds and registers one flotation chain; combCount > 0 selects the honeycomb variant, and
     * GTBees.combs must then be non-null.
     */
    private static void registerMineral(BottledChaosRecipeCatalog catalog, Materials mineral, Fluid froth,
        Object target, long baseEUt, int combCount) {
        // The crushed and milled ore-dictionary items for the mineral serve as the chain's start
        // item and the milling output.
        TST_ItemID crushed = recipeItemId(GTOreDictUnificator.get(OrePrefixes.crushed, mineral, 1L));
        TST_ItemID milled = recipeItemId(GTOreDictUnificator.get(OrePrefixes.milled, mineral, 1L));
        // Honeycomb variants dry the froth together with indium combs on circuit 2
        int circuit = combCount > 0 ? 2 : (mineral == Sphalerite || mineral == Chalcopyrite ? 1 : -1);
        // Examples: combCount 256 gives {256 indium combs, circuit 2}; plain Sphalerite gives
        // {circuit 1}; Nickel gives circuit -1 and so an empty array.
        ItemStack[] furnaceItems = combCount > 0
            ? new ItemStack[] { GTBees.combs
                .getStackForType(CombType.INDIUM, combCount),
                GTUtility.getIntegratedCircuit(2) }
            : circuit > 0 ? new ItemStack[] { GTUtility.getIntegratedCircuit(circuit) } : new ItemStack[0];

        // The furnace recipe is matched with these items plus 4000 units of froth, and its
        // prepared form supplies both the product list and the marked drying step.
        var drying = prepareSourceRecipe(
            RecipePools.VacuumFurnace,
            require(RecipePools.VacuumFurnace, furnaceItems, new FluidStack(froth, 4000)));
        // Every output key of the drying recipe except the water fluid id becomes a chain product.
        Object[] products = drying.outputs.keySet()
            .stream()
            .filter(key -> !key.equals(GTUtility.FluidId.create(Water)))
            .toArray();
        var milling = catalog.markRecipe(RecipePools.Milling, new Object[] { crushed, AluminaMillingBall }, milled, 10);
        // The milled item feeds flotation, so milling's output and flotation's input must stay the
        // same item.
        var flotation = catalog.markRecipe(RecipePools.FlotationCell, milled, froth, -1);
        // The comb variant lists froth plus a single-comb id as inputs, while plain variants list
        // only the froth.
        var vacuumDrying = catalog.markPreparedRecipe(
            RecipePools.VacuumFurnace,
            combCount > 0 ? new Object[] {
                froth,
                recipeItemId(
                    GTBees.combs.getStackForType(CombType.INDIUM, 1)) } : froth,
            target,
            drying);

        BottledChaosRecipeCatalog.Entry mineralEntry;
        // The branch picks the registration kind: comb variants go under "honeycomb", plain
        // Sphalerite is the numbered main chain, and all other minerals are alternatives.
        if (combCount > 0) {
            mineralEntry = catalog.registerAugmentedChain(
                "isamill",
                "honeycomb",
                baseEUt,
                crushed,
                products,
                new Object[0],
                milling,
                flotation,
                vacuumDrying);
        } else if (mineral == Sphalerite) {
            mineralEntry = catalog.registerChain(
                "isamill",
                1,
                baseEUt,
                crushed,
                products,
                new Object[0],
                milling,
                flotation,
                vacuumDrying);
        } else {
            mineralEntry = catalog.registerAlternativeChain(
                "isamill",
                baseEUt,
                crushed,
                products,
                new Object[0],
                milling,
                flotation,
                vacuumDrying);
        }
        // RedMud appears in the display outputs for every mineral, although the filtered products
        // are not redisplayed here.
        mineralEntry.setPlanningTargets(target);
        mineralEntry.setDisplayOutputs(target, RedMud);
        // Only the plain circuit-1 recipes, sphalerite and chalcopyrite, need this, and only when
        // comb variants exist.
        if (combCount == 0 && circuit == 1 && Mods.Forestry.isModLoaded() && GTBees.combs != null) {
            mineralEntry.requireCircuit(1);
        }
    }

    /**
     * Centrifuges 1000 units of red mud on circuit 10 and takes every output as a product after
     * withFullDustOutputs; setDisplayOutputs is called with no arguments.
     */
    private static void registerRedMudRecipe(BottledChaosRecipeCatalog catalog) {
        var recovery = prepareSourceRecipe(
            RecipePools.CentrifugeNonCell,
            require(
                RecipePools.CentrifugeNonCell,
                new ItemStack[] { GTUtility.getIntegratedCircuit(10) },
                new FluidStack(RedMud, 1000))).withFullDustOutputs();
        catalog.registerAlternativeChain("isamill", RECIPE_LV, RedMud, recovery.outputs.keySet().toArray(), new Object[0],
            catalog.markPreparedRecipe(RecipePools.CentrifugeNonCell, RedMud, Water, recovery)).setDisplayOutputs();
    }

    /**
     * Starts from a pine log and produces PineOil in a chemical plant recipe looked up with 64
     * crushed pine materials, circuit 18 and 5000 units of superheated steam.
     */
    private static void registerPineOilRecipe(BottledChaosRecipeCatalog catalog) {
        TST_ItemID pineLog = TST_ItemID.create(new ItemStack(BOPBlockRegistrator.log_Pine));
        var pineOil = catalog.registerAlternativeChain(
            "isamill",
            RECIPE_LuV,
            pineLog,
            new Object[] { PineOil },
            new Object[0],
            catalog.markPreparedRecipe(
                RecipePools.ChemicalPlant,
                CrushedPineMaterials,
                PineOil,
                prepareSourceRecipe(
                    RecipePools.ChemicalPlant,
                    require(
                        RecipePools.ChemicalPlant,
                        new ItemStack[] { CrushedPineMaterials.getItemStack(64), GTUtility.getIntegratedCircuit(18) },
                        new FluidStack(SuperheatedSteam, 5000))).withFullDustOutputs()));

        // The added steps trace the inputs back to basics: the log becomes crushed pine materials,
        // steam becomes superheated steam, and water becomes steam.
        pineOil.includeSynthesisStep(RecipePools.ChemicalPlant, CrushedPineMaterials, pineLog, 14);
        pineOil.includeSynthesisStep(RecipePools.FluidHeater, SuperheatedSteam, Steam, -1);
        pineOil.includeSynthesisStep(RecipePools.FluidHeater, Steam, Water, 1);
    }
}
