// Stand-in for GregTech's GTOreDictUnificator, written from this project's calls.
package gregtech.api.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.items.StandInContent;
import gregtech.api.objects.ItemData;

/**
 * Material parts by prefix and material. A part handed out is registered in the ore dictionary under its name
 * ("plateIron") and remembered with what it is made of.
 */
public class GTOreDictUnificator {

    private static final Map<GTUtility.ItemId, ItemData> associations = new HashMap<>();

    public static ItemStack get(OrePrefixes prefix, Object material, long amount) {
        // Only a Materials value gives a part here, and every prefix and Materials pair yields a
        // stack, registered under its ore name on first request; in GregTech this get returns null
        // for a pair that no mod has registered a part for.
        if (!(material instanceof Materials m)) return null;
        ItemStack stack = prefix.getStack(m, amount);
        GTUtility.ItemId id = GTUtility.ItemId.create(stack);
        if (!associations.containsKey(id)) {
            associations.put(id, new ItemData(prefix, m));
            OreDictionary.registerOre(prefix.get(m)
                .toString(), GTUtility.copyAmountUnsafe(1, stack));
        }
        return stack;
    }

    /** The unified form of a stack; every stand-in part is already its own unified form. */
    public static ItemStack get(boolean useBlackList, ItemStack stack) {
        return stack == null ? null : stack.func_77946_l();
    }

    public static ItemData getAssociation(ItemStack stack) {
        return stack == null ? null : associations.get(GTUtility.ItemId.createNoCopy(stack));
    }

    public static List<ItemStack> getOresImmutable(String name) {
        return Collections.unmodifiableList(OreDictionary.getOres(name));
    }

    /** The first stack under an ore name; a name nothing is registered under gets a stand-in item of its own. */
    public static ItemStack getFirstOre(Object name, long amount) {
        List<ItemStack> ores = OreDictionary.getOres(name.toString());
        if (ores.isEmpty()) {
            OreDictionary.registerOre(name.toString(), StandInContent.stack("gregtech:ore." + name, 1));
            ores = OreDictionary.getOres(name.toString());
        }
        return GTUtility.copyAmountUnsafe(amount, ores.get(0));
    }
}
