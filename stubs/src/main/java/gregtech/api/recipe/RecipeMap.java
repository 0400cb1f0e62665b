// Stand-in for GregTech's RecipeMap, written from this project's calls.
package gregtech.api.recipe;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeBuilder;

/** A named recipe list: a backend that stores and finds recipes, and a frontend that shows them. */
public final class RecipeMap<B extends RecipeMapBackend> {

    public static final Map<String, RecipeMap<?>> ALL_RECIPE_MAPS = new LinkedHashMap<>();

    public final String unlocalizedName;
    private final B backend;
    private final RecipeMapFrontend frontend;
    private final RecipeCategory defaultRecipeCategory;

    RecipeMap(String unlocalizedName, B backend, RecipeMapFrontend frontend) {
        this.unlocalizedName = unlocalizedName;
        this.backend = backend;
        this.frontend = frontend;
        if (ALL_RECIPE_MAPS.containsKey(unlocalizedName)) {
            throw new IllegalArgumentException("Cannot register recipemap with duplicated unlocalized name: "
                + unlocalizedName);
        }
        ALL_RECIPE_MAPS.put(unlocalizedName, this);
        defaultRecipeCategory = new RecipeCategory(unlocalizedName, this);
    }

    public B getBackend() {
        return backend;
    }

    public RecipeMapFrontend getFrontend() {
        return frontend;
    }

    public RecipeCategory getDefaultRecipeCategory() {
        return defaultRecipeCategory;
    }

    public Collection<GTRecipe> getAllRecipes() {
        return backend.getAllRecipes();
    }

    /** Adds a built recipe; a recipe without category joins the map's default one. */
    public GTRecipe add(GTRecipe recipe) {
        if (recipe.getRecipeCategory() == null) recipe.setRecipeCategory(defaultRecipeCategory);
        return backend.compileRecipe(recipe);
    }

    /** Called by {@link GTRecipeBuilder#addTo}: builds the recipe and adds it. */
    public Collection<GTRecipe> doAdd(GTRecipeBuilder builder) {
        return builder.build()
            .map(recipe -> Collections.singletonList(add(recipe)))
            .orElse(Collections.emptyList());
    }

    public FindRecipeQuery findRecipeQuery() {
        return new FindRecipeQuery(this);
    }
}
