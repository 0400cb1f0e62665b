/*
 * Registers display-only recipes that show Bottled Chaos machine structures and show how a machine
 * module is packed into, and unpacked from, an AE2 16384k storage cell. registerRecipes groups the
 * catalog's display rules and turns each group that fits the display into one recipe through add.
 * It uses the first group whose packaging run succeeds to build the two disk examples. add builds
 * a fake recipe from a display's frame and adds it to the structure recipe map.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import appeng.api.AEApi;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureDisplay;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructurePackaging;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import gregtech.api.enums.GTValues;
import gregtech.api.metatileentity.implementations.MTEBasicMachine;
import gregtech.api.util.GTRecipe;
import gregtech.common.blocks.ItemMachines;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.item.ItemStack;

public final class BottledChaosStructureRecipes {

    public static void registerRecipes() {
        int registered = 0;
        boolean diskExample = false;

        // Group display rules by machine; basic machines are grouped by their pool mask instead.
        Map<String, List<BottledChaosStructureCatalog.Rule>> machines = new LinkedHashMap<>();
        for (BottledChaosStructureCatalog.Rule rule : BottledChaosStructureCatalog.displayRules()) {
            // Rules with no resolvable example are skipped with a warning and appear in no
            // display.
            if (rule.example() == null) {
                TwistSpaceTechnology.LOG.warn("Cannot resolve structure example {}.", rule.machineKey());
                continue;
            }
            // Basic machines that share a pool mask collapse into one display, for example under
            // key single:3 for mask 3; the mask is printed unsigned, so masks with the top bit set
            // never show a minus sign.
            String group = ItemMachines.getMetaTileEntity(rule.controller()) instanceof MTEBasicMachine
                ? "single:" + Long.toUnsignedString(rule.poolMask())
                : rule.machineKey();
            machines.computeIfAbsent(group, key -> new ArrayList<>())
                .add(rule);
        }
        for (List<BottledChaosStructureCatalog.Rule> machine : machines.values()) {
            BottledChaosStructureDisplay display = new BottledChaosStructureDisplay(machine);
            // A group that does not fit 96 is skipped entirely, including the disk example attempt
            // for that group.
            if (!display.fits(96)) {
                TwistSpaceTechnology.LOG.warn(
                    "Too many material types to display structure {}.",
                    machine.get(0)
                        .machineKey());
                continue;
            }
            if (add(display)) registered++;

            // Tried for each group until one packaging run succeeds; a missing AE cell skips only
            // this group's attempt, so the next group tries again.
            if (!diskExample) {
                // The disk packaging example is registered once, from the first machine that packages successfully.
                BottledChaosStructureCatalog.Structure structure = machine.get(0)
                    .example();
                ItemStack module = ItemBottledChaosMachineModule.create(structure, 1L);
                ItemStack emptyDisk = AEApi.instance()
                    .definitions()
                    .items()
                    .cell16384k()
                    .maybeStack(1)
                    .orNull();
                if (emptyDisk == null) continue;
                // Fills a crafting handler with the module in the carrier slot and the empty cell
                // in the first material slot; after packaging, the packed disk is read from the
                // second output slot.
                ItemStackHandler example = new ItemStackHandler(BottledChaosCrafting.SLOT_COUNT);
                example.setStackInSlot(BottledChaosCrafting.CARRIER_SLOT, module.func_77946_l());
                example.setStackInSlot(BottledChaosCrafting.MATERIAL_SLOT_START, emptyDisk.func_77946_l());
                if (BottledChaosStructurePackaging.execute(example)
                    .wasSuccessful()) {
                    ItemStack disk = example.getStackInSlot(BottledChaosCrafting.SECOND_OUTPUT_SLOT);
                    if (disk != null && add(
                        new BottledChaosStructureDisplay(
                            new BottledChaosStructureDisplay.Frame(
                                new ItemStack[] { disk.func_77946_l() },
                                GTCMItemList.BottledChaosMachineModule.get(1),
                                new ItemStack[] { module.func_77946_l(), emptyDisk.func_77946_l() },
                                0,
                                structure)))) registered++;
                    // Reverse direction: the filled disk is unpacked back into a module.
                    if (disk != null && add(
                        new BottledChaosStructureDisplay(
                            new BottledChaosStructureDisplay.Frame(
                                new ItemStack[] { emptyDisk.func_77946_l() },
                                module.func_77946_l(),
                                new ItemStack[] { GTCMItemList.BottledChaosMachineModule.get(1), disk.func_77946_l() },
                                0,
                                null)))) registered++;
                    // Set after any successful packaging, even if the output slot was empty, so no
                    // later group tries again.
                    diskExample = true;
                }
            }
        }
        TwistSpaceTechnology.LOG.info("Registered {} Bottled Chaos structure packaging examples.", registered);
    }

    /**
     * Returns whether the recipe was built; the counter in registerRecipes depends on this.
     */
    private static boolean add(BottledChaosStructureDisplay display) {
        BottledChaosStructureDisplay.Frame frame = display.frame();
        // Duration 1 and 0 EU/t with fake and ignoreCollision: the recipe only carries the display
        // under DISPLAY and the frame's profile as its special value, and it may share inputs with
        // other examples.
        Optional<GTRecipe> recipe = GTValues.RA.stdBuilder()
            .itemInputsUnsafe(frame.inputs())
            .itemOutputs(frame.outputs())
            .metadata(BottledChaosStructureDisplay.DISPLAY, display)
            .specialValue(frame.profile())
            .duration(1)
            .eut(0)
            .fake()
            .ignoreCollision()
            .build();
        recipe.ifPresent(GTCMRecipe.BottledChaosStructureRecipes::add);
        return recipe.isPresent();
    }
}
