// Stand-in for ModularUI 2's UITexture, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

/** A texture known by its name; nothing is drawn. */
public class UITexture implements IDrawable {

    private final String name;

    public UITexture(String name) {
        this.name = name;
    }

    /**
     * Draws nothing here, unlike ModularUI 2, which draws the texture.
     */
    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}

    @Override
    public String toString() {
        return name;
    }
}
