// Stand-in for GregTech's GTRecipeBuilder, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

import gregtech.api.enums.Mods;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMetadataKey;

/** Collects a recipe's parts; build() makes the recipe, addTo(map) adds it to a map. */
public class GTRecipeBuilder {

    private ItemStack[] inputsBasic = new ItemStack[0];
    private Object[] inputsOreDict;
    private ItemStack[] outputs = new ItemStack[0];
    private FluidStack[] fluidInputs = new FluidStack[0];
    private FluidStack[] fluidOutputs = new FluidStack[0];
    private Object special;
    private int duration = -1;
    private long eut;
    private int specialValue;
    private boolean fake;
    private boolean nbtSensitive;
    private boolean skip;
    private RecipeCategory recipeCategory;
    private final Map<RecipeMetadataKey<?>, Object> metadata = new HashMap<>();

    /**
     * Each entry is an ItemStack, an {ore name, amount} pair or an ItemStack[] of alternatives; null entries are
     * dropped.
     */
    public GTRecipeBuilder itemInputs(Object... inputs) {
        boolean plain = true;
        for (Object input : inputs) {
            if (input != null && !(input instanceof ItemStack)) plain = false;
        }
        if (plain) {
            inputsBasic = Arrays.stream(inputs)
                .filter(o -> o != null)
                .map(o -> (ItemStack) o)
                .toArray(ItemStack[]::new);
            inputsOreDict = null;
        } else {
            inputsOreDict = Arrays.stream(inputs)
                .filter(o -> o != null)
                .toArray();
            inputsBasic = new ItemStack[inputsOreDict.length];
            for (int i = 0; i < inputsOreDict.length; i++) {
                Object input = inputsOreDict[i];
                if (input instanceof ItemStack stack) inputsBasic[i] = stack;
                else if (input instanceof ItemStack[] alternatives && alternatives.length > 0)
                    inputsBasic[i] = alternatives[0];
                else if (input instanceof Object[] pair && pair.length == 2)
                    inputsBasic[i] = GTOreDictUnificator.getFirstOre(pair[0], ((Number) pair[1]).longValue());
            }
        }
        return this;
    }

    public GTRecipeBuilder itemInputsUnsafe(ItemStack... inputs) {
        inputsBasic = inputs == null ? new ItemStack[0] : inputs;
        inputsOreDict = null;
        return this;
    }

    public GTRecipeBuilder itemOutputs(ItemStack... outputs) {
        this.outputs = outputs == null ? new ItemStack[0] : outputs;
        return this;
    }

    public GTRecipeBuilder fluidInputs(FluidStack... fluidInputs) {
        this.fluidInputs = fluidInputs == null ? new FluidStack[0] : fluidInputs;
        return this;
    }

    public GTRecipeBuilder fluidOutputs(FluidStack... fluidOutputs) {
        this.fluidOutputs = fluidOutputs == null ? new FluidStack[0] : fluidOutputs;
        return this;
    }

    /** Adds a programmed circuit to the item inputs. */
    public GTRecipeBuilder circuit(int config) {
        ItemStack circuit = GTUtility.getIntegratedCircuit(config);
        inputsBasic = Arrays.copyOf(inputsBasic, inputsBasic.length + 1);
        inputsBasic[inputsBasic.length - 1] = circuit;
        if (inputsOreDict != null) {
            inputsOreDict = Arrays.copyOf(inputsOreDict, inputsOreDict.length + 1);
            inputsOreDict[inputsOreDict.length - 1] = circuit;
        }
        return this;
    }

    public GTRecipeBuilder special(Object special) {
        this.special = special;
        return this;
    }

    public GTRecipeBuilder specialValue(int specialValue) {
        this.specialValue = specialValue;
        return this;
    }

    public GTRecipeBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public GTRecipeBuilder duration(long duration) {
        this.duration = (int) duration;
        return this;
    }

    public GTRecipeBuilder eut(int eut) {
        this.eut = eut;
        return this;
    }

    public GTRecipeBuilder eut(long eut) {
        this.eut = eut;
        return this;
    }

    public GTRecipeBuilder fake() {
        fake = true;
        return this;
    }

    public GTRecipeBuilder nbtSensitive() {
        nbtSensitive = true;
        return this;
    }

    /** Recipes are not checked for collisions here, so this only reads as in the host. */
    public GTRecipeBuilder ignoreCollision() {
        return this;
    }

    /** The recipe is skipped unless every named mod is loaded. */
    public GTRecipeBuilder requireMods(Mods... mods) {
        for (Mods mod : mods) {
            if (!mod.isModLoaded()) skip = true;
        }
        return this;
    }

    public GTRecipeBuilder recipeCategory(RecipeCategory recipeCategory) {
        this.recipeCategory = recipeCategory;
        return this;
    }

    public <T> GTRecipeBuilder metadata(RecipeMetadataKey<T> key, T value) {
        metadata.put(key, value);
        return this;
    }

    public <T> T getMetadata(RecipeMetadataKey<T> key) {
        return key.cast(metadata.get(key));
    }

    private boolean isValid() {
        if (skip || duration < 0) return false;
        for (ItemStack input : inputsBasic) {
            if (input == null) return false;
        }
        return true;
    }

    private <R extends GTRecipe> R decorate(R recipe) {
        recipe.mSpecialItems = special;
        recipe.mFakeRecipe = fake;
        recipe.isNBTSensitive = nbtSensitive;
        recipe.setRecipeCategory(recipeCategory);
        for (Map.Entry<RecipeMetadataKey<?>, Object> entry : metadata.entrySet()) {
            put(recipe, entry.getKey(), entry.getValue());
        }
        return recipe;
    }

    private static <T> void put(GTRecipe recipe, RecipeMetadataKey<T> key, Object value) {
        recipe.setMetadata(key, key.cast(value));
    }

    public Optional<GTRecipe> build() {
        if (!isValid()) return Optional.empty();
        if (inputsOreDict != null) return Optional.of(buildWithAlt().get());
        return Optional.of(
            decorate(
                new GTRecipe(false, GTUtility.copyItemArray(inputsBasic), GTUtility.copyItemArray(outputs), special,
                    null, null, null, null, GTUtility.copyFluidArray(fluidInputs), GTUtility.copyFluidArray(fluidOutputs),
                    duration, (int) eut, specialValue)));
    }

    /** Like build(), keeping per slot the ore dictionary id (or -1) and the accepted alternatives. */
    public Optional<GTRecipe.GTRecipe_WithAlt> buildWithAlt() {
        if (!isValid()) return Optional.empty();
        Object[] slots = inputsOreDict != null ? inputsOreDict : inputsBasic;
        ItemStack[][] alternatives = new ItemStack[slots.length][];
        int[] oreDictIds = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            Object slot = slots[i];
            oreDictIds[i] = -1;
            if (slot instanceof ItemStack stack) {
                alternatives[i] = new ItemStack[] { stack };
            } else if (slot instanceof ItemStack[] stacks) {
                alternatives[i] = stacks;
            } else if (slot instanceof Object[] pair) {
                String name = pair[0].toString();
                oreDictIds[i] = OreDictionary.getOreID(name);
                List<ItemStack> ores = new ArrayList<>(OreDictionary.getOres(name));
                alternatives[i] = ores.toArray(new ItemStack[0]);
            }
        }
        return Optional.of(
            decorate(
                new GTRecipe.GTRecipe_WithAlt(GTUtility.copyItemArray(inputsBasic), GTUtility.copyItemArray(outputs),
                    GTUtility.copyFluidArray(fluidInputs), GTUtility.copyFluidArray(fluidOutputs), duration, (int) eut,
                    specialValue, alternatives, oreDictIds)));
    }

    public Collection<GTRecipe> addTo(RecipeMap<?> recipeMap) {
        return recipeMap.doAdd(this);
    }
}
