// Stand-in for ModularUI 2's NetworkUtils, written from this project's calls.
package com.cleanroommc.modularui.network;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;

public class NetworkUtils {

    public static void writeItemStack(PacketBuffer buffer, ItemStack stack) {
        try {
            buffer.func_150788_a(stack);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ItemStack readItemStack(PacketBuffer buffer) {
        try {
            return buffer.func_150791_c();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
