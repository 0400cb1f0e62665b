/*
 * Checks that a credential keeps its routes in NBT as a list of tag names, in route order, and
 * that reading them back rebuilds the route bit mask. Costs are published before each test, as the
 * recipe registration does.
 */
package com.Renvolin.TwistSpaceTechnology.common.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraftforge.common.util.Constants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;

class ItemBottledChaosCredentialTest {

    /**
     * Route indices come from their tag names, so the test follows whatever order the model
     * defines.
     */
    private static final int TITANIUM = CredentialModel.indexForTag("titanium");
    private static final int FUSION = CredentialModel.indexForTag("fusion");
    /**
     * << binds tighter than |, so this is one bit per route. Both indices must be below 64 to fit
     * a long.
     */
    private static final long MASK = 1L << TITANIUM | 1L << FUSION;

    /** Titanium costs 3, fusion 10, every other route 1, published as BottledChaosRecipeRegistration does. */
    @BeforeEach
    void publishCosts() throws Exception {
        TestHost.load();
        int[] costs = new int[CredentialModel.ROUTE_COUNT];
        Arrays.fill(costs, 1);
        costs[TITANIUM] = 3;
        costs[FUSION] = 10;
        // Reflection is used because publishCapacityCosts is not accessible from this package.
        Method publish = CredentialModel.class.getDeclaredMethod("publishCapacityCosts", int[].class);
        publish.setAccessible(true);
        // The cast to Object passes the array as the one argument instead of spreading it as
        // varargs.
        publish.invoke(null, (Object) costs);
    }

    @Test
    void routesAreKeptInNbtByTagNameAndReadBackFromIt() {
        ItemStack credential = ItemBottledChaosCredential.createCredential(3, MASK, 13);
        // The routes are stored as a string list under TAGS_NBT_KEY, titanium first and fusion
        // second.
        NBTTagList names = credential.func_77978_p().func_150295_c(CredentialModel.TAGS_NBT_KEY, Constants.NBT.TAG_STRING);
        assertEquals(2, names.func_74745_c());
        assertEquals("titanium", names.func_150307_f(0));
        assertEquals("fusion", names.func_150307_f(1));
        // Each stored tag maps to its route's language key, in stored order.
        assertEquals(
            List.of("tst.bottledchaos.shared.route.titanium", "tst.bottledchaos.shared.route.fusion"),
            ItemBottledChaosCredential.getRouteKeyList(credential));
        // A copy of the tag reads the same routes; unknown and repeated names add nothing.
        NBTTagCompound copy = (NBTTagCompound) credential.func_77978_p().func_74737_b();
        copy.func_150295_c(CredentialModel.TAGS_NBT_KEY, Constants.NBT.TAG_STRING).func_74742_a(new NBTTagString("no_such_route"));
        copy.func_150295_c(CredentialModel.TAGS_NBT_KEY, Constants.NBT.TAG_STRING).func_74742_a(new NBTTagString("fusion"));
        // A fresh tier-3 frame is given the copied tag.
        ItemStack loaded = ItemBottledChaosCredential.createEmptyFrame(3);
        loaded.func_77982_d(copy);
        // The unknown name is skipped and the repeated fusion sets a bit already set, so the mask
        // still equals MASK.
        assertEquals(MASK, ItemBottledChaosCredential.getRouteMask(loaded));
        assertTrue(ItemBottledChaosCredential.isBound(loaded));
    }
}
