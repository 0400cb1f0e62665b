// Stand-in for ModularUI 2's Rectangle, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

/** A filled rectangle of one colour; nothing is drawn. */
public class Rectangle implements IDrawable {

    /**
     * The colour is ignored and nothing is drawn, unlike ModularUI 2.
     */
    public Rectangle color(int color) {
        return this;
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}
}
