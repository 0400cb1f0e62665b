// Stand-in for ModularUI 2's PosGuiData, written from this project's calls.
package com.cleanroommc.modularui.factory;

import net.minecraft.entity.player.EntityPlayer;

/** Who opens a GUI and at which block. */
public class PosGuiData {

    private final EntityPlayer player;
    public final int x, y, z;

    public PosGuiData(EntityPlayer player, int x, int y, int z) {
        this.player = player;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public EntityPlayer getPlayer() {
        return player;
    }
}
