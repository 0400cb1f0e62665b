// Stand-in for GregTech's and its addons' named content, written from this project's calls.
package gregtech.api.items;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/**
 * The host's named items, blocks and fluids stand in as plain objects: one per name, made and
 * registered on first use, so the same name always gives equal stacks.
 */
public final class StandInContent {

    private static final Map<String, Item> ITEMS = new HashMap<>();
    private static final Map<String, Block> BLOCKS = new HashMap<>();

    private StandInContent() {}

    public static Item item(String name) {
        return ITEMS.computeIfAbsent(name, n -> {
            Item item = new Item().func_77655_b(n);
            Item.field_150901_e.func_82595_a(n, item);
            return item;
        });
    }

    public static ItemStack stack(String name, long amount) {
        return new ItemStack(item(name), (int) amount, 0);
    }

    /** A block with its item block; its metas are told apart by the item damage. */
    public static Block block(String name) {
        return BLOCKS.computeIfAbsent(name, n -> register(n, new Block(Material.field_151573_f) {}));
    }

    /** Names a block and gives it an item block. */
    public static <B extends Block> B register(String name, B block) {
        block.func_149663_c(name);
        Block.field_149771_c.func_82595_a(name, block);
        Item item = new ItemBlock(block).func_77627_a(true);
        Item.field_150901_e.func_82595_a(name, item);
        Item.registerBlockItem(block, item);
        return block;
    }

    public static Fluid fluid(String name) {
        Fluid fluid = FluidRegistry.getFluid(name);
        if (fluid == null) {
            fluid = new Fluid(name).setUnlocalizedName(name);
            FluidRegistry.registerFluid(fluid);
        }
        return fluid;
    }

    public static FluidStack fluid(String name, long amount) {
        return new FluidStack(fluid(name), (int) amount);
    }
}
