/*
 * Checks that after the mod starts, registry lookups by name return the mod's own item and block
 * instances, and that its list entries are bound.
 */
package com.Renvolin.TwistSpaceTechnology.common.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;

class TstItemsAndBlocksTest {

    @Test
    void theStartRegistersTheItemsAndBlocksWithTheirListEntries() {
        TestHost.load();
        // assertSame requires the very object the mod holds, found by its registry name.
        assertSame(
            TstItems.BottledChaosCredential,
            Item.field_150901_e.func_82594_a("gtnhcommunitymod:BottledChaosCredential"));
        assertSame(
            TstBlocks.BottledChaosCapacity,
            Block.field_149771_c.func_82594_a("gtnhcommunitymod:BottledChaosCapacity"));
        ItemStack tier3 = GTCMItemList.BottledChaosCapacityTier3.get(1);
        // The tier-3 capacity stack is the item form of the capacity block.
        assertSame(Item.func_150898_a(TstBlocks.BottledChaosCapacity), tier3.func_77973_b());
        // The tier-3 stack's unlocalized name ends in ".2".
        assertEquals("tile.tst.BottledChaosCapacity.2", tier3.func_77977_a());
        // The listed entries must have been bound to stacks during the start.
        assertTrue(GTCMItemList.BottledChaosMachineModule.hasBeenSet() && GTCMItemList.TestItem0.hasBeenSet());
    }
}
