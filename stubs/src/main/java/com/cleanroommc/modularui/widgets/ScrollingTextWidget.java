// Stand-in for ModularUI 2's ScrollingTextWidget, written from this project's calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IKey;

/** A one-line text that scrolls when too long. */
public class ScrollingTextWidget extends TextWidget<ScrollingTextWidget> {

    public ScrollingTextWidget(IKey key) {
        super(key);
    }
}
