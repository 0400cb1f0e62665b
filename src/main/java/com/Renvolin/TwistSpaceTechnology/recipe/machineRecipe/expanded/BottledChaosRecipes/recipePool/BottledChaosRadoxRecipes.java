/*
 * Registers the radox family of Bottled Chaos chains in the catalog, one chain for each starting
 * fluid from Xenoxene down to SuperLightRadox. Steps are built with markRecipe and passed to
 * registerChain. The cracking, gas-preparation and polymerization steps are created once and
 * reused, so each heavier chain is the next lighter chain with one more step in front. After the
 * chains are registered, the method adds key outputs to the "xenoxene" entries and sets the
 * display order of the "radox" group.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_UEV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

public final class BottledChaosRadoxRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Bundles the SuperLightRadox to RadoxGas path into one StepRef: cracking to CrackedRadox,
        // then distillation to RadoxGas, along with the step that cracks LightRadox into
        // SuperLightRadox.
        BottledChaosRecipeCatalog.StepRef preparedRadoxGas = catalog.markRecipeSequence(
            RecipePools.OilCracker,
            SuperLightRadox,
            RadoxGas,
            catalog
                .markRecipe(RecipePools.OilCracker, SuperLightRadox, CrackedRadox, 24),
            catalog
                .markRecipe(RecipePools.DistillationTower, CrackedRadox, RadoxGas, -1),
            catalog.markRecipe(RecipePools.OilCracker, LightRadox, SuperLightRadox, 24));

        // This step and the next two are kept in locals so the same StepRef objects can be passed
        // to several registerChain calls below.
        BottledChaosRecipeCatalog.StepRef heavierRadoxCracking = catalog.markRecipe(
            RecipePools.OilCracker,
            HeavyRadox,
            LightRadox,
            24);

        BottledChaosRecipeCatalog.StepRef lightRadoxCracking = catalog.markRecipe(
            RecipePools.OilCracker,
            LightRadox,
            SuperLightRadox,
            24);

        BottledChaosRecipeCatalog.StepRef polymerization = catalog.markRecipe(
            RecipePools.LargeChemicalReactor,
            RadoxGas,
            RadoxPolymerMolten,
            2);

        // The SuperLightRadox chain is the shortest, with only the prepared gas and the
        // polymerization.
        catalog.registerChain(
            "super_light_radox",
            32,
            RECIPE_UEV,
            SuperLightRadox,
            new Object[] { RadoxPolymerMolten },
            new Object[0],
            preparedRadoxGas,
            polymerization);

        // The Xenoxene chain runs RawRadox through two distillation passes back to Xenoxene and
        // includes the Mutagen step from FermentedBacterialSludge; setDisplayOutputs lists the
        // four radox grades on the returned entry.
        catalog.registerChain(
            "xenoxene",
            32,
            RECIPE_UEV,
            Xenoxene,
            new Object[] { SuperHeavyRadox, HeavyRadox, LightRadox, SuperLightRadox },
            new Object[] { SuperHeavyRadox, HeavyRadox, LightRadox, SuperLightRadox, Mutagen },
            catalog.markRecipe(RecipePools.IndustrialCokeOven, Xenoxene, RawRadox, 24),
            catalog.markRecipe(RecipePools.DistillationTower, RawRadox, DilutedXenoxene, -1),
            catalog.markRecipe(RecipePools.DistillationTower, DilutedXenoxene, Xenoxene, -1),
            catalog.markRecipe(RecipePools.Distillery, FermentedBacterialSludge, Mutagen, 3))
            .setDisplayOutputs(SuperHeavyRadox, HeavyRadox, LightRadox, SuperLightRadox);

        // The second argument grows by 16 for each heavier grade: 32, 48, 64, 80. This chain puts
        // the centrifuge step to HeavyRadox in front of the heavy chain's steps.
        catalog.registerChain(
            "super_heavy_radox",
            80,
            RECIPE_UEV,
            SuperHeavyRadox,
            new Object[] { RadoxPolymerMolten },
            new Object[0],
            catalog.markRecipe(RecipePools.CentrifugeNonCell, SuperHeavyRadox, HeavyRadox, -1),
            heavierRadoxCracking,
            lightRadoxCracking,
            preparedRadoxGas,
            polymerization);

        catalog.registerChain(
            "heavy_radox",
            64,
            RECIPE_UEV,
            HeavyRadox,
            new Object[] { RadoxPolymerMolten },
            new Object[0],
            heavierRadoxCracking,
            lightRadoxCracking,
            preparedRadoxGas,
            polymerization);

        catalog.registerChain(
            "light_radox",
            48,
            RECIPE_UEV,
            LightRadox,
            new Object[] { RadoxPolymerMolten },
            new Object[0],
            lightRadoxCracking,
            preparedRadoxGas,
            polymerization);

        // This call comes after the registerChain calls, so the "xenoxene" entries already exist.
        // It adds Mutagen to the four grades as key outputs.
        catalog.setExistingEntriesKeyOutputs(
            "xenoxene",
            SuperHeavyRadox,
            HeavyRadox,
            LightRadox,
            SuperLightRadox,
            Mutagen);
        // Lists the group heaviest first, from Xenoxene down to SuperLightRadox.
        catalog
            .orderDisplayRecipes("radox", Xenoxene, SuperHeavyRadox, HeavyRadox, LightRadox, SuperLightRadox);
    }

}
