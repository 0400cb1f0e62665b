// Stand-in for GregTech's RecipeMapBackend, written from this project's calls.
package gregtech.api.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.util.GTRecipe;

/** Holds the recipes of one map, grouped by category in insertion order, and finds a recipe for inputs. */
public class RecipeMapBackend {

    protected final Map<RecipeCategory, Collection<GTRecipe>> recipesByCategory = new LinkedHashMap<>();

    public GTRecipe compileRecipe(GTRecipe recipe) {
        recipesByCategory.computeIfAbsent(recipe.getRecipeCategory(), k -> new ArrayList<>())
            .add(recipe);
        return recipe;
    }

    public Collection<GTRecipe> getAllRecipes() {
        List<GTRecipe> all = new ArrayList<>();
        recipesByCategory.values()
            .forEach(all::addAll);
        return Collections.unmodifiableList(all);
    }

    /** The first enabled recipe whose inputs the given stacks and fluids hold, or null. */
    public GTRecipe findRecipe(ItemStack[] items, FluidStack[] fluids) {
        // A plain scan of every recipe in category order; GregTech narrows candidates through item
        // and fluid indexes built in compileRecipe.
        for (Collection<GTRecipe> recipes : recipesByCategory.values()) {
            for (GTRecipe recipe : recipes) {
                if (recipe.mEnabled && recipe.isRecipeInputEqual(false, fluids, items)) return recipe;
            }
        }
        return null;
    }
}
