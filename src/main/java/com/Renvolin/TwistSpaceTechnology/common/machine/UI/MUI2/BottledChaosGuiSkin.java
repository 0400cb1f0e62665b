/*
 * Supplies the controller GUI's textures, text colors and drawables, built from the standard
 * GregTech background plus flat rectangles. The custom drawables paint through fill, which skips
 * rectangles with no area. The terminal frame adds a lit border whose two lights circle it on real
 * time, not game ticks.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.drawable.Rectangle;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.modularui2.GTGuiTextures;

import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

/**
 * GUI-only assets and palette for the bottled-chaos controller.
 */
final class BottledChaosGuiSkin {

    final IDrawable BUTTON = GTGuiTextures.BUTTON_STANDARD;
    final IDrawable HOVER = GTGuiTextures.BUTTON_STANDARD;
    final IDrawable SLOT = GTGuiTextures.SLOT_ITEM_STANDARD;
    final IDrawable SELECTED = GTGuiTextures.BUTTON_STANDARD_PRESSED;
    /**
     * Standard background, then a black panel inset by 4 pixels, then the animated ring on top.
     */
    final IDrawable TERMINAL = (context, x, y, width, height, theme) -> {
        GTGuiTextures.BACKGROUND_STANDARD.draw(context, x, y, width, height, theme);
        fill(context, x + 4, y + 4, width - 8, height - 8, 0xFF000000, theme);
        drawLightRing(context, x, y, width, height, theme);
    };

    int buttonText() {
        return 0xFF303030;
    }

    int workspaceText() {
        return 0xFF303030;
    }

    int workspaceMuted() {
        return 0xFF454545;
    }

    /**
     * Standard background with a two-pixel divider line at dividerX, running from lowerTop down.
     */
    IDrawable background(int dividerX, int lowerTop) {
        return (context, x, y, width, height, theme) -> {
            GTGuiTextures.BACKGROUND_STANDARD.draw(context, x, y, width, height, theme);
            // Two one-pixel lines, dark then light, form the divider; it stops 16 pixels above the
            // bottom, and fill draws nothing when lowerTop leaves no room.
            fill(context, x + dividerX, y + lowerTop, 1, height - lowerTop - 16, 0xFF606776, theme);
            fill(context, x + dividerX + 1, y + lowerTop, 1, height - lowerTop - 16, 0xFFDCE1F1, theme);
        };
    }

    @SideOnly(Side.CLIENT)
    private static void drawLightRing(GuiContext context, int x, int y, int width, int height, WidgetTheme theme) {
        // The static 2-pixel border is drawn first, with the moving lights over it.
        fill(context, x, y, width, 2, 0xFF284D58, theme);
        fill(context, x, y + height - 2, width, 2, 0xFF284D58, theme);
        fill(context, x, y, 2, height, 0xFF284D58, theme);
        fill(context, x + width - 2, y, 2, height, 0xFF284D58, theme);

        // The lights follow a loop of perimeter pixels: top edge left to right, right edge down,
        // bottom edge right to left, left edge up. For 100x50, horizontal 98 and vertical 48 give
        // 292, and position 120 lands on the right edge 22 pixels down.
        int horizontal = width - 2, vertical = height - 2;
        int perimeter = 2 * (horizontal + vertical), trailLength = 48;
        // Milliseconds times 55/1000 moves each light 55 pixels per second.
        long travelled = System.nanoTime() / 1_000_000L * 55 / 1000;
        for (int light = 0; light < 2; light++) {
            // The second light starts half a perimeter ahead, so the two stay on opposite sides.
            int head = (int) ((travelled + (long) light * perimeter / 2) % perimeter);
            for (int tail = trailLength; tail >= 0; tail -= 2) {
                int position = Math.floorMod(head - tail, perimeter), dx, dy;
                if (position < horizontal) {
                    dx = position;
                    dy = 0;
                } else if (position < horizontal + vertical) {
                    dx = horizontal;
                    dy = position - horizontal;
                } else if (position < 2 * horizontal + vertical) {
                    dx = 2 * horizontal + vertical - position;
                    dy = vertical;
                } else {
                    dx = 0;
                    dy = perimeter - position;
                }
                // Squares every 2 pixels behind the head fade linearly: tail 48 gives alpha
                // 2*180/50=7, tail 2 gives 172, and tail 0 uses the opaque head color.
                int alpha = (trailLength + 2 - tail) * 180 / (trailLength + 2);
                fill(
                    context,
                    x + dx,
                    y + dy,
                    2,
                    2,
                    tail == 0 ? 0xFFC8FCFF : alpha << 24 | 0x27E6FF,
                    theme);
            }
        }
    }

    IDrawable progress(DoubleSupplier value) {
        return (context, x, y, width, height, theme) -> {
            fill(context, x, y, width, height, 0xFF30434D, theme);
            fill(context, x + 1, y + 1, width - 2, height - 2, 0xFF101B22, theme);
            // The value is clamped to 0..1 before scaling the inner width: width 34 at 0.5 fills
            // floor(32*0.5)=16 pixels, and fill skips an empty bar.
            int filled = (int) Math.floor(
                (width - 2) * Math.max(
                    0D,
                    Math.min(
                        1D,
                        value.getAsDouble())));
            fill(context, x + 1, y + 1, filled, height - 2, 0xFF549532, theme);
        };
    }

    static IDrawable indicator(IntSupplier color) {
        return (context, x, y, width, height, theme) -> {
            // A dark frame and the supplied color, then light strips on the top and left and dark
            // strips on the bottom and right for a raised look.
            fill(context, x, y, width, height, 0xFF252B31, theme);
            fill(context, x + 1, y + 1, width - 2, height - 2, color.getAsInt(), theme);
            fill(context, x + 1, y + 1, width - 2, 1, 0x40FFFFFF, theme);
            fill(context, x + 1, y + 2, 1, height - 3, 0x22FFFFFF, theme);
            fill(context, x + 2, y + 2, width - 4, height - 5, 0x24FFFFFF, theme);
            fill(context, x + 1, y + height - 2, width - 2, 1, 0x50000000, theme);
            fill(context, x + width - 2, y + 2, 1, height - 3, 0x40000000, theme);
        };
    }

    @SideOnly(Side.CLIENT)
    private static void fill(GuiContext context, int x, int y, int width, int height, int color, WidgetTheme theme) {
        if (width > 0 && height > 0) new Rectangle().color(color)
            .draw(context, x, y, width, height, theme);
    }
}
