// Stand-in for GregTech's PurificationPlantBaseChanceKey, written from this project's calls.
package gregtech.api.recipe.metadata;

import gregtech.api.recipe.RecipeMetadataKey;

public class PurificationPlantBaseChanceKey extends RecipeMetadataKey<Float> {

    public static final PurificationPlantBaseChanceKey INSTANCE = new PurificationPlantBaseChanceKey();

    private PurificationPlantBaseChanceKey() {
        super(Float.class, "purification_plant_base_chance");
    }
}
