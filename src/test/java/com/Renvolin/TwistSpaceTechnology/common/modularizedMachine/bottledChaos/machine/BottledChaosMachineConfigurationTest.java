/*
 * Tests the Bottled Chaos module terminal: which recipe pools the installed modules satisfy, how
 * the slot limit admits modules, how modules survive save and load, and which parameters a module
 * yields. Setup loads the host and initializes the shared pool list from the mixer and centrifuge
 * maps, so mask() gives each map its pool bit. Tests either build a configuration directly or use
 * a formed machine. They insert modules through machines(), then read installedPoolMask, the
 * missing pool mask, or the tag from moduleParameters.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackagingTest.casings;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackagingTest.centrifuge;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosTestRoutes;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import gregtech.api.enums.GTValues;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

class BottledChaosMachineConfigurationTest {

    /**
     * Pool masks come from mask(); the pool index that moduleParameters takes is the mask's number
     * of trailing zeros.
     */
    private long centrifugePool;
    private long mixerPool;

    @BeforeEach
    void selectPools() {
        TestHost.load();
        // initialize sets shared static pools, so it runs again before every test, and one test
        // below reinitializes with no maps at all.
        BottledChaosMachineConfiguration.initialize(
            new RecipeMap<?>[] { RecipeMaps.mixerNonCellRecipes, RecipeMaps.centrifugeNonCellRecipes });
        centrifugePool = BottledChaosMachineConfiguration.mask(RecipeMaps.centrifugeNonCellRecipes);
        mixerPool = BottledChaosMachineConfiguration.mask(RecipeMaps.mixerNonCellRecipes);
    }

    /** A module holding quantity packed Industrial Centrifuges, as packaging makes it. */
    private static ItemStack centrifugeModule(long quantity) {
        BottledChaosStructureCatalog.Structure structure = BottledChaosStructureCatalog
            .match(centrifuge(1), new ItemStack[] { centrifuge(1), casings(25) });
        return ItemBottledChaosMachineModule.create(structure, quantity);
    }

    @Test
    void aCentrifugeModuleInTheFormedMachinesTerminalSatisfiesThePoolItsCredentialsRouteNeeds() {
        // The test routes run in the centrifuge (route 2 in the freezer); the pools are selected from the compiled routes.
        BottledChaosTestRoutes.install();
        MM_BottledChaos machine = TestHost.formedMachine().machine();
        // The first non-null managed credential hatch among indices 0 to 14 receives a tier-0
        // credential with mask 1L, which is route 0.
        TST_BottledChaosRecipeTokenHatch hatch = IntStream.range(0, 15)
            .mapToObj(machine::getManagedCredentialHatch)
            .filter(Objects::nonNull)
            .findFirst()
            .orElseThrow();
        hatch.func_70299_a(0, ItemBottledChaosCredential.createCredential(0, 1L, 1));
        hatch.onContentsChanged(0);
        machine.getBaseMetaTileEntity().getWorld().tick();
        int pool = Long.numberOfTrailingZeros(BottledChaosMachineConfiguration.mask(RecipeMaps.centrifugeNonCellRecipes));
        // After the contents change and a tick, the missing mask holds exactly the centrifuge pool
        // and nothing is installed yet.
        assertEquals(1L << pool, machine.getMissingRecipePoolMask());
        assertEquals(0L, machine.getMachineConfiguration().installedPoolMask());

        // A null return means slot 0 accepted the whole module.
        assertNull(machine.getMachineConfiguration().machines().insertItem(0, centrifugeModule(8), false));
        assertEquals(0L, machine.getMissingRecipePoolMask());
        assertEquals(1L << pool, machine.getMachineConfiguration().installedPoolMask());
        // At the UHV hatch's voltage (tier 9) the centrifuge runs 8 * 9 in parallel; 8 packed give speed 2.
        NBTTagCompound parameters = machine.getModuleParameters(pool, 0);
        assertTrue(parameters.func_74767_n("numeric"));
        // 72 = 8 * 9, the centrifuge's parallel at voltage tier 9.
        assertEquals(72L, parameters.func_74763_f("parallel"));
        assertEquals(0.9D, parameters.func_74769_h("eu"));
        assertEquals(2.0D, parameters.func_74769_h("speed"));
        assertEquals(8L, parameters.func_74763_f("quantity"));
        // Emptying slot 0 puts the pool back into the missing mask.
        machine.getMachineConfiguration().machines().setStackInSlot(0, null);
        assertEquals(1L << pool, machine.getMissingRecipePoolMask());
    }

    @Test
    void theTerminalTakesPackedModulesAndTheDebugItemBelowTheSlotLimitOnly() {
        BottledChaosMachineConfiguration configuration = new BottledChaosMachineConfiguration(() -> {});
        ItemStackHandler terminal = configuration.machines();
        assertEquals(48, terminal.getSlots());
        ItemStack blank = new ItemStack(TstItems.BottledChaosMachineModule);
        // A stack that is not a packaged module comes back unchanged, by identity.
        assertSame(blank, terminal.insertItem(0, blank, false));
        // Six slots until a parallel controller raises the limit.
        ItemStack module = centrifugeModule(1);
        // Slot 6 lies past the base limit of six (slots 0 to 5), so the module comes back until
        // the limit is raised to 12.
        assertSame(module, terminal.insertItem(6, module, false));
        configuration.setModuleSlotLimit(12);
        assertNull(terminal.insertItem(6, module, false));
        // Only pools that are both required and installed count: the centrifuge module covers
        // centrifugePool but not mixerPool.
        configuration.updateRequiredPools(centrifugePool | mixerPool);
        assertEquals(centrifugePool, configuration.installedPoolMask());
        // The debug item serves every pool, with any count up to 4096.
        assertNull(terminal.insertItem(1, GTCMItemList.TestItem0.get(4096), false));
        assertEquals(centrifugePool | mixerPool, configuration.installedPoolMask());
        // The limit never goes below six; there the module in slot 6 no longer counts.
        configuration.setModuleSlotLimit(0);
        terminal.setStackInSlot(1, null);
        // With the debug item gone and slot 6 beyond the limit, no pool is installed.
        assertEquals(0L, configuration.installedPoolMask());
    }

    @Test
    void modulesSavedWhilePoolsAreNotSelectedYetAreKept() {
        BottledChaosMachineConfiguration configuration = new BottledChaosMachineConfiguration(() -> {});
        // The module is stored while the centrifuge pool from setup still exists.
        configuration.machines().setStackInSlot(0, centrifugeModule(8));
        NBTTagCompound saved = new NBTTagCompound();
        configuration.save(saved);
        // As after a start whose routes failed to compile: no pools, so the loaded modules stay pending.
        BottledChaosMachineConfiguration.initialize(new RecipeMap<?>[0]);
        BottledChaosMachineConfiguration loaded = new BottledChaosMachineConfiguration(() -> {});
        loaded.load(saved);
        NBTTagCompound again = new NBTTagCompound();
        loaded.save(again);
        // Equal tags show that the module data survived a load that found no pool to match it.
        assertEquals(saved, again);
    }

    @Test
    void aModulesSpeedGrowsOneStepPerFactorOfEightInItsQuantityAndItsParallelWithTheVoltageTier() {
        BottledChaosMachineConfiguration configuration = new BottledChaosMachineConfiguration(() -> {});
        // At EV (tier 4) the centrifuge runs 8 * 4 in parallel.
        BottledChaosMachineParameters.Context context = new BottledChaosMachineParameters.Context(GTValues.V[4],
            GTValues.V[4], new ItemStack[0], new FluidStack[0], 1D, 1D, 1L, OverclockType.NONE, false, false);
        // The speeds match 1 plus floor(log8 quantity): 1 and 7 give 1, 8 and 63 give 2, 64 gives
        // 3, and 512 = 8^3 gives 4.
        long[] quantities = { 1, 7, 8, 63, 64, 512 };
        double[] speeds = { 1, 1, 2, 2, 3, 4 };
        for (int i = 0; i < quantities.length; i++) {
            configuration.machines().setStackInSlot(0, centrifugeModule(quantities[i]));
            NBTTagCompound parameters = configuration.moduleParameters(
                Long.numberOfTrailingZeros(centrifugePool), 0, context, List.of());
            assertEquals(speeds[i], parameters.func_74769_h("speed"));
            assertEquals(quantities[i], parameters.func_74763_f("quantity"));
            // Parallel stays 32 = 8 * 4 for every quantity, since it follows the voltage tier and
            // not the count.
            assertEquals(32L, parameters.func_74763_f("parallel"));
        }
    }
}
