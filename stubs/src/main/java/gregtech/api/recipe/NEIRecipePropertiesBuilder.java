// Stand-in for GregTech's NEIRecipePropertiesBuilder, written from this project's calls.
package gregtech.api.recipe;

import java.util.Comparator;

import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.api.util.GTRecipe;

public final class NEIRecipePropertiesBuilder {

    private Size recipeBackgroundSize = new Size(170, 82);
    private Comparator<GTRecipe> comparator;

    NEIRecipePropertiesBuilder() {}

    public NEIRecipePropertiesBuilder recipeBackgroundSize(Size recipeBackgroundSize) {
        this.recipeBackgroundSize = recipeBackgroundSize;
        return this;
    }

    public NEIRecipePropertiesBuilder recipeComparator(Comparator<GTRecipe> comparator) {
        this.comparator = comparator;
        return this;
    }

    /** Ore-dictionary unification of outputs is not modelled. */
    public NEIRecipePropertiesBuilder unificateOutput(boolean unificateOutput) {
        return this;
    }

    public NEIRecipeProperties build() {
        return new NEIRecipeProperties(recipeBackgroundSize, comparator);
    }
}
