// Stand-in for ModularUI 1's NetworkUtils, written from this project's calls.
package com.gtnewhorizons.modularui.common.internal.network;

import java.io.IOException;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;

public class NetworkUtils {

    /** Any tag, written as the only entry of a compound (null as no compound). */
    public static void writeNBTBase(PacketBuffer buffer, NBTBase nbt) throws IOException {
        NBTTagCompound wrapper = null;
        if (nbt != null) {
            wrapper = new NBTTagCompound();
            wrapper.func_74782_a("t", nbt);
        }
        buffer.func_150786_a(wrapper);
    }

    public static NBTBase readNBTBase(PacketBuffer buffer) throws IOException {
        NBTTagCompound wrapper = buffer.func_150793_b();
        return wrapper == null ? null : wrapper.func_74781_a("t");
    }
}
