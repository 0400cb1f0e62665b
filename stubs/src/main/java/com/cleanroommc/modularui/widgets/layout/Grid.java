// Stand-in for ModularUI 2's Grid, written from this project's calls.
package com.cleanroommc.modularui.widgets.layout;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.ParentWidget;

/** Children in rows; gridOfWidthHeight adds them row by row. */
public class Grid extends ParentWidget<Grid> {

    public Grid gridOfWidthHeight(int width, int height, ElementFactory factory) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) child(factory.create(x, y, y * width + x));
        return this;
    }

    @FunctionalInterface
    public interface ElementFactory {

        IWidget create(int x, int y, int index);
    }
}
