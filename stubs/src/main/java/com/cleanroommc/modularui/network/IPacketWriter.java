// Stand-in for ModularUI 2's IPacketWriter, written from this project's calls.
package com.cleanroommc.modularui.network;

import java.io.IOException;

import net.minecraft.network.PacketBuffer;

@FunctionalInterface
public interface IPacketWriter {

    void write(PacketBuffer buffer) throws IOException;
}
