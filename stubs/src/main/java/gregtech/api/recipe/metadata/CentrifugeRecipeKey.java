// Stand-in for GregTech's CentrifugeRecipeKey, written from this project's calls.
package gregtech.api.recipe.metadata;

import gregtech.api.recipe.RecipeMetadataKey;

public class CentrifugeRecipeKey extends RecipeMetadataKey<Boolean> {

    public static final CentrifugeRecipeKey INSTANCE = new CentrifugeRecipeKey();

    private CentrifugeRecipeKey() {
        super(Boolean.class, "centrifuge_in_recipe");
    }
}
