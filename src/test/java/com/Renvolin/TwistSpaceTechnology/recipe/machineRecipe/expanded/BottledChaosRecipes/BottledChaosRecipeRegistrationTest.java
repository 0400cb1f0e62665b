/*
 * Loads the shared test host, then checks what registration produced: the credential table has
 * exactly one recipe per route tag, and both a missing-categories result and a pool parameter
 * failure come back equal after being written to and read from an empty NBT compound.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosMissingCategoriesResult;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;

import gregtech.api.recipe.check.CheckRecipeResult;

class BottledChaosRecipeRegistrationTest {

    @Test
    void theStartRunsTheRegistrationAndRegistersTheTwoCheckResults() {
        TestHost.load();
        // The credential table is registered after the catalog, one injection recipe per route tag.
        assertEquals(BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT,
            BottledChaosCredentialRecipes.recipes().size());
        for (CheckRecipeResult result : new CheckRecipeResult[] { new BottledChaosMissingCategoriesResult(0b101, true),
            BottledChaosPoolFailure.parameter("pool", "heat", 1000, 5000) }) {
            NBTTagCompound tag = new NBTTagCompound();
            // A fresh compound per result keeps the two round trips apart; the check uses equals,
            // so both result types must compare by value.
            BottledChaosResultData.write(tag, result);
            assertEquals(result, BottledChaosResultData.read(tag));
        }
    }
}
