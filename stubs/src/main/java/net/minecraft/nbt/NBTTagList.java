// Stand-in for Minecraft 1.7.10's NBTTagList, written from this project's calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> tags = new ArrayList<>();
    private byte tagType;

    public void func_74742_a(NBTBase tag) {
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            // A tag of another type is dropped without a word here; the game logs a warning before
            // dropping it.
            return;
        }
        tags.add(tag);
    }

    public NBTBase get(int index) {
        return tags.get(index);
    }

    public int func_74745_c() {
        return tags.size();
    }

    public int func_150303_d() {
        return tagType;
    }

    public NBTTagCompound func_150305_b(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof NBTTagCompound c ? c
            : new NBTTagCompound();
    }

    public String func_150307_f(int index) {
        return index >= 0 && index < tags.size() ? tags.get(index)
            .func_150285_a_() : "";
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase tag : tags) {
            copy.tags.add(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList other && tagType == other.tagType && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode() ^ tagType;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
