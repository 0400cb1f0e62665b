// Stand-in for GregTech's NEIRecipeProperties, written from this project's calls.
package gregtech.api.recipe;

import java.util.Comparator;

import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.api.util.GTRecipe;

/** How NEI shows a recipe map's recipes: the page background and the recipe order (null keeps insertion order). */
public final class NEIRecipeProperties {

    public final Size recipeBackgroundSize;
    public final Comparator<GTRecipe> comparator;

    NEIRecipeProperties(Size recipeBackgroundSize, Comparator<GTRecipe> comparator) {
        this.recipeBackgroundSize = recipeBackgroundSize;
        this.comparator = comparator;
    }

    public static NEIRecipePropertiesBuilder builder() {
        return new NEIRecipePropertiesBuilder();
    }

    public NEIRecipePropertiesBuilder toBuilder() {
        return builder().recipeBackgroundSize(recipeBackgroundSize)
            .recipeComparator(comparator);
    }
}
