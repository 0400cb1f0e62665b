// Stand-in for GregTech's FindRecipeQuery, written from this project's calls.
package gregtech.api.recipe;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTRecipe;

public final class FindRecipeQuery {

    private final RecipeMap<?> recipeMap;
    private ItemStack[] items = new ItemStack[0];
    private FluidStack[] fluids = new FluidStack[0];

    FindRecipeQuery(RecipeMap<?> recipeMap) {
        this.recipeMap = recipeMap;
    }

    public FindRecipeQuery items(ItemStack... items) {
        this.items = items == null ? new ItemStack[0] : items;
        return this;
    }

    public FindRecipeQuery fluids(FluidStack... fluids) {
        this.fluids = fluids == null ? new FluidStack[0] : fluids;
        return this;
    }

    /**
     * Only the items and fluids reach the backend here, while GregTech's query also applies other
     * settings, such as the available voltage.
     */
    public GTRecipe find() {
        return recipeMap.getBackend()
            .findRecipe(items, fluids);
    }
}
