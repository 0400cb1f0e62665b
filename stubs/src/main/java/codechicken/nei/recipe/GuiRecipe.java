// Stand-in for NEI's GuiRecipe, written from this project's calls.
package codechicken.nei.recipe;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

import codechicken.nei.PositionedStack;

/** The recipe screen showing one handler's recipes; mouse is where the mouse is, relative to a recipe. */
public class GuiRecipe<H extends IRecipeHandler> extends GuiContainer {

    private final H handler;
    public final Point mouse = new Point(-1, -1);

    public GuiRecipe(H handler) {
        super(new Container());
        this.handler = handler;
    }

    public H getHandler() {
        return handler;
    }

    /** All recipes of the handler are on the page. */
    public List<Integer> getRecipeIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < handler.numRecipes(); i++) indices.add(i);
        return indices;
    }

    public Point getRecipeMousePosition(int recipe) {
        // The recipe argument is ignored, so every recipe sees the same mouse point, unlike NEI,
        // which makes the point relative to that recipe's place on the page.
        return new Point(mouse);
    }

    public boolean isMouseOver(PositionedStack stack, int recipe) {
        return new Rectangle(stack.relx, stack.rely, stack.width, stack.height).contains(mouse);
    }
}
