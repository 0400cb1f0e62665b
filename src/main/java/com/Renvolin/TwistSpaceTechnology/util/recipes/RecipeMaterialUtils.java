/*
 * Static helpers that ask the GregTech unifier about dusts: whether a stack is a small or tiny
 * dust, and the full dust stack of a material.
 */
package com.Renvolin.TwistSpaceTechnology.util.recipes;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.objects.ItemData;
import gregtech.api.util.GTOreDictUnificator;

import net.minecraft.item.ItemStack;

public final class RecipeMaterialUtils {

    private RecipeMaterialUtils() {}

    /** True for small and tiny dusts; false for null and anything else. */
    public static boolean isFractionalDust(ItemStack stack) {
        if (stack == null) return false;
        // A stack the unifier has no association for is not fractional.
        ItemData association = GTOreDictUnificator.getAssociation(stack);
        return association != null
            && (association.mPrefix == OrePrefixes.dustSmall || association.mPrefix == OrePrefixes.dustTiny);
    }

    /** One full dust of the material, or null when it has none. */
    public static ItemStack nativeDust(Materials material) {
        // Asks the unifier for one dust-prefixed stack of the material.
        return GTOreDictUnificator.get(OrePrefixes.dust, material, 1L);
    }
}
