// Stand-in for Minecraft 1.7.10's Block, written from this project's calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class Block {

    public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();

    protected Material field_149764_J;
    private String unlocalizedName = "";

    protected Block(Material material) {
        this.field_149764_J = material;
        field_149771_c.assignId(this);
    }

    /** The block of an item block; air for any other item, as in the game. */
    public static Block func_149634_a(Item item) {
        return item instanceof ItemBlock itemBlock ? itemBlock.field_150939_a : Blocks.field_150350_a;
    }

    public Material func_149688_o() {
        return field_149764_J;
    }

    public Block func_149663_c(String name) {
        unlocalizedName = name;
        return this;
    }

    public String func_149739_a() {
        return "tile." + unlocalizedName;
    }

    /** The damage of the item a broken block drops; 0 unless overridden, as in the game. */
    public int func_149692_a(int meta) {
        return 0;
    }

    /**
     * This always returns false, whereas Forge's Block answers true for block containers.
     */
    public boolean hasTileEntity(int metadata) {
        return false;
    }

    /**
     * This always returns null, whereas Forge's Block asks a block container for its tile.
     */
    public TileEntity createTileEntity(World world, int metadata) {
        return null;
    }

    /**
     * This gives the registry name, or else the unlocalized name; the game's Block keeps Object's
     * toString.
     */
    @Override
    public String toString() {
        String name = field_149771_c.func_148750_c(this);
        return name == null ? func_149739_a() : name;
    }
}
