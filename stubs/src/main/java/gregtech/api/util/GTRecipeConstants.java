// Stand-in for GregTech's GTRecipeConstants, written from this project's calls.
package gregtech.api.util;

import net.minecraft.item.ItemStack;

import gregtech.api.enums.NaniteTier;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.metadata.SimpleRecipeMetadataKey;
import gregtech.api.util.recipe.Scanning;

/** The recipe metadata keys the host's machines read, and the assembly line's recipe target. */
public class GTRecipeConstants {

    public static final RecipeMetadataKey<Integer> COIL_HEAT = SimpleRecipeMetadataKey.create(Integer.class, "coil_heat");
    public static final RecipeMetadataKey<Integer> CHEMPLANT_CASING_TIER = SimpleRecipeMetadataKey
        .create(Integer.class, "chemplant_casing_tier");
    public static final RecipeMetadataKey<Integer> PRECISE_ASSEMBLER_CASING_TIER = SimpleRecipeMetadataKey
        .create(Integer.class, "precise_assembler_casing_tier");
    public static final RecipeMetadataKey<Integer> DEFC_CASING_TIER = SimpleRecipeMetadataKey
        .create(Integer.class, "defc_casing_tier");
    public static final RecipeMetadataKey<Integer> NFR_COIL_TIER = SimpleRecipeMetadataKey
        .create(Integer.class, "nfr_coil_tier");
    public static final RecipeMetadataKey<Integer> GLASS = SimpleRecipeMetadataKey.create(Integer.class, "glass");
    public static final RecipeMetadataKey<Integer> FOG_PLASMA_TIER = SimpleRecipeMetadataKey
        .create(Integer.class, "fog_plasma_tier");
    public static final RecipeMetadataKey<Boolean> FOG_PLASMA_MULTISTEP = SimpleRecipeMetadataKey
        .create(Boolean.class, "fog_plasma_multistep");
    public static final RecipeMetadataKey<Long> FUSION_THRESHOLD = SimpleRecipeMetadataKey
        .create(Long.class, "fusion_threshold");
    public static final RecipeMetadataKey<ItemStack> QFT_CATALYST = SimpleRecipeMetadataKey
        .create(ItemStack.class, "qft_catalyst");
    public static final RecipeMetadataKey<ItemStack> RESEARCH_ITEM = SimpleRecipeMetadataKey
        .create(ItemStack.class, "research_item");
    public static final RecipeMetadataKey<Scanning> SCANNING = SimpleRecipeMetadataKey
        .create(Scanning.class, "scanning");
    public static final RecipeMetadataKey<NaniteTier[]> NANITE_TIERS = SimpleRecipeMetadataKey
        .create(NaniteTier[].class, "nanite_tiers");

    /** Assembly line recipes go to the map that shows them. */
    public static final RecipeMap<?> AssemblyLine = RecipeMaps.assemblylineVisualRecipes;
}
