// Stand-in for NEI's IRecipeHandler, written from this project's calls.
package codechicken.nei.recipe;

import java.util.List;

import codechicken.nei.PositionedStack;

/** A list of recipes NEI pages through. */
public interface IRecipeHandler {

    int numRecipes();

    List<PositionedStack> getIngredientStacks(int recipe);

    List<PositionedStack> getOtherStacks(int recipe);

    PositionedStack getResultStack(int recipe);
}
