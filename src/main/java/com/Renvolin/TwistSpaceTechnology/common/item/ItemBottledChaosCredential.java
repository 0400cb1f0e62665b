/*
 * Builds, reads and checks credential items. A frame's damage is its tier, its capacity is 4^tier,
 * and its NBT carries the bound route mask and the weight that binding occupies. The create
 * methods and setBinding all write through write, while the readers go through getCapacity first,
 * so anything that is not a credential reads as capacity 0, no routes and no weight. Route costs,
 * mask storage and translation keys come from CredentialModel; this class adds the capacity and
 * weight rules on top.
 */
package com.Renvolin.TwistSpaceTechnology.common.item;

import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/**
 * Credential frames of tiers 0 to 5 (the damage value); tier t holds a route weight of 4^t. The
 * bound routes are kept in NBT by tag name, with the occupied weight next to them.
 */
public final class ItemBottledChaosCredential extends AbstractTstMetaItem {

    public static final int MAX_TIER = 5;

    public ItemBottledChaosCredential() {
        super("BottledChaosCredential", "bottledchaos.credential");
        // One per stack: a split moves the whole stack.
        this.func_77625_d(1);
    }

    public static ItemStack createEmptyFrame(int tier) {
        // Tiers outside 0 to MAX_TIER give null rather than a frame.
        return tier < 0 || tier > MAX_TIER ? null : new ItemStack(TstItems.BottledChaosCredential, 1, tier);
    }

    /** null when the tier does not exist or the frame refuses the binding. */
    public static ItemStack createCredential(int tier, long routeMask, int weight) {
        ItemStack stack = createEmptyFrame(tier);
        // For example, routes that cost 20 are refused by a tier 2 frame (capacity 16) and
        // accepted by a tier 3 frame (capacity 64) with any weight from 20 to 64.
        return stack != null && setBinding(stack, routeMask, weight) ? stack : null;
    }

    /** For NEI only: the routes are written whatever they weigh, the weight capped at the capacity. */
    public static ItemStack createDisplayCredential(int tier, long routeMask) {
        ItemStack stack = createEmptyFrame(tier);
        return stack == null ? null
            : write(stack, routeMask, Math.min(getRequiredWeight(routeMask), getCapacity(stack)));
    }

    /** 0 for null and for anything that is not a credential. */
    public static int getCapacity(ItemStack stack) {
        if (stack == null || stack.func_77973_b() != TstItems.BottledChaosCredential) return 0;
        int tier = stack.func_77960_j();
        // The shift doubles the tier, so tiers 0 to 5 have capacities 1, 4, 16, 64, 256 and 1024.
        return tier > MAX_TIER ? 0 : 1 << (tier << 1);
    }

    public static long getRouteMask(ItemStack stack) {
        // Checking the capacity first means the NBT of a non-credential is never read.
        return getCapacity(stack) > 0 ? CredentialModel.readRouteMask(stack.func_77978_p()) : 0L;
    }

    public static int getOccupiedWeight(ItemStack stack) {
        return getCapacity(stack) > 0 && stack.func_77942_o()
            ? stack.func_77978_p().func_74762_e(CredentialModel.OCCUPIED_WEIGHT_NBT_KEY)
            : 0;
    }

    public static int getRequiredWeight(long routeMask) {
        return CredentialModel.getRequiredWeight(routeMask);
    }

    /** Has routes, and its occupied weight covers their published costs and fits the frame. */
    public static boolean isBound(ItemStack stack) {
        long mask = getRouteMask(stack);
        int weight = getOccupiedWeight(stack);
        // An empty mask is never bound, even when a weight is written.
        return mask != 0L && weight >= getRequiredWeight(mask) && weight <= getCapacity(stack);
    }

    /** Refused (false, stack unchanged) for a non-credential or a weight below the routes' cost or above the capacity. */
    public static boolean setBinding(ItemStack stack, long routeMask, int weight) {
        int capacity = getCapacity(stack);
        // On refusal nothing is written, so the frame keeps its previous binding.
        if (capacity <= 0 || weight < getRequiredWeight(routeMask) || weight > capacity) return false;
        write(stack, routeMask, weight);
        return true;
    }

    private static ItemStack write(ItemStack stack, long routeMask, int weight) {
        // An existing tag is reused, so other keys on the stack survive a rebinding; only the mask
        // and weight keys are overwritten.
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        CredentialModel.writeRouteMask(tag, routeMask);
        tag.func_74768_a(CredentialModel.OCCUPIED_WEIGHT_NBT_KEY, weight);
        stack.func_77982_d(tag);
        return stack;
    }

    /** The grouped route keys joined by ", "; the unbound key when there are no routes. */
    public static String getDisplayRouteKeys(ItemStack stack) {
        return String.join(", ", CredentialModel.groupedTranslationKeys(getRouteMask(stack)));
    }

    /** One translation key per bound route, in index order. */
    public static List<String> getRouteKeyList(ItemStack stack) {
        long mask = getRouteMask(stack);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < CredentialModel.ROUTE_COUNT; i++) {
            // Only bits below ROUTE_COUNT are read; a mask of 0b101 lists the keys for routes 0
            // and 2.
            if ((mask & (1L << i)) != 0L) keys.add(CredentialModel.translationKey(i));
        }
        return keys;
    }

    /** The credential whose routes name the recipe family, or null for anything else. */
    public static ItemStack getRecipeFamily(ItemStack stack) {
        // Returns the very same stack, not a copy.
        return getCapacity(stack) > 0 ? stack : null;
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> list, boolean advanced) {
        list.add(
            StatCollector.func_74837_a(
                "item.tst.bottledchaos.credential.info.capacity",
                getOccupiedWeight(stack),
                getCapacity(stack)));
        // Each grouped key is translated and shown in white under the capacity line, which reads
        // occupied weight against capacity.
        for (String key : CredentialModel.groupedTranslationKeys(getRouteMask(stack)))
            list.add(EnumChatFormatting.WHITE + StatCollector.func_74838_a(key));
    }
}
