// Stand-in for Minecraft 1.7.10's GuiScreen; there is no keyboard here, so shift is held only when set.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {

    public static boolean shiftDown;

    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected FontRenderer field_146289_q;

    public static boolean func_146272_n() {
        return shiftDown;
    }
}
