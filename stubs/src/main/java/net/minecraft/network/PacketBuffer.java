// Stand-in for Minecraft 1.7.10's PacketBuffer on Netty's ByteBuf, written from this project's calls.
package net.minecraft.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class PacketBuffer extends WrappedByteBuf {

    public PacketBuffer(ByteBuf buf) {
        super(buf);
    }

    public void func_150786_a(NBTTagCompound tag) throws IOException {
        if (tag == null) {
            writeShort(-1);
            return;
        }
        // The game gzips these bytes; here they are plain.
        ByteBufOutputStream bytes = new ByteBufOutputStream(io.netty.buffer.Unpooled.buffer());
        CompressedStreamTools.func_74800_a(tag, bytes);
        writeShort(bytes.buffer()
            .readableBytes());
        writeBytes(bytes.buffer());
    }

    public NBTTagCompound func_150793_b() throws IOException {
        short length = readShort();
        if (length < 0) {
            return null;
        }
        return CompressedStreamTools.func_74794_a(new ByteBufInputStream(readBytes(length)));
    }

    public void func_150788_a(ItemStack stack) throws IOException {
        func_150786_a(stack == null ? null : stack.func_77955_b(new NBTTagCompound()));
    }

    public ItemStack func_150791_c() throws IOException {
        NBTTagCompound tag = func_150793_b();
        return tag == null ? null : ItemStack.func_77949_a(tag);
    }

    public void func_150785_a(String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The game writes this length as a VarInt, not a four-byte int.
        writeInt(bytes.length);
        writeBytes(bytes);
    }

    /**
     * maxLength is ignored; the game throws IOException past it.
     */
    public String func_150789_c(int maxLength) throws IOException {
        byte[] bytes = new byte[readInt()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
