/*
 * Turns integrated circuits found in a machine's input materials into one numeric parameter,
 * checks it against a range tied to the structure, and stores it in NBT. extract adds up the
 * configuration values of every circuit entry and removes those entries from the map. configure
 * then replaces UNSET with the structure's default and attaches the value only if it lies in
 * range. read and write keep the value under a single key, and description formats the current
 * value for display. Only structures with a godforge preset get a range; any other structure
 * accepts only UNSET.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.util.TSTUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.common.items.ItemIntegratedCircuit;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

public final class BottledChaosCircuitParameter {

    /**
     * Sentinel for "no circuit parameter supplied"; write skips it and configure replaces it with
     * the default.
     */
    public static final long UNSET = -1L;

    private static final String NBT_KEY = "circuitParameter";

    /**
     * Inclusive range and default for one structure's parameter, plus the translation key used as
     * its display name.
     */
    public static final class Definition {

        private final String name;
        private final long minimum;
        private final long maximum;
        private final long defaultValue;

        public Definition(String name, long minimum, long maximum, long defaultValue) {
            this.name = name;
            this.minimum = minimum;
            this.maximum = maximum;
            this.defaultValue = defaultValue;
        }

        public String name() {
            return name;
        }

        public long minimum() {
            return minimum;
        }

        public long maximum() {
            return maximum;
        }

        public long defaultValue() {
            return defaultValue;
        }

        /**
         * Both bounds are inclusive: with minimum 1 and maximum 8, the values 1 and 8 pass, while
         * 0 and 9 fail.
         */
        boolean accepts(long value) {
            return value >= minimum && value <= maximum;
        }

        @Override
        public String toString() {
            return "Definition[" + "name="
                + name
                + ","
                + "minimum="
                + minimum
                + ","
                + "maximum="
                + maximum
                + ","
                + "defaultValue="
                + defaultValue
                + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + Objects.hashCode(name);
            result = 31 * result + Long.hashCode(minimum);
            result = 31 * result + Long.hashCode(maximum);
            result = 31 * result + Long.hashCode(defaultValue);
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            Definition that = (Definition) other;
            return Objects.equals(that.name, name) && that.minimum == minimum
                && that.maximum == maximum
                && that.defaultValue == defaultValue;
        }
    }

    /**
     * Only structures with a godforge preset have a parameter, and null is returned for the rest.
     * The range runs from 1 up to the preset's fuel factor, and the default equals that maximum,
     * so an unconfigured structure runs at the top of its range.
     */
    public static Definition definition(BottledChaosStructureCatalog.Structure structure) {
        BottledChaosComplexStructures.GodforgeProfile godforge = BottledChaosComplexStructures.godforgePreset(structure);
        if (godforge != null) return new Definition(
            "tst.bottledchaos.shared.parameter.fuel_factor",
            1,
            godforge.fuelFactor(),
            godforge.fuelFactor());
        return null;
    }

    /**
     * Mutates materials: every entry whose item is an integrated circuit is removed, so later
     * steps never see circuits as ingredients. Values add up across circuit entries, and the first
     * match lifts UNSET to 0 through max before adding, so circuits worth 3 and 5 yield 8. With no
     * circuits the result stays UNSET. Math.addExact throws ArithmeticException on long overflow.
     */
    public static long extract(Map<TST_ItemID, Long> materials) {
        long value = UNSET;
        Iterator<Map.Entry<TST_ItemID, Long>> iterator = materials.entrySet()
            .iterator();
        while (iterator.hasNext()) {
            Map.Entry<TST_ItemID, Long> entry = iterator.next();
            ItemStack stack = entry.getKey()
                .getItemStack(1);
            // Entries that are not circuits stay in the map untouched.
            if (!(stack.func_77973_b() instanceof ItemIntegratedCircuit)) continue;
            value = Math
                .addExact(Math.max(0, value), TSTUtils.getIntegratedCircuitConfigurationValue(stack, entry.getValue()));
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the entry set.
            iterator.remove();
        }
        return value;
    }

    /**
     * A null return means rejection. A structure without a definition passes only when no circuit
     * was given, so any circuit value rejects it. A structure with a definition takes its default
     * when UNSET. For example, with a fuel factor of 5 and no circuit the value becomes 5, while 0
     * or 6 is rejected.
     */
    public static BottledChaosStructureCatalog.Structure configure(BottledChaosStructureCatalog.Structure structure,
        long value) {
        if (structure == null) return null;
        Definition definition = definition(structure);
        if (definition == null) return value == UNSET ? structure : null;
        if (value == UNSET) value = definition.defaultValue();
        return definition.accepts(value) ? structure.withCircuitParameter(value) : null;
    }

    public static long read(NBTTagCompound data) {
        // An absent key yields UNSET. The -2 below differs from UNSET, so configure does not swap
        // it for a default. Every definition has minimum 1, so -2 is always rejected.
        if (!data.func_74764_b(NBT_KEY)) return UNSET;
        // 4 is the NBT long tag type; a stored value of any other type reads as -2
        return data.func_150297_b(NBT_KEY, 4) ? data.func_74763_f(NBT_KEY) : -2;
    }

    public static void write(NBTTagCompound data, long value) {
        // UNSET is never stored, so reading it back finds no key and returns UNSET again.
        if (value != UNSET) data.func_74772_a(NBT_KEY, value);
    }

    /**
     * Passes the stored parameter, or the default while it is UNSET, together with both bounds to
     * the translated format string. Returns null when the structure has no parameter.
     */
    public static String description(BottledChaosStructureCatalog.Structure structure) {
        Definition definition = definition(structure);
        if (definition == null) return null;
        return StatCollector.func_74837_a(
            "tst.bottledchaos.shared.parameter.value",
            new Object[] { StatCollector.func_74838_a(definition.name()),
                structure.circuitParameter() == UNSET ? definition.defaultValue() : structure.circuitParameter(),
                definition.minimum(), definition.maximum() });
    }

    public static String instruction() {
        return StatCollector.func_74838_a("tst.bottledchaos.shared.parameter.circuits");
    }
}
