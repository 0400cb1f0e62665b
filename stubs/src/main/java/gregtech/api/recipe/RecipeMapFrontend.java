// Stand-in for GregTech's RecipeMapFrontend, written from this project's calls.
package gregtech.api.recipe;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.util.StatCollector;

import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;

import gregtech.common.gui.modularui.UIHelper;
import gregtech.nei.GTNEIDefaultHandler;
import gregtech.nei.RecipeDisplayInfo;

/**
 * How a recipe map is shown: slot positions (grids four to a row), the NEI window and the recipe
 * description below it.
 */
public class RecipeMapFrontend {

    protected final BasicUIProperties uiProperties;
    protected final NEIRecipeProperties neiProperties;

    public RecipeMapFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        uiProperties = uiPropertiesBuilder.build();
        neiProperties = neiPropertiesBuilder.build();
    }

    public BasicUIProperties getUIProperties() {
        return uiProperties;
    }

    public NEIRecipeProperties getNEIProperties() {
        return neiProperties;
    }

    public List<Pos2d> getItemInputPositions(int itemInputCount) {
        return UIHelper.getGridPositions(itemInputCount, 16, 8, 4);
    }

    public List<Pos2d> getItemOutputPositions(int itemOutputCount) {
        return UIHelper.getGridPositions(itemOutputCount, 106, 8, 4);
    }

    public Pos2d getSpecialItemPosition() {
        return new Pos2d(124, 80);
    }

    public List<Pos2d> getFluidInputPositions(int fluidInputCount) {
        return UIHelper.getGridPositions(fluidInputCount, 16, 80, 4);
    }

    public List<Pos2d> getFluidOutputPositions(int fluidOutputCount) {
        return UIHelper.getGridPositions(fluidOutputCount, 106, 98, 4);
    }

    /** The NEI page's window, the size of the recipe background; it draws nothing here. */
    public ModularWindow.Builder createNEITemplate(NEITemplateContext context) {
        return ModularWindow.builder(getNEIProperties().recipeBackgroundSize);
    }

    /** Called once a cached recipe's stacks are placed. */
    public void prepareRecipe(GTNEIDefaultHandler.CachedDefaultRecipe recipe) {}

    public void drawDescription(RecipeDisplayInfo recipeInfo) {
        drawEnergyInfo(recipeInfo);
        drawDurationInfo(recipeInfo);
    }

    protected void drawEnergyInfo(RecipeDisplayInfo recipeInfo) {
        long eut = recipeInfo.recipe.mEUt;
        if (eut == 0) return;
        recipeInfo.drawText(StatCollector.func_74837_a("GT5U.nei.display.total", eut * recipeInfo.recipe.mDuration));
        recipeInfo.drawText(StatCollector.func_74837_a("GT5U.nei.display.usage", eut, ""));
    }

    protected void drawDurationInfo(RecipeDisplayInfo recipeInfo) {
        String seconds = String.format("%.2f", recipeInfo.recipe.mDuration / 20D);
        recipeInfo.drawText(StatCollector.func_74837_a("GT5U.nei.display.duration", seconds));
    }

    /** What the NEI window reads while drawing: the recipe being drawn. */
    public static class NEITemplateContext {

        public final Supplier<GTNEIDefaultHandler.CachedDefaultRecipe> recipeSupplier;

        public NEITemplateContext(Supplier<GTNEIDefaultHandler.CachedDefaultRecipe> recipeSupplier) {
            this.recipeSupplier = recipeSupplier;
        }
    }
}
