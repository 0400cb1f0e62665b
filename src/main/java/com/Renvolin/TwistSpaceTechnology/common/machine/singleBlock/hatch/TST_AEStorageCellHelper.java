/*
 * Wraps machine inputs as InputSource objects that pair a live amount reader with a taker, so a
 * recipe check can ask what is there and then consume it. The two of factories build sources over
 * an ItemStack's field_77994_a count or a FluidStack's amount, and take straight from that holder
 * object. register then merges sources in a caller-owned map keyed by owner and then by template
 * reference, so looking at the same holder twice draws down one source. The helper class has no
 * state and cannot be instantiated.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public final class TST_AEStorageCellHelper {

    private TST_AEStorageCellHelper() {}

    /**
     * An input a machine may take from: what it holds now ({@code available}) and how to take it
     * ({@code extract}, which answers how much was actually taken). {@code owner} is the holder the
     * amount lives in, {@code template} the ItemStack or FluidStack it is made of.
     */
    public static final class InputSource {

        public final Object owner;
        public final Object template;
        /**
         * The count at construction. available reads the holder live, so after an extract the two
         * differ. register treats an amount of zero or less as empty.
         */
        public final long amount;
        public final LongSupplier available;
        public final LongUnaryOperator extract;

        public InputSource(Object owner, Object template, long amount, LongSupplier available,
            LongUnaryOperator extract) {
            this.owner = owner;
            this.template = template;
            this.amount = amount;
            this.available = available;
            this.extract = extract;
        }

        /** A source that takes straight from the stack {@code holder}; null when it is empty. */
        public static InputSource of(ItemStack template, ItemStack holder) {
            // Null for a missing template or holder, or for a holder whose count is zero or less,
            // so callers can skip empty slots.
            if (template == null || holder == null || holder.field_77994_a <= 0) return null;
            return new InputSource(holder, template, holder.field_77994_a, () -> holder.field_77994_a, amount -> {
                // Takes at most what the holder has. With 10 in the holder, asking for 64 takes
                // 10, leaves 0 and returns 10. The int cast keeps every digit because taken is
                // never larger than the int count.
                long taken = Math.min(amount, holder.field_77994_a);
                holder.field_77994_a -= (int) taken;
                return taken;
            });
        }

        public static InputSource of(FluidStack template, FluidStack holder) {
            if (template == null || holder == null || holder.amount <= 0) return null;
            // Works like the item form, on the FluidStack amount: with 1000 held, asking for 250
            // leaves 750 and returns 250.
            return new InputSource(holder, template, holder.amount, () -> holder.amount, amount -> {
                long taken = Math.min(amount, holder.amount);
                holder.amount -= (int) taken;
                return taken;
            });
        }

        /**
         * Returns the source already registered for this holder and template, else registers this
         * one. The same stack seen twice thus reserves against one source. Null for an empty source.
         */
        public InputSource register(Map<Object, Map<Object, InputSource>> sources) {
            // The outer map belongs to the caller. The inner map is an IdentityHashMap, so
            // templates match by reference, not by equals. computeIfAbsent returns the first
            // source stored for the pair and drops this one, so callers must use the returned
            // source.
            if (amount <= 0) return null;
            return sources.computeIfAbsent(owner, key -> new IdentityHashMap<>())
                .computeIfAbsent(template, key -> this);
        }
    }
}
