/*
 * Registers all Bottled Chaos recipes in a fixed order: base recipes first, then credential, fake,
 * credential-fake and structure recipes. The base step clears the processor cache and pending
 * alternatives, then compiles a catalog of recipe chains. It gathers every recipe map the machine
 * must accept and uses the compiled catalog to initialize the machine configuration, capacity
 * costs and processor cache. Late sources are resolved in a separate call.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool.BottledChaosRecipePool;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

import java.util.LinkedHashSet;
import java.util.Set;

public final class BottledChaosRecipeRegistration {

    public static void registerRecipes() {
        // A runtime failure inside the base step is logged rather than thrown, so the
        // registrations after it still run.
        registerBaseRecipes();
        BottledChaosCredentialRecipes.registerRecipes();
        BottledChaosFakeRecipes.registerRecipes();
        BottledChaosFakeRecipes.registerCredentialRecipes();
        BottledChaosStructureRecipes.registerRecipes();
    }

    private static void registerBaseRecipes() {
        // Both are cleared before the try block, so a failed compile cannot leave the previous
        // run's cache installed.
        BottledChaosRecipeProcessor.clearCache();
        BottledChaosProcessAlternatives.clearPending();
        try {
            BottledChaosRecipeCatalog catalog = new BottledChaosRecipeCatalog();
            BottledChaosRecipePool.registerRecipeChains(catalog);
            BottledChaosRecipeCatalog.CompiledCatalog compiled = catalog.compile();

            // The LinkedHashSet keeps fusion first and the rest in discovery order, and drops
            // repeats; a route timed on fusionRecipes adds nothing new.
            Set<RecipeMap<?>> selectedPools = new LinkedHashSet<>();
            selectedPools.add(RecipeMaps.fusionRecipes);
            selectedPools.addAll(BottledChaosProcessAlternatives.replacementPools());
            for (BottledChaosRecipeCatalog.CompiledRoute route : compiled.routes()) {
                // Each timing key names the recipe map it was measured in, so every map that any
                // route uses becomes an accepted pool.
                for (BottledChaosRecipeSupport.TimeKey time : route.data().times.keySet()) {
                    selectedPools.add(time.map());
                }
            }
            BottledChaosMachineConfiguration.initialize(selectedPools.toArray(new RecipeMap<?>[0]));
            BottledChaosRecipeResources.CredentialModel.publishCapacityCosts(compiled.capacityCosts());
            BottledChaosRecipeProcessor.installCache(compiled);
            TwistSpaceTechnology.LOG
                .info("Bottled Chaos resolved {} processing steps.", compiled.resolvedStepCount());
        } catch (RuntimeException exception) {
            TwistSpaceTechnology.LOG
                .error("Bottled Chaos recipe resolution failed; processing routes are disabled.", exception);
        }
    }

    public static void resolveLateSources() {
        BottledChaosProcessAlternatives.resolve();
    }
}
