// Stand-in for ModularUI 1's Widget, written from this project's calls.
package com.gtnewhorizons.modularui.api.widget;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.math.Pos2d;

/** A widget of a window, with its position and background. */
public class Widget {

    private Pos2d pos = new Pos2d(0, 0);
    private IDrawable[] background = {};

    public Widget setPos(int x, int y) {
        pos = new Pos2d(x, y);
        return this;
    }

    public Widget setBackground(IDrawable... background) {
        this.background = background;
        return this;
    }

    public IDrawable[] getBackground() {
        return background;
    }
}
