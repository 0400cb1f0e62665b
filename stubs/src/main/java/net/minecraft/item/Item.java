// Stand-in for Minecraft 1.7.10's Item, written from this project's calls.
package net.minecraft.item;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;

public class Item {

    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
    private static final Map<Block, Item> BLOCK_ITEMS = new IdentityHashMap<>();

    protected IIcon field_77791_bV;
    protected int field_77777_bU = 64;
    protected boolean field_77787_bX;
    private String unlocalizedName = "";

    public Item() {
        field_150901_e.assignId(this);
    }

    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    public static Item func_150899_d(int id) {
        return (Item) field_150901_e.func_148754_a(id);
    }

    public static Item func_150898_a(Block block) {
        return BLOCK_ITEMS.get(block);
    }

    /** Ties a block to its item block, so func_150898_a finds it. */
    public static void registerBlockItem(Block block, Item item) {
        BLOCK_ITEMS.put(block, item);
    }

    public Item func_77625_d(int max) {
        field_77777_bU = max;
        return this;
    }

    public int func_77639_j() {
        return field_77777_bU;
    }

    public int getItemStackLimit(ItemStack stack) {
        return func_77639_j();
    }

    public Item func_77627_a(boolean hasSubtypes) {
        field_77787_bX = hasSubtypes;
        return this;
    }

    /** The block metadata an item block places for a damage value; 0 unless overridden, as in the game. */
    public int func_77647_b(int damage) {
        return 0;
    }

    public Item func_77655_b(String name) {
        unlocalizedName = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + unlocalizedName;
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    public String func_77653_i(ItemStack stack) {
        return StatCollector.func_74838_a(func_77667_c(stack) + ".name")
            .trim();
    }

    /**
     * This is empty here; the game's version sets the icon field from the register.
     */
    public void func_94581_a(IIconRegister register) {}

    public IIcon func_77650_f(ItemStack stack) {
        // This returns the icon field directly, whereas the game's version asks getIconFromDamage
        // with the stack's damage.
        return field_77791_bV;
    }

    public IIcon getIcon(ItemStack stack, int pass) {
        return func_77650_f(stack);
    }

    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> list, boolean advanced) {}

    @Override
    public String toString() {
        // The game's Item keeps Object's toString.
        String name = field_150901_e.func_148750_c(this);
        return name == null ? func_77658_a() : name;
    }
}
