/*
 * Lays out and annotates Bottled Chaos recipes in NEI. It keeps the general frontend layout, with
 * output unification off and a fixed special item slot. prepareRecipe reads the DISPLAY_BATCH
 * metadata and gives item or fluid stacks above the int range a short badge with the full number
 * as its second text. drawDescription uses the same metadata to show energy, total time and
 * per-recipe-map durations. Without metadata it falls back to the standard energy and duration
 * lines. Lines wider than 160 px are squeezed sideways by drawFittedText.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends;

import codechicken.nei.PositionedStack;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosRecipeMetadata;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.gtnewhorizons.modularui.api.math.Pos2d;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.api.util.GTUtility;
import gregtech.nei.GTNEIDefaultHandler;
import gregtech.nei.RecipeDisplayInfo;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.opengl.GL11;

public class TST_BottledChaosFrontend extends TST_GeneralFrontend {

    public TST_BottledChaosFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // Public entry with the default logo position. Subclasses supply their own position
        // through the protected constructor.
        this(uiPropertiesBuilder, neiPropertiesBuilder, new Pos2d(79, 7));
    }

    protected TST_BottledChaosFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder, Pos2d logoPos) {
        // Output unification is turned off here, so subclasses that go through this constructor
        // get the same setting.
        super(
            uiPropertiesBuilder,
            neiPropertiesBuilder.unificateOutput(false),
            logoPos);
    }

    @Override
    @NotNull
    public Pos2d getSpecialItemPosition() {
        return new Pos2d(79, 44);
    }

    public void prepareRecipe(GTNEIDefaultHandler.CachedDefaultRecipe recipe) {
        // Inputs and outputs are badged in separate passes. Each pass looks the metadata up again
        // and does nothing when it is absent.
        addQuantityBadges(recipe, recipe.mInputs, true);
        addQuantityBadges(recipe, recipe.mOutputs, false);
    }

    private void addQuantityBadges(GTNEIDefaultHandler.CachedDefaultRecipe recipe, List<PositionedStack> stacks,
        boolean input) {
        BottledChaosRecipeProcessor.DisplayRecipe display = recipe.mRecipe
            .getMetadata(BottledChaosRecipeMetadata.DISPLAY_BATCH);
        if (display == null) {
            return;
        }

        for (PositionedStack stack : stacks) {
            // Only fixed stacks can carry a custom badge, so other positioned stacks are skipped.
            if (!(stack instanceof GTNEIDefaultHandler.FixedPositionedStack fixed)) {
                continue;
            }

            // If nothing matches, the amount stays 0, which never passes the badge check below.
            long amount = 0L;
            if (fixed.isFluid()) {
                // The display stack is turned back into a FluidStack so it can be compared by
                // fluid with isFluidEqual. Inputs come from the display itself, outputs from its
                // plan, and the first match wins.
                FluidStack fluid = GTUtility.getFluidFromDisplayStack(fixed.item);
                List<GTCM_MultiMachineBase.FluidStackLong> fluids = input ? display.fluidInputs()
                    : display.plan()
                        .fluidOutputs();
                for (GTCM_MultiMachineBase.FluidStackLong candidate : fluids) {
                    if (candidate.fluidStack()
                        .isFluidEqual(fluid)) {
                        amount = candidate.amount();
                        break;
                    }
                }
            } else {
                List<GTCM_MultiMachineBase.ItemStackLong> items = input ? display.itemInputs()
                    : display.plan()
                        .itemOutputs();
                for (GTCM_MultiMachineBase.ItemStackLong candidate : items) {
                    // Items are matched with their NBT, and the first matching candidate gives the
                    // amount.
                    if (fixed.containsWithNBT(candidate.itemStack())) {
                        amount = candidate.stackSize();
                        break;
                    }
                }
            }

            // Only amounts that do not fit an int get a badge. For example, 3000000000 shows as
            // "3.00e+09" with the fully formatted number as the second text.
            if (amount > Integer.MAX_VALUE) {
                fixed.setCustomBadge(
                    String.format(Locale.ROOT, "%.3g", (double) amount),
                    NumberFormatUtil.formatNumber(amount));
            }
        }
    }

    @Override
    public void drawDescription(@NotNull RecipeDisplayInfo recipeInfo) {
        BottledChaosRecipeProcessor.DisplayRecipe display = recipeInfo.recipe
            .getMetadata(BottledChaosRecipeMetadata.DISPLAY_BATCH);
        // With no batch metadata, the standard energy and duration lines are drawn instead.
        if (display == null) {
            drawEnergyInfo(recipeInfo);
            drawDurationInfo(recipeInfo);
            return;
        }

        // The standard energy line is used only while the duration fits in an int.
        if (display.plan()
            .durationTicks() <= Integer.MAX_VALUE) {
            drawEnergyInfo(recipeInfo);
        } else {
            // Total energy is baseEUt times the rounded-up duration. For example, 100 EU/t over
            // 3e9 ticks gives 3e11.
            double duration = Math.ceil(display.plan().durationTicks());
            String totalEnergy = NumberFormatUtil.formatNumber(display.baseEUt() * duration);
            recipeInfo.drawText(StatCollector.func_74837_a("GT5U.nei.display.total", totalEnergy));
            String usage = NumberFormatUtil.formatNumber(display.baseEUt());
            recipeInfo.drawText(StatCollector.func_74837_a("GT5U.nei.display.usage", usage, ""));
        }

        // Ticks are turned into seconds by dividing by 20, so 72000 ticks shows as 3600.
        drawFittedText(
            recipeInfo,
            StatCollector.func_74837_a(
                "tst.bottledchaos.recipe.total_time",
                NumberFormatUtil.formatNumber(display.plan().durationTicks() / 20.0D)));
        drawFittedText(recipeInfo, StatCollector.func_74838_a("tst.bottledchaos.recipe.time_adjustment"));
        // The heading uses plain drawText, so unlike the other lines it is not squeezed.
        recipeInfo.drawText(StatCollector.func_74838_a("tst.bottledchaos.recipe.recipe_maps"));
        // Draws one line per entry in processingTimes, showing the pool name of its recipe map and
        // its duration in seconds.
        for (BottledChaosRecipeProcessor.RecipeMapDuration process : display.processingTimes()) {
            drawFittedText(
                recipeInfo,
                StatCollector.func_74837_a(
                    "tst.bottledchaos.recipe.recipe_map_time",
                    BottledChaosMachineConfiguration.poolName(process.map()),
                    NumberFormatUtil.formatNumber(process.durationTicks() / 20.0D)));
        }
    }

    // Squeezes lines wider than the page horizontally so they fit.
    private static void drawFittedText(RecipeDisplayInfo recipeInfo, String text) {
        // Width is measured with the game's font renderer. Text at or under 160 px is drawn
        // unscaled.
        final int maxWidth = 160;
        int width = Minecraft.func_71410_x().field_71466_p.func_78256_a(text);
        if (width <= maxWidth) {
            recipeInfo.drawText(text);
            return;
        }

        // For example, a 200 px line gives a scale of 0.8. The x of 5 is divided by the scale
        // (round(6.25) = 6), so after scaling it lands near x 5.
        float scale = maxWidth / (float) width;
        // Only the x axis is scaled, so the line height is unchanged. The push and pop keep the
        // scale from leaking into later drawing.
        GL11.glPushMatrix();
        GL11.glScalef(scale, 1.0F, 1.0F);
        recipeInfo.drawText(text, Math.round(5 / scale), 10);
        GL11.glPopMatrix();
    }
}
