// Stand-in for GregTech's RecipeCategory, written from this project's calls.
package gregtech.api.recipe;

import java.util.HashMap;
import java.util.Map;

/** A named group of recipes inside one recipe map (an NEI tab). */
public final class RecipeCategory {

    public static final Map<String, RecipeCategory> ALL_RECIPE_CATEGORIES = new HashMap<>();

    public final String unlocalizedName;
    public final RecipeMap<?> recipeMap;

    public RecipeCategory(String unlocalizedName, RecipeMap<?> recipeMap) {
        this.unlocalizedName = unlocalizedName;
        this.recipeMap = recipeMap;
        if (ALL_RECIPE_CATEGORIES.containsKey(unlocalizedName)) {
            throw new IllegalArgumentException("Cannot register recipe category with duplicated unlocalized name: "
                + unlocalizedName);
        }
        ALL_RECIPE_CATEGORIES.put(unlocalizedName, this);
    }
}
