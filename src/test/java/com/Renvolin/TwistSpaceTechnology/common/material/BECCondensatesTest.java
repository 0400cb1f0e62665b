/*
 * Loads the test host, then checks three things about the ConcentratedUUMatter condensate type. It
 * must be found from both its source fluid and its entangled fluid. The condensate generator map
 * must turn the source into the condensate one to one. Registering another type must be refused
 * once the fluids are initialized.
 */
package com.Renvolin.TwistSpaceTechnology.common.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.fluids.Fluid;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;

import gregtech.api.util.GTRecipe;
import tectech.recipe.TecTechRecipeMaps;

class BECCondensatesTest {

    @Test
    void startRegistersTheCondensateAndItsRecipe() {
        // The type's fluids and the generator recipes read below are expected to be in place once
        // this load returns.
        TestHost.load();
        BECCondensates.Condensate type = BECCondensates.ConcentratedUUMatter;
        Fluid source = type.getSourceFluid().getFluid();
        Fluid condensate = type.getEntangledFluid();
        // Both fluids find their type, but only the condensate counts as one.
        assertSame(type, BECCondensates.find(source));
        assertSame(type, BECCondensates.find(condensate));
        assertTrue(BECCondensates.isCondensate(condensate));
        assertFalse(BECCondensates.isCondensate(source));

        // The recipe is matched on its first input fluid by identity, and orElseThrow fails the
        // run when none matches.
        GTRecipe recipe = TecTechRecipeMaps.condensateGeneratorRecipes.getAllRecipes().stream()
            .filter(r -> r.mFluidInputs[0].getFluid() == source).findFirst().orElseThrow();
        assertSame(condensate, recipe.mFluidOutputs[0].getFluid());
        assertEquals(recipe.mFluidInputs[0].amount, recipe.mFluidOutputs[0].amount);

        // Registration is closed once the fluids are initialized.
        assertThrows(IllegalStateException.class, () -> BECCondensates.register(() -> null, () -> null, 1, 1));
    }
}
