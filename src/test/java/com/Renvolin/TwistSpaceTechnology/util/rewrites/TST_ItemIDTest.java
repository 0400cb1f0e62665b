package com.Renvolin.TwistSpaceTechnology.util.rewrites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

class TST_ItemIDTest {

    @Test
    void aMapKeyIgnoresTheSizeAndKeepsItemDamageAndNbt() {
        Item item = new Item();
        ItemStack tagged = new ItemStack(item, 5, 2);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("n", 1);
        tagged.func_77982_d(tag);
        Map<TST_ItemID, String> map = new HashMap<>();
        map.put(TST_ItemID.create(tagged), "tagged");
        map.put(TST_ItemID.create(new ItemStack(item, 1, 2)), "plain");
        // The id copied the tag: a later change to the stack does not reach it.
        tag.func_74768_a("n", 2);
        NBTTagCompound same = new NBTTagCompound();
        same.func_74768_a("n", 1);
        ItemStack single = new ItemStack(item, 1, 2);
        single.func_77982_d(same);
        assertEquals("tagged", map.get(TST_ItemID.create(single)));
        assertEquals("plain", map.get(TST_ItemID.createNoNBT(single)));
        assertEquals(2, map.size());
        assertNotEquals(TST_ItemID.create(new ItemStack(item, 1, 3)), TST_ItemID.create(new ItemStack(item, 1, 2)));
        assertNotEquals(TST_ItemID.create(item), TST_ItemID.create(new Item()));
        assertNotEquals(TST_ItemID.create(item), (Object) new ItemStack(item));
    }
}
