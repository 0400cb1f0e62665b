// Stand-in for KubaTech's DEFCRecipes, written from this project's calls.
package kubatech.loaders;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/** Plain named recipe maps, empty until recipes are added. */
public final class DEFCRecipes {

    public static final RecipeMap<RecipeMapBackend> fusionCraftingRecipes = map("fusionCraftingRecipes");

    private DEFCRecipes() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("kubatech.recipe." + name)
            .build();
    }
}
