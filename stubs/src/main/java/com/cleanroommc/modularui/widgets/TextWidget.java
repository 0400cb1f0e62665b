// Stand-in for ModularUI 2's TextWidget, written from this project's calls.
package com.cleanroommc.modularui.widgets;

import java.util.function.IntSupplier;

import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.widget.Widget;

/** Shows a key's text; alignment, colour, shadow and scale are drawing only. */
public class TextWidget<W extends TextWidget<W>> extends Widget<W> {

    private final IKey key;

    public TextWidget(IKey key) {
        this.key = key;
    }

    public IKey getKey() {
        return key;
    }

    public W textAlign(Alignment alignment) {
        return getThis();
    }

    public W color(int color) {
        return getThis();
    }

    public W color(IntSupplier color) {
        return getThis();
    }

    public W shadow(boolean shadow) {
        return getThis();
    }

    public W scale(float scale) {
        return getThis();
    }
}
