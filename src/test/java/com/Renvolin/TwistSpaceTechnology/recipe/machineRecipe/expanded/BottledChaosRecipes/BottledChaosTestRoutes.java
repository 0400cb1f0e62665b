/*
 * install builds a BottledChaosRecipeCatalog with one fixed step and one chain per credential tag
 * and compiles it. It then passes the result on in three places: the machine configuration gets
 * the pool recipe maps, CredentialModel gets the capacity costs, and BottledChaosRecipeProcessor
 * gets the compiled catalog as its cache. stick and apple build the roots and products, with the
 * route tag as the item metadata.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import java.util.LinkedHashSet;
import java.util.Set;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.CredentialModel;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTRecipe;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/**
 * A route catalog built through the catalog's own API (fixed recipes, no host recipes): route t turns a stick of
 * meta t into an apple of meta t in 100 ticks in the centrifuge, except that route 1 turns two apples of route 0 into
 * one of its own, so routes 0 and 1 chain, and route 2 runs in the vacuum freezer. Installed as
 * BottledChaosRecipeRegistration installs the catalog it compiles.
 */
public final class BottledChaosTestRoutes {

    public static ItemStack stick(int tag, int amount) {
        // The tag is the stack's metadata, so one route's stick or apple differs from another's
        // only by damage value.
        return new ItemStack(Items.field_151055_y, amount, tag);
    }

    public static ItemStack apple(int tag, int amount) {
        return new ItemStack(Items.field_151034_e, amount, tag);
    }

    public static void install() {
        // Uses eut 30 for every recipe and chain.
        install(30);
    }

    public static void install(int eut) {
        BottledChaosRecipeCatalog catalog = new BottledChaosRecipeCatalog();
        for (int tag = 0; tag < CredentialModel.ROUTE_COUNT; tag++) {
            ItemStack input = tag == 1 ? apple(0, 2) : stick(tag, 1);
            TST_ItemID root = TST_ItemID.create(input), product = TST_ItemID.create(apple(tag, 1));
            RecipeMap<?> map = tag == 2 ? RecipeMaps.vacuumFreezerRecipes : RecipeMaps.centrifugeNonCellRecipes;
            var step = catalog.markFixedRecipe(map, root, product, new GTRecipe(false,
                new ItemStack[] { input }, new ItemStack[] { apple(tag, 1) }, null, null, null, null, null, null, null,
                100, eut, 0));
            String name = CredentialModel.tag(tag);
            // Honeycomb never owns a route, so its chain also asks for the first tag, as the pools give it.
            if (name.equals("honeycomb")) catalog.registerAuthorizedChain(name, CredentialModel.tag(0), 1, eut, root,
                new Object[] { product }, null, step);
            else catalog.registerChain(name, 1, eut, root, new Object[] { product }, step);
        }
        BottledChaosRecipeCatalog.CompiledCatalog compiled = catalog.compile();
        // A LinkedHashSet keeps the order of first insertion and drops repeats, so fusion comes
        // first and a map that is both a replacement pool and a route's time key is passed once.
        Set<RecipeMap<?>> pools = new LinkedHashSet<>();
        pools.add(RecipeMaps.fusionRecipes);
        pools.addAll(BottledChaosProcessAlternatives.replacementPools());
        for (BottledChaosRecipeCatalog.CompiledRoute route : compiled.routes())
            for (BottledChaosRecipeSupport.TimeKey time : route.data().times.keySet()) pools.add(time.map());
        BottledChaosMachineConfiguration.initialize(pools.toArray(new RecipeMap<?>[0]));
        CredentialModel.publishCapacityCosts(compiled.capacityCosts());
        BottledChaosRecipeProcessor.installCache(compiled);
    }
}
