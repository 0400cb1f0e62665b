/*
 * Value key for an item's identity, built from a stack or a bare item. It can turn back into
 * stacks of any size, and it matches stacks or other ids by item reference, damage and NBT
 * content.
 */
package com.Renvolin.TwistSpaceTechnology.util.rewrites;

import java.util.Objects;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The identity of an item: item, damage and NBT, with the stack size ignored. Equal ids are equal
 * map keys. The NBT is copied in and out, so later changes to a stack do not reach the id.
 */
public final class TST_ItemID {

    private final Item item;
    private final int metaData;
    private final NBTTagCompound nbt;

    private TST_ItemID(Item item, int metaData, NBTTagCompound nbt) {
        this.item = item;
        this.metaData = metaData;
        this.nbt = nbt == null ? null : (NBTTagCompound) nbt.func_74737_b();
    }

    public static TST_ItemID create(ItemStack stack) {
        return new TST_ItemID(stack.func_77973_b(), stack.func_77960_j(), stack.func_77978_p());
    }

    public static TST_ItemID create(Item item) {
        // A bare item gets damage 0 and no NBT, so it equals an id made from an undamaged stack
        // without NBT.
        return new TST_ItemID(item, 0, null);
    }

    public static TST_ItemID createNoNBT(ItemStack stack) {
        // Drops the NBT, so stacks that differ only in NBT give equal ids.
        return new TST_ItemID(stack.func_77973_b(), stack.func_77960_j(), null);
    }

    public Item item() {
        return item;
    }

    public int metaData() {
        return metaData;
    }

    public ItemStack getItemStack() {
        return getItemStack(1);
    }

    public ItemStack getItemStack(int size) {
        ItemStack stack = new ItemStack(item, size, metaData);
        if (nbt != null) stack.func_77982_d((NBTTagCompound) nbt.func_74737_b());
        return stack;
    }

    /** Same item, damage and NBT as the stack; its size is ignored. */
    public boolean equalItemStack(ItemStack stack) {
        // Null counts as no match; a stack with NBT never matches an id made without NBT.
        return stack != null && item == stack.func_77973_b()
            && metaData == stack.func_77960_j()
            && Objects.equals(nbt, stack.func_77978_p());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TST_ItemID other && item == other.item
            && metaData == other.metaData
            && Objects.equals(nbt, other.nbt);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal ids hash alike, as map keys
        // need.
        return Objects.hash(item, metaData, nbt);
    }

    @Override
    public String toString() {
        // Uses the registry name when the item is registered, otherwise String.valueOf(item); for
        // example, name@3, followed by the NBT text when there is NBT.
        String name = item == null ? null : Item.field_150901_e.func_148750_c(item);
        return (name != null ? name : String.valueOf(item)) + "@" + metaData + (nbt != null ? nbt.toString() : "");
    }
}
