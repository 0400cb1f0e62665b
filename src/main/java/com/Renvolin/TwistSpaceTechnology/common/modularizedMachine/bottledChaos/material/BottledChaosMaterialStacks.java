/*
 * Pairs a list of item stacks with a list of fluid stacks whose real amounts are longs, and adds
 * hand-written record members for equality, hashing and text. fromAmounts turns a key-to-amount
 * map, such as a cache snapshot, into these lists. The cache passes the result back into its
 * buffers.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.util.GTUtility.FluidId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Item and fluid stacks with long amounts.
 */
public final class BottledChaosMaterialStacks {

    // region Fields

    private final List<ItemStackLong> items;
    private final List<FluidStackLong> fluids;

    // endregion Fields

    // region Construction

    public BottledChaosMaterialStacks(List<ItemStackLong> items, List<FluidStackLong> fluids) {
        // The lists are kept as given, not copied; only fromAmounts wraps them read-only.
        this.items = items;
        this.fluids = fluids;
    }

    /**
     * Stacks follow the map's iteration order, so a LinkedHashMap keeps its insertion order here.
     */
    public static BottledChaosMaterialStacks fromAmounts(Map<Object, Long> amounts) {
        List<ItemStackLong> items = new ArrayList<>();
        List<FluidStackLong> fluids = new ArrayList<>();
        amounts.forEach(
            (key, amount) -> appendResourceStack(key, amount, items, fluids));

        return new BottledChaosMaterialStacks(
            Collections.unmodifiableList(items),
            Collections.unmodifiableList(fluids));
    }

    /**
     * Any key that is not a TST_ItemID is cast to FluidId, so another key type throws
     * ClassCastException. Each stack is a copied template, and the count lives only in the long
     * amount.
     */
    public static void appendResourceStack(Object key, long amount, List<ItemStackLong> items,
                                           List<FluidStackLong> fluids) {
        if (key instanceof TST_ItemID item) {
            items.add(
                new ItemStackLong(
                    item.getItemStack()
                        .func_77946_l(),
                    amount));
        } else {
            fluids.add(
                new FluidStackLong(
                    ((FluidId) key).getFluidStack(1)
                        .copy(),
                    amount));
        }
    }

    // endregion Construction

    // region Java 8 record support

    @Override
    public String toString() {
        return "BottledChaosMaterialStacks[" + "items=" + items + "," + "fluids=" + fluids + "]";
    }

    /**
     * Combines the two list hashes as 31 * items + fluids, using 0 for a null list, which matches
     * the fields compared by equals.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + (fluids != null ? fluids.hashCode() : 0);

        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        // Only an exact-class match can be equal; both lists are then compared with
        // Objects.equals.
        if (other.getClass() == BottledChaosMaterialStacks.class) {
            if (!Objects.equals(((BottledChaosMaterialStacks) other).items, items)) return false;
            if (!Objects.equals(((BottledChaosMaterialStacks) other).fluids, fluids)) return false;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ItemStackLong> items() {
        return items;
    }

    public List<FluidStackLong> fluids() {
        return fluids;
    }

    // endregion Java 8 record support
}
