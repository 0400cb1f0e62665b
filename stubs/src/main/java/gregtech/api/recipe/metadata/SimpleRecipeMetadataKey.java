// Stand-in for GregTech's SimpleRecipeMetadataKey, written from this project's calls.
package gregtech.api.recipe.metadata;

import gregtech.api.recipe.RecipeMetadataKey;

public class SimpleRecipeMetadataKey<T> extends RecipeMetadataKey<T> {

    protected SimpleRecipeMetadataKey(Class<T> type, String identifier) {
        super(type, identifier);
    }

    public static <T> RecipeMetadataKey<T> create(Class<T> type, String identifier) {
        return new SimpleRecipeMetadataKey<>(type, identifier);
    }
}
