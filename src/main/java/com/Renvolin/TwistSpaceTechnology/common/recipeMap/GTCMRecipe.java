/*
 * Builds the mod's GregTech recipe maps as static fields when the class loads, plus the NEI
 * categories that split the Bottled Chaos route map into tabs. The two Bottled Chaos sample maps
 * use TST_RecipeMapBackend, so their samples can be cleared and added again. Each Bottled Chaos
 * map has its own frontend that sets its NEI layout. The remaining maps only set a name key and
 * keep the builder's default backend and frontend.
 */
package com.Renvolin.TwistSpaceTechnology.common.recipeMap;

import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosCredentialFrontend;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosExpandedFrontend;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosStructureFrontend;

import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMapBackend;
import gregtech.api.recipe.RecipeMapBuilder;

/**
 * The mod's recipe maps and the NEI categories of the Bottled Chaos route map.
 */
public final class GTCMRecipe {

    /**
     * Route samples. The slot counts are the expanded layout's grids: eight rows of nine item
     * inputs, and two rows of nine for each other kind.
     */
    public static final RecipeMap<TST_RecipeMapBackend> BottledChaosRecipes = RecipeMapBuilder
        .of("tst.recipe.BottledChaosRecipes", TST_RecipeMapBackend::new)
        .maxIO(72, 18, 18, 18)
        .frontend(TST_BottledChaosExpandedFrontend::new)
        .build();

    /**
     * A frame and up to eight ingredients in; up to three credentials out.
     */
    public static final RecipeMap<TST_RecipeMapBackend> BottledChaosCredentialRecipes = RecipeMapBuilder
        .of("tst.recipe.BottledChaosCredentialRecipes", TST_RecipeMapBackend::new)
        .maxIO(9, 3, 0, 0)
        .frontend(TST_BottledChaosCredentialFrontend::new)
        .build();

    /**
     * Structure pages: the NEI handler lays out their 96 materials, carrier and output itself.
     */
    public static final RecipeMap<RecipeMapBackend> BottledChaosStructureRecipes = RecipeMapBuilder
        .of("tst.recipe.BottledChaosStructureRecipes")
        .frontend(TST_BottledChaosStructureFrontend::new)
        .build();

    /**
     * Only a name key; the backend and frontend are the builder's defaults.
     */
    public static final RecipeMap<RecipeMapBackend> StellarForgeRecipeMap = RecipeMapBuilder
        .of("tst.recipe.StellarForgeRecipes")
        .build();

    public static final RecipeMap<RecipeMapBackend> StellarForgeAlloySmelterRecipeMap = RecipeMapBuilder
        .of("tst.recipe.StellarForgeAlloySmelterRecipes")
        .build();

    public static final RecipeMap<RecipeMapBackend> RapidCoolingDownRecipeMap = RecipeMapBuilder
        .of("tst.recipe.RapidCoolingDownRecipes")
        .build();

    public static final RecipeMap<RecipeMapBackend> NeutronActivatorWithEURecipeMap = RecipeMapBuilder
        .of("tst.recipe.NeutronActivatorWithEURecipes")
        .build();

    // One NEI tab per processing family of BottledChaosRecipePage; DEFAULT uses the map's own
    // category.
    public static final RecipeCategory BottledChaosTitaniumCategory = category("titanium");
    public static final RecipeCategory BottledChaosTungstenCategory = category("tungsten");
    public static final RecipeCategory BottledChaosIndiumCategory = category("indium");
    public static final RecipeCategory BottledChaosPlatinumCategory = category("platinum");
    public static final RecipeCategory BottledChaosLanthanideCategory = category("lanthanide");
    public static final RecipeCategory BottledChaosNanoExtractionCategory = category("nano_extraction");
    public static final RecipeCategory BottledChaosNaquadahCategory = category("naquadah");
    public static final RecipeCategory BottledChaosNaquadahFuelCategory = category("naquadah_fuel");
    public static final RecipeCategory BottledChaosFusionCategory = category("fusion");
    public static final RecipeCategory BottledChaosNetheriteCategory = category("netherite");
    public static final RecipeCategory BottledChaosIsaMillCategory = category("isamill");
    public static final RecipeCategory BottledChaosPrismaticCategory = category("prismatic");
    public static final RecipeCategory BottledChaosPurifiedWaterCategory = category("purified_water");
    public static final RecipeCategory BottledChaosKevlarCategory = category("kevlar");
    public static final RecipeCategory BottledChaosRadoxCategory = category("radox");
    public static final RecipeCategory BottledChaosBiologicalCategory = category("biological");

    private static RecipeCategory category(String family) {
        // Every category gets the key prefix plus its family name, so "kevlar" gives
        // tst.bottledchaos.recipe.category.kevlar, and belongs to BottledChaosRecipes. That map is
        // declared above the category fields, so it is already built when their initializers call
        // this.
        return new RecipeCategory("tst.bottledchaos.recipe.category." + family, BottledChaosRecipes);
    }
}
