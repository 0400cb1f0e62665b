// Stand-in for Minecraft 1.7.10's NBTBase, written from this project's calls.
package net.minecraft.nbt;

public abstract class NBTBase {

    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    public String func_150285_a_() {
        return toString();
    }

    public abstract static class NBTPrimitive extends NBTBase {

        public abstract Number value();

        public long func_150291_c() {
            return value().longValue();
        }

        public int func_150287_d() {
            return value().intValue();
        }

        public short func_150289_e() {
            return value().shortValue();
        }

        public byte func_150290_f() {
            return value().byteValue();
        }

        public double func_150286_g() {
            return value().doubleValue();
        }

        public float func_150288_h() {
            return value().floatValue();
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o.getClass() == getClass() && value().equals(((NBTPrimitive) o).value());
        }

        @Override
        public int hashCode() {
            return value().hashCode() ^ func_74732_a();
        }

        /**
         * Prints only the number; the game's byte, short, long, float and double tags add the
         * suffix b, s, L, f or d.
         */
        @Override
        public String toString() {
            return String.valueOf(value());
        }
    }
}
