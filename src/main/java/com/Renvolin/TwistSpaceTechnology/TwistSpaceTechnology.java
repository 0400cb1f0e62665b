/*
 * Wires the mod into Forge's loading stages. preInit creates and registers blocks, items, fluids
 * and recipe-check result kinds, init builds the machines and hatches, postInit loads recipes, and
 * load complete resolves late recipe sources. Forge runs these stages in that order, so each step
 * can use whatever the earlier ones registered; for example, recipes loaded in postInit can refer
 * to the machines built in init.
 */
package com.Renvolin.TwistSpaceTechnology;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.material.BECCondensates;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosMissingCategoriesResult;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.OverclockControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ParallelControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.PowerConsumptionControllerHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.SpeedControllerHatch;
import com.Renvolin.TwistSpaceTechnology.recipe.craftRecipe.machine.BottledChaosCraftingRecipes;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeRegistration;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(modid = TwistSpaceTechnology.MODID, name = "Twist Space Technology", version = "1.0")
public class TwistSpaceTechnology {

    public static final String MODID = "gtnhcommunitymod";
    /**
     * One logger for the whole mod, named by the mod id.
     */
    public static final Logger LOG = LogManager.getLogger(MODID);

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        TstItems.init();
        TstBlocks.init();
        BECCondensates.initializeFluids();
        // Each result kind is registered with one sample instance here, before init builds any
        // machine that could produce one.
        CheckRecipeResultRegistry.register(new BottledChaosPoolFailure());
        CheckRecipeResultRegistry.register(new BottledChaosMissingCategoriesResult(0L));
        CheckRecipeResultRegistry.register(new SimpleResultWithText(false, "", false));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The machine's stack is stored in its list entry right after construction, so later code
        // can fetch it through GTCMItemList.
        GTCMItemList.BottledChaos.set(new MM_BottledChaos(20000, "BottledChaos", "Bottled Chaos").getStackForm(1));
        GTCMItemList.BottledChaosRecipeTokenHatch.set(
            new TST_BottledChaosRecipeTokenHatch(20001, "BottledChaosRecipeTokenHatch", "Bottled Chaos Recipe Token Hatch", 9)
                .getStackForm(1));
        // Parallel tier = clamp(tier - 6, 0..7): tiers 7 to 13 give parallel tiers 1 to 7.
        for (int tier = 7; tier <= 13; tier++) {
            // Ids are packed by kind: tier 7 takes 20010, 20017 and 20024, and tier 13 takes
            // 20016, 20023 and 20030, so the three runs of seven sit back to back and end just
            // before the overclock controller's 20031. The new hatches are not kept in any
            // variable here.
            new ParallelControllerHatch(20010 + tier - 7, "ParallelControllerT" + tier, "Parallel Controller T" + tier, tier);
            new SpeedControllerHatch(20017 + tier - 7, "SpeedControllerT" + tier, "Speed Controller T" + tier, tier);
            new PowerConsumptionControllerHatch(
                20024 + tier - 7,
                "PowerConsumptionControllerT" + tier,
                "Power Consumption Controller T" + tier,
                tier);
        }
        new OverclockControllerHatch(20031, "OverclockController", "Overclock Controller", 9);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // Recipe loading waits for postInit, which comes after every mod's init, so the items and
        // machines it refers to already exist.
        BECCondensates.loadRecipes();
        BottledChaosCraftingRecipes.loadRecipes();
        BottledChaosRecipeRegistration.registerRecipes();
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        // Runs after every mod's postInit, so sources that other mods add in their own postInit
        // are visible; it also comes after the recipe registration above.
        BottledChaosRecipeRegistration.resolveLateSources();
    }
}
