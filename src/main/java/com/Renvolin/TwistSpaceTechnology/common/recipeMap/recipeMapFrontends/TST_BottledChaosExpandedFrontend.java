/*
 * Gives a tall layout for recipes with more than 16 of any slot kind, and keeps a compact one for
 * the rest. usesExpandedLayout picks between them: callers use this frontend when it returns true,
 * and getCompactFrontend otherwise. The compact frontend is built from a copy of this frontend's
 * finished UI properties, capped at 16 slots of each kind. In the tall layout, item inputs, fluid
 * inputs, item outputs and fluid outputs are stacked as blocks at y 8, 152, 220 and 256. The
 * special item, progress bar and logo share a row near y 194.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends;

import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.GTRecipe;
import gregtech.common.gui.modularui.UIHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TST_BottledChaosExpandedFrontend extends TST_BottledChaosFrontend {

    /**
     * The cut-off is strict, so a recipe with exactly 16 of a slot kind still fits the compact
     * layout.
     */
    public static final int COMPACT_SLOT_COUNT = 16;

    private final TST_BottledChaosFrontend compactFrontend;

    /**
     * Reads the array lengths straight from the recipe, so all four arrays must be non-null.
     */
    public static boolean usesExpandedLayout(GTRecipe recipe) {
        return usesExpandedLayout(
            recipe.mInputs.length,
            recipe.mOutputs.length,
            recipe.mFluidInputs.length,
            recipe.mFluidOutputs.length);
    }

    public static boolean usesExpandedLayout(int inputs, int outputs, int fluidInputs, int fluidOutputs) {
        // Any single count over 16 is enough. For example, 17 item outputs with 2 inputs gives
        // true.
        return inputs > COMPACT_SLOT_COUNT || outputs > COMPACT_SLOT_COUNT
            || fluidInputs > COMPACT_SLOT_COUNT
            || fluidOutputs > COMPACT_SLOT_COUNT;
    }

    public TST_BottledChaosExpandedFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        super(
            uiPropertiesBuilder
                .progressBarPos(new Pos2d(89, 194)),
            neiPropertiesBuilder,
            new Pos2d(151, 194));
        // This runs after super has built uiProperties, so toBuilder copies this frontend's
        // settings. It then overrides only the slot caps and progress bar position, and clears the
        // NEI transfer rects. The same NEI builder is passed on.
        this.compactFrontend = new TST_BottledChaosFrontend(
            uiProperties.toBuilder()
                .maxItemInputs(COMPACT_SLOT_COUNT)
                .maxItemOutputs(COMPACT_SLOT_COUNT)
                .maxFluidInputs(COMPACT_SLOT_COUNT)
                .maxFluidOutputs(COMPACT_SLOT_COUNT)
                .progressBarPos(new Pos2d(78, 24))
                .clearNEITransferRects(),
            neiPropertiesBuilder);
    }

    public TST_BottledChaosFrontend getCompactFrontend() {
        return compactFrontend;
    }

    @Override
    @NotNull
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder builder) {
        // The 300 px height leaves room for the fluid output block at y 256.
        return builder.recipeBackgroundSize(new Size(170, 300));
    }

    @Override
    @NotNull
    public List<Pos2d> getItemInputPositions(int count) {
        // Every position method uses x origin 6 and a row width of 9. Only the starting y differs,
        // which keeps the four blocks from overlapping.
        return UIHelper.getGridPositions(count, 6, 8, 9);
    }

    @Override
    @NotNull
    public List<Pos2d> getFluidInputPositions(int count) {
        return UIHelper.getGridPositions(count, 6, 152, 9);
    }

    @Override
    @NotNull
    public Pos2d getSpecialItemPosition() {
        return new Pos2d(61, 192);
    }

    @Override
    @NotNull
    public List<Pos2d> getItemOutputPositions(int count) {
        return UIHelper.getGridPositions(count, 6, 220, 9);
    }

    @Override
    @NotNull
    public List<Pos2d> getFluidOutputPositions(int count) {
        return UIHelper.getGridPositions(count, 6, 256, 9);
    }
}
