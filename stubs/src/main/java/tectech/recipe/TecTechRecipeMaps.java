// Stand-in for TecTech's TecTechRecipeMaps, written from this project's calls.
package tectech.recipe;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/** Plain named recipe maps, empty until recipes are added. */
public final class TecTechRecipeMaps {

    public static final RecipeMap<RecipeMapBackend> condensateAssemblingRecipes = map("condensateAssemblingRecipes");
    public static final RecipeMap<RecipeMapBackend> condensateGeneratorRecipes = map("condensateGeneratorRecipes");
    public static final RecipeMap<RecipeMapBackend> godforgeExoticMatterRecipes = map("godforgeExoticMatterRecipes");
    public static final RecipeMap<RecipeMapBackend> godforgeMoltenRecipes = map("godforgeMoltenRecipes");
    public static final RecipeMap<RecipeMapBackend> godforgePlasmaRecipes = map("godforgePlasmaRecipes");

    private TecTechRecipeMaps() {}

    private static RecipeMap<RecipeMapBackend> map(String name) {
        return RecipeMapBuilder.of("tectech.recipe." + name)
            .build();
    }
}
