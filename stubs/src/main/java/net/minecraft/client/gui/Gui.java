// Stand-in for Minecraft 1.7.10's Gui; drawing does nothing.
package net.minecraft.client.gui;

public class Gui {

    protected float field_73735_i;

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {}

}
