/*
 * Holds output items and fluids as one-unit template stacks with separate long counts, merges them
 * into key-to-amount maps, and saves and loads them as NBT. The nested Transaction splits a
 * machine's output buses and hatches into ME outputs, each with its own TSTMEOutputTransaction,
 * and normal outputs behind item and fluid ejection helpers. A caller builds a transaction,
 * reserves one or more buffers into it, and then calls commit on every ME and normal part. A
 * reserve that fails returns early, and whatever it had already reserved stays in the transaction.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material;

import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.processingLogics.TSTMEOutputTransaction;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.interfaces.IOutputBus;
import gregtech.api.interfaces.IOutputHatch;
import gregtech.api.interfaces.tileentity.IVoidable;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.FluidEjectionHelper;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTUtility.FluidId;
import gregtech.api.util.GTUtility.ItemId;
import gregtech.api.util.ItemEjectionHelper;
import gregtech.common.tileentities.machines.outputme.MTEHatchOutputBusME;
import gregtech.common.tileentities.machines.outputme.MTEHatchOutputME;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fluids.FluidStack;

/**
 * Item and fluid outputs with long amounts, plus a transaction that exports them to output buses and hatches.
 */
public final class BottledChaosOutputBuffer {

    // region Transaction

    public static final class Transaction {

        // Upper bound on int-sized ejection attempts per output into normal buses and hatches.
        private static final int MAX_NORMAL_CHUNKS = 64;

        private final List<TSTMEOutputTransaction<FluidId, FluidStack, IAEFluidStack>> meFluids = new ArrayList<>();
        private final FluidEjectionHelper normalFluids;
        /**
         * When true, an amount that no output can take makes reserve fail instead of being left
         * unreserved.
         */
        private final boolean protectFluids;
        private final List<TSTMEOutputTransaction<ItemId, ItemStack, IAEItemStack>> meItems = new ArrayList<>();
        private final ItemEjectionHelper normalItems;
        private final boolean protectItems;

        /**
         * Recipe-check mode, with protection taken from the machine's excess item and fluid
         * settings.
         */
        public static Transaction forRecipeOutputs(IVoidable machine) {
            return new Transaction(machine, true, false);
        }

        /**
         * Recipe-check mode with protection forced on, so any amount that does not fit fails.
         */
        public static Transaction forCacheExportCheck(IVoidable machine) {
            return new Transaction(machine, true, true);
        }

        /**
         * Same forced protection, but recipeCheck is false for every ME transaction and ejection
         * helper.
         */
        public static Transaction forCacheExport(IVoidable machine) {
            return new Transaction(machine, false, true);
        }

        private Transaction(IVoidable machine, boolean recipeCheck, boolean forceProtect) {
            this.protectItems = forceProtect || machine.protectsExcessItem();
            this.protectFluids = forceProtect || machine.protectsExcessFluid();
            // ME buses and hatches get their own transactions; the rest go through the ejection helpers.
            List<IOutputBus> buses = new ArrayList<>();
            for (IOutputBus bus : machine.getOutputBusses()) {
                if (bus instanceof MTEHatchOutputBusME me) {
                    meItems.add(TSTMEOutputTransaction.forItems(me, recipeCheck, protectItems));
                } else {
                    buses.add(bus);
                }
            }

            List<IOutputHatch> hatches = new ArrayList<>();
            for (IOutputHatch hatch : machine.getOutputHatches()) {
                if (hatch instanceof MTEHatchOutputME me) {
                    meFluids.add(TSTMEOutputTransaction.forFluids(me, recipeCheck, protectFluids));
                } else {
                    hatches.add(hatch);
                }
            }

            // Both helpers receive only the non-ME outputs collected above.
            normalItems = new ItemEjectionHelper(buses, true, recipeCheck);
            normalFluids = new FluidEjectionHelper(hatches, true, recipeCheck);
        }

        /** Reserves each output in ME first, then in normal outputs; fails only where excess is protected. */
        public CheckRecipeResult reserve(BottledChaosOutputBuffer outputs) {
            for (ItemStackLong output : outputs.items) {
                // ME transactions are tried in bus order, and each returns how much it took, so
                // remaining only shrinks.
                long remaining = output.stackSize();
                for (TSTMEOutputTransaction<ItemId, ItemStack, IAEItemStack> meTransaction : meItems) {
                    remaining -= meTransaction.reserve(output.itemStack(), remaining);
                    if (remaining == 0L) break;
                }
                // Normal outputs take int-sized chunks; e.g. 5,000,000,000 becomes 2,147,483,647,
                // 2,147,483,647 and 705,032,706 if each chunk fits. At most 64 chunks are tried,
                // and a partly accepted chunk ends the loop.
                for (int chunk = 0; remaining > 0L && chunk < MAX_NORMAL_CHUNKS; chunk++) {
                    int amount = (int) Math.min(Integer.MAX_VALUE, remaining);
                    int accepted = normalItems.ejectItems(java.util.Collections.singletonList(output.itemStack()), amount);
                    remaining -= accepted;
                    if (accepted < amount) break;
                }
                // Without protection the leftover stays unreserved and the next output is handled.
                // With protection, the first item that does not fit returns at once, before any
                // fluid is tried.
                if (remaining > 0L && protectItems) return CheckRecipeResultRegistry.ITEM_OUTPUT_FULL;
            }
            for (FluidStackLong output : outputs.fluids) {
                // Fluids follow the same ME-first, chunked path as items.
                long remaining = output.amount();
                for (TSTMEOutputTransaction<FluidId, FluidStack, IAEFluidStack> meTransaction : meFluids) {
                    remaining -= meTransaction.reserve(output.fluidStack(), remaining);
                    if (remaining == 0L) break;
                }
                for (int chunk = 0; remaining > 0L && chunk < MAX_NORMAL_CHUNKS; chunk++) {
                    int amount = (int) Math.min(Integer.MAX_VALUE, remaining);
                    int accepted = normalFluids.ejectFluids(java.util.Collections.singletonList(output.fluidStack()), amount);
                    remaining -= accepted;
                    if (accepted < amount) break;
                }
                if (remaining > 0L && protectFluids) return CheckRecipeResultRegistry.FLUID_OUTPUT_FULL;
            }
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }

        /**
         * Commits ME items, ME fluids, normal items, then normal fluids, in that order.
         */
        public void commit() {
            meItems.forEach(TSTMEOutputTransaction::commit);
            meFluids.forEach(TSTMEOutputTransaction::commit);
            normalItems.commit();
            normalFluids.commit();
        }
    }

    // endregion Transaction
    // region Fields

    private final List<ItemStackLong> items = new ArrayList<>();
    private final List<FluidStackLong> fluids = new ArrayList<>();

    // endregion Fields
    // region Views

    public List<ItemStackLong> itemOutputs() {
        return Collections.unmodifiableList(items);
    }

    public List<FluidStackLong> fluidOutputs() {
        return Collections.unmodifiableList(fluids);
    }

    public boolean isEmpty() {
        return items.isEmpty() && fluids.isEmpty();
    }

    public void clear() {
        items.clear();
        fluids.clear();
    }

    /**
     * Existing outputs are dropped first. Each stack is copied at one unit and its count is kept
     * in the long; e.g. a stack of size 3 with stackSize 500 stores a one-unit copy and 500.
     */
    public void set(List<ItemStackLong> itemOutputs, List<FluidStackLong> fluidOutputs) {
        clear();
        for (ItemStackLong output : itemOutputs) {
            items.add(new ItemStackLong(GTUtility.copyAmountUnsafe(1, output.itemStack()), output.stackSize()));
        }
        for (FluidStackLong output : fluidOutputs) {
            fluids.add(new FluidStackLong(GTUtility.copyAmount(1, output.fluidStack()), output.amount()));
        }
    }

    /**
     * Equal items or fluids, whether in this buffer or already in the map, are summed under one
     * key. Math.addExact throws ArithmeticException if a sum passes Long.MAX_VALUE.
     */
    void collectAmounts(Map<Object, Long> amounts) {
        for (ItemStackLong output : items) {
            amounts.merge(TST_ItemID.create(output.itemStack()), output.stackSize(), Math::addExact);
        }
        for (FluidStackLong output : fluids) {
            amounts.merge(FluidId.create(output.fluidStack()), output.amount(), Math::addExact);
        }
    }

    // endregion Views

    // region Persistence

    public NBTTagCompound save() {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList itemTags = new NBTTagList();
        for (ItemStackLong output : items) {
            // The stack's own NBT count is only the template size, so the real amount is added
            // under a separate long key.
            NBTTagCompound entry = output.itemStack()
                .func_77955_b(new NBTTagCompound());
            entry.func_74772_a("amount", output.stackSize());
            itemTags.func_74742_a(entry);
        }
        tag.func_74782_a("items", itemTags);

        NBTTagList fluidTags = new NBTTagList();
        for (FluidStackLong output : fluids) {
            // The key is longAmount because FluidStack.writeToNBT already writes an int Amount.
            NBTTagCompound entry = output.fluidStack()
                .writeToNBT(new NBTTagCompound());
            entry.func_74772_a("longAmount", output.amount());
            fluidTags.func_74742_a(entry);
        }
        tag.func_74782_a("fluids", fluidTags);
        return tag;
    }

    public void load(NBTTagCompound tag) {
        clear();
        NBTTagList itemTags = tag.func_150295_c("items", 10);
        for (int i = 0; i < itemTags.func_74745_c(); i++) {
            NBTTagCompound entry = itemTags.func_150305_b(i);
            ItemStack stack = ItemStack.func_77949_a(entry);
            // Entries whose stack cannot be read, or whose amount is missing or not positive, are
            // dropped; a missing long reads as 0.
            if (stack != null && entry.func_74763_f("amount") > 0L) {
                items.add(new ItemStackLong(GTUtility.copyAmountUnsafe(1, stack), entry.func_74763_f("amount")));
            }
        }

        NBTTagList fluidTags = tag.func_150295_c("fluids", 10);
        for (int i = 0; i < fluidTags.func_74745_c(); i++) {
            NBTTagCompound entry = fluidTags.func_150305_b(i);
            FluidStack stack = FluidStack.loadFluidStackFromNBT(entry);
            if (stack != null && entry.func_74763_f("longAmount") > 0L) {
                fluids.add(new FluidStackLong(GTUtility.copyAmount(1, stack), entry.func_74763_f("longAmount")));
            }
        }
    }

    // endregion Persistence
}
