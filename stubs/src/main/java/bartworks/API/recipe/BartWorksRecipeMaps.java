// Stand-in for BartWorks's BartWorksRecipeMaps, written from this project's calls.
package bartworks.API.recipe;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/** Plain named recipe maps, empty until recipes are added. */
public final class BartWorksRecipeMaps {

    public static final RecipeMap<RecipeMapBackend> bacterialVatRecipes = map("bacterialVatRecipes");
    public static final RecipeMap<RecipeMapBackend> electricImplosionCompressorRecipes =
        map("electricImplosionCompressorRecipes");

    private BartWorksRecipeMaps() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("bartworks.recipe." + name)
            .build();
    }
}
