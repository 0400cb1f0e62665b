// Stand-in for NEI's TemplateRecipeHandler, written from this project's calls.
package codechicken.nei.recipe;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.IOverlayHandler;

/**
 * A handler whose lookups fill arecipes: getRecipeHandler and getUsageHandler make a new instance and load
 * the recipes that make ("item": a stack) or use an item into it. A left click on a transfer rectangle is
 * taken (it would show the recipes of its id).
 */
public abstract class TemplateRecipeHandler implements IUsageHandler {

    public ArrayList<CachedRecipe> arecipes = new ArrayList<>();
    public LinkedList<RecipeTransferRect> transferRects = new LinkedList<>();

    public abstract TemplateRecipeHandler newInstance();

    public String getOverlayIdentifier() {
        return null;
    }

    public IRecipeHandler getRecipeHandler(String outputId, Object... results) {
        TemplateRecipeHandler handler = newInstance();
        handler.loadCraftingRecipes(outputId, results);
        return handler;
    }

    public IUsageHandler getUsageHandler(String inputId, Object... ingredients) {
        TemplateRecipeHandler handler = newInstance();
        handler.loadUsageRecipes(inputId, ingredients);
        return handler;
    }

    public IUsageHandler getUsageAndCatalystHandler(String inputId, Object... ingredients) {
        // Catalysts are not looked up here, so this gives exactly the usage recipes, unlike NEI,
        // which also brings in recipes for which the ingredient is a catalyst.
        return getUsageHandler(inputId, ingredients);
    }

    public void loadCraftingRecipes(String outputId, Object... results) {
        if (outputId.equals("item")) loadCraftingRecipes((ItemStack) results[0]);
    }

    public void loadCraftingRecipes(ItemStack result) {}

    public void loadUsageRecipes(String inputId, Object... ingredients) {
        if (inputId.equals("item")) loadUsageRecipes((ItemStack) ingredients[0]);
    }

    public void loadUsageRecipes(ItemStack ingredient) {}

    @Override
    public int numRecipes() {
        return arecipes.size();
    }

    @Override
    public List<PositionedStack> getIngredientStacks(int recipe) {
        return arecipes.get(recipe)
            .getIngredients();
    }

    @Override
    public List<PositionedStack> getOtherStacks(int recipe) {
        return arecipes.get(recipe)
            .getOtherStacks();
    }

    @Override
    public PositionedStack getResultStack(int recipe) {
        return arecipes.get(recipe)
            .getResult();
    }

    public int getRecipeHeight(int recipe) {
        return 65;
    }

    public void drawBackground(int recipe) {}

    public void drawForeground(int recipe) {}

    public void onUpdate() {}

    public List<String> handleTooltip(GuiRecipe<?> gui, List<String> currentTip, int recipe) {
        return currentTip;
    }

    public List<String> handleItemTooltip(GuiRecipe<?> gui, ItemStack stack, List<String> currentTip,
        int recipe) {
        return currentTip;
    }

    public boolean mouseClicked(GuiRecipe<?> gui, int button, int recipe) {
        if (button != 0) return false;
        Point mouse = gui.getRecipeMousePosition(recipe);
        // A hit only returns true; NEI would open the recipes of the rectangle's outputId, which
        // nothing does in this stub.
        for (RecipeTransferRect rect : transferRects) if (rect.rect.contains(mouse)) return true;
        return false;
    }

    public boolean keyTyped(GuiRecipe<?> gui, char keyChar, int keyCode, int recipe) {
        return false;
    }

    public boolean mouseScrolled(GuiRecipe<?> gui, int scroll, int recipe) {
        return false;
    }

    public boolean hasOverlay(GuiContainer gui, Container container, int recipe) {
        // Only a registered overlay handler counts, and this stub's RecipeInfo has none, so this
        // is always false; NEI also accepts a default overlay.
        return getOverlayHandler(gui, recipe) != null;
    }

    public IOverlayHandler getOverlayHandler(GuiContainer gui, int recipe) {
        return RecipeInfo.getOverlayHandler(gui, getOverlayIdentifier());
    }

    /** One recipe of the handler. */
    public abstract class CachedRecipe {

        public abstract PositionedStack getResult();

        public List<PositionedStack> getIngredients() {
            return Collections.emptyList();
        }

        public List<PositionedStack> getOtherStacks() {
            return Collections.emptyList();
        }

        /** Whether a slot of the list may show the ingredient (NBT ignored). */
        public boolean contains(Collection<PositionedStack> ingredients, ItemStack ingredient) {
            for (PositionedStack stack : ingredients) if (stack.contains(ingredient)) return true;
            return false;
        }
    }

    /** An area of a recipe that leads to the recipes of outputId. */
    public static class RecipeTransferRect {

        public final Rectangle rect;
        public final String outputId;
        public final Object[] results;

        public RecipeTransferRect(Rectangle rect, String outputId, Object... results) {
            this.rect = rect;
            this.outputId = outputId;
            this.results = results;
        }
    }
}
