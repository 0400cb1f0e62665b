/*
 * Registers three ore-processing chains with the catalog, each given a name, a number, a voltage
 * tier, its root resource, its outputs and the ordered steps built by markRecipe. In every chain
 * the first step takes the root, each step's output is the next step's input, and the last step
 * yields the listed output. registerChain returns an Entry, to which by-product decomposition
 * steps are added afterwards; only the naquadah and enriched entries are kept for that. The tiers
 * rise from UV to UHV to UEV, along with the numbers 16, 32 and 64.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_UEV;
import static gregtech.api.enums.TierEU.RECIPE_UHV;
import static gregtech.api.enums.TierEU.RECIPE_UV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

/**
 * Registers the naquadah, enriched naquadah and naquadria chains, each from its oxide mixture to
 * its dust. Every chain passes the neutron activator once.
 */
public final class BottledChaosNaquadahRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Naquadah goes through four chemical and centrifuge stages to a rich solution, which the
        // neutron activator turns into the dioxide before electrolysis gives the dust.
        BottledChaosRecipeCatalog.Entry naquadah = catalog.registerChain(
            "naquadah",
            16,
            RECIPE_UV,
            NaquadahOxideMixtureDust,
            new Object[] { NaquadahDust },
            catalog.markRecipe(RecipePools.LargeChemicalReactor, NaquadahOxideMixtureDust, LowQualityNaquadahEmulsion, -1),
            catalog.markRecipe(RecipePools.CentrifugeNonCell, LowQualityNaquadahEmulsion, LowQualityNaquadahSolution, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, LowQualityNaquadahSolution, NaquadahAdamantiumSolution, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, NaquadahAdamantiumSolution, NaquadahRichSolution, -1),
            catalog.markRecipe(RecipePools.NeutronActivator, NaquadahRichSolution, NaquadahDioxideDust, -1),
            catalog.markRecipe(RecipePools.ElectrolyzerNonCell, NaquadahDioxideDust, NaquadahDust, -1));
        // The first step leaves titanium trifluoride, which only this chain reduces back to a
        // titanium ingot; gallium and adamantium are recovered from the other by-products.
        naquadah.includeDecompositionStep(RecipePools.BlastFurnace, TitaniumTrifluorideDust, HotTitaniumIngot, -1);
        // Takes the hot ingot the previous step yields, so the trifluoride ends as a plain
        // titanium ingot; these are the same two steps that close the titanium chain.
        naquadah.includeDecompositionStep(RecipePools.VacuumFreezer, HotTitaniumIngot, TitaniumIngot, -1);
        // The remaining by-products each take one step straight to their dust.
        naquadah.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, GalliumHydroxideDust, GalliumDust, -1);
        naquadah.includeDecompositionStep(RecipePools.BlastFurnace, AdamantiumOxideDust, AdamantiumDust, -1);

        // The enriched chain ends by reducing its sulfate to a hot ingot, cooling it and
        // macerating the ingot back into the dust it outputs.
        BottledChaosRecipeCatalog.Entry enriched = catalog.registerChain(
            "enriched_naquadah",
            32,
            RECIPE_UHV,
            EnrichedNaquadahOxideMixtureDust,
            new Object[] { EnrichedNaquadahDust },
            catalog.markRecipe(RecipePools.LargeChemicalReactor, EnrichedNaquadahOxideMixtureDust, EnrichedNaquadahRichSolution, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, EnrichedNaquadahRichSolution, ConcentratedEnrichedNaquadahSludgeDust, -1),
            catalog.markRecipe(RecipePools.NeutronActivator, ConcentratedEnrichedNaquadahSludgeDust, EnrichedNaquadahSulfateDust, -1),
            catalog.markRecipe(RecipePools.BlastFurnace, EnrichedNaquadahSulfateDust, HotEnrichedNaquadahIngot, -1),
            catalog.markRecipe(RecipePools.VacuumFreezer, HotEnrichedNaquadahIngot, EnrichedNaquadahIngot, -1),
            catalog.markRecipe(RecipePools.Macerator, EnrichedNaquadahIngot, EnrichedNaquadahDust, -1));
        // The activator also gives trinium sulfate, reduced the same way as the enriched sulfate.
        enriched.includeDecompositionStep(RecipePools.BlastFurnace, TriniumSulfateDust, TriniumDust, -1);

        // Its Entry is not kept, so naquadria gets no extra decomposition steps; like the enriched
        // chain, it ends with the blast furnace, vacuum freezer and macerator.
        catalog.registerChain(
            "naquadria",
            64,
            RECIPE_UEV,
            NaquadriaOxideMixtureDust,
            new Object[] { NaquadriaDust },
            catalog.markRecipe(RecipePools.LargeChemicalReactor, NaquadriaOxideMixtureDust, NaquadriaRichSolution, -1),
            catalog.markRecipe(RecipePools.NeutronActivator, NaquadriaRichSolution, LowQualityNaquadriaPhosphateDust, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, LowQualityNaquadriaPhosphateDust, LowQualityNaquadriaSulfateDust, -1),
            catalog.markRecipe(RecipePools.MixerNonCell, LowQualityNaquadriaSulfateDust, LowQualityNaquadriaSolution, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, LowQualityNaquadriaSolution, NaquadriaSulfateDust, -1),
            catalog.markRecipe(RecipePools.BlastFurnace, NaquadriaSulfateDust, HotNaquadriaIngot, -1),
            catalog.markRecipe(RecipePools.VacuumFreezer, HotNaquadriaIngot, NaquadriaIngot, -1),
            catalog.markRecipe(RecipePools.Macerator, NaquadriaIngot, NaquadriaDust, -1));
    }
}
