// Stand-in for AE2's AEItemStack, written from this project's calls.
package appeng.util.item;

import appeng.api.storage.data.IAEItemStack;
import net.minecraft.item.ItemStack;

public final class AEItemStack implements IAEItemStack {

    private final ItemStack definition;
    /**
     * Only the item type and a long size are kept, unlike AE2, whose stacks also carry a
     * requestable count and a craftable flag.
     */
    private long stackSize;

    private AEItemStack(ItemStack stack, long size) {
        this.definition = stack.func_77946_l();
        this.definition.field_77994_a = 1;
        this.stackSize = size;
    }

    public static AEItemStack create(ItemStack stack) {
        return stack == null ? null : new AEItemStack(stack, stack.field_77994_a);
    }

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    public IAEItemStack setStackSize(long size) {
        stackSize = size;
        return this;
    }

    @Override
    public IAEItemStack copy() {
        return new AEItemStack(definition, stackSize);
    }

    @Override
    public boolean isSameType(IAEItemStack other) {
        ItemStack stack = other == null ? null : other.getItemStack();
        return stack != null && definition.func_77969_a(stack) && ItemStack.func_77970_a(definition, stack);
    }

    /** A plain stack, its size clamped to the int range. */
    @Override
    public ItemStack getItemStack() {
        ItemStack stack = definition.func_77946_l();
        stack.field_77994_a = (int) Math.min(Integer.MAX_VALUE, stackSize);
        return stack;
    }

    @Override
    public String toString() {
        return stackSize + "x" + definition.func_77973_b() + "@" + definition.func_77960_j();
    }
}
