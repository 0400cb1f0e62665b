// Stand-in for ModularUI 2's ByteBufAdapters, written from this project's calls.
package com.cleanroommc.modularui.utils.serialization;

import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;

public class ByteBufAdapters {

    public static final IByteBufAdapter<NBTTagCompound> NBT = new IByteBufAdapter<>() {

        @Override
        public NBTTagCompound deserialize(PacketBuffer buffer) throws java.io.IOException {
            return buffer.func_150793_b();
        }

        @Override
        public void serialize(PacketBuffer buffer, NBTTagCompound value) throws java.io.IOException {
            buffer.func_150786_a(value);
        }

        @Override
        public boolean areEqual(NBTTagCompound a, NBTTagCompound b) {
            return Objects.equals(a, b);
        }
    };
}
