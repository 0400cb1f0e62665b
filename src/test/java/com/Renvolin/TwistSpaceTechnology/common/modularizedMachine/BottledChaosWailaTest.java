package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import org.junit.jupiter.api.Test;

import net.minecraft.tileentity.TileEntity;

import com.Renvolin.TwistSpaceTechnology.TestHost;

import cpw.mods.fml.common.StandInPlayer;
import gregtech.crossmod.waila.GregtechWailaDataProvider;
import mcp.mobius.waila.StandInWaila;

class BottledChaosWailaTest {

    @Test
    void explore() {
        TestHost.Formed formed = TestHost.formedMachine();
        System.out.println("formed " + formed.machine().mMachine);
        StandInWaila.lookAt((TileEntity) formed.base(), new GregtechWailaDataProvider()).forEach(l -> System.out.println("C| " + l));
        for (StandInPlayer.Placed placed : formed.hatches()) {
            System.out.println(placed);
            if (placed.spot() == null) continue;
            TileEntity tile = formed.world().func_147438_o(placed.spot().x(), placed.spot().y(), placed.spot().z());
            StandInWaila.lookAt(tile, new GregtechWailaDataProvider()).forEach(l -> System.out.println("H| " + l));
            if (((gregtech.api.interfaces.tileentity.IGregTechTileEntity) tile).getMetaTileEntity() instanceof com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch hatch) {
                hatch.func_70299_a(0, com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential.createDisplayCredential(1, 0b10));
                hatch.setExecutionEnabled(true);
                for (int i = 0; i < 5; i++) formed.world().tick();
                StandInWaila.lookAt(tile, new GregtechWailaDataProvider()).forEach(l -> System.out.println("H2| " + l));
                net.minecraft.client.gui.GuiScreen.shiftDown = true;
                StandInWaila.lookAt(tile, new GregtechWailaDataProvider()).forEach(l -> System.out.println("H3| " + l));
                net.minecraft.client.gui.GuiScreen.shiftDown = false;
                StandInWaila.lookAt((TileEntity) formed.base(), new GregtechWailaDataProvider()).forEach(l -> System.out.println("C2| " + l));
            }
        }
    }
}
