// Stand-in for GregTech's NEI plug-in, written from this project's needs.
package gregtech.nei;

import codechicken.nei.api.API;
import codechicken.nei.api.IConfigureNEI;

import gregtech.api.recipe.RecipeCategory;

/** Registers a default handler for every recipe category, for crafting and usage lookups. */
public class NEIGTConfig implements IConfigureNEI {

    @Override
    public void loadConfig() {
        for (RecipeCategory category : RecipeCategory.ALL_RECIPE_CATEGORIES.values()) {
            GTNEIDefaultHandler handler = new GTNEIDefaultHandler(category);
            API.registerRecipeHandler(handler);
            API.registerUsageHandler(handler);
        }
    }

    @Override
    public String getName() {
        return "GregTech NEI Plugin";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
