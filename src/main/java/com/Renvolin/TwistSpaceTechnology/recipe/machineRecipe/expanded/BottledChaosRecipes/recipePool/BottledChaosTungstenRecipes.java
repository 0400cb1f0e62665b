/*
 * Registers four chains under the name tungsten at the LuV tier, all ending in tungsten trioxide
 * dust. The main chain starts from calcium tungstate, and there is one alternative each for
 * lithium, manganese and iron tungstate.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_LuV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

/**
 * Registers the tungsten trioxide chain from scheelite and one chain per wolframite-type
 * tungstate, which go through sodium tungstate instead.
 */
public final class BottledChaosTungstenRecipes {

    /**
     * Registers the main chain, which carries the number 1, before the alternatives that share its
     * name.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Scheelite is leached straight to tungstic acid; the calcium chloride left over is
        // broken down by the global decomposition path.
        catalog.registerChain(
            "tungsten",
            1,
            RECIPE_LuV,
            CalciumTungstateDust,
            new Object[] { TungstenTrioxideDust },
            catalog.markRecipe(RecipePools.LargeChemicalReactor, CalciumTungstateDust, TungsticAcidDust, -1),
            catalog.markRecipe(RecipePools.BlastFurnace, TungsticAcidDust, TungstenTrioxideDust, -1));

        // Each tungstate gets its own steps, so each chain resolves its own native recipes.
        for (TST_ItemID tungstate : new TST_ItemID[] { LithiumTungstateDust, ManganeseTungstateDust,
            IronTungstateDust }) {
            // For lithium tungstate, the steps run LithiumTungstateDust to SodiumTungstate to
            // TungsticAcidDust to TungstenTrioxideDust. The last step is the same blast furnace
            // step that ends the main chain, marked anew on each pass.
            catalog.registerAlternativeChain(
                "tungsten",
                RECIPE_LuV,
                tungstate,
                new Object[] { TungstenTrioxideDust },
                catalog.markRecipe(RecipePools.LargeChemicalReactor, tungstate, SodiumTungstate, -1),
                catalog.markRecipe(RecipePools.LargeChemicalReactor, SodiumTungstate, TungsticAcidDust, -1),
                catalog.markRecipe(RecipePools.BlastFurnace, TungsticAcidDust, TungstenTrioxideDust, -1));
        }
    }
}
