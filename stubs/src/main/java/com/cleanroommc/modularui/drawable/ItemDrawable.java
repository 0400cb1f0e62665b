// Stand-in for ModularUI 2's ItemDrawable, written from this project's calls.
package com.cleanroommc.modularui.drawable;

import net.minecraft.item.ItemStack;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;

public class ItemDrawable implements IDrawable {

    private final ItemStack item;

    public ItemDrawable(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Draws nothing here, unlike ModularUI 2, which renders the item.
     */
    @Override
    public void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}
}
