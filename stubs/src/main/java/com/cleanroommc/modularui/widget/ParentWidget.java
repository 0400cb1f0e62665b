// Stand-in for ModularUI 2's ParentWidget, written from this project's calls.
package com.cleanroommc.modularui.widget;

import java.util.ArrayList;
import java.util.List;

import com.cleanroommc.modularui.api.widget.IWidget;

/** A widget with children, kept in the order added. */
public class ParentWidget<W extends ParentWidget<W>> extends Widget<W> {

    private final List<IWidget> children = new ArrayList<>();

    public W child(IWidget child) {
        children.add(child);
        if (child instanceof Widget<?>widget) widget.setParent(this);
        return getThis();
    }

    public void removeAll() {
        children.clear();
    }

    @Override
    public List<IWidget> getChildren() {
        return children;
    }

    /** Called when a child's enabled state changes. */
    public void onChildChangeEnabled(IWidget child, boolean enabled) {}
}
