/*
 * Adds a way to empty a GregTech recipe map backend.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap;

import gregtech.api.recipe.RecipeMapBackend;

/**
 * Backend whose recipes can be dropped, so display samples can be registered again without
 * stacking duplicates.
 */
public class TST_RecipeMapBackend extends RecipeMapBackend {

    /**
     * Removes every recipe together with the per-category index that holds them.
     */
    public void clearRecipes() {
        // Empties recipesByCategory, the backend's per-category recipe store, in one call.
        recipesByCategory.clear();
    }
}
