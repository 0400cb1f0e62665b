// Stand-in for ModularUI 2's RichText, written from this project's calls.
package com.cleanroommc.modularui.drawable.text;

import java.util.ArrayList;
import java.util.List;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.utils.Alignment;

/** A line of text pieces and icons, kept in order. */
public class RichText implements IDrawable {

    private final List<Object> elements = new ArrayList<>();

    /**
     * These three setters ignore their argument and draw is empty, while ModularUI 2 applies them
     * when drawing the text.
     */
    public RichText alignment(Alignment alignment) {
        return this;
    }

    public RichText textColor(int color) {
        return this;
    }

    public RichText textShadow(boolean shadow) {
        return this;
    }

    public RichText add(String text) {
        elements.add(text);
        return this;
    }

    public RichText add(IDrawable drawable) {
        elements.add(drawable);
        return this;
    }

    /** The string pieces joined; icons are left out. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (Object element : elements) if (element instanceof String string) text.append(string);
        return text.toString();
    }

    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}
}
