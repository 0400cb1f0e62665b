// Stand-in for NEI's API, written from this project's calls.
package codechicken.nei.api;

import java.util.ArrayList;
import java.util.List;

import codechicken.nei.recipe.IRecipeHandler;
import codechicken.nei.recipe.IUsageHandler;

/** The registered recipe (crafting) and usage handlers, in order. */
public class API {

    public static final List<IRecipeHandler> recipeHandlers = new ArrayList<>();
    public static final List<IUsageHandler> usageHandlers = new ArrayList<>();

    public static void registerRecipeHandler(IRecipeHandler handler) {
        recipeHandlers.add(handler);
    }

    public static void registerUsageHandler(IUsageHandler handler) {
        usageHandlers.add(handler);
    }
}
