/*
 * Registers a single-step chain in which the plasma forge turns the excited catalyst fluid into a
 * tesseract, at the UIV tier with the number 256.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static gregtech.api.enums.TierEU.RECIPE_UIV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.recipe.RecipeMaps;

import net.minecraftforge.fluids.Fluid;

/**
 * Registers the tesseract chain, which the pool runs only with Config.BottledChaosCycleRecipes.
 */
public final class BottledChaosTesseractRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Root and output are the same resources as the tesseract credential route's root and
        // display, built the same way.
        Fluid excitedCatalyst = Materials.ExcitedDTRC.getFluid(1)
            .getFluid();
        // The catalyst is the Fluid inside a one-unit FluidStack, so only its type is kept as the
        // resource; the tesseract is keyed by recipeItemId of a one-item stack.
        TST_ItemID tesseract = BottledChaosRecipeResources.recipeItemId(ItemList.Tesseract.get(1));
        catalog.registerChain(
            "tesseract",
            256,
            RECIPE_UIV,
            excitedCatalyst,
            new Object[] { tesseract },
            catalog.markRecipe(RecipeMaps.plasmaForgeRecipes, excitedCatalyst, tesseract, -1));
    }
}
