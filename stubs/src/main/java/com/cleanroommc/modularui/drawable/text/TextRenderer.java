// Stand-in for ModularUI 2's TextRenderer, written from this project's calls.
package com.cleanroommc.modularui.drawable.text;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

public class TextRenderer {

    public static FontRenderer getFontRenderer() {
        return Minecraft.func_71410_x().field_71466_p;
    }
}
