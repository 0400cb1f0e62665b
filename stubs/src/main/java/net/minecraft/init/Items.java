// Stand-in for Minecraft 1.7.10's vanilla item constants (Items), written from this project's calls.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {

    public static final Item field_151034_e = register("apple");
    public static final Item field_151055_y = register("stick");

    /**
     * This creates each item; the game's Items looks up registered ones.
     */
    private static Item register(String name) {
        Item item = new Item().func_77655_b(name);
        Item.field_150901_e.func_82595_a(name, item);
        return item;
    }
}
