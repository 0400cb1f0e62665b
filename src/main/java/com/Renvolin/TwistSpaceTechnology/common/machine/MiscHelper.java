/*
 * Keeps one static critical photon stack; building it first loads TstItems, which constructs all
 * of the mod's items.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;

import net.minecraft.item.ItemStack;

public final class MiscHelper {

    /** Consumed by the Miracle Door each round. */
    public static final ItemStack CRITICAL_PHOTON = new ItemStack(TstItems.CriticalPhoton);
}
