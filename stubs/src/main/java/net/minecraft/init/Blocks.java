// Stand-in for Minecraft 1.7.10's vanilla block constants (Blocks), written from this project's calls.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;

public class Blocks {

    public static final Block field_150350_a = register("air", Material.field_151579_a);
    public static final Block field_150424_aL = register("netherrack", Material.field_151576_e);

    /**
     * This makes and registers each block; the game's Blocks only looks up blocks that are already
     * registered.
     */
    private static Block register(String name, Material material) {
        Block block = new Block(material) {}.func_149663_c(name);
        Block.field_149771_c.func_82595_a(name, block);
        if (material == Material.field_151579_a) {
            return block;
        }
        Item item = new ItemBlock(block);
        Item.field_150901_e.func_82595_a(name, item);
        Item.registerBlockItem(block, item);
        return block;
    }
}
