// Stand-in for GTNH Core Mod's NHItemList, written from this project's calls.
package com.dreammaster.item;

import gregtech.api.items.StandInContent;
import net.minecraft.item.ItemStack;

/** Each entry is a plain named item; get(n) gives n of it. */
public enum NHItemList {

    CircuitMAX, CircuitUIV;

    /**
     * The replacements are ignored; the real list returns one when its item is missing.
     */
    public ItemStack get(long amount, Object... replacements) {
        return StandInContent.stack("dreamcraft:NHItemList." + name(), amount);
    }
}
