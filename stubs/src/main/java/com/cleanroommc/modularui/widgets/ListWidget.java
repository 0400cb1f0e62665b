// Stand-in for ModularUI 2's ListWidget, written from this project's calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;

/** A scrolling column of children; scrolling and layout are not computed. */
public class ListWidget<I extends IWidget, W extends ListWidget<I, W>> extends ParentWidget<W> {

    public W crossAxisAlignment(Alignment.CrossAxis alignment) {
        return getThis();
    }

    public W showScrollShadows(boolean show) {
        return getThis();
    }

    public W scrollDirection(VerticalScrollData scrollData) {
        return getThis();
    }

    public void scheduleResize() {}
}
