package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import org.junit.jupiter.api.Test;

class ProbeH12Test {
    @Test
    void probe() throws Exception {
        var c = Class.forName("com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingTest$Rig");
        var k = c.getDeclaredConstructor(int.class, int.class); k.setAccessible(true);
        Object rig = k.newInstance(3_000_000, 2);
        var in = (gregtech.api.metatileentity.implementations.MTEHatchInputBus) c.getDeclaredField("in").get(rig);
        in.mInventory[0] = com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosTestRoutes.stick(0, 8);
        c.getDeclaredMethod("insert", int.class, net.minecraft.item.ItemStack.class).invoke(rig, 0, com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential.createCredential(0, 1, 1));
        c.getDeclaredMethod("run", int.class).invoke(rig, 21);
        var m = (com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos) c.getDeclaredField("machine").get(rig);
        System.out.println("H " + ((com.Renvolin.TwistSpaceTechnology.TestHost.Formed) c.getDeclaredField("formed").get(rig)).hatches() + c.getDeclaredField("slots").get(rig));System.out.println("EU " + m.getEuModifier() + " speed " + m.getSpeedBonus() + " maxV " + m.getMaxInputEu() + " details " + m.getProcessingGroupSummary());
        var f = m.getClass().getDeclaredField("threads"); f.setAccessible(true);
        var t = ((BottledChaosThread[]) f.get(m))[1];
        System.out.println("eut " + t.eut + " voltage " + t.recipeVoltage + " dur " + t.duration + " par " + t.parallels);
    }
}
