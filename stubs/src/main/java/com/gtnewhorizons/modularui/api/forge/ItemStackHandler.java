// Stand-in for ModularUI 1's ItemStackHandler, written from this project's calls.
package com.gtnewhorizons.modularui.api.forge;

import net.minecraft.item.ItemStack;

/** The same handler as ModularUI 2's, over an existing array (a machine's inventory). */
public class ItemStackHandler extends com.cleanroommc.modularui.utils.item.ItemStackHandler {

    public ItemStackHandler(ItemStack[] stacks) {
        super(stacks);
    }
}
