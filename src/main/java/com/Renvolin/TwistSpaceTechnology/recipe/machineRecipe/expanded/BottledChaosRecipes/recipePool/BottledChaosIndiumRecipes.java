/*
 * Registers indium production chains in a BottledChaosRecipeCatalog. One chain starts from
 * sphalerite dust and yields indium dust and lead dust. When Forestry is loaded and GTBees.combs
 * is non-null, a second honeycomb chain is also registered, whose final reactor step also consumes
 * an indium comb. Both chains pass three marked steps in the same order: concentrate from purified
 * galena and sphalerite, concentrate to indium dust, then lead recovery in the electrolyzer. Each
 * registration method ends by setting IndiumDust as the key output for existing entries of its own
 * group.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.GalenaDust;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.IndiumConcentrate;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.IndiumDust;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.LeadDust;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.LeadZincSolution;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.PurifiedGalena;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.PurifiedSphalerite;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RecipePools;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.SphaleriteDust;
import static gregtech.api.enums.TierEU.RECIPE_LuV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Mods;
import gregtech.common.items.CombType;
import gregtech.loaders.misc.GTBees;

public final class BottledChaosIndiumRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Both arrays list galena before sphalerite, and the honeycomb chain repeats this exact
        // pair of arrays, so any change here has to be mirrored there.
        var concentrate = catalog.markRecipeWithSubstitutedInputs(
            RecipePools.LargeChemicalReactor,
            new TST_ItemID[] { PurifiedGalena, PurifiedSphalerite },
            new TST_ItemID[] { GalenaDust, SphaleriteDust },
            IndiumConcentrate,
            8);
        // The trailing -1 here differs from the positive values given to the reactor steps.
        var leadRecovery = catalog.markRecipe(
            RecipePools.ElectrolyzerNonCell,
            LeadZincSolution,
            LeadDust,
            -1);
        // The steps are passed in processing order after the group name, 1, the LuV voltage, the
        // SphaleriteDust start item, the output list and an empty array.
        var mineralChain = catalog.registerChain(
            "indium",
            1,
            RECIPE_LuV,
            SphaleriteDust,
            new Object[] { IndiumDust, LeadDust },
            new Object[0],
            concentrate,
            catalog.markRecipe(RecipePools.LargeChemicalReactor, IndiumConcentrate, IndiumDust, 9),
            leadRecovery);
        mineralChain.hideInputMarker();
        // Circuit 1 is required on this chain only when bee combs exist, which is also the only
        // case in which the honeycomb chain for the same outputs gets registered.
        if (Mods.Forestry.isModLoaded() && GTBees.combs != null) {
            mineralChain.requireCircuit(1);
        }
        catalog.setExistingEntriesKeyOutputs("indium", IndiumDust);
    }

    /**
     * Registers nothing unless Forestry is loaded and GTBees.combs is non-null, the same test used
     * in registerRecipeChains.
     */
    public static void registerCombRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The guard must come first because GTBees.combs is dereferenced just below.
        if (!(Mods.Forestry.isModLoaded() && GTBees.combs != null)) {
            return;
        }

        var indiumComb = TST_ItemID.create(
            GTBees.combs.getStackForType(CombType.INDIUM, 1));
        // Mirrors the mineral chain, but the indium reactor step takes a comb alongside the
        // concentrate and passes 3 instead of 9; hideInputMarker is applied to the returned entry.
        catalog.registerAuthorizedChain(
            "honeycomb",
            "indium",
            1,
            RECIPE_LuV,
            SphaleriteDust,
            new Object[] { IndiumDust, LeadDust },
            new Object[0],
            catalog.markRecipeWithSubstitutedInputs(
                RecipePools.LargeChemicalReactor,
                new TST_ItemID[] { PurifiedGalena, PurifiedSphalerite },
                new TST_ItemID[] { GalenaDust, SphaleriteDust },
                IndiumConcentrate,
                8),
            catalog
                .markRecipe(RecipePools.LargeChemicalReactor, new Object[] { IndiumConcentrate, indiumComb }, IndiumDust, 3),
            catalog.markRecipe(RecipePools.ElectrolyzerNonCell, LeadZincSolution, LeadDust, -1))
                .hideInputMarker();
        catalog.setExistingEntriesKeyOutputs("honeycomb", IndiumDust);
    }
}
