/*
 * Resolves another mod's item by "modId:name" in the item registry and wraps it in a stack; the
 * shorter overloads all funnel into the five-argument one, with meta 0 and a null fallback by
 * default.
 */
package com.Renvolin.TwistSpaceTechnology.common.api;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** Looks up items of other mods by their registry name. */
public final class ModItemHandler {

    public static final class ModItem {

        public static ItemStack getModItem(String modId, String name, int amount) {
            return getModItem(modId, name, amount, 0, null);
        }

        public static ItemStack getModItem(String modId, String name, int amount, int meta) {
            return getModItem(modId, name, amount, meta, null);
        }

        public static ItemStack getModItem(String modId, String name, int amount, ItemStack fallback) {
            return getModItem(modId, name, amount, 0, fallback);
        }

        /** The fallback instance itself is returned when the item is not registered. */
        public static ItemStack getModItem(String modId, String name, int amount, int meta, ItemStack fallback) {
            Item item = (Item) Item.field_150901_e.func_82594_a(modId + ":" + name);
            // amount and meta apply only to a found item; the fallback comes back with its own
            // size and damage, and a missing item with no fallback gives null.
            return item == null ? fallback : new ItemStack(item, amount, meta);
        }
    }
}
