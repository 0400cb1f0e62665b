// Stand-in for ModularUI 1's ModularWindow, written from this project's calls.
package com.gtnewhorizons.modularui.api.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.gtnewhorizons.modularui.api.math.Size;
import com.gtnewhorizons.modularui.api.widget.Widget;

/** A window: its size and widgets. */
public class ModularWindow {

    private final Size size;
    private final List<Widget> children;

    private ModularWindow(Size size, List<Widget> children) {
        this.size = size;
        this.children = Collections.unmodifiableList(children);
    }

    public static Builder builder(Size size) {
        return new Builder(size);
    }

    public List<Widget> getChildren() {
        return children;
    }

    public static class Builder {

        private final Size size;
        private final List<Widget> children = new ArrayList<>();

        private Builder(Size size) {
            this.size = size;
        }

        public Builder widget(Widget widget) {
            children.add(widget);
            return this;
        }

        public ModularWindow build() {
            return new ModularWindow(size, new ArrayList<>(children));
        }
    }
}
