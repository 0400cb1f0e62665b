// Stand-in for Minecraft 1.7.10's IInventory, written from this project's calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {

    int func_70302_i_();

    ItemStack func_70301_a(int slot);

    ItemStack func_70298_a(int slot, int amount);

    void func_70299_a(int slot, ItemStack stack);

    /**
     * These are defaults here; the game's IInventory leaves both abstract.
     */
    default int func_70297_j_() {
        return 64;
    }

    void func_70296_d();

    default boolean func_94041_b(int slot, ItemStack stack) {
        return true;
    }
}
