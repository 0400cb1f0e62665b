// Stand-in for NEI's IOverlayHandler, written from this project's calls.
package codechicken.nei.api;

import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;

import codechicken.nei.recipe.GuiOverlayButton;
import codechicken.nei.recipe.IRecipeHandler;

/** Moves a recipe's ingredients into a GUI (the overlay button of a recipe page). */
public interface IOverlayHandler {

    void overlayRecipe(GuiContainer gui, IRecipeHandler recipe, int recipeIndex, boolean shift);

    int transferRecipe(GuiContainer gui, IRecipeHandler recipe, int recipeIndex, int multiplier);

    boolean canFillCraftingGrid(GuiContainer gui, IRecipeHandler recipe, int recipeIndex);

    List<GuiOverlayButton.ItemOverlayState> presenceOverlay(GuiContainer gui, IRecipeHandler recipe,
        int recipeIndex);
}
