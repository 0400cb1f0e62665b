/*
 * Supplies fixed slot positions and drawing helpers for the Bottled Chaos structure pages in NEI.
 * The NEI handler uses inputPosition and OUTPUT_POSITION to place stacks, drawBackground to paint
 * the page, and poolText and diskNotes for text. GregTech's frontend code calls
 * modifyNEIProperties for page size and order, and drawDescription for the wrapped pool list.
 * Positions are relative to the page; drawBackground adds the caller's offset.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureDisplay;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.math.Size;

import gregtech.api.recipe.BasicUIPropertiesBuilder;
import gregtech.api.recipe.NEIRecipePropertiesBuilder;
import gregtech.nei.RecipeDisplayInfo;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.opengl.GL11;

/**
 * Structure page layout: the carrier module and the packed output side by side at the top, the
 * pool names below them, then the NEI handler's selection sliders, then a grid of 8 x 12
 * material slots that starts at a per-recipe materialsY. The NEI handler places every stack and
 * draws every slot from these positions itself.
 */
public final class TST_BottledChaosStructureFrontend extends TST_GeneralFrontend {

    /**
     * Public because the NEI handler places the output from it; the carrier position is private
     * and reached through inputPosition.
     */
    public static final Pos2d OUTPUT_POSITION = new Pos2d(106, 14);
    private static final Pos2d CARRIER_POSITION = new Pos2d(52, 14);
    /**
     * 96 = 8 columns x 12 rows; inputPosition treats any higher slot as the carrier.
     */
    private static final int MATERIAL_SLOTS = 96;
    private static final int COLUMNS = 8;

    public TST_BottledChaosStructureFrontend(BasicUIPropertiesBuilder uiPropertiesBuilder,
        NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // The progress bar at x 78 sits between the carrier at x 52 and the output at x 106, all
        // at y 14.
        super(uiPropertiesBuilder.progressBarPos(new Pos2d(78, 14)), neiPropertiesBuilder, new Pos2d(151, 14));
    }

    /**
     * Structures are listed by their first pool slot; the disk example, which has no rules, comes
     * first.
     */
    @Override
    @NotNull
    protected NEIRecipePropertiesBuilder modifyNEIProperties(NEIRecipePropertiesBuilder neiPropertiesBuilder) {
        // Pages are 170 x 300. The comparator reads each recipe's DISPLAY metadata, so every
        // recipe in this map is expected to carry it.
        return neiPropertiesBuilder.recipeBackgroundSize(new Size(170, 300))
            .recipeComparator(
                Comparator.comparingInt(
                    recipe -> recipe.getMetadata(BottledChaosStructureDisplay.DISPLAY)
                        .poolOrder()));
    }

    public static String poolText(BottledChaosStructureDisplay display) {
        // The pool names are passed as the format argument of the pools key.
        return StatCollector.func_74837_a("tst.bottledchaos.recipe.structure.pools", display.poolNames());
    }

    public static String[] diskNotes() {
        return new String[] { StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.disk_pack"),
            StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.disk_unpack") };
    }

    /**
     * Slots 0 to 95 fill the material grid row by row from materialsY; slot 96 is the carrier.
     * For example, slot 9 sits in column 1 of row 1, at (31, materialsY + 18).
     */
    public static Pos2d inputPosition(int slot, int materialsY) {
        // Slot 95, the last material, is column 7 of row 11: (13 + 126, materialsY + 198) = (139,
        // materialsY + 198).
        return slot >= MATERIAL_SLOTS ? CARRIER_POSITION
            : new Pos2d(13 + slot % COLUMNS * 18, materialsY + slot / COLUMNS * 18);
    }

    /**
     * Fills the page down to recipeHeight, which can pass the 300 px background, and frames the
     * carrier, output and material slots.
     */
    public static void drawBackground(int materialsY, int recipeHeight, Pos2d offset) {
        // The background is drawn first and the 98 slot frames on top of it. recipeHeight, not
        // 300, sets how far down the fill reaches.
        fill(offset.x, offset.y, 170, recipeHeight, 0xC6C6C6);
        slot(CARRIER_POSITION.add(offset));
        slot(OUTPUT_POSITION.add(offset));
        // Frames only material slots 0 to 95; the carrier and output are framed just above.
        for (int i = 0; i < MATERIAL_SLOTS; i++) slot(inputPosition(i, materialsY).add(offset));
    }

    private static void slot(Pos2d position) {
        // An 18 px dark square with a 16 px lighter square 1 px inside it, leaving a 1 px border.
        fill(position.x, position.y, 18, 18, 0x373737);
        fill(position.x + 1, position.y + 1, 16, 16, 0x8B8B8B);
    }

    private static void fill(int x, int y, int width, int height, int rgb) {
        // Texturing is turned off so glRecti paints a flat colour. The colour is reset to white
        // and texturing turned back on afterwards; otherwise later item and text drawing would be
        // tinted or untextured.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // Splits 0xRRGGBB: bits 16 to 23 give red, 8 to 15 green and 0 to 7 blue, each scaled to
        // 0..1.
        GL11.glColor4f((rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F, 1.0F);
        GL11.glRecti(x, y, x + width, y + height);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * The pool names, wrapped at the 156 px the NEI handler measures them with.
     */
    @Override
    public void drawDescription(@NotNull RecipeDisplayInfo recipeInfo) {
        BottledChaosStructureDisplay display = recipeInfo.recipe.getMetadata(BottledChaosStructureDisplay.DISPLAY);
        // A recipe without DISPLAY metadata draws no description.
        if (display == null) return;
        // Wraps at 156 px, the width the handler measures with, so the lines fill the space it
        // reserved.
        for (String line : Minecraft.func_71410_x().field_71466_p.func_78271_c(poolText(display), 156))
            recipeInfo.drawText(line);
    }
}
