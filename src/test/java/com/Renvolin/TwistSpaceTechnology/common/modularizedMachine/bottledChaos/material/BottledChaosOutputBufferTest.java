/*
 * Checks the output buffer's reservation transactions and the material cache against a bus that
 * holds a single stack. machine builds an IVoidable whose protect flag decides how both item and
 * fluid excess are handled and whose only output is the given bus. apples wraps an apple amount in
 * a buffer. Reservations in one transaction accumulate against the bus's room, and only commit
 * places items. A cache-export transaction refuses what does not fit even on a voiding machine.
 * The cache merges buffers by item ID, clamps its limit and survives a save and load.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.interfaces.IOutputBus;
import gregtech.api.interfaces.IOutputHatch;
import gregtech.api.interfaces.tileentity.IVoidable;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

/** Output reservations and the material cache against a one-slot output bus. */
class BottledChaosOutputBufferTest {

    /**
     * Every buffer uses this one stack, so the cache merges all of its apple entries under a
     * single item ID.
     */
    private static final ItemStack APPLE = new ItemStack(Items.field_151034_e, 1, 0);

    private static IVoidable machine(MTEHatchOutputBus bus, boolean protect) {
        return new IVoidable() {

            public boolean protectsExcessItem() {
                return protect;
            }

            public boolean protectsExcessFluid() {
                return protect;
            }

            public List<? extends IOutputBus> getOutputBusses() {
                return List.of(bus);
            }

            public List<? extends IOutputHatch> getOutputHatches() {
                return List.of();
            }
        };
    }

    private static BottledChaosOutputBuffer apples(long amount) {
        BottledChaosOutputBuffer buffer = new BottledChaosOutputBuffer();
        // Items only; the empty second list means the buffer holds no fluids.
        buffer.set(List.of(new ItemStackLong(APPLE, amount)), List.of());
        return buffer;
    }

    @Test
    void reservationsAddUpInOneTransactionAndOnlyACommitPlacesThem() {
        TestHost.load();
        // The bus holds a single stack, so at most 64 apples fit, as the commit below shows.
        MTEHatchOutputBus bus = new MTEHatchOutputBus("out", 0, 1, null, null);
        var protect = BottledChaosOutputBuffer.Transaction.forRecipeOutputs(machine(bus, true));
        // 40 apples fit the empty slot; the second 40 would bring the reserved total to 80, past
        // 64, so the same transaction refuses it.
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, protect.reserve(apples(40)));
        assertEquals(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL, protect.reserve(apples(40)));
        assertNull(bus.mInventory[0]);
        // A machine that voids its excess fits anything; the commit places what fits.
        var voiding = BottledChaosOutputBuffer.Transaction.forRecipeOutputs(machine(bus, false));
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, voiding.reserve(apples(40)));
        // A voiding machine accepts all 80 reserved apples; after commit the slot holds only 64.
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, voiding.reserve(apples(40)));
        voiding.commit();
        assertEquals(64, bus.mInventory[0].field_77994_a);
        // A cache export never voids.
        assertEquals(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL,
            BottledChaosOutputBuffer.Transaction.forCacheExportCheck(machine(bus, false)).reserve(apples(1)));
    }

    @Test
    void theCacheMergesEveryFamilyIntoTheLatestAndKeepsWhatCannotBeExported() {
        TestHost.load();
        BottledChaosMaterialCache cache = new BottledChaosMaterialCache();
        // 5,000,000,000 is beyond int range, so the cache amounts are longs.
        cache.add("a", apples(5_000_000_000L));
        BottledChaosOutputBuffer more = apples(3);
        more.set(List.of(new ItemStackLong(APPLE, 3), new ItemStackLong(new ItemStack(Items.field_151055_y), 1)),
            List.of());
        cache.add("b", more);
        // The keys "a" and "b" both merge into one map keyed by TST_ItemID: 5,000,000,000 + 3
        // apples and 1 of the second item.
        assertEquals(Map.of(TST_ItemID.create(APPLE), 5_000_000_003L, TST_ItemID.create(new ItemStack(
            Items.field_151055_y)), 1L), cache.snapshot());
        assertEquals(2, cache.typeCount());
        // A negative limit is clamped to 0.
        cache.setAmountLimit(-1);
        assertEquals(0L, cache.amountLimit());

        BottledChaosMaterialCache loaded = new BottledChaosMaterialCache();
        // A save followed by a load into a fresh cache gives back every entry.
        loaded.load(cache.save());
        assertEquals(cache.snapshot(), loaded.snapshot());

        MTEHatchOutputBus bus = new MTEHatchOutputBus("out", 0, 1, null, null);
        // Billions of apples cannot fit one empty slot, so the export check reports full and the
        // cache keeps everything.
        assertEquals(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL,
            loaded.reserveExport(BottledChaosOutputBuffer.Transaction.forCacheExportCheck(machine(bus, false))));
        assertFalse(loaded.isEmpty());
    }
}
