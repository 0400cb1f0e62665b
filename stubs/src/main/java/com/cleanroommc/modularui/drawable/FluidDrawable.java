// Stand-in for ModularUI 2's FluidDrawable, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import net.minecraftforge.fluids.FluidStack;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

public class FluidDrawable implements IDrawable {

    private final FluidStack fluid;

    public FluidDrawable(FluidStack fluid) {
        this.fluid = fluid;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    /**
     * Draws nothing here, unlike ModularUI 2, which renders the fluid.
     */
    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}
}
