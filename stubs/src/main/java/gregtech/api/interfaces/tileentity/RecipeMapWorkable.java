// Stand-in for GregTech's RecipeMapWorkable, written from this project's calls.
package gregtech.api.interfaces.tileentity;

import java.util.Collection;
import java.util.Collections;

import gregtech.api.recipe.RecipeMap;

/** A machine that runs recipes of one or more recipe maps. */
public interface RecipeMapWorkable {

    RecipeMap<?> getRecipeMap();

    default Collection<RecipeMap<?>> getAvailableRecipeMaps() {
        return getRecipeMap() == null ? Collections.emptyList() : Collections.singletonList(getRecipeMap());
    }
}
