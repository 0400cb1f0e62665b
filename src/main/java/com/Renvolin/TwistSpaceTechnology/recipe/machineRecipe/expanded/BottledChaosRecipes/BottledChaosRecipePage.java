/*
 * Names the recipe pages for Bottled Chaos. Each page has a lazily fetched recipe category, an
 * optional summary translation key and a keep-expanded flag. DEFAULT groups recipes by the tag
 * passed in, while every other page groups them under its own constant name.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;

import gregtech.api.recipe.RecipeCategory;

import java.util.function.Supplier;

public enum BottledChaosRecipePage {

    /**
     * Each category comes from a supplier and is only looked up when category() is called.
     */
    DEFAULT(() -> GTCMRecipe.BottledChaosRecipes.getDefaultRecipeCategory()),
    TITANIUM(() -> GTCMRecipe.BottledChaosTitaniumCategory),
    TUNGSTEN(() -> GTCMRecipe.BottledChaosTungstenCategory),
    INDIUM(() -> GTCMRecipe.BottledChaosIndiumCategory),
    PLATINUM(() -> GTCMRecipe.BottledChaosPlatinumCategory, "tst.bottledchaos.recipe.category.platinum.name"),
    LANTHANIDE(() -> GTCMRecipe.BottledChaosLanthanideCategory, "tst.bottledchaos.recipe.category.lanthanide.name"),
    NANO_EXTRACTION(() -> GTCMRecipe.BottledChaosNanoExtractionCategory, true),
    NAQUADAH(() -> GTCMRecipe.BottledChaosNaquadahCategory, "tst.bottledchaos.recipe.category.naquadah.name"),
    NAQUADAH_FUEL(() -> GTCMRecipe.BottledChaosNaquadahFuelCategory),
    FUSION(() -> GTCMRecipe.BottledChaosFusionCategory, true),
    NETHERITE(() -> GTCMRecipe.BottledChaosNetheriteCategory),
    ISA_MILL(() -> GTCMRecipe.BottledChaosIsaMillCategory),
    PRISMATIC(() -> GTCMRecipe.BottledChaosPrismaticCategory),
    PURIFIED_WATER(() -> GTCMRecipe.BottledChaosPurifiedWaterCategory),
    KEVLAR(() -> GTCMRecipe.BottledChaosKevlarCategory),
    RADOX(() -> GTCMRecipe.BottledChaosRadoxCategory, "tst.bottledchaos.recipe.category.radox.name"),
    BIOLOGICAL(() -> GTCMRecipe.BottledChaosBiologicalCategory);

    private final Supplier<RecipeCategory> category;
    /**
     * Null when the page has no summary key of its own. In that case summaryKey returns the
     * caller's key.
     */
    private final String summaryKey;
    private final boolean keepExpanded;

    BottledChaosRecipePage(Supplier<RecipeCategory> category) {
        this(category, null, false);
    }

    BottledChaosRecipePage(Supplier<RecipeCategory> category, String summaryKey) {
        this(category, summaryKey, false);
    }

    BottledChaosRecipePage(Supplier<RecipeCategory> category, boolean keepExpanded) {
        this(category, null, keepExpanded);
    }

    BottledChaosRecipePage(Supplier<RecipeCategory> category, String summaryKey, boolean keepExpanded) {
        this.category = category;
        this.summaryKey = summaryKey;
        this.keepExpanded = keepExpanded;
    }

    public RecipeCategory category() {
        return category.get();
    }

    public boolean keepExpanded() {
        return keepExpanded;
    }

    /**
     * DEFAULT returns the tag unchanged, so its recipes are split by tag. Every other page returns
     * its enum name, so all of its recipes share one group.
     */
    public String groupKey(String tag) {
        return this == DEFAULT ? tag : name();
    }

    public String summaryKey(String tagTranslationKey) {
        return summaryKey == null ? tagTranslationKey : summaryKey;
    }
}
