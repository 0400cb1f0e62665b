/*
 * Builds NBT summaries of material amounts for display. Each summary holds an entries list of item
 * or fluid tags with amounts written as strings, plus a total of matching materials that also
 * counts those past the entry limit. Order and grouping come from the priority map that
 * BottledChaosRecipeProcessor.outputPriorities returns for the tag mask, and keys without a
 * priority are treated as 2. forCache lists a whole cache snapshot. forJob splits one job's
 * outputs into final, intermediate and byproduct sections, and forFinalJob gives only the final
 * section.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.util.GTUtility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public final class BottledChaosMaterialSummary {
    public static final int WAILA_OUTPUT_LIMIT = 20;
    public static final int BYPRODUCT_OUTPUT_LIMIT = 10;
    /**
     * Number of priority levels summarize walks, 0 through 2; keys with any other priority are
     * neither listed nor counted.
     */
    public static final int GROUP_OUTPUT_LIMIT = 3;

    /** At most 20 cached materials, ordered by output priority. */
    public static NBTTagCompound forCache(BottledChaosMaterialCache cache, long tagMask) {
        Map<Object, Long> amounts = cache.snapshot();
        return summarize(amounts, outputPriorities(amounts, tagMask, false), WAILA_OUTPUT_LIMIT, -1);
    }

    /**
     * Final outputs (priority 0), plus the pending cache merged with priority-1 outputs as intermediates and at most
     * ten byproducts (priority 2).
     */
    public static NBTTagCompound forJob(BottledChaosOutputBuffer outputs, BottledChaosOutputBuffer pendingCache,
        long tagMask) {
        Map<Object, Long> amounts = outputAmounts(outputs);
        Map<Object, Integer> priorities = outputPriorities(amounts, tagMask, false);
        // The top level holds priority 0 only, with no entry cap.
        NBTTagCompound summary = summarize(amounts, priorities, Integer.MAX_VALUE, 0);

        Map<Object, BigInteger> intermediates = new LinkedHashMap<>();
        // Pending cache amounts go in first so they lead the order. BigInteger lets a cached
        // amount plus a job output go past Long.MAX_VALUE without overflow.
        outputAmounts(pendingCache).forEach((key, amount) -> intermediates.put(key, BigInteger.valueOf(amount)));
        amounts.forEach((key, amount) -> {
            if (priorities.getOrDefault(key, 2) == 1) {
                intermediates.merge(key, BigInteger.valueOf(amount), BigInteger::add);
            }
        });
        summary.func_74782_a(
            "intermediates",
            summarize(intermediates, outputPriorities(intermediates, tagMask, true), Integer.MAX_VALUE, -1));
        summary.func_74782_a("byproducts", summarize(amounts, priorities, BYPRODUCT_OUTPUT_LIMIT, 2));
        return summary;
    }

    public static NBTTagCompound forFinalJob(BottledChaosOutputBuffer outputs, long tagMask) {
        Map<Object, Long> amounts = outputAmounts(outputs);
        return summarize(amounts, outputPriorities(amounts, tagMask, false), Integer.MAX_VALUE, 0);
    }

    private static Map<Object, Long> outputAmounts(BottledChaosOutputBuffer outputs) {
        Map<Object, Long> amounts = new LinkedHashMap<>();
        outputs.collectAmounts(amounts);
        return amounts;
    }

    /**
     * An empty map returns an empty priority map without asking the recipe processor. Otherwise
     * the result depends only on the tag mask and flag, not on which keys are present.
     */
    private static Map<Object, Integer> outputPriorities(Map<Object, ?> amounts, long tagMask, boolean intermediateOnly) {
        return amounts.isEmpty() ? Collections.emptyMap()
            : BottledChaosRecipeProcessor.outputPriorities(tagMask, intermediateOnly);
    }

    private static NBTTagCompound summarize(
        Map<Object, ? extends Number> amounts,
        Map<Object, Integer> priorities,
        int limit,
        int category) {
        // category -1 lists every priority; otherwise only entries of that priority are listed.
        Map<Object, Number> ordered = new LinkedHashMap<>();
        // Keys come in priority-map order first, and keys the map lacks follow in their original
        // order, so materials without a priority come last.
        for (Object key : priorities.keySet()) {
            Number amount = amounts.get(key);
            if (amount != null) ordered.put(key, amount);
        }
        amounts.forEach(ordered::putIfAbsent);
        List<Map.Entry<Object, Number>> entries = new ArrayList<>(ordered.entrySet());

        NBTTagCompound tag = new NBTTagCompound();
        int total = 0;
        NBTTagList outputs = new NBTTagList();
        for (int priority = 0; priority < GROUP_OUTPUT_LIMIT; priority++) {
            if (category >= 0 && category != priority) continue;
            // Items before fluids for the lower priorities.
            if (priority > 0) entries.sort(
                Comparator.comparingInt(
                    entry -> entry.getKey() instanceof TST_ItemID ? 0 : 1));
            // The sort is stable, so the priority-map order survives within items and within
            // fluids; the priority 0 pass runs before any sort.
            for (Map.Entry<Object, Number> output : entries) {
                Object key = output.getKey();
                if (priorities.getOrDefault(key, 2) != priority) continue;
                // total counts every match, while entries stop at the limit; e.g. 25 cached
                // materials in forCache give total 25 and 20 entries.
                total++;
                if (outputs.func_74745_c() >= limit) continue;
                NBTTagCompound entry = new NBTTagCompound();
                // Each entry stores a one-unit template stack. The real amount goes in a separate
                // string so BigInteger sums fit.
                if (key instanceof TST_ItemID item) {
                    entry.func_74782_a("item", item.getItemStack(1)
                        .func_77955_b(new NBTTagCompound()));
                } else {
                    entry.func_74782_a(
                        "fluid",
                        ((GTUtility.FluidId) key).getFluidStack(1)
                            .writeToNBT(new NBTTagCompound()));
                }
                entry.func_74778_a("amount", output.getValue()
                    .toString());
                outputs.func_74742_a(entry);
            }
        }
        tag.func_74768_a("total", total);
        tag.func_74782_a("entries", outputs);
        return tag;
    }
}
