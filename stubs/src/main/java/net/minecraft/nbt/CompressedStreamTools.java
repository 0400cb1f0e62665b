// Stand-in for Minecraft 1.7.10's CompressedStreamTools: NBT to and from a data stream (not compressed here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CompressedStreamTools {

    /**
     * Not the game's layout: the game writes the root with an empty name, gives each compound
     * entry as type, name, payload and ends it with a zero byte, and writes list elements without
     * their own type bytes; here a compound and a list start with an entry count.
     */
    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        write(tag, out);
    }

    public static NBTTagCompound func_74794_a(DataInput in) throws IOException {
        return (NBTTagCompound) read(in);
    }

    /** A tag as its type byte and its payload. */
    public static void write(NBTBase tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        if (tag instanceof NBTTagByte t) out.writeByte(t.func_150290_f());
        else if (tag instanceof NBTTagShort t) out.writeShort(t.func_150289_e());
        else if (tag instanceof NBTTagInt t) out.writeInt(t.func_150287_d());
        else if (tag instanceof NBTTagLong t) out.writeLong(t.func_150291_c());
        else if (tag instanceof NBTTagFloat t) out.writeFloat(t.func_150288_h());
        else if (tag instanceof NBTTagDouble t) out.writeDouble(t.func_150286_g());
        else if (tag instanceof NBTTagString t) out.writeUTF(t.func_150285_a_());
        else if (tag instanceof NBTTagByteArray t) {
            out.writeInt(t.get().length);
            out.write(t.get());
        } else if (tag instanceof NBTTagIntArray t) {
            out.writeInt(t.get().length);
            for (int i : t.get()) out.writeInt(i);
        } else if (tag instanceof NBTTagList t) {
            out.writeInt(t.func_74745_c());
            for (int i = 0; i < t.func_74745_c(); i++) write(t.get(i), out);
        } else if (tag instanceof NBTTagCompound t) {
            out.writeInt(t.func_150296_c()
                .size());
            for (String key : t.func_150296_c()) {
                out.writeUTF(key);
                write(t.func_74781_a(key), out);
            }
        }
    }

    public static NBTBase read(DataInput in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 1: return new NBTTagByte(in.readByte());
            case 2: return new NBTTagShort(in.readShort());
            case 3: return new NBTTagInt(in.readInt());
            case 4: return new NBTTagLong(in.readLong());
            case 5: return new NBTTagFloat(in.readFloat());
            case 6: return new NBTTagDouble(in.readDouble());
            case 8: return new NBTTagString(in.readUTF());
            case 7: {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return new NBTTagByteArray(data);
            }
            case 11: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new NBTTagIntArray(data);
            }
            case 9: {
                NBTTagList list = new NBTTagList();
                for (int i = in.readInt(); i > 0; i--) list.func_74742_a(read(in));
                return list;
            }
            case 10: {
                NBTTagCompound compound = new NBTTagCompound();
                for (int i = in.readInt(); i > 0; i--) compound.func_74782_a(in.readUTF(), read(in));
                return compound;
            }
            default: throw new IOException("unknown tag type " + type);
        }
    }
}
