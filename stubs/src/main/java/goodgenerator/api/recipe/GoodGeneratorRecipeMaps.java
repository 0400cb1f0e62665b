// Stand-in for GoodGenerator's GoodGeneratorRecipeMaps, written from this project's calls.
package goodgenerator.api.recipe;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/** Plain named recipe maps, empty until recipes are added. */
public final class GoodGeneratorRecipeMaps {

    public static final RecipeMap<RecipeMapBackend> naquadahFuelRefineFactoryRecipes =
        map("naquadahFuelRefineFactoryRecipes");
    public static final RecipeMap<RecipeMapBackend> preciseAssemblerRecipes = map("preciseAssemblerRecipes");

    private GoodGeneratorRecipeMaps() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("goodgenerator.recipe." + name)
            .build();
    }
}
