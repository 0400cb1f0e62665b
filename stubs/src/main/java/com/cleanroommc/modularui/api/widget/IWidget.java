// Stand-in for ModularUI 2's IWidget, written from this project's calls.
package com.cleanroommc.modularui.api.widget;

import java.util.List;

public interface IWidget {

    List<IWidget> getChildren();

    boolean isHovering();

    boolean isEnabled();

    /** Called by the screen once per frame for every widget. */
    void onUpdate();
}
