/*
 * Stages outputs for one ME output bus or hatch. reserve records amounts for each item or fluid
 * kind against the space left in the cache, and commit pushes each kind's total into the cache as
 * one stack. The two factories supply the key, conversion and store functions for items and
 * fluids, and they capture the free space once, at creation.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.processingLogics;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.util.item.AEFluidStack;
import appeng.util.item.AEItemStack;

import gregtech.api.util.GTUtility.FluidId;
import gregtech.api.util.GTUtility.ItemId;
import gregtech.common.tileentities.machines.outputme.MTEHatchOutputBusME;
import gregtech.common.tileentities.machines.outputme.MTEHatchOutputME;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Outputs reserved in one ME output bus or hatch, stored into its cache only on commit. A
 * recipe check or protected outputs take only what fits the cache; otherwise the cache takes all.
 */
public final class TSTMEOutputTransaction<K, S, A> {

    private final Function<S, K> key;
    private final BiFunction<S, Long, A> toAE;
    private final Consumer<A> store;
    /**
     * True for a recipe check or protected outputs; when false, every reservation is accepted in
     * full and free no longer limits anything.
     */
    private final boolean limited;
    private long free;
    private final Map<K, S> templates = new LinkedHashMap<>();
    private final Map<K, Long> reserved = new LinkedHashMap<>();

    private TSTMEOutputTransaction(Function<S, K> key, BiFunction<S, Long, A> toAE, Consumer<A> store,
        boolean limited, long free) {
        this.key = key;
        this.toAE = toAE;
        this.store = store;
        this.limited = limited;
        this.free = free;
    }

    public static TSTMEOutputTransaction<ItemId, ItemStack, IAEItemStack> forItems(MTEHatchOutputBusME me,
        boolean recipeCheck, boolean protect) {
        return new TSTMEOutputTransaction<>(
            ItemId::create,
            (stack, amount) -> AEItemStack.create(stack).setStackSize(amount),
            me::addToCache,
            recipeCheck || protect,
            me.getCacheCapacity() - me.getCachedAmount());
    }

    public static TSTMEOutputTransaction<FluidId, FluidStack, IAEFluidStack> forFluids(MTEHatchOutputME me,
        boolean recipeCheck, boolean protect) {
        return new TSTMEOutputTransaction<>(
            FluidId::create,
            (stack, amount) -> AEFluidStack.create(stack).setStackSize(amount),
            me::addToCache,
            recipeCheck || protect,
            me.getCacheCapacity() - me.getCachedAmount());
    }

    /** Reserves up to {@code amount} of the stack's kind; returns how much was accepted. */
    public long reserve(S stack, long amount) {
        // With 400 free, reserving 300 of A gives 300, then 250 of B gives 100, then more of A
        // gives 0; a zero or negative request always returns 0.
        long accepted = limited ? Math.max(0L, Math.min(amount, free)) : amount;
        if (accepted <= 0L) return 0L;
        free -= accepted;
        K id = key.apply(stack);
        // The first stack seen for a kind becomes its template, so later stacks of the same kind
        // add only their amounts.
        templates.putIfAbsent(id, stack);
        reserved.merge(id, accepted, Long::sum);
        return accepted;
    }

    public void commit() {
        // Kinds are stored in the order they were first reserved, each with its summed amount. The
        // maps are then cleared, so a second commit stores nothing. free is not restored, because
        // that space now holds the committed outputs.
        reserved.forEach((id, amount) -> store.accept(toAE.apply(templates.get(id), amount)));
        reserved.clear();
        templates.clear();
    }
}
