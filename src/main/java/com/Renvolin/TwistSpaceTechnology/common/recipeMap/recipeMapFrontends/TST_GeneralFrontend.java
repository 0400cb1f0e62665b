/*
 * Builds a recipe-map frontend that sets the logo position on the UI builder and computes its NEI
 * properties once, at construction. The constructor passes a copy of the superclass's NEI
 * properties through the overridable modifyNEIProperties hook and keeps the result. From then on,
 * getNEIProperties returns that stored result.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends;

import com.gtnewhorizons.modularui.api.math.Pos2d;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipeProperties;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.recipe.RecipeMapFrontend;

import org.jetbrains.annotations.NotNull;

/**
 * Base frontend of the mod's recipe maps: places the mod logo and lets subclasses adjust their
 * NEI properties.
 */
public class TST_GeneralFrontend extends RecipeMapFrontend {

    private final NEIRecipeProperties modifiedNEIProperties;

    /**
     * The hook is called from this constructor, before any subclass constructor body or field
     * initialiser runs, so an override must not read the subclass's own instance fields.
     */
    public TST_GeneralFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder, Pos2d logoPos) {
        super(uiPropertiesBuilder.logoPos(logoPos), neiPropertiesBuilder);
        // The changes go to a copy, so a builder shared with another frontend (the expanded
        // frontend's compact variant) keeps the map's own settings.
        modifiedNEIProperties = modifyNEIProperties(super.getNEIProperties().toBuilder()).build();
    }

    /**
     * Runs once, in the constructor; the default keeps the properties unchanged.
     */
    @NotNull
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        return neiPropertiesBuilder;
    }

    @Override
    public NEIRecipeProperties getNEIProperties() {
        return modifiedNEIProperties;
    }
}
