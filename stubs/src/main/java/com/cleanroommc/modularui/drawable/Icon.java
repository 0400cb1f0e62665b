// Stand-in for ModularUI 2's Icon, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

/** A drawable with its own size, placed inside a larger area. */
public class Icon implements IDrawable {

    private final IDrawable drawable;
    private int width, height;

    public Icon(IDrawable drawable) {
        this.drawable = drawable;
    }

    public Icon size(int size) {
        width = height = size;
        return this;
    }

    /**
     * Draws at the area's corner without aligning, unlike ModularUI 2's Icon.
     */
    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        drawable.draw(context, x, y, this.width, this.height, widgetTheme);
    }
}
