// Stand-in for NEI's PositionedStack, written from this project's calls.
package codechicken.nei;

import java.util.Collection;

import net.minecraft.item.ItemStack;

/** A slot of a recipe page: its position and the stacks it may show (item is the first). */
public class PositionedStack {

    public int relx, rely;
    public int width = 16, height = 16;
    public ItemStack[] items;
    public ItemStack item;

    /** object is an ItemStack, an ItemStack[] or a collection of stacks. */
    public PositionedStack(Object object, int x, int y) {
        relx = x;
        rely = y;
        if (object instanceof ItemStack stack) items = new ItemStack[] { stack };
        else if (object instanceof ItemStack[] stacks) items = stacks;
        else items = ((Collection<?>) object).toArray(new ItemStack[0]);
        item = items.length == 0 ? null : items[0];
    }

    /** Same item and damage, NBT ignored. */
    public boolean contains(ItemStack ingredient) {
        // Wildcard damage is not matched here, unlike NEI, whose crafting comparison lets a
        // wildcard damage match any damage.
        for (ItemStack stack : items)
            if (stack != null && ingredient != null && stack.func_77969_a(ingredient)) return true;
        return false;
    }

    /** Same item, damage and NBT. */
    public boolean containsWithNBT(ItemStack ingredient) {
        for (ItemStack stack : items)
            if (stack != null && ingredient != null
                && stack.func_77969_a(ingredient)
                && ItemStack.func_77970_a(stack, ingredient)) return true;
        return false;
    }
}
