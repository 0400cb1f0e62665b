// Stand-in for FML's GameRegistry (Forge Mod Loader, Minecraft 1.7.10): keeps the registered items and blocks.
package cpw.mods.fml.common.registry;

import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.Loader;
import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;

public class GameRegistry {

    /**
     * FML's GameRegistry keeps no such lists; this stub records each prefixed name here for the
     * report below.
     */
    public static final List<String> ITEMS = new ArrayList<>();
    public static final List<String> BLOCKS = new ArrayList<>();

    static {
        Loader.REPORTS.add(out -> {
            out.append("Registered items (")
                .append(ITEMS.size())
                .append("):\n");
            ITEMS.forEach(name -> out.append("  ").append(name).append('\n'));
            out.append("Registered blocks (")
                .append(BLOCKS.size())
                .append("):\n");
            BLOCKS.forEach(name -> out.append("  ").append(name).append('\n'));
        });
    }

    private static String name(String name) {
        return Loader.activeModId() + ":" + name;
    }

    public static void registerItem(Item item, String name) {
        Item.field_150901_e.func_82595_a(name(name), item);
        ITEMS.add(name(name));
    }

    public static Block registerBlock(Block block, String name) {
        return registerBlock(block, ItemBlock.class, name);
    }

    /** Registers the block and its item block, made through the item class's (Block) constructor. */
    public static Block registerBlock(Block block, Class<? extends ItemBlock> itemClass, String name) {
        try {
            ItemBlock item = itemClass.getConstructor(Block.class)
                .newInstance(block);
            Block.field_149771_c.func_82595_a(name(name), block);
            BLOCKS.add(name(name));
            Item.field_150901_e.func_82595_a(name(name), item);
            Item.registerBlockItem(block, item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make the item block for " + name, e);
        }
        return block;
    }
}
