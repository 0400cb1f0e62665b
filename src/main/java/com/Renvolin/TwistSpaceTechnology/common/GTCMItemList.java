/*
 * An enum of named slots, each holding one template stack of the mod's items and machines:
 * registration code calls set once the thing exists, and other code reads it with get, hasBeenSet
 * or equal.
 */
package com.Renvolin.TwistSpaceTechnology.common;

import net.minecraft.item.ItemStack;

/** The mod's items and machines by name; each entry is set when its item or machine is registered. */
public enum GTCMItemList {

    BottledChaos,
    BottledChaosRecipeTokenHatch,
    BottledChaosMachineModule,
    BottledChaosCapacityTier1,
    BottledChaosCapacityTier2,
    BottledChaosCapacityTier3,
    BottledChaosCapacityTier4,
    BottledChaosCapacityTier5,
    TestItem0,
    WhiteDwarfMold_Ingot,
    SwelegfyrUpgradeChip,
    MiracleDoor,
    BallLightningUpgradeChip,
    GravitationalLens;

    /**
     * Null until set is called; get and equal both treat null as not set.
     */
    private ItemStack stack;

    public GTCMItemList set(ItemStack stack) {
        this.stack = stack.func_77946_l();
        this.stack.field_77994_a = 1;
        return this;
    }

    public boolean hasBeenSet() {
        return stack != null;
    }

    /** A new stack of the given size, or null while the entry is not set. */
    public ItemStack get(long amount) {
        if (stack == null) return null;
        ItemStack copy = stack.func_77946_l();
        // The long is narrowed to int, so amounts above Integer.MAX_VALUE wrap.
        copy.field_77994_a = (int) amount;
        return copy;
    }

    /** Same item and damage; size and NBT are ignored. */
    public boolean equal(ItemStack other) {
        return stack != null && other != null && stack.func_77969_a(other);
    }
}
