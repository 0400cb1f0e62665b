// Stand-in for ModularUI 2's IByteBufAdapter, written from this project's calls.
package com.cleanroommc.modularui.utils.serialization;

import java.io.IOException;

import net.minecraft.network.PacketBuffer;

/** Writes, reads and compares values of one type for a sync value. */
public interface IByteBufAdapter<T> {

    T deserialize(PacketBuffer buffer) throws IOException;

    void serialize(PacketBuffer buffer, T value) throws IOException;

    boolean areEqual(T a, T b);
}
