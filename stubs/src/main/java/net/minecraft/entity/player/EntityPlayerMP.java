// Stand-in for Minecraft 1.7.10's EntityPlayerMP; nothing is sent over a network here.
package net.minecraft.entity.player;

import java.util.List;

import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    public void func_71110_a(Container container, List<ItemStack> contents) {}
}
