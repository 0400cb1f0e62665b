// Stand-in for Minecraft 1.7.10's IIconRegister, written from this project's calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

public interface IIconRegister {

    /** Hands back an icon that only knows its name; nothing is drawn. */
    default IIcon func_94245_a(String name) {
        return () -> name;
    }
}
