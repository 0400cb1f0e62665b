// Stand-in for ModularUI 2's Flow, written from this project's calls.
package com.cleanroommc.modularui.widgets.layout;

import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.ParentWidget;

/** A row or column of children; the layout is not computed. */
public class Flow extends ParentWidget<Flow> {

    /**
     * The axis is ignored, so column() and row() give the same widget here, unlike ModularUI 2's
     * Flow.
     */
    public Flow(GuiAxis axis) {}

    public static Flow column() {
        return new Flow(GuiAxis.Y);
    }

    public static Flow row() {
        return new Flow(GuiAxis.X);
    }

    public Flow crossAxisAlignment(Alignment.CrossAxis alignment) {
        return this;
    }

    public Flow mainAxisAlignment(Alignment.MainAxis alignment) {
        return this;
    }

    public Flow collapseDisabledChild() {
        return this;
    }

    public Flow childPadding(int padding) {
        return this;
    }

    public Flow reverseLayout(boolean reverse) {
        return this;
    }
}
