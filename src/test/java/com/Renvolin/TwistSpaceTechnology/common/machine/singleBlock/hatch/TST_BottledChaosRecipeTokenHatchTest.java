/*
 * Round-trips a token hatch's NBT. State set on the formed hatch is saved, loaded into a new
 * instance, saved again and compared tag for tag. The test also checks what a save without the
 * hatch's keys loads as.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

class TST_BottledChaosRecipeTokenHatchTest {

    @Test
    void saveAndLoadKeepTheExecutionFlagAndTheMaterialCache() {
        TestHost.Formed formed = TestHost.formedMachine();
        // The hatch is located by the name it was placed under, through the tile at its spot.
        TST_BottledChaosRecipeTokenHatch hatch = formed.hatches().stream()
            .filter(placed -> placed.name().equals("BottledChaosRecipeTokenHatch"))
            .map(placed -> (IGregTechTileEntity) formed.world().func_147438_o(placed.spot().x(), placed.spot().y(),
                placed.spot().z()))
            .map(tile -> (TST_BottledChaosRecipeTokenHatch) tile.getMetaTileEntity())
            .findFirst()
            .orElseThrow();
        hatch.setExecutionEnabled(true);
        hatch.setCacheLimit(1234L);
        // Records one cache entry, so there is a last family to save.
        hatch.getMaterialCache().remember("family", 2);
        NBTTagCompound saved = new NBTTagCompound();
        hatch.saveNBTData(saved);
        // A new instance of the same type, to load the saved tag into.
        TST_BottledChaosRecipeTokenHatch loaded = (TST_BottledChaosRecipeTokenHatch) hatch.newMetaEntity(null);
        loaded.loadNBTData(saved);
        NBTTagCompound again = new NBTTagCompound();
        loaded.saveNBTData(again);
        // Equal tags mean loading restores everything that saving writes.
        assertEquals(saved, again);
        assertTrue(loaded.isExecutionEnabled());
        assertEquals(1234L, loaded.getMaterialCache().amountLimit());
        // The last family is kept, its entry is not saved.
        assertEquals("family", loaded.getMaterialCache().lastFamily());
        // -1 means no entry is remembered.
        assertEquals(-1, loaded.getMaterialCache().lastEntry());
        // A save without the hatch's keys loads disabled.
        loaded.loadNBTData(new NBTTagCompound());
        assertFalse(loaded.isExecutionEnabled());
    }
}
