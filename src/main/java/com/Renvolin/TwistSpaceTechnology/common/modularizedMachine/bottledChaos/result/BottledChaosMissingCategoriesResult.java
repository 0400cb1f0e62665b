/*
 * Reports a failed recipe check in which some recipe categories are missing. The missing
 * categories are carried as a bitmask over pool slots, plus a flag that chooses how the slots are
 * labelled. The mask and the flag are the whole state. They are saved to NBT, sent in packets and
 * compared in equals, and on display they become a localized, comma-separated list of names.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;

import gregtech.api.recipe.check.CheckRecipeResult;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public final class BottledChaosMissingCategoriesResult implements CheckRecipeResult {

    /**
     * Bit n set means slot n is missing. Only bits below
     * BottledChaosMachineConfiguration.poolCount() are read when displaying, so higher bits never
     * show.
     */
    private long missing;
    /**
     * When true, slots keep their index and are named by sourceName. When false, each slot is
     * first moved to displayPoolSlot(slot) and then named by poolName.
     */
    private boolean running;

    public BottledChaosMissingCategoriesResult(long missing) {
        this(missing, false);
    }

    public BottledChaosMissingCategoriesResult(long missing, boolean running) {
        this.missing = missing;
        this.running = running;
    }

    @Override
    @NotNull public String getID() {
        return "bottled_chaos_missing_categories";
    }

    @Override
    public boolean wasSuccessful() {
        return false;
    }

    @Override
    @NotNull public String getDisplayString() {
        // The first pass remaps the mask. For example, missing 0b101 with running set stays 0b101
        // and names sourceName(0) and sourceName(2). With running clear, bits 0 and 2 move to
        // displayPoolSlot(0) and displayPoolSlot(2) before naming.
        long displayMissing = 0;
        for (int slot = 0; slot < BottledChaosMachineConfiguration.poolCount(); slot++) {
            long bit = 1L << slot;
            if ((missing & bit) != 0) {
                displayMissing |= 1L << (running ? slot : BottledChaosMachineConfiguration.displayPoolSlot(slot));
            }
        }
        // Insertion order keeps the names in slot order and collapses repeated names. An empty
        // mask puts an empty list into the message.
        Set<String> names = new LinkedHashSet<>();
        for (int slot = 0; slot < BottledChaosMachineConfiguration.poolCount(); slot++) {
            if ((displayMissing & (1L << slot)) != 0) {
                names.add(running ? BottledChaosMachineConfiguration.sourceName(slot)
                        : BottledChaosMachineConfiguration.poolName(slot));
            }
        }
        return StatCollector.func_74837_a(
            "tst.machine.BottledChaos.result.missing_recipe_types",
            String.join(", ", names));
    }

    @Override
    @NotNull public NBTTagCompound writeToNBT(@NotNull NBTTagCompound tag) {
        tag.func_74772_a("missing", missing);
        tag.func_74757_a("running", running);
        return tag;
    }

    @Override
    public void readFromNBT(@NotNull NBTTagCompound tag) {
        missing = tag.func_74763_f("missing");
        running = tag.func_74767_n("running");
    }

    @Override
    @NotNull public CheckRecipeResult newInstance() {
        // Returns a blank instance with mask 0 and running false, whose fields are filled
        // afterwards by readFromNBT or decode.
        return new BottledChaosMissingCategoriesResult(0);
    }

    public void encode(@NotNull PacketBuffer buffer) {
        buffer.writeLong(missing);
        buffer.writeBoolean(running);
    }

    public void decode(@NotNull PacketBuffer buffer) {
        missing = buffer.readLong();
        running = buffer.readBoolean();
    }

    @Override
    public boolean persistsOnShutdown() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BottledChaosMissingCategoriesResult)) return false;
        BottledChaosMissingCategoriesResult result = (BottledChaosMissingCategoriesResult) other;
        return result.missing == missing && result.running == running;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal results hash alike.
        return 31 * Long.hashCode(missing) + Boolean.hashCode(running);
    }
}
