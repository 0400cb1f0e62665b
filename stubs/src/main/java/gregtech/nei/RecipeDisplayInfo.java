// Stand-in for GregTech's RecipeDisplayInfo, written from this project's calls.
package gregtech.nei;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import gregtech.api.util.GTRecipe;

/** Draws a recipe's description lines downward from yShift, 10 px apart; lines keeps what was drawn. */
public class RecipeDisplayInfo {

    public final GTRecipe recipe;
    public final List<String> lines = new ArrayList<>();
    private int yShift;

    public RecipeDisplayInfo(GTRecipe recipe, int yShift) {
        this.recipe = recipe;
        this.yShift = yShift;
    }

    public void drawText(String text) {
        drawText(text, 5, 10);
    }

    public void drawText(String text, int xStart, int yShiftAmount) {
        Minecraft.func_71410_x().field_71466_p.func_78276_b(text, xStart, yShift, 0x000000);
        lines.add(text);
        yShift += yShiftAmount;
    }
}
