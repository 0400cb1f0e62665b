// Stand-in for ModularUI 2's ModularPanel, written from this project's calls.
package com.cleanroommc.modularui.screen;

import java.util.ArrayList;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.ParentWidget;

/** The root widget of a GUI or pop-up, known by its name. */
public class ModularPanel extends ParentWidget<ModularPanel> {

    private final String name;

    public ModularPanel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Stand-in for one frame of the screen: every widget of the tree gets onUpdate, parents first. */
    public void update() {
        update(this);
    }

    private static void update(IWidget widget) {
        widget.onUpdate();
        for (IWidget child : new ArrayList<>(widget.getChildren())) update(child);
    }
}
