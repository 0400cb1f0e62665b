// Stand-in for ModularUI 2's DynamicDrawable, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import java.util.function.Supplier;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

/** Draws whatever its supplier gives at the moment. */
public class DynamicDrawable implements IDrawable {

    private final Supplier<IDrawable> drawable;

    public DynamicDrawable(Supplier<IDrawable> drawable) {
        this.drawable = drawable;
    }

    public IDrawable getDrawable() {
        return drawable.get();
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {
        IDrawable current = getDrawable();
        if (current != null) current.draw(context, x, y, width, height, widgetTheme);
    }
}
