package com.Renvolin.TwistSpaceTechnology.common.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;

class ItemBottledChaosCredentialTest {

    private static final int TITANIUM = CredentialModel.indexForTag("titanium");
    private static final int FUSION = CredentialModel.indexForTag("fusion");
    private static final long MASK = 1L << TITANIUM | 1L << FUSION;

    /** Titanium costs 3, fusion 10, every other route 1, published as BottledChaosRecipeRegistration does. */
    @BeforeEach
    void publishCosts() throws Exception {
        TestHost.load();
        int[] costs = new int[CredentialModel.ROUTE_COUNT];
        Arrays.fill(costs, 1);
        costs[TITANIUM] = 3;
        costs[FUSION] = 10;
        Method publish = CredentialModel.class.getDeclaredMethod("publishCapacityCosts", int[].class);
        publish.setAccessible(true);
        publish.invoke(null, (Object) costs);
    }

    @Test
    void tiersZeroToFiveHoldFourToTheTierAndAnythingElseReadsAsEmpty() {
        for (int tier = 0; tier <= 5; tier++) assertEquals(
            (int) Math.pow(4, tier),
            ItemBottledChaosCredential.getCapacity(ItemBottledChaosCredential.createEmptyFrame(tier)));
        assertNull(ItemBottledChaosCredential.createEmptyFrame(-1));
        assertNull(ItemBottledChaosCredential.createEmptyFrame(6));
        assertEquals(0, ItemBottledChaosCredential.getCapacity(new ItemStack(TstItems.BottledChaosCredential, 1, 6)));
        ItemStack other = new ItemStack(TstItems.TestItem0);
        assertEquals(0, ItemBottledChaosCredential.getCapacity(other));
        assertFalse(ItemBottledChaosCredential.setBinding(other, MASK, 13));
        assertEquals(0, ItemBottledChaosCredential.getCapacity(null));
        assertEquals(0L, ItemBottledChaosCredential.getRouteMask(null));
        assertEquals(0, ItemBottledChaosCredential.getOccupiedWeight(null));
        assertFalse(ItemBottledChaosCredential.isBound(null));
        assertFalse(ItemBottledChaosCredential.isBound(ItemBottledChaosCredential.createEmptyFrame(5)));
    }

    @Test
    void aBindingNeedsTheRoutesPublishedCostsWithinTheCapacity() {
        assertEquals(0, ItemBottledChaosCredential.getRequiredWeight(0L));
        assertEquals(13, ItemBottledChaosCredential.getRequiredWeight(MASK));
        ItemStack frame = ItemBottledChaosCredential.createEmptyFrame(2);
        // Below the cost or above the capacity of 16: refused, the stack unchanged.
        assertFalse(ItemBottledChaosCredential.setBinding(frame, MASK, 12));
        assertFalse(ItemBottledChaosCredential.setBinding(frame, MASK, 17));
        assertFalse(frame.func_77942_o());
        assertTrue(ItemBottledChaosCredential.setBinding(frame, MASK, 16));
        assertTrue(ItemBottledChaosCredential.isBound(frame));
        assertEquals(16, ItemBottledChaosCredential.getOccupiedWeight(frame));
        // A refused rebinding keeps the old one; tier 1 (capacity 4) cannot carry 13.
        assertFalse(ItemBottledChaosCredential.setBinding(frame, 1L << FUSION, 9));
        assertEquals(MASK, ItemBottledChaosCredential.getRouteMask(frame));
        assertNull(ItemBottledChaosCredential.createCredential(1, MASK, 13));
        // The display credential shows the routes anyway, its weight capped at the capacity.
        ItemStack display = ItemBottledChaosCredential.createDisplayCredential(1, MASK);
        assertEquals(MASK, ItemBottledChaosCredential.getRouteMask(display));
        assertEquals(4, ItemBottledChaosCredential.getOccupiedWeight(display));
        assertFalse(ItemBottledChaosCredential.isBound(display));
    }

    @Test
    void routesAreKeptInNbtByTagNameAndReadBackFromIt() {
        ItemStack credential = ItemBottledChaosCredential.createCredential(3, MASK, 13);
        NBTTagList names = credential.func_77978_p().func_150295_c(CredentialModel.TAGS_NBT_KEY, 8);
        assertEquals(2, names.func_74745_c());
        assertEquals("titanium", names.func_150307_f(0));
        assertEquals("fusion", names.func_150307_f(1));
        assertEquals(
            List.of("tst.bottledchaos.shared.route.titanium", "tst.bottledchaos.shared.route.fusion"),
            ItemBottledChaosCredential.getRouteKeyList(credential));
        // A copy of the tag reads the same routes; unknown and repeated names add nothing.
        NBTTagCompound copy = (NBTTagCompound) credential.func_77978_p().func_74737_b();
        copy.func_150295_c(CredentialModel.TAGS_NBT_KEY, 8).func_74742_a(new NBTTagString("no_such_route"));
        copy.func_150295_c(CredentialModel.TAGS_NBT_KEY, 8).func_74742_a(new NBTTagString("fusion"));
        ItemStack loaded = ItemBottledChaosCredential.createEmptyFrame(3);
        loaded.func_77982_d(copy);
        assertEquals(MASK, ItemBottledChaosCredential.getRouteMask(loaded));
        assertTrue(ItemBottledChaosCredential.isBound(loaded));
    }
}
