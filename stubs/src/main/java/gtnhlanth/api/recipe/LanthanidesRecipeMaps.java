// Stand-in for GTNH-Lanthanides's LanthanidesRecipeMaps, written from this project's calls.
package gtnhlanth.api.recipe;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/** Plain named recipe maps, empty until recipes are added. */
public final class LanthanidesRecipeMaps {

    public static final RecipeMap<RecipeMapBackend> digesterRecipes = map("digesterRecipes");
    public static final RecipeMap<RecipeMapBackend> dissolutionTankRecipes = map("dissolutionTankRecipes");

    private LanthanidesRecipeMaps() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("gtnhlanth.recipe." + name)
            .build();
    }
}
