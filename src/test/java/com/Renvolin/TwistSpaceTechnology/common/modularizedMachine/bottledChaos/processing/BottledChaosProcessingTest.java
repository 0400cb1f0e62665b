/*
 * Runs whole-machine scenarios on a formed Bottled Chaos machine. Rig installs the test routes at
 * a given EU/t, forms the machine with the extra token hatches, one input bus per token hatch, an
 * output bus and any further hatches, and puts TestItem0 into machine slot 0. The tests insert
 * credentials into token hatches, feed sticks into every input bus and tick the world with the
 * energy hatches topped up. They then read each group's status text, the output bus and the
 * hatch's material cache. The cases are chained routes, failure statuses, power sharing between
 * groups, hatch controls, wireless payment and cryotheum upkeep.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosTestRoutes.apple;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosTestRoutes.stick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosMissingCategoriesResult;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosTestRoutes;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import cpw.mods.fml.common.StandInPlayer;
import gregtech.api.GregTechAPI;
import gregtech.api.casing.Casings;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.metatileentity.implementations.MTEHatchOutputBus;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.multi.MTECryogenicFreezer;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;
import gtPlusPlus.xmod.thermalfoundation.fluid.TFFluids;

/** Token hatches running their groups in the registered, formed machine, on routes built with the catalog's API. */
class BottledChaosProcessingTest {

    /**
     * The formed machine with its token hatches, an input bus for each (the first takes the group's own bus spot),
     * one output bus and the debug module.
     */
    private static final class Rig {

        final TestHost.Formed formed;
        final MM_BottledChaos machine;
        /**
         * Positions among 0 to 14 that hold a credential hatch, in ascending order; the tests
         * address hatches by their index in this list.
         */
        final List<Integer> slots = new ArrayList<>();
        final MTEHatchOutputBus out;

        /**
         * The formed machine already has one token hatch, so only tokenHatches - 1 more are added,
         * while input buses are added for all of them.
         */
        Rig(int eut, int tokenHatches, StandInPlayer.Hatch... more) {
            TestHost.load();
            BottledChaosTestRoutes.install(eut);
            List<StandInPlayer.Hatch> extra = new ArrayList<>();
            for (int i = 1; i < tokenHatches; i++) extra.add(new StandInPlayer.Hatch("token", (short) 20001,
                () -> GregTechAPI.METATILEENTITIES[20001].newMetaEntity(null)));
            for (int i = 0; i < tokenHatches; i++) extra.add(new StandInPlayer.Hatch("in", (short) 0,
                () -> new MTEHatchInputBus("in", 4, 16, null, null)));
            extra.add(new StandInPlayer.Hatch("out", (short) 0, () -> new MTEHatchOutputBus("out", 4, 16, null, null)));
            // The caller's hatches come after the token hatches and buses.
            extra.addAll(List.of(more));
            formed = TestHost.formedMachine(extra.toArray(new StandInPlayer.Hatch[0]));
            machine = formed.machine();
            // Scans all 15 positions and skips the empty ones.
            for (int slot = 0; slot < 15; slot++) if (machine.getManagedCredentialHatch(slot) != null) slots.add(slot);
            out = machine.mOutputBusses.get(0);
            // TestItem0 in machine slot 0 supplies the category the routes need; a test clears
            // this slot to get the missing-categories status.
            machine.getMachineConfiguration().machines().setStackInSlot(0, GTCMItemList.TestItem0.get(1));
        }

        /** Puts the stacks into every input bus. */
        void feed(ItemStack... stacks) {
            // Every bus gets the same stacks from slot 0 onward, so the machine holds the amount
            // times the number of buses.
            for (MTEHatchInputBus bus : machine.mInputBusses)
                for (int i = 0; i < stacks.length; i++) bus.mInventory[i] = stacks[i].func_77946_l();
        }

        int inputs(ItemStack kind) {
            return machine.mInputBusses.stream().mapToInt(bus -> count(bus.mInventory, kind)).sum();
        }

        /** Puts the credential in the hatch and enables it, as a player does in the hatch's GUI. */
        TST_BottledChaosRecipeTokenHatch insert(int index, ItemStack credential) {
            TST_BottledChaosRecipeTokenHatch hatch = machine.getManagedCredentialHatch(slots.get(index));
            hatch.func_70299_a(0, credential);
            hatch.onContentsChanged(0);
            hatch.setExecutionEnabled(true);
            return hatch;
        }

        /** Ticks the world with the energy hatch kept charged. */
        void run(int ticks) {
            for (int t = 0; t < ticks; t++) {
                // Every energy hatch is filled to its maximum before each tick, so stored EU never
                // limits a run.
                for (MTEHatch hatch : machine.mEnergyHatches) hatch.getBaseMetaTileEntity()
                    .increaseStoredEnergyUnits(hatch.maxEUStore(), true);
                formed.world().tick();
            }
        }

        String status(int index) {
            return MM_BottledChaos.getWailaStatusText(machine.getCredentialHatchDetails(slots.get(index)));
        }

        String tooLittlePower(int eut) {
            // The expected text scales eut by the machine's EU modifier and rounds up, as the
            // machine's own report does.
            return CheckRecipeResultRegistry.insufficientPower((long) Math.ceil(eut * machine.getEuModifier()))
                .getDisplayString();
        }

        int cryotheum() {
            return machine.mInputHatches.stream().mapToInt(MTEHatchInput::getFluidAmount).sum();
        }

        int count(ItemStack[] inventory, ItemStack kind) {
            return Arrays.stream(inventory).filter(Objects::nonNull).filter(s -> s.func_77969_a(kind))
                .mapToInt(s -> s.field_77994_a).sum();
        }
    }

    private static String text(String key) {
        return StatCollector.func_74838_a(key);
    }

    @Test
    void aBoundCredentialRunsItsChainFromTheBusIntoTheOutputsAndKeepsTheIntermediateInItsCache() {
        Rig rig = new Rig(30, 1);
        // Routes 0 and 1 chain: a stick makes an apple of route 0, two of those make one of route 1.
        TST_BottledChaosRecipeTokenHatch hatch = rig.insert(0, ItemBottledChaosCredential.createCredential(1, 0b11, 2));
        rig.feed(stick(0, 63));
        rig.run(21);
        assertEquals(text(BottledChaosStatus.ACTIVE.key()), rig.status(0));
        assertTrue(rig.inputs(stick(0, 1)) < 63);
        // After one more tick the stored EU, which was just refilled, has dropped, so the active
        // group draws power.
        long stored = rig.machine.mEnergyHatches.get(0).getBaseMetaTileEntity().getStoredEU();
        rig.formed.world().tick();
        assertTrue(rig.machine.mEnergyHatches.get(0).getBaseMetaTileEntity().getStoredEU() < stored);
        rig.run(400);
        // 63 sticks make 63 route-0 apples; pairs of them give 31 route-1 apples, and the odd one
        // stays in the cache.
        assertEquals(0, rig.inputs(stick(0, 1)));
        assertEquals(31, rig.count(rig.out.mInventory, apple(1, 1)));
        assertEquals(Map.of(TST_ItemID.create(apple(0, 1)), 1L), hatch.getMaterialCache().snapshot());
        assertEquals(text(BottledChaosStatus.IDLE.key()), rig.status(0));
    }

    @Test
    void failuresAreReportedInTheGroupsStatus() {
        Rig rig = new Rig(30, 1);
        rig.feed(stick(0, 8));
        // An empty frame has no route bound, so the group reports UNBOUND.
        rig.insert(0, ItemBottledChaosCredential.createEmptyFrame(0));
        rig.run(21);
        assertEquals(text(BottledChaosStatus.UNBOUND.key()), rig.status(0));

        // With machine slot 0 empty, the status names the centrifuge mask as missing.
        rig.machine.getMachineConfiguration().machines().setStackInSlot(0, null);
        rig.insert(0, ItemBottledChaosCredential.createCredential(0, 1, 1));
        rig.run(21);
        long centrifuge = BottledChaosMachineConfiguration.mask(RecipeMaps.centrifugeNonCellRecipes);
        assertEquals(new BottledChaosMissingCategoriesResult(centrifuge, false).getDisplayString(), rig.status(0));

        rig.machine.getMachineConfiguration().machines().setStackInSlot(0, GTCMItemList.TestItem0.get(1));
        // Every output slot holds a full stack of meta 99, so no product can fit.
        Arrays.fill(rig.out.mInventory, new ItemStack(Items.field_151055_y, 64, 99));
        rig.run(21);
        assertEquals(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL.getDisplayString(), rig.status(0));
        // A full output consumes nothing: all 8 sticks remain.
        assertEquals(8, rig.inputs(stick(0, 1)));

        // Two UHV amperes bring 4,194,304 EU/t.
        Rig greedy = new Rig(5_000_000, 1);
        greedy.feed(stick(0, 8));
        greedy.insert(0, ItemBottledChaosCredential.createCredential(0, 1, 1));
        greedy.run(21);
        assertEquals(greedy.tooLittlePower(5_000_000), greedy.status(0));
    }

    @Test
    void proportionalRoundsSplitThePowerByWeightAndConcentratedRoundsGiveItToOneGroupAtATime() {
        // Each group needs 3,000,000 EU/t (less the power controller's 10%) of the 4,194,304 in; equal weights
        // give each 2,097,152.
        Rig rig = new Rig(3_000_000, 2);
        rig.feed(stick(0, 4), stick(2, 4));
        rig.insert(0, ItemBottledChaosCredential.createCredential(0, 1, 1));
        rig.insert(1, ItemBottledChaosCredential.createCredential(0, 0b100, 1));
        // Under the proportional split each group's half is below its need, so both report too
        // little power.
        rig.run(41);
        String tooLittle = rig.tooLittlePower(3_000_000);
        assertEquals(tooLittle, rig.status(0));
        assertEquals(tooLittle, rig.status(1));

        // In concentrated mode one group gets the power at a time, so the first runs while the
        // second waits.
        rig.machine.setConcentratedPowerEnabled(true);
        rig.run(41);
        assertEquals(text(BottledChaosStatus.ACTIVE.key()), rig.status(0));
        assertEquals(text(BottledChaosStatus.WAITING_POWER.key()), rig.status(1));
        // Once the first group has made its 4 apples, the power passes to the second, which is
        // then active.
        rig.run(200);
        assertEquals(4, rig.count(rig.out.mInventory, apple(0, 1)));
        assertEquals(text(BottledChaosStatus.ACTIVE.key()), rig.status(1));
    }

    @Test
    void theHatchControlsPauseClearTakeAndLimitOrExportTheCache() {
        Rig rig = new Rig(30, 1);
        TST_BottledChaosRecipeTokenHatch hatch = rig.insert(0, ItemBottledChaosCredential.createCredential(1, 0b11, 2));
        rig.feed(stick(0, 3));
        rig.run(41);
        hatch.setExecutionEnabled(false);
        rig.run(40);
        // Progress is read after pausing and must be the same 40 ticks later, so a paused group
        // does not advance.
        int progress = rig.machine.getCredentialHatchDetails(rig.slots.get(0)).func_74762_e("progress");
        rig.run(40);
        assertEquals(text(BottledChaosStatus.PAUSED.key()), rig.status(0));
        assertEquals(progress, rig.machine.getCredentialHatchDetails(rig.slots.get(0)).func_74762_e("progress"));
        hatch.setExecutionEnabled(true);
        rig.run(200);
        // Three sticks make one apple of route 1; the third apple of route 0 stays in the cache until exported.
        assertEquals(1, rig.count(rig.out.mInventory, apple(1, 1)));
        // Export moves the cached route-0 apple into the output bus and empties the cache.
        hatch.exportMaterialCache();
        assertEquals(1, rig.count(rig.out.mInventory, apple(0, 1)));
        assertTrue(hatch.getMaterialCache().isEmpty());

        // With no room kept, the leftover goes out with the products.
        hatch.setCacheLimit(-5);
        assertEquals(0L, hatch.getMaterialCache().amountLimit());
        rig.feed(stick(0, 3));
        rig.run(200);
        // Three more sticks give one more route-1 apple, and the odd route-0 apple goes straight
        // out instead of into the cache, so both counts reach 2.
        assertEquals(2, rig.count(rig.out.mInventory, apple(1, 1)));
        assertEquals(2, rig.count(rig.out.mInventory, apple(0, 1)));
        assertTrue(hatch.getMaterialCache().isEmpty());

        rig.feed(stick(0, 3));
        rig.run(41);
        // A running job has a positive duration; clearRunningState brings it to 0 after one tick.
        assertTrue(rig.machine.getCredentialHatchDetails(rig.slots.get(0)).func_74762_e("duration") > 0);
        hatch.clearRunningState();
        rig.run(1);
        assertEquals(0, rig.machine.getCredentialHatchDetails(rig.slots.get(0)).func_74762_e("duration"));

        EntityPlayer player = new EntityPlayer(rig.formed.world(), "player");
        // The credential leaves the hatch for the player's first inventory slot with its route
        // mask unchanged, and the group then reports UNBOUND.
        hatch.takeCredential(player);
        assertNull(hatch.func_70301_a(0));
        assertEquals(0b11, ItemBottledChaosCredential.getRouteMask(player.field_71071_by.func_70301_a(0)));
        rig.run(1);
        assertEquals(text(BottledChaosStatus.UNBOUND.key()), rig.status(0));
    }

    @Test
    void withoutEnergyHatchesTheMachinePaysFromItsOwnersWirelessNetwork() {
        Rig rig = new Rig(30, 1);
        StandInPlayer.Placed energy = rig.formed.hatches().get(0);
        // The hatch at index 0 is replaced by a casing block and the structure is checked again,
        // so the machine has no energy hatch and switches to wireless mode.
        rig.formed.world().func_147465_d(energy.spot().x(), energy.spot().y(), energy.spot().z(),
            TstBlocks.MetaBlockCasing02, 2, 3);
        rig.machine.onStructureChange();
        UUID owner = UUID.randomUUID();
        ((BaseMetaTileEntity) rig.formed.base()).setOwnerUuid(owner);
        rig.feed(stick(0, 8));
        rig.insert(0, ItemBottledChaosCredential.createCredential(0, 1, 1));
        rig.run(21);
        assertTrue(rig.machine.isWirelessMode());
        assertEquals(StatCollector.func_74838_a("tst.machine.BottledChaos.result.insufficient_wireless_energy"),
            rig.status(0));
        // Nothing is consumed while the payment fails.
        assertEquals(8, rig.inputs(stick(0, 1)));

        BigInteger funds = BigInteger.TEN.pow(15);
        WirelessNetworkManager.addEUToGlobalEnergyMap(owner, funds);
        rig.run(20);
        assertEquals(text(BottledChaosStatus.ACTIVE.key()), rig.status(0));
        assertEquals(0, rig.inputs(stick(0, 1)));
        // The balance is now below the 10^15 deposit, so the run was paid from it.
        assertTrue(WirelessNetworkManager.getUserEU(owner).compareTo(funds) < 0);
        rig.run(100);
        // The 8 sticks in the single bus became 8 route-0 apples.
        assertEquals(8, rig.count(rig.out.mInventory, apple(0, 1)));
    }

    @Test
    void aFreezerModulePaysItsCryotheumUpkeepFromTheCentralHatchesEverySecondItRuns() {
        StandInPlayer.Hatch tank = new StandInPlayer.Hatch("fluid", (short) 0,
            () -> new MTEHatchInput("fluid", 4, null, null));
        // The first tank takes the group's own hatch spot, the second is central.
        Rig rig = new Rig(30, 1, tank, tank);
        ItemStack freezer = Arrays.stream(GregTechAPI.METATILEENTITIES).filter(MTECryogenicFreezer.class::isInstance)
            .findFirst().orElseThrow().getStackForm(1);
        // The structure is matched from the freezer, 24 advanced cryogenic casings and a cryotheum
        // input hatch, then packed into a module with quantity 2.
        ItemStack module = ItemBottledChaosMachineModule.create(BottledChaosStructureCatalog.match(freezer,
            new ItemStack[] { freezer, new ItemStack(Casings.AdvancedCryogenicCasing.getBlock(), 24,
                Casings.AdvancedCryogenicCasing.getBlockMeta()), GregtechItemList.Hatch_Input_Cryotheum.get(1) }), 2);
        rig.machine.getMachineConfiguration().machines().setStackInSlot(0, module);
        // Route 2 runs in the vacuum freezer; each packed freezer costs 10 L of cryotheum a second.
        rig.feed(stick(2, 64));
        rig.insert(0, ItemBottledChaosCredential.createCredential(0, 0b100, 1));
        rig.run(21);
        // Without cryotheum the start's one-second reserve of 20 L is missing.
        NBTTagCompound job = rig.machine.getCredentialHatchDetails(rig.slots.get(0));
        // The failure detail stores the missing amount as text: 2 packed freezers × 10 L = 20.
        assertEquals("20", job.func_74775_l("result").func_74775_l("detail").func_74779_i("amount"));
        for (MTEHatchInput hatch : rig.machine.mInputHatches)
            hatch.fill(new FluidStack(TFFluids.fluidCryotheum, 1000), true);
        rig.run(20);
        assertEquals(text(BottledChaosStatus.ACTIVE.key()), rig.status(0));
        int before = rig.cryotheum();
        rig.run(20);
        // One second of running, 20 ticks, costs exactly 2 × 10 = 20 L.
        assertEquals(before - 20, rig.cryotheum());
        rig.run(300);
        assertEquals(64, rig.count(rig.out.mInventory, apple(2, 1)));
        // Idle groups pay nothing.
        int idle = rig.cryotheum();
        // The total is unchanged after 40 idle ticks.
        rig.run(40);
        assertEquals(idle, rig.cryotheum());
    }
}
