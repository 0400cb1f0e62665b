/*
 * Forms the machine, puts a display credential into its recipe token hatch and ticks the world
 * once. It then reads the WAILA lines of the controller and of that hatch, including the extra
 * hatch line shown while shift is held.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;

import cpw.mods.fml.common.StandInPlayer;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.crossmod.waila.GregtechWailaDataProvider;
import mcp.mobius.waila.StandInWaila;

/** WAILA on a formed controller and its token hatch: GregTech's provider writes the tag, the lines read it. */
class BottledChaosWailaTest {

    @Test
    void controllerAndTokenHatchShowTheirGroups() {
        TestHost.Formed formed = TestHost.formedMachine();
        // The hatch is chosen by the name it was placed under, and orElseThrow fails the run if
        // the formed machine has none.
        StandInPlayer.Placed placed = formed.hatches().stream()
            .filter(hatch -> hatch.name().equals("BottledChaosRecipeTokenHatch"))
            .findFirst()
            .orElseThrow();
        TileEntity hatch = formed.world().func_147438_o(placed.spot().x(), placed.spot().y(), placed.spot().z());
        ((MetaTileEntity) ((IGregTechTileEntity) hatch).getMetaTileEntity())
            .func_70299_a(0, ItemBottledChaosCredential.createDisplayCredential(1, 0b10));
        // The world ticks once between the insert and the reads, so any per-tick update of the
        // machine has run before the lines are built.
        formed.world().tick();
        GregtechWailaDataProvider waila = new GregtechWailaDataProvider();

        List<String> controller = StandInWaila.lookAt((TileEntity) formed.base(), waila);
        assertEquals(3, controller.size(), controller.toString());
        assertEquals(EnumChatFormatting.WHITE
            + StatCollector.func_74837_a("tst.machine.BottledChaos.info.credential_hatches", 1, 3), controller.get(1));
        assertTrue(controller.get(2).startsWith(EnumChatFormatting.WHITE + "#1") && controller.get(2)
            .contains("Tungsten"), controller.get(2));

        List<String> lines = StandInWaila.lookAt(hatch, waila);
        assertTrue(lines.get(0).startsWith(EnumChatFormatting.WHITE + "#1 | "), lines.get(0));
        assertEquals(EnumChatFormatting.WHITE + "Tungsten", lines.get(1));
        // shiftDown is a static flag shared with other tests, so finally clears it even when the
        // assertion fails; while it is set, the hatch shows one more line.
        GuiScreen.shiftDown = true;
        try {
            assertEquals(lines.size() + 1, StandInWaila.lookAt(hatch, waila).size());
        } finally {
            GuiScreen.shiftDown = false;
        }
    }
}
