/*
 * Keeps long item and fluid amounts in one output buffer per family name, using two parallel
 * arrays where families[i] names inventories[i]. add merges produced outputs with everything
 * already cached and writes the total under one family through replace. replace empties every
 * other family's buffer, so after it returns at most that family holds materials. The buffers can
 * be reserved into a caller's export transaction. The cache saves to and loads from NBT together
 * with the last family, an amount limit and a lazily recounted number of material types.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Material quantities kept per recipe family.
 */
public final class BottledChaosMaterialCache {
    private String[] families = new String[0];
    private BottledChaosOutputBuffer[] inventories = new BottledChaosOutputBuffer[0];
    private String lastFamily = "";
    /**
     * Set only by remember and load; lastEntry is not saved, so load resets it to -1.
     */
    private int lastEntry = -1;
    /**
     * Starts at Integer.MAX_VALUE, is clamped to zero or above by setAmountLimit, and is saved
     * with the cache.
     */
    private long amountLimit = Integer.MAX_VALUE;
    // -1 marks the count as stale; it is recomputed from the snapshot on demand.
    private int typeCount;

    /**
     * Counts distinct keys across all buffers, so an item cached under two families counts once. A
     * -1 left by replace or load forces one snapshot, and the result is reused until the next
     * change.
     */
    public int typeCount() {
        if (typeCount < 0) typeCount = snapshot().size();
        return typeCount;
    }

    public long amountLimit() {
        return amountLimit;
    }

    public void setAmountLimit(long limit) {
        amountLimit = Math.max(0L, limit);
    }

    public String lastFamily() {
        return lastFamily;
    }

    public int lastEntry() {
        return lastEntry;
    }

    public void remember(String family, int entry) {
        lastFamily = family;
        lastEntry = entry;
    }

    /**
     * Merges every buffer in array order, items before fluids within each buffer. Equal keys are
     * summed with Math.addExact, so a total past Long.MAX_VALUE throws ArithmeticException.
     */
    public Map<Object, Long> snapshot() {
        Map<Object, Long> amounts = new LinkedHashMap<>();
        for (BottledChaosOutputBuffer inventory : inventories) inventory.collectAmounts(amounts);
        return amounts;
    }

    public void replace(String family, BottledChaosMaterialStacks remaining) {
        int index = indexOf(family);
        if (index < 0) {
            if (remaining.items().isEmpty() && remaining.fluids().isEmpty()) {
                // Unknown family with nothing remaining: only clear the cache.
                clearMaterials();
                return;
            }
            // A new family appends a slot to both arrays; e.g. families [a] and replace(b, X)
            // gives [a, b], with a's buffer emptied and b's holding X.
            index = families.length;
            families = java.util.Arrays.copyOf(families, index + 1);
            inventories = java.util.Arrays.copyOf(inventories, index + 1);
            families[index] = family;
            inventories[index] = new BottledChaosOutputBuffer();
        }
        // Every buffer is cleared before the write because callers such as add pass totals that
        // already include the old cache; without the clear those amounts would count twice.
        clearMaterials();
        inventories[index].set(remaining.items(), remaining.fluids());
        typeCount = -1;
    }

    /**
     * Merges produced outputs with all cached materials and stores the result under the given family.
     */
    public void add(String family, BottledChaosOutputBuffer produced) {
        if (produced.isEmpty()) return;
        Map<Object, Long> amounts = snapshot();
        produced.collectAmounts(amounts);
        // e.g. 5 of an item cached under a, plus 3 produced under b, leaves b holding 8 and a
        // empty.
        replace(family, BottledChaosMaterialStacks.fromAmounts(amounts));
    }

    /**
     * Reserves every cached inventory in the given transaction, stopping at the first failure.
     */
    public CheckRecipeResult reserveExport(BottledChaosOutputBuffer.Transaction transaction) {
        // Reservations accumulate in the caller's transaction and nothing is committed here; after
        // a failure the earlier reservations stay in that transaction.
        for (BottledChaosOutputBuffer inventory : inventories) {
            CheckRecipeResult result = transaction.reserve(inventory);
            if (!result.wasSuccessful()) return result;
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    public boolean isEmpty() {
        for (BottledChaosOutputBuffer inventory : inventories) if (!inventory.isEmpty()) return false;
        return true;
    }

    public void clearMaterials() {
        for (BottledChaosOutputBuffer inventory : inventories) inventory.clear();
        typeCount = 0;
    }

    private int indexOf(String family) {
        for (int i = 0; i < families.length; i++) if (families[i].equals(family)) return i;
        return -1;
    }

    public NBTTagCompound save() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("lastFamily", lastFamily);
        tag.func_74772_a("amountLimit", amountLimit);

        NBTTagList entries = new NBTTagList();
        for (int i = 0; i < families.length; i++) {
            // Empty buffers are skipped, so a family with no materials is gone after a reload.
            if (inventories[i].isEmpty()) continue;
            NBTTagCompound entry = inventories[i].save();
            entry.func_74778_a("family", families[i]);
            entries.func_74742_a(entry);
        }
        tag.func_74782_a("families", entries);
        return tag;
    }

    public void load(NBTTagCompound tag) {
        typeCount = -1;
        lastFamily = tag.func_74779_i("lastFamily");
        setAmountLimit(tag.func_74763_f("amountLimit"));
        lastEntry = -1;
        // Type 10 selects compound tags; each entry is one buffer's tag with its family name
        // added.
        NBTTagList entries = tag.func_150295_c("families", 10);
        families = new String[entries.func_74745_c()];
        inventories = new BottledChaosOutputBuffer[entries.func_74745_c()];
        for (int i = 0; i < families.length; i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            families[i] = entry.func_74779_i("family");
            inventories[i] = new BottledChaosOutputBuffer();
            inventories[i].load(entry);
        }
    }
}
