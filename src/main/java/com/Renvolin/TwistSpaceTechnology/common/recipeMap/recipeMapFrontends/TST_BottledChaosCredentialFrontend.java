/*
 * Sets up the recipe page layout for the credential recipes. The progress bar sits at (112, 17)
 * and the logo at (112, 45), output unification is turned off, and the background is 170 by 64.
 * The first item input sits on its own slot, and the rest fill a four-wide grid. Outputs go in one
 * column, and no description text is drawn.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends;

import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.nei.RecipeDisplayInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TST_BottledChaosCredentialFrontend extends TST_GeneralFrontend {

    public TST_BottledChaosCredentialFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        super(
            uiPropertiesBuilder
                .progressBarPos(new Pos2d(112, 17)),
            neiPropertiesBuilder.unificateOutput(false),
            new Pos2d(112, 45));
    }

    @Override
    @NotNull
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        return neiPropertiesBuilder.recipeBackgroundSize(new Size(170, 64));
    }

    @Override
    @NotNull
    public List<Pos2d> getItemInputPositions(int itemInputCount) {
        // The list is sized up front, so a count of zero or less returns it empty before the first
        // slot is placed.
        List<Pos2d> positions = new ArrayList<>(itemInputCount);
        if (itemInputCount <= 0) {
            return positions;
        }
        // The first input gets its own slot, left of the grid.
        positions.add(new Pos2d(6, 17));
        for (int i = 1; i < itemInputCount; i++) {
            // Each later input is shifted down by one so the grid starts at index 0. For example,
            // i = 5 gives index 4, which wraps to row 1, column 0 at (30, 26).
            int ingredientIndex = i - 1;
            positions.add(new Pos2d(30 + (ingredientIndex % 4) * 18, 8 + (ingredientIndex / 4) * 18));
        }
        return positions;
    }

    @Override
    @NotNull
    public List<Pos2d> getItemOutputPositions(int itemOutputCount) {
        List<Pos2d> positions = new ArrayList<>(itemOutputCount);
        for (int i = 0; i < itemOutputCount; i++) {
            // Outputs stack in one column at x 140, 18 px apart, so the third output lands at
            // (140, 44).
            positions.add(new Pos2d(140, 8 + i * 18));
        }
        return positions;
    }

    /**
     * Left empty, so no energy, duration or other description lines appear under these recipes.
     */
    @Override
    public void drawDescription(@NotNull RecipeDisplayInfo recipeInfo) {}
}
