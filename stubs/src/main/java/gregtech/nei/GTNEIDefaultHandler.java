// Stand-in for GregTech's GTNEIDefaultHandler, written from this project's calls.
package gregtech.nei;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

import codechicken.nei.PositionedStack;
import codechicken.nei.recipe.TemplateRecipeHandler;

import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;

import gregtech.api.recipe.NEIRecipeProperties;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapFrontend;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

/**
 * The NEI handler of one recipe category. Its cache holds one cached recipe per recipe of the category
 * (in the NEI properties' order), rebuilt when the map's recipe count changes. A crafting lookup lists the
 * recipes with the item among their outputs, a usage lookup those with it among their inputs, and the
 * overlay identifier (the category's name) lists all. Stacks sit at the frontend's positions moved by
 * WINDOW_OFFSET, plus 1; fluids are shown as fluid display stacks.
 */
public class GTNEIDefaultHandler extends TemplateRecipeHandler {

    public static final Pos2d WINDOW_OFFSET = new Pos2d(-5, -11);

    protected final RecipeCategory recipeCategory;
    protected final RecipeMap<?> recipeMap;
    protected final RecipeMapFrontend frontend;
    protected final NEIRecipeProperties neiProperties;
    protected final RecipeMapFrontend.NEITemplateContext templateContext;
    private final ModularWindow modularWindow;
    private CachedDefaultRecipe drawnRecipe;
    private List<CachedDefaultRecipe> cache;
    private int cachedRecipeCount = -1;

    public GTNEIDefaultHandler(RecipeCategory recipeCategory) {
        this.recipeCategory = recipeCategory;
        recipeMap = recipeCategory.recipeMap;
        frontend = recipeMap.getFrontend();
        neiProperties = frontend.getNEIProperties();
        templateContext = new RecipeMapFrontend.NEITemplateContext(() -> drawnRecipe);
        modularWindow = frontend.createNEITemplate(templateContext)
            .build();
        for (Rectangle rectangle : frontend.getUIProperties().neiTransferRect) {
            Rectangle moved = new Rectangle(rectangle);
            moved.translate(WINDOW_OFFSET.x, WINDOW_OFFSET.y);
            transferRects.add(new RecipeTransferRect(moved, recipeMap.unlocalizedName));
        }
    }

    @Override
    public TemplateRecipeHandler newInstance() {
        return new GTNEIDefaultHandler(recipeCategory);
    }

    @Override
    public String getOverlayIdentifier() {
        return recipeCategory.unlocalizedName;
    }

    public String getRecipeTabName() {
        return StatCollector.func_74838_a(recipeCategory.unlocalizedName);
    }

    public List<CachedDefaultRecipe> getCache() {
        Collection<GTRecipe> recipes = recipeMap.getAllRecipes();
        if (cache == null || cachedRecipeCount != recipes.size()) {
            List<GTRecipe> sorted = new ArrayList<>();
            for (GTRecipe recipe : recipes) if (recipe.getRecipeCategory() == recipeCategory) sorted.add(recipe);
            if (neiProperties.comparator != null) sorted.sort(neiProperties.comparator);
            cache = new ArrayList<>();
            for (GTRecipe recipe : sorted) cache.add(createCachedRecipe(recipe));
            cachedRecipeCount = recipes.size();
        }
        return cache;
    }

    protected CachedDefaultRecipe createCachedRecipe(GTRecipe recipe) {
        return new CachedDefaultRecipe(this, recipe);
    }

    @Override
    public void loadCraftingRecipes(String outputId, Object... results) {
        if (outputId.equals(getOverlayIdentifier())) arecipes.addAll(getCache());
        else super.loadCraftingRecipes(outputId, results);
    }

    @Override
    public void loadCraftingRecipes(ItemStack result) {
        // Only item stacks placed in the outputs are matched; GregTech's handler also finds
        // recipes whose fluid outputs match a fluid container or fluid display stack given as the
        // result.
        for (CachedDefaultRecipe recipe : getCache())
            if (recipe.contains(recipe.mOutputs, result)) arecipes.add(recipe);
    }

    @Override
    public void loadUsageRecipes(ItemStack ingredient) {
        // Likewise, a fluid container given as the ingredient is not matched against fluid inputs
        // here, unlike GregTech's handler.
        for (CachedDefaultRecipe recipe : getCache())
            if (recipe.contains(recipe.mInputs, ingredient)) arecipes.add(recipe);
    }

    @Override
    public int getRecipeHeight(int recipe) {
        return neiProperties.recipeBackgroundSize.height;
    }

    @Override
    public void drawBackground(int recipe) {
        drawnRecipe = (CachedDefaultRecipe) arecipes.get(recipe);
        drawUI(modularWindow);
    }

    /** Draws the page's window; there is no drawing here. */
    protected void drawUI(ModularWindow window) {}

    /** Draws the description below the background, written by the frontend. */
    @Override
    public void drawForeground(int recipe) {
        drawnRecipe = (CachedDefaultRecipe) arecipes.get(recipe);
        frontend.drawDescription(new RecipeDisplayInfo(drawnRecipe.mRecipe, getDescriptionYOffset()));
    }

    protected int getDescriptionYOffset() {
        return neiProperties.recipeBackgroundSize.height + WINDOW_OFFSET.y + 3;
    }

    /** A recipe on the page: item inputs, the special item, fluid inputs, then item and fluid outputs. */
    public static class CachedDefaultRecipe extends TemplateRecipeHandler.CachedRecipe {

        public final GTRecipe mRecipe;
        public final List<PositionedStack> mInputs = new ArrayList<>();
        public final List<PositionedStack> mOutputs = new ArrayList<>();

        public CachedDefaultRecipe(GTNEIDefaultHandler handler, GTRecipe recipe) {
            handler.super();
            mRecipe = recipe;
            RecipeMapFrontend frontend = handler.frontend;
            addItems(mInputs, recipe.mInputs, frontend.getItemInputPositions(length(recipe.mInputs)), null, true);
            if (recipe.mSpecialItems instanceof ItemStack special)
                add(mInputs, special, frontend.getSpecialItemPosition(), 10000, true);
            addFluids(mInputs, recipe.mFluidInputs, frontend.getFluidInputPositions(length(recipe.mFluidInputs)), true);
            addItems(
                mOutputs,
                recipe.mOutputs,
                frontend.getItemOutputPositions(length(recipe.mOutputs)),
                recipe.mOutputChances,
                false);
            addFluids(
                mOutputs,
                recipe.mFluidOutputs,
                frontend.getFluidOutputPositions(length(recipe.mFluidOutputs)),
                false);
            frontend.prepareRecipe(this);
        }

        private static int length(Object[] stacks) {
            return stacks == null ? 0 : stacks.length;
        }

        private void addItems(List<PositionedStack> list, ItemStack[] stacks, List<Pos2d> positions, int[] chances,
            boolean input) {
            for (int i = 0; i < length(stacks); i++) {
                int chance = chances != null && i < chances.length ? chances[i] : 10000;
                if (stacks[i] != null) add(list, stacks[i], positions.get(i), chance, input);
            }
        }

        private void addFluids(List<PositionedStack> list, FluidStack[] fluids, List<Pos2d> positions,
            boolean input) {
            for (int i = 0; i < length(fluids); i++) if (fluids[i] != null)
                add(list, GTUtility.getFluidDisplayStack(fluids[i], true), positions.get(i), 10000, input);
        }

        private void add(List<PositionedStack> list, ItemStack stack, Pos2d position, int chance, boolean input) {
            list.add(
                new FixedPositionedStack(
                    this,
                    stack,
                    true,
                    position.x + WINDOW_OFFSET.x + 1,
                    position.y + WINDOW_OFFSET.y + 1,
                    chance,
                    true,
                    input));
        }

        @Override
        public PositionedStack getResult() {
            return null;
        }

        @Override
        public List<PositionedStack> getIngredients() {
            return mInputs;
        }

        @Override
        public List<PositionedStack> getOtherStacks() {
            return mOutputs;
        }
    }

    /**
     * A stack of a cached recipe, with its chance (of 10000). Stack-size rendering, unification and the input
     * flag only change how it is drawn. A custom badge replaces the drawn stack size.
     */
    public static class FixedPositionedStack extends PositionedStack {

        public final int mChance;
        public String customBadge, customBadgeTooltip;

        public FixedPositionedStack(CachedDefaultRecipe recipe, Object object, boolean renderRealStackSizes, int x,
            int y, int chance, boolean unificate, boolean isInput) {
            // The unificate flag is ignored, so the stack is shown as given; in GregTech, setting
            // it lets NEI cycle through the item's ore-dictionary equivalents.
            super(object, x, y);
            mChance = chance;
        }

        public boolean isFluid() {
            return GTUtility.getFluidFromDisplayStack(item) != null;
        }

        public void setCustomBadge(String badge, String tooltip) {
            customBadge = badge;
            customBadgeTooltip = tooltip;
        }
    }
}
