/*
 * Registers three chains under the name titanium, all at the LuV tier. The main chain runs from
 * rutile dust to a titanium ingot; two alternative chains run from ilmenite and bauxite dust and
 * output rutile dust, the main chain's root. markRecipeWithSubstitutedInput takes the host
 * recipe's input, the dust standing in for it, and the step's output.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_LuV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

/**
 * Registers the titanium chain from rutile and the ilmenite and bauxite chains that supply
 * rutile.
 */
public final class BottledChaosTitaniumRecipes {

    /**
     * Only the main chain passes a number, here 1; registerAlternativeChain takes just the name,
     * tier, root, outputs and steps.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Rutile is chlorinated to the tetrachloride, which magnesium reduces to a hot ingot. The
        // magnesium chloride left over is split again by the global decomposition path, so the
        // magnesium and chlorine go round.
        catalog.registerChain(
            "titanium",
            1,
            RECIPE_LuV,
            RutileDust,
            new Object[] { TitaniumIngot },
            catalog.markRecipe(RecipePools.LargeChemicalReactor, RutileDust, TitaniumTetrachloride, -1),
            catalog.markRecipe(RecipePools.BlastFurnace, TitaniumTetrachloride, HotTitaniumIngot, -1),
            catalog.markRecipe(RecipePools.VacuumFreezer, HotTitaniumIngot, TitaniumIngot, -1));

        // The host recipes take crushed ore; the plain dusts stand in for it, so both chains start
        // from a dust like the titanium chain does.
        BottledChaosRecipeCatalog.Entry ilmenite = catalog.registerAlternativeChain(
            "titanium",
            RECIPE_LuV,
            IlmeniteDust,
            new Object[] { RutileDust },
            catalog.markRecipeWithSubstitutedInput(RecipePools.BlastFurnace, CrushedIlmenite, IlmeniteDust, IlmeniteSlagDust, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, IlmeniteSlagDust, RutileDust, -1));
        // Only this chain leaches with sulfuric acid, so only it breaks down the iron sulfate.
        ilmenite.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, IronIISulfateSolution, IronDust, -1);

        // Bauxite is made into a slurry, heated, centrifuged to slag and leached to rutile; this
        // Entry is not kept, so the chain gets no extra decomposition steps.
        catalog.registerAlternativeChain(
            "titanium",
            RECIPE_LuV,
            BauxiteDust,
            new Object[] { RutileDust },
            catalog.markRecipeWithSubstitutedInput(RecipePools.MixerNonCell, CrushedBauxite, BauxiteDust, BauxiteSlurry, -1),
            catalog.markRecipe(RecipePools.FluidHeater, BauxiteSlurry, HeatedBauxiteSlurry, -1),
            catalog.markRecipe(RecipePools.CentrifugeNonCell, HeatedBauxiteSlurry, BauxiteSlagDust, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, BauxiteSlagDust, RutileDust, -1));
    }
}
