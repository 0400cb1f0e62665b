package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackagingTest.casings;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackagingTest.centrifuge;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import gregtech.api.enums.GTValues;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

class BottledChaosMachineConfigurationTest {

    private static long centrifugePool;
    private static long mixerPool;

    @BeforeAll
    static void selectPools() {
        TestHost.load();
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
    void aCentrifugeModuleInTheFormedMachinesTerminalSatisfiesTheCentrifugePool() {
        MM_BottledChaos machine = TestHost.formedMachine().machine();
        BottledChaosMachineConfiguration configuration = machine.getMachineConfiguration();
        assertNull(configuration.machines().insertItem(0, centrifugeModule(8), false));
        configuration.updateRequiredPools(centrifugePool | mixerPool);
        // Pools are sorted by name, so the centrifuge is slot 0; the mixer pool has no module and is missing.
        assertEquals(1L, centrifugePool);
        assertEquals(centrifugePool, configuration.installedPoolMask());
        assertEquals(1, configuration.displaySourcesForPool(0).length);
        assertEquals(0, configuration.displaySourcesForPool(1).length);
        // At the UHV hatch's voltage (tier 9) the centrifuge runs 8 * 9 in parallel; 8 packed give speed 2.
        NBTTagCompound parameters = machine.getModuleParameters(0, 0);
        assertTrue(parameters.func_74767_n("numeric"));
        assertEquals(72L, parameters.func_74763_f("parallel"));
        assertEquals(0.9D, parameters.func_74769_h("eu"));
        assertEquals(2.0D, parameters.func_74769_h("speed"));
        assertEquals(8L, parameters.func_74763_f("quantity"));
        configuration.machines().setStackInSlot(0, null);
        assertEquals(0L, configuration.installedPoolMask());
    }

    @Test
    void theTerminalTakesPackedModulesAndTheDebugItemBelowTheSlotLimitOnly() {
        BottledChaosMachineConfiguration configuration = new BottledChaosMachineConfiguration(() -> {});
        ItemStackHandler terminal = configuration.machines();
        assertEquals(48, terminal.getSlots());
        ItemStack blank = new ItemStack(TstItems.BottledChaosMachineModule);
        assertSame(blank, terminal.insertItem(0, blank, false));
        // Six slots until a parallel controller raises the limit.
        ItemStack module = centrifugeModule(1);
        assertSame(module, terminal.insertItem(6, module, false));
        configuration.setModuleSlotLimit(12);
        assertNull(terminal.insertItem(6, module, false));
        configuration.updateRequiredPools(centrifugePool | mixerPool);
        assertEquals(centrifugePool, configuration.installedPoolMask());
        // The debug item serves every pool, with any count up to 4096.
        assertNull(terminal.insertItem(1, GTCMItemList.TestItem0.get(4096), false));
        assertEquals(centrifugePool | mixerPool, configuration.installedPoolMask());
        // The limit never goes below six; there the module in slot 6 no longer counts.
        configuration.setModuleSlotLimit(0);
        terminal.setStackInSlot(1, null);
        assertEquals(0L, configuration.installedPoolMask());
    }

    @Test
    void aModulesSpeedGrowsOneStepPerFactorOfEightInItsQuantityAndItsParallelWithTheVoltageTier() {
        BottledChaosMachineConfiguration configuration = new BottledChaosMachineConfiguration(() -> {});
        configuration.updateRequiredPools(centrifugePool);
        BottledChaosMachineParameters.Context context = new BottledChaosMachineParameters.Context(GTValues.V[4],
            GTValues.V[4], new ItemStack[0], new FluidStack[0], 1D, 1D, 1L, OverclockType.NONE, false, false);
        long[] quantities = { 1, 7, 8, 63, 64, 512 };
        double[] speeds = { 1, 1, 2, 2, 3, 4 };
        for (int i = 0; i < quantities.length; i++) {
            configuration.machines().setStackInSlot(0, centrifugeModule(quantities[i]));
            NBTTagCompound parameters = configuration.moduleParameters(0, 0, context, List.of());
            assertEquals(speeds[i], parameters.func_74769_h("speed"));
            assertEquals(quantities[i], parameters.func_74763_f("quantity"));
            assertEquals(32L, parameters.func_74763_f("parallel"));
        }
    }
}
