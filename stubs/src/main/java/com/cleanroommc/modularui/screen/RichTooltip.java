// Stand-in for ModularUI 2's RichTooltip, written from this project's calls.
package com.cleanroommc.modularui.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;

/** Tooltip lines; a builder, if set, writes them anew each time the tooltip is shown. */
public class RichTooltip {

    private final List<IDrawable> lines = new ArrayList<>();
    private Consumer<RichTooltip> tooltipBuilder;

    public RichTooltip addLine(IDrawable line) {
        lines.add(line);
        return this;
    }

    public RichTooltip addLine(String line) {
        return addLine(IKey.str(line));
    }

    /**
     * Stored but never run here, unlike ModularUI 2.
     */
    public void tooltipBuilder(Consumer<RichTooltip> tooltipBuilder) {
        this.tooltipBuilder = tooltipBuilder;
    }
}
