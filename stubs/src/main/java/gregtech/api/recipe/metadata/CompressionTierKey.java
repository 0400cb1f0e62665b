// Stand-in for GregTech's CompressionTierKey, written from this project's calls.
package gregtech.api.recipe.metadata;

import gregtech.api.recipe.RecipeMetadataKey;

public class CompressionTierKey extends RecipeMetadataKey<Integer> {

    public static final CompressionTierKey INSTANCE = new CompressionTierKey();

    private CompressionTierKey() {
        super(Integer.class, "compression_tier");
    }
}
