/*
 * Exercises BottledChaosUpkeep's fluid and item billing against plain arrays of supply stacks. A
 * start check tests only that the prepaid reserve is on hand. Running bills go through a
 * Transaction that is prepared against the supply; a failed preparation leaves the supply as it
 * was. advance() counts ticks until the next bill falls due. Round items are drawn from the stacks
 * in one pass that takes everything or nothing.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

class BottledChaosUpkeepTest {

    private static final FluidStack WATER = new FluidStack(FluidRegistry.WATER, 1);

    /**
     * Every demand bills WATER with a period of 5. The BigInteger holds the amount taken per
     * period.
     */
    private static BottledChaosUpkeep.Demand demand(String pool, long perPeriod, int reserve, int installation) {
        return new BottledChaosUpkeep.Demand(pool, WATER, BigInteger.valueOf(perPeriod), reserve, 5, installation);
    }

    private static FluidStackLong[] water(long amount) {
        return new FluidStackLong[] { new FluidStackLong(WATER, amount) };
    }

    /** The pools and the missing amount a pool failure names. */
    private static String missing(CheckRecipeResult result) {
        // Reads the pool names and the missing amount from the result's "detail" compound, so a
        // failure can be compared as one string such as "a 1".
        NBTTagCompound detail = result.writeToNBT(new NBTTagCompound()).func_74775_l("detail");
        return detail.func_74779_i("pool") + " " + detail.func_74779_i("amount");
    }

    @Test
    void aStartPrepaysWholePeriodsAndBillsAreDueEveryPeriodAtTheLargerSharedRate() {
        TestHost.load();
        BottledChaosUpkeep upkeep = new BottledChaosUpkeep();
        // A 6 s reserve on a 5 s period prepays two periods; nothing is taken by the check.
        BottledChaosUpkeep.Demand a = demand("a", 12, 6, 0);
        // Two periods of 12 need 24, so 23 is short by 1 and the failure names pool a.
        assertEquals("a 1", missing(upkeep.checkStart(List.of(), List.of(a), water(23))));
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, upkeep.checkStart(List.of(), List.of(a), water(24)));

        // Two pools of one installation share a bill at the larger rate.
        upkeep.setActiveDemands(List.of(a, demand("b", 8, 1, 0)));
        assertTrue(upkeep.needsPayment());
        FluidStackLong[] supply = water(30);
        BottledChaosUpkeep.Transaction payment = upkeep.prepare(supply);
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, payment.result());
        payment.commitInputs();
        payment.commitAccounting();
        // The shared bill is max(12, 8) = 12, taken from 30 to leave 18; billing the sum would
        // have left 10.
        assertEquals(18L, supply[0].amount());
        // One 5 s period is 100 calls to advance(), and no bill falls due before the last of them.
        for (int tick = 0; tick < 100; tick++) {
            assertFalse(upkeep.needsPayment());
            upkeep.advance();
        }
        assertTrue(upkeep.needsPayment());

        // Bills keyed by pool (installation -1) add up; a short supply is named and left untouched.
        upkeep.setActiveDemands(List.of(demand("c", 12, 1, -1), demand("d", 8, 1, -1)));
        supply = water(19);
        // Pools with installation -1 are billed apiece, 12 + 8 = 20 against 19. The failure joins
        // both pool names with a semicolon and reports a shortfall of 1.
        assertEquals("c;d 1", missing(upkeep.prepare(supply).result()));
        assertEquals(19L, supply[0].amount());
    }

    @Test
    void roundItemsAreTakenAllOrNothing() {
        TestHost.load();
        ItemStack photon = new ItemStack(Items.field_151034_e, 1, 7);
        List<BottledChaosUpkeep.ItemDemand> demands = List.of(new BottledChaosUpkeep.ItemDemand("a", photon, 3),
            new BottledChaosUpkeep.ItemDemand("b", photon, 2));
        ItemStackLong[] items = { new ItemStackLong(photon, 4) };
        // a takes 3 of the 4, leaving 1 for b's 2. So b is named as short by 1, and the stack
        // keeps all 4.
        assertEquals(BottledChaosPoolFailure.missingItem("b", photon, 1),
            BottledChaosUpkeep.consumeRoundItems(demands, items));
        assertEquals(4L, items[0].stackSize());
        items[0] = new ItemStackLong(photon, 6);
        // With 6 both demands fit: 3 + 2 = 5 are taken, leaving 1.
        assertEquals(CheckRecipeResultRegistry.SUCCESSFUL, BottledChaosUpkeep.consumeRoundItems(demands, items));
        assertEquals(1L, items[0].stackSize());
    }
}
