/*
 * Exercises the Bottled Chaos controller in a test world: forming and its derived limits, survival
 * building from a supply, the rules for upgrade glass tiers, capacity regions and module hatches,
 * and an NBT save and load round trip. Most tests start from TestHost.formedMachine(), change
 * blocks through set, then compare formed.check() with the structure errors they expect. find
 * locates blocks by identity in a fixed box around the machine, and placeAtFreeSpot adds a machine
 * at an unused hint spot.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.misc.StructureErrorDefs.SimpleStructureErrors;
import com.gtnewhorizon.structurelib.StructureLibAPI;

import gregtech.api.GregTechAPI;
import gregtech.api.items.StandInContent;
import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrors;
import gregtech.api.structure.error.TranslatableText;
import gregtech.api.util.GlassTier;
import gregtech.common.blocks.ItemMachines;

class MM_BottledChaosTest {

    /**
     * These are the two structure errors the checks below expect, built from the controller's
     * translation keys.
     */
    private static final StructureError GLASS_MISMATCH = StructureErrors
        .of("tst.machine.BottledChaos.structure_error.upgrade_glass_mismatch");
    private static final StructureError CAPACITY_REGION = StructureErrors
        .of("tst.machine.BottledChaos.structure_error.invalid_capacity_region");

    @Test
    void theRegisteredControllerFormsWithTheHatchesAPlayerPlaces() {
        TestHost.Formed formed = TestHost.formedMachine();
        assertTrue(formed.machine().mMachine);
        assertTrue(formed.hatches().stream().allMatch(hatch -> hatch.spot() != null));
        // Four regions of 64 tier-4 capacity blocks, 4^5 each.
        assertEquals(4096, formed.machine().getBottledChaosCapacity());
        // The T7 parallel controller is parallel tier 1: 3 token hatches and 12 module slots.
        assertEquals(3, formed.machine().getCredentialHatchLimit());
        assertEquals(12, formed.machine().getMachineConfiguration().getModuleSlotLimit());
        // formedMachine installs one token hatch, below the limit of 3.
        assertEquals(1, formed.machine().getInstalledCredentialHatchCount());
    }

    @Test
    void survivalBuildTakesEachBlockFromTheSupplyUntilTheStructureStands() {
        TestHost.load();
        // The fresh controller sits at y 128, so everything the build places falls inside the box
        // that find scans.
        World world = new World();
        MM_BottledChaos machine = (MM_BottledChaos) ItemMachines.place(GTCMItemList.BottledChaos.get(1), world, 0, 128, 0,
            ForgeDirection.NORTH).getMetaTileEntity();
        ItemStack trigger = StandInContent.stack("structurelib:item.structurelib.constructableTrigger", 13);
        // An empty supply places nothing.
        machine.survivalConstruct(trigger, Integer.MAX_VALUE, stack -> false);
        assertEquals(0, find(world, GlassTier.GLASS).size());
        // taken counts the stacks the supply hands out; the predicate always returns true, so
        // every request is granted and counted.
        int[] taken = { 0 };
        // There are at most 10 rounds, and the loop stops early as soon as survivalConstruct
        // returns a negative value.
        for (int round = 0; round < 10 && machine.survivalConstruct(trigger, Integer.MAX_VALUE, stack -> ++taken[0] > 0) >= 0; round++);
        // Every glass block that stands came from the supply, so the count taken is at least the
        // number of glass blocks found, and at least one stack was taken.
        assertTrue(taken[0] >= find(world, GlassTier.GLASS).size() && taken[0] > 0);
        // An empty error list from checkOf means the built structure passes its check.
        assertEquals(List.of(), TestHost.checkOf(machine));
    }

    @Test
    void upgradeGlassSharesOneTierOfAtLeastNinePlusTheGeneratorLevel() {
        TestHost.Formed formed = TestHost.formedMachine();
        List<int[]> glass = find(formed.world(), GlassTier.GLASS);
        // Tiers alternate between 13 and 14 by the parity of x + y + z. For example, (1, 128, 0)
        // sums to 129, which is odd, so it gets tier 14. Mixed tiers give the mismatch error.
        glass.forEach(p -> set(formed.world(), p, GlassTier.GLASS, 13 + (p[0] + p[1] + p[2] & 1)));
        assertEquals(List.of(GLASS_MISMATCH), formed.check());
        // Tier 12 is below 9 + 4 for generators of level 4, enough for level 3.
        glass.forEach(p -> set(formed.world(), p, GlassTier.GLASS, 12));
        assertEquals(List.of(GLASS_MISMATCH), formed.check());
        // With both generator kinds set to level 3, the required tier drops to 9 + 3 = 12, so the
        // uniform tier-12 glass now passes.
        for (Block generator : new Block[] { TstBlocks.EnergySustainmentMatrix, TstBlocks.StabilisationFieldGenerator })
            find(formed.world(), generator).forEach(p -> set(formed.world(), p, generator, 3));
        assertEquals(List.of(), formed.check());
    }

    @Test
    void eachCapacityRegionHoldsSixtyFourBlocksOfOneTierOrNone() {
        TestHost.Formed formed = TestHost.formedMachine();
        List<int[]> cells = find(formed.world(), TstBlocks.BottledChaosCapacity);
        // 256 cells make up the four regions of 64 each.
        assertEquals(256, cells.size());
        set(formed.world(), cells.get(0), TstBlocks.BottledChaosCapacity, 3);
        // A single tier-3 cell among tier-4 cells breaks the one-tier rule.
        assertEquals(List.of(CAPACITY_REGION), formed.check());
        set(formed.world(), cells.get(0), Blocks.field_150350_a, 0);
        // A region with one cell missing reports the same error as a mixed one.
        assertEquals(List.of(CAPACITY_REGION), formed.check());
        // One side emptied: two regions of tier 0 to 3 at 4^1 to 4^4 and two empty ones adding 1 each.
        set(formed.world(), cells.get(0), TstBlocks.BottledChaosCapacity, 4);
        // Cell 0 is back at tier 4, then every cell with x > 0 is cleared; the passing check shows
        // that a region with no blocks at all is allowed.
        cells.stream()
            .filter(p -> p[0] > 0)
            .forEach(p -> set(formed.world(), p, Blocks.field_150350_a, 0));
        assertEquals(List.of(), formed.check());
        // 2 * 1024 + 2: the two full tier-4 regions keep 4^5 = 1024 each, and each emptied region
        // adds 1.
        assertEquals(2 * 1024 + 2, formed.machine().getBottledChaosCapacity());
    }

    @Test
    void moduleHatchesAreOneOfEachTypeAndTheParallelOneSetsTheTokenHatchLimit() {
        TestHost.Formed formed = TestHost.formedMachine();
        MM_BottledChaos machine = formed.machine();
        // The parallel controller placed by formedMachine is located so that it can later be
        // overwritten with a casing.
        int[] parallelT7 = formed.hatches().stream()
            .filter(hatch -> hatch.name().equals("ParallelControllerT7"))
            .map(hatch -> new int[] { hatch.spot().x(), hatch.spot().y(), hatch.spot().z() })
            .findFirst()
            .orElseThrow();
        // A further machine, id 20016, goes to a free dot-1 hint spot, and the check then reports
        // one_hatch_each_module.
        int[] parallelT13 = placeAtFreeSpot(formed, 1, 20016);
        assertEquals(List.of(SimpleStructureErrors.one_hatch_each_module), formed.check());
        // T13 alone is parallel tier 7: 15 token hatches and 48 module slots.
        set(formed.world(), parallelT7, TstBlocks.MetaBlockCasing02, 2);
        // Overwriting a hatch's position with casing meta 2 removes the hatch while the structure
        // still passes.
        assertEquals(List.of(), formed.check());
        assertEquals(15, machine.getCredentialHatchLimit());
        assertEquals(48, machine.getMachineConfiguration().getModuleSlotLimit());
        // Without a parallel controller: one token hatch and 6 slots, so a second hatch is too many.
        set(formed.world(), parallelT13, TstBlocks.MetaBlockCasing02, 2);
        // After the second overwrite no parallel controller is left, and the limits fall to their
        // base values.
        assertEquals(List.of(), formed.check());
        assertEquals(1, machine.getCredentialHatchLimit());
        assertEquals(6, machine.getMachineConfiguration().getModuleSlotLimit());
        // A second token hatch at a free dot-2 spot exceeds the limit of 1, so the error carries
        // the counts 2 and 1.
        placeAtFreeSpot(formed, 2, 20001);
        assertEquals(
            List.of(
                StructureErrors.hatchCount(
                    ErrorType.TOO_MANY,
                    TranslatableText.lang("tst.machine.BottledChaosRecipeTokenHatch.name"),
                    2,
                    1)),
            formed.check());
    }

    @Test
    void saveAndLoadKeepTheControllersStateAndMendBadValues() {
        MM_BottledChaos machine = TestHost.formedMachine().machine();
        machine.setConcentratedPowerEnabled(true);
        // Slot 1 of the injection inventory gets a stack of 5, so that its count can be checked
        // after loading.
        machine.getCredentialInjectionInventory().setStackInSlot(1, GTCMItemList.BottledChaosRecipeTokenHatch.get(5));
        NBTTagCompound saved = new NBTTagCompound();
        machine.saveNBTData(saved);
        // newMetaEntity(null) gives a fresh controller of the same type to load the tag into.
        MM_BottledChaos loaded = (MM_BottledChaos) machine.newMetaEntity(null);
        loaded.loadNBTData(saved);
        NBTTagCompound again = new NBTTagCompound();
        loaded.saveNBTData(again);
        // Saving the loaded copy yields an equal tag, so the round trip neither loses nor adds any
        // key.
        assertEquals(saved, again);
        assertTrue(loaded.isConcentratedPowerEnabled());
        // The new entity has no structure of its own, so the slot limit of 12 comes back from the
        // tag and not from the base of 6.
        assertEquals(12, loaded.getMachineConfiguration().getModuleSlotLimit());
        assertEquals(5, loaded.getCredentialInjectionInventory().getStackInSlot(1).field_77994_a);
        // Batch mode is forced on, the power round keeps 15 group bits, negative budgets read as 0.
        saved.func_74757_a("batchMode", false);
        saved.func_74768_a("bottledChaosPowerRound", -1);
        saved.func_74775_l("bottledChaosRoundBudgets").func_74772_a("3", -5L);
        loaded.loadNBTData(saved);
        loaded.saveNBTData(again);
        assertTrue(again.func_74767_n("batchMode"));
        // -1 keeps only its low 15 bits: -1 & 0x7FFF = 0x7FFF.
        assertEquals(0x7FFF, again.func_74762_e("bottledChaosPowerRound"));
        assertEquals(0L, again.func_74775_l("bottledChaosRoundBudgets").func_74763_f("3"));
    }

    /**
     * Scans x and z in -32..32 and y in 80..176 in loop order, returning every position that holds
     * exactly this block; each call makes 65 * 97 * 65 = 409,825 lookups.
     */
    private static List<int[]> find(World world, Block block) {
        List<int[]> found = new ArrayList<>();
        for (int x = -32; x <= 32; x++) for (int y = 80; y <= 176; y++) for (int z = -32; z <= 32; z++)
            if (world.func_147439_a(x, y, z) == block) found.add(new int[] { x, y, z });
        return found;
    }

    private static void set(World world, int[] p, Block block, int meta) {
        // Used both to place a block and, with air and meta 0, to clear a position.
        world.func_147465_d(p[0], p[1], p[2], block, meta, 3);
    }

    /** Places the registered machine at a hint spot of the dot that holds no machine yet. */
    private static int[] placeAtFreeSpot(TestHost.Formed formed, int dot, int id) {
        // construct runs before takeHints so that there are hints to read. The filter keeps the
        // first hint of the given dot whose position has no tile entity, and orElseThrow fails if
        // none is left.
        formed.machine().construct(null, true);
        StructureLibAPI.Hint spot = StructureLibAPI.takeHints(formed.world()).stream()
            .filter(hint -> hint.dot() == dot && formed.world().func_147438_o(hint.x(), hint.y(), hint.z()) == null)
            .findFirst()
            .orElseThrow();
        ItemMachines.place(GregTechAPI.METATILEENTITIES[id].getStackForm(1), formed.world(), spot.x(), spot.y(),
            spot.z(), ForgeDirection.NORTH);
        // The coordinates are returned so that the caller can later overwrite this machine.
        return new int[] { spot.x(), spot.y(), spot.z() };
    }
}
