// Stand-in for Forge 1.7.10's OreDictionary: ore names to ids and stacks, stacks to ids.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

public class OreDictionary {

    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    private static final List<String> idToName = new ArrayList<>();
    private static final Map<String, Integer> nameToId = new HashMap<>();
    private static final List<ArrayList<ItemStack>> idToStack = new ArrayList<>();

    public static int getOreID(String name) {
        Integer id = nameToId.get(name);
        if (id == null) {
            id = idToName.size();
            idToName.add(name);
            nameToId.put(name, id);
            idToStack.add(new ArrayList<>());
        }
        return id;
    }

    public static String getOreName(int id) {
        return id >= 0 && id < idToName.size() ? idToName.get(id) : "Unknown";
    }

    public static ArrayList<ItemStack> getOres(String name) {
        // The backing list itself is returned, so callers can change the entry; Forge returns an
        // unmodifiable view.
        return idToStack.get(getOreID(name));
    }

    public static void registerOre(String name, ItemStack ore) {
        if (ore == null || ore.func_77973_b() == null) {
            return;
        }
        ItemStack copy = ore.func_77946_l();
        copy.field_77994_a = 1;
        // No ore registration event is posted here, whereas Forge posts one for each ore
        // registered.
        getOres(name).add(copy);
    }

    /** Ids of every name holding this item with the same damage, or a wildcard damage. */
    public static int[] getOreIDs(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < idToStack.size(); id++) {
            for (ItemStack ore : idToStack.get(id)) {
                if (itemMatches(ore, stack, false)) {
                    ids.add(id);
                    break;
                }
            }
        }
        return ids.stream()
            .mapToInt(Integer::intValue)
            .toArray();
    }

    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input == null || target == null) {
            return input == target;
        }
        return target.func_77973_b() == input.func_77973_b()
            && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }
}
