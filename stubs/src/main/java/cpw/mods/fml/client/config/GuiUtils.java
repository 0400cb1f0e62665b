// Stand-in for FML's GuiUtils (Forge Mod Loader, Minecraft 1.7.10); drawing does nothing.
package cpw.mods.fml.client.config;

public class GuiUtils {

    public static void drawContinuousTexturedBox(int x, int y, int u, int v, int width, int height, int textureWidth,
        int textureHeight, int topBorder, int bottomBorder, int leftBorder, int rightBorder, float zLevel) {}
}
