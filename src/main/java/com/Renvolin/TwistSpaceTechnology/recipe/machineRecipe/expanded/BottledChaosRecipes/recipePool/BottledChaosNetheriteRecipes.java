/*
 * Registers the ancient debris chain, which macerates debris to scrap, heats it, cools it brittle
 * and sifts it to nanoparticles. It then registers an alternative chain under the same name whose
 * root is that chain's output. Both use the ZPM tier; the alternative's single autoclave step is
 * marked with a substituted input.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static gregtech.api.enums.TierEU.RECIPE_ZPM;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

import gregtech.api.enums.Mods;

/**
 * Registers the netherite nanoparticle chain from ancient debris and its bonding step.
 */
public final class BottledChaosNetheriteRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The pool calls this unconditionally. The ancient_debris tag and the debris and scrap ids
        // exist only with Et Futurum, so the same check guards the whole chain.
        if (!Mods.EtFuturumRequiem.isModLoaded()) {
            // Returning here registers neither chain, so the catalog gets no ancient_debris entry
            // from this class.
            return;
        }
        // The alternative chain is registered after this one and starts from this chain's output,
        // NetheriteNanoparticles.
        catalog.registerChain(
            "ancient_debris",
            8,
            RECIPE_ZPM,
            AncientDebris,
            new Object[] { NetheriteNanoparticles },
            catalog.markRecipe(RecipePools.Macerator, AncientDebris, NetheriteScrap, -1),
            catalog.markRecipe(RecipePools.BlastFurnace, NetheriteScrap, HotNetheriteScrap, -1),
            catalog.markRecipe(RecipePools.VacuumFreezer, HotNetheriteScrap, BrittleNetheriteScrap, -1),
            catalog.markRecipe(RecipePools.Sifter, BrittleNetheriteScrap, NetheriteNanoparticles, -1));

        // The bonding recipe takes a rhodium block; nine rhodium dusts stand in for each block.
        catalog.registerAlternativeChain(
            "ancient_debris",
            RECIPE_ZPM,
            NetheriteNanoparticles,
            new Object[] { IntenselyBondedNetheriteNanoparticles },
            catalog.markRecipeWithSubstitutedInput(
                RecipePools.Autoclave,
                RhodiumBlock,
                RhodiumDust,
                9,
                IntenselyBondedNetheriteNanoparticles,
                -1));
    }
}
