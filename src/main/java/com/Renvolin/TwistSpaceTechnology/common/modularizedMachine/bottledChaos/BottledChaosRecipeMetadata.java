/*
 * Declares one recipe metadata key, registered as "bottled_chaos_display_batch", that attaches a
 * DisplayRecipe value to a recipe; the class cannot be instantiated and holds only this constant.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;

import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.metadata.SimpleRecipeMetadataKey;

public final class BottledChaosRecipeMetadata {

    public static final RecipeMetadataKey<BottledChaosRecipeProcessor.DisplayRecipe> DISPLAY_BATCH =
        SimpleRecipeMetadataKey.create(BottledChaosRecipeProcessor.DisplayRecipe.class, "bottled_chaos_display_batch");

    private BottledChaosRecipeMetadata() {}
}
