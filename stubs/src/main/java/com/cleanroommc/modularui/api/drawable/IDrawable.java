// Stand-in for ModularUI 2's IDrawable, written from this project's calls.
package com.cleanroommc.modularui.api.drawable;

import com.cleanroommc.modularui.drawable.Icon;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.widget.Widget;

/** Something drawn in an area; the stand-in host draws nothing. */
@FunctionalInterface
public interface IDrawable {

    IDrawable EMPTY = (context, x, y, width, height, theme) -> {};

    void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme);

    default Icon asIcon() {
        return new Icon(this);
    }

    default Widget<?> asWidget() {
        return new Widget<>().background(this);
    }
}
