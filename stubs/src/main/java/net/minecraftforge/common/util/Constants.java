// Stand-in for Forge 1.7.10's Constants (NBT tag type ids), written from this project's calls.
package net.minecraftforge.common.util;

public class Constants {

    public static class NBT {

        public static final int TAG_STRING = 8;
    }
}
