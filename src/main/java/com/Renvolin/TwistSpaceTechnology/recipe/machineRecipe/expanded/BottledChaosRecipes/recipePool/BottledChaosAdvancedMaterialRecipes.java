/*
 * Registers recipe chains on the catalog that is passed in. The phonon_medium chain is built from
 * a marked sequence of autoclave and blast furnace steps followed by an alloy smelter step. The
 * eternity chain is added only when the EternalSingularity mod is loaded. After each registerChain
 * call, setExistingEntriesKeyOutputs is called with that chain's name and its product.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_UMV;
import static gregtech.api.enums.TierEU.RECIPE_UXV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

import gregtech.api.enums.Mods;

import java.util.Objects;

public final class BottledChaosAdvancedMaterialRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The sequence is built first because its StepRef is handed to the phonon_medium chain
        // ahead of the alloy smelter step that consumes PhononCrystalSolution.
        BottledChaosRecipeCatalog.StepRef phononCrystalSolution = catalog.markRecipeSequence(
            RecipePools.Autoclave,
            MagMatterRound,
            PhononCrystalSolution,
            catalog.markRecipe(RecipePools.Autoclave, MagMatterRound, PhononicSeedCrystal, -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                new Object[] { PhononicSeedCrystal, EternityDust },
                PhononCrystalSolution,
                2));

        catalog.registerChain(
            "phonon_medium",
            1024,
            RECIPE_UXV,
            MagMatterRound,
            new Object[] { PhononMedium },
            phononCrystalSolution,
            catalog.markRecipe(RecipePools.AlloyBlastSmelter, PhononCrystalSolution, PhononMedium, 5))
            .hideInputMarker();
        catalog.setExistingEntriesKeyOutputs("phonon_medium", PhononMedium);

        // When the mod is absent, returning here skips only the eternity chain; phonon_medium is
        // already registered above.
        if (!Mods.EternalSingularity.isModLoaded()) return;

        // If either singularity resource is null even though the mod is loaded, this fails at once
        // with a named NullPointerException before the catalog receives it.
        Objects.requireNonNull(EternalSingularity, "eternal singularity");
        Objects.requireNonNull(ChronicSingularity, "chronic singularity");
        catalog.registerChain(
            "eternity",
            512,
            RECIPE_UMV,
            EternalSingularity,
            new Object[] { EternityMolten },
            catalog
                .markRecipe(RecipePools.ArcFurnace, EternalSingularity, ChronicSingularity, -1),
            catalog
                .markRecipe(RecipePools.QuantumForceTransformer, ChronicSingularity, EternityMolten, -1));
        catalog.setExistingEntriesKeyOutputs("eternity", EternityMolten);
    }
}
