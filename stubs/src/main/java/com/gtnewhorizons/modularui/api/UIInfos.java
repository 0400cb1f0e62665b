// Stand-in for ModularUI 1's UIInfos, written from this project's calls.
package com.gtnewhorizons.modularui.api;

import net.minecraft.entity.player.EntityPlayer;

import com.gtnewhorizons.modularui.api.screen.ModularWindow;

/**
 * initializeWindow has an empty body in this stub, so the window's widgets are never set up;
 * ModularUI initializes the window for the player there.
 */
public class UIInfos {

    /** Prepares a window built outside a GUI (as for NEI) for drawing; there is no drawing here. */
    public static void initializeWindow(EntityPlayer player, ModularWindow window) {}
}
