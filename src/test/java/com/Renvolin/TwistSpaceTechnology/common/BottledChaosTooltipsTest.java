/*
 * Checks the exact English tooltip lines of the Bottled Chaos controller, token hatch and machine
 * module items after the mod starts. It also checks that no raw "tst." language key shows through.
 * The module part packs real centrifuges so that pool and count lines appear.
 */
package com.Renvolin.TwistSpaceTechnology.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;

import gregtech.api.GregTechAPI;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.tileentities.machines.multi.MTEIndustrialCentrifuge;
import gtPlusPlus.core.block.ModBlocks;

/** The tooltips a player reads on the controller, token hatch and module items. */
class BottledChaosTooltipsTest {

    /**
     * Asks the stack's item to append its tooltip lines, with no player and advanced tooltips off.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.func_77973_b().func_77624_a(stack, null, lines, false);
        return lines;
    }

    /** The host shows a machine item's description; the controller adds its structure lines on shift. */
    @Test
    void controllerTokenHatchAndModuleTooltipsBuildTheirTranslatedLines() {
        TestHost.load();
        ItemStack controller = GTCMItemList.BottledChaos.get(1);
        List<String> lines = tooltip(controller);
        assertEquals("Machine Type: Modular Processing Array", lines.get(0));
        for (int i = 1; i <= 11; i++)
            assertEquals(StatCollector.func_74838_a("tst.machine.BottledChaos.tooltip.info." + i), lines.get(i));
        // Structure lines come from the controller's tooltip builder, not from the item tooltip
        // read above.
        List<String> structure = Arrays.asList(
            ((MTEMultiBlockBase) ItemMachines.getMetaTileEntity(controller)).getTooltip().getStructureInformation());
        // Width, height and length: 29 columns, 29 rows, 41 layers.
        assertEquals("Structure: 29x29x41", structure.get(0));
        assertTrue(structure.contains("Hint: Modular Hatch [1]"), structure::toString);
        assertTrue(structure.contains("Recipe Token Hatch: Any position marked with dot 2 in the blueprint [2]"));

        // Meta id 20001 is the item form of the recipe token hatch. Its tooltip has exactly five
        // lines.
        List<String> hatch = tooltip(new ItemStack(ItemMachines.INSTANCE, 1, 20001));
        assertEquals(5, hatch.size());
        assertEquals("Holds one credential for a processing group of the Bottled Chaos.", hatch.get(0));
        // Both register their credits, which close the tooltip.
        assertEquals("Credits: Goderium", hatch.get(4));
        assertEquals("Credits: Goderium", lines.get(lines.size() - 1));
        // Every line from all three tooltips must be translated, with no unresolved "tst." key
        // left.
        for (String line : concat(lines, structure, hatch)) assertFalse(line.contains("tst."), line);

        // An empty module says so; a packed one (the stand-in host's centrifuge, pools selected as the
        // recipe registration selects them) names its machine, pools and count.
        assertEquals(List.of("Empty module"), tooltip(new ItemStack(TstItems.BottledChaosMachineModule)));
        // Pools must be initialized before a module can name its pool.
        BottledChaosMachineConfiguration.initialize(
            new RecipeMap<?>[] { RecipeMaps.centrifugeNonCellRecipes, RecipeMaps.mixerNonCellRecipes });
        // The first registered machine that is an industrial centrifuge supplies the stack to
        // pack.
        ItemStack centrifuge = Arrays.stream(GregTechAPI.METATILEENTITIES)
            .filter(MTEIndustrialCentrifuge.class::isInstance).findFirst().orElseThrow().getStackForm(1);
        // Matched against the centrifuge plus 25 casings, then packed as a module holding 8
        // machines.
        ItemStack module = ItemBottledChaosMachineModule.create(BottledChaosStructureCatalog
            .match(centrifuge, new ItemStack[] { centrifuge, new ItemStack(ModBlocks.blockCasings2Misc, 25, 0) }), 8);
        List<String> moduleLines = tooltip(module);
        // The first line is the packed machine's display name in gold.
        assertEquals(EnumChatFormatting.GOLD + centrifuge.func_82833_r(), moduleLines.get(0));
        assertEquals("Can be unloaded back into a storage cell", moduleLines.get(1));
        assertTrue(moduleLines.contains(EnumChatFormatting.AQUA + "Pools: " + EnumChatFormatting.WHITE
            + BottledChaosMachineConfiguration.poolName(RecipeMaps.centrifugeNonCellRecipes)), moduleLines::toString);
        // The last line carries raw formatting codes: a gray label and a gold count.
        assertEquals("§7Machines: §68", moduleLines.get(moduleLines.size() - 1));
    }

    @SafeVarargs
    private static List<String> concat(List<String>... lists) {
        // Flattens the lists in argument order.
        return Arrays.stream(lists).flatMap(List::stream).toList();
    }
}
