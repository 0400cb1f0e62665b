// Stand-in for GTNH-Intergalactic's IGRecipeMaps, written from this project's calls.
package gtnhintergalactic.recipe;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;
import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.metadata.SimpleRecipeMetadataKey;

/** Plain named recipe maps, empty until recipes are added. */
public final class IGRecipeMaps {

    public static final RecipeMap<RecipeMapBackend> spaceAssemblerRecipes = map("spaceAssemblerRecipes");
    public static final RecipeMetadataKey<Integer> MODULE_TIER = SimpleRecipeMetadataKey.create(Integer.class,
        "space_assembler_module_tier");

    private IGRecipeMaps() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("gtnhintergalactic.recipe." + name)
            .build();
    }
}
