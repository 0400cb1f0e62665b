/*
 * Rewrites Stellar Forge recipes so that molten outputs come out solid. turnToIngotRecipe walks
 * the fluid outputs and asks cast about each one; cast searches the fluid solidifier recipe map
 * for a single-fluid, single-output recipe that uses the ingot mold. Fluids that cast move to the
 * item outputs with their chance, and the rest stay fluids.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine;

import gregtech.api.enums.ItemList;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** The Miracle Door (Stellar Forge). */
public class TST_MiracleDoor {

    /**
     * A copy of a Stellar Forge recipe in which each molten output that the fluid solidifier casts
     * with the ingot mold comes out as those ingots instead; other outputs are kept.
     */
    public static GTRecipe turnToIngotRecipe(GTRecipe recipe) {
        // Works on a copy and only reassigns the copy's arrays, so the recipe passed in keeps its
        // outputs.
        GTRecipe ingotRecipe = recipe.copy();
        List<ItemStack> items = new ArrayList<>(Arrays.asList(ingotRecipe.mOutputs));
        List<Integer> itemChances = new ArrayList<>();
        for (int i = 0; i < ingotRecipe.mOutputs.length; i++)
            itemChances.add(ingotRecipe.mOutputChances == null ? 10000 : ingotRecipe.mOutputChances[i]);
        List<FluidStack> fluids = new ArrayList<>();
        List<Integer> fluidChances = new ArrayList<>();
        for (int i = 0; i < ingotRecipe.mFluidOutputs.length; i++) {
            FluidStack fluid = ingotRecipe.mFluidOutputs[i];
            int chance = ingotRecipe.mFluidOutputChances == null ? 10000 : ingotRecipe.mFluidOutputChances[i];
            ItemStack cast = fluid == null ? null : cast(fluid);
            if (cast == null) {
                fluids.add(fluid);
                fluidChances.add(chance);
            } else {
                items.add(cast);
                itemChances.add(chance);
            }
        }
        ingotRecipe.mOutputs = items.toArray(new ItemStack[0]);
        ingotRecipe.mFluidOutputs = fluids.toArray(new FluidStack[0]);
        // Chance arrays are rebuilt only if the recipe had at least one. When both were null they
        // stay null and all outputs remain certain; if only one existed, the other is filled with
        // 10000s.
        if (ingotRecipe.mOutputChances != null || ingotRecipe.mFluidOutputChances != null) {
            ingotRecipe.mOutputChances = itemChances.stream().mapToInt(Integer::intValue).toArray();
            ingotRecipe.mFluidOutputChances = fluidChances.stream().mapToInt(Integer::intValue).toArray();
        }
        return ingotRecipe;
    }

    private static ItemStack cast(FluidStack fluid) {
        // Scans the whole solidifier map on every call and returns the first match, so the order
        // of that map decides which recipe wins.
        for (GTRecipe solidifier : RecipeMaps.fluidSolidifierRecipes.getAllRecipes()) {
            if (solidifier.mFluidInputs.length != 1 || !solidifier.mFluidInputs[0].isFluidEqual(fluid)
                || solidifier.mOutputs.length != 1) continue;
            for (ItemStack input : solidifier.mInputs) if (GTUtility.areStacksEqual(input, ItemList.Shape_Mold_Ingot.get(1))) {
                // Integer division drops any remainder: 250 fluid against a recipe that takes 100
                // for one ingot gives 2 ingots, and less than 100 fluid asks for an amount of 0.
                return GTUtility.copyAmount(
                    fluid.amount / solidifier.mFluidInputs[0].amount * solidifier.mOutputs[0].field_77994_a,
                    solidifier.mOutputs[0]);
            }
        }
        return null;
    }
}
