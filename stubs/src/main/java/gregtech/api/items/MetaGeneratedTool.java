// Stand-in for GregTech's MetaGeneratedTool, written from this project's calls.
package gregtech.api.items;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.enums.Materials;
import gregtech.api.interfaces.IToolStats;

/** A tool item whose damage picks the tool kind and whose NBT names its materials. */
public abstract class MetaGeneratedTool extends Item {

    private static final String PRIMARY_NBT = "PrimaryMaterial";
    private static final String SECONDARY_NBT = "SecondaryMaterial";
    private static final Map<String, Materials> MATERIALS = new HashMap<>();
    private final Map<Integer, IToolStats> stats = new HashMap<>();

    protected MetaGeneratedTool(String name) {
        func_77627_a(true);
        func_77655_b(name);
        func_77625_d(1);
    }

    protected void addTool(int id, IToolStats toolStats) {
        stats.put(id, toolStats);
    }

    public ItemStack getToolWithStats(int id, int amount, Materials primary, Materials secondary,
        NBTTagCompound electricStats) {
        if (!stats.containsKey(id)) return null;
        ItemStack stack = new ItemStack(this, amount, id);
        NBTTagCompound tag = new NBTTagCompound();
        // The names go straight on the stack's tag, while GregTech nests them in a GT.ToolStats
        // compound.
        tag.func_74778_a(PRIMARY_NBT, primary.mName);
        tag.func_74778_a(SECONDARY_NBT, secondary.mName);
        MATERIALS.put(primary.mName, primary);
        MATERIALS.put(secondary.mName, secondary);
        stack.func_77982_d(tag);
        return stack;
    }

    public IToolStats getToolStats(ItemStack stack) {
        return stack == null ? null : stats.get(stack.func_77960_j());
    }

    public static Materials getPrimaryMaterial(ItemStack stack) {
        return stack == null || !stack.func_77942_o() ? null
            : MATERIALS.get(
                stack.func_77978_p()
                    .func_74779_i(PRIMARY_NBT));
    }

    /** Every tool of a known kind harvests at level 1 for any tool class. */
    public int getHarvestLevel(ItemStack stack, String toolClass) {
        // GregTech's level follows the tool's primary material rather than a fixed 1.
        return getToolStats(stack) == null ? -1 : 1;
    }
}
