// Stand-in for GregTech's GTRecipe, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

import gregtech.api.objects.ItemData;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMetadataKey;

public class GTRecipe {

    public ItemStack[] mInputs;
    public ItemStack[] mOutputs;
    public FluidStack[] mFluidInputs;
    public FluidStack[] mFluidOutputs;
    public int[] mInputChances;
    public int[] mOutputChances;
    public int[] mFluidInputChances;
    public int[] mFluidOutputChances;
    public Object mSpecialItems;
    public int mDuration;
    public int mEUt;
    public int mSpecialValue;
    public boolean mEnabled = true;
    public boolean mFakeRecipe;
    public boolean isNBTSensitive;
    private RecipeCategory recipeCategory;
    private String[] neiDesc;
    private final Map<RecipeMetadataKey<?>, Object> metadata = new HashMap<>();
    private RecipeItemInput[] cachedCombinedItemInputs;

    /**
     * The optimize flag is ignored and null chance arrays stay null; GregTech's constructor can
     * divide amounts and duration by their common factor when optimize is set, and it fills
     * missing or non-positive chances with 10000.
     */
    public GTRecipe(boolean optimize, ItemStack[] inputs, ItemStack[] outputs, Object specialItems,
        int[] outputChances, int[] inputChances, int[] fluidInputChances, int[] fluidOutputChances,
        FluidStack[] fluidInputs, FluidStack[] fluidOutputs, int duration, int eut, int specialValue) {
        mInputs = inputs == null ? new ItemStack[0] : inputs;
        mOutputs = outputs == null ? new ItemStack[0] : outputs;
        mSpecialItems = specialItems;
        mOutputChances = outputChances;
        mInputChances = inputChances;
        mFluidInputChances = fluidInputChances;
        mFluidOutputChances = fluidOutputChances;
        mFluidInputs = fluidInputs == null ? new FluidStack[0] : fluidInputs;
        mFluidOutputs = fluidOutputs == null ? new FluidStack[0] : fluidOutputs;
        mDuration = duration;
        mEUt = eut;
        mSpecialValue = specialValue;
    }

    /** A copy whose arrays and stacks are copied too; metadata and category are shared values. */
    public GTRecipe copy() {
        GTRecipe copy = newCopy();
        copy.mSpecialItems = mSpecialItems;
        copy.mInputChances = copyInts(mInputChances);
        copy.mOutputChances = copyInts(mOutputChances);
        copy.mFluidInputChances = copyInts(mFluidInputChances);
        copy.mFluidOutputChances = copyInts(mFluidOutputChances);
        copy.mEnabled = mEnabled;
        copy.mFakeRecipe = mFakeRecipe;
        copy.isNBTSensitive = isNBTSensitive;
        copy.recipeCategory = recipeCategory;
        copy.neiDesc = neiDesc;
        copy.metadata.putAll(metadata);
        return copy;
    }

    GTRecipe newCopy() {
        return new GTRecipe(false, GTUtility.copyItemArray(mInputs), GTUtility.copyItemArray(mOutputs), null, null,
            null, null, null, GTUtility.copyFluidArray(mFluidInputs), GTUtility.copyFluidArray(mFluidOutputs), mDuration,
            mEUt, mSpecialValue);
    }

    static int[] copyInts(int[] values) {
        return values == null ? null : values.clone();
    }

    public RecipeCategory getRecipeCategory() {
        return recipeCategory;
    }

    public void setRecipeCategory(RecipeCategory recipeCategory) {
        this.recipeCategory = recipeCategory;
    }

    public String[] getNeiDesc() {
        return neiDesc;
    }

    public void setNeiDesc(String... neiDesc) {
        this.neiDesc = neiDesc;
    }

    public <T> void setMetadata(RecipeMetadataKey<T> key, T value) {
        metadata.put(key, value);
    }

    public <T> T getMetadata(RecipeMetadataKey<T> key) {
        return key.cast(metadata.get(key));
    }

    public <T> T getMetadataOrDefault(RecipeMetadataKey<T> key, T defaultValue) {
        Object value = metadata.get(key);
        return value == null ? defaultValue : key.cast(value);
    }

    /** The item inputs with equal kinds merged and their amounts summed. */
    public RecipeItemInput[] getCachedCombinedItemInputs() {
        if (cachedCombinedItemInputs == null) {
            List<RecipeItemInput> combined = new ArrayList<>();
            for (int slot = 0; slot < mInputs.length; slot++) {
                RecipeItemInput input = inputForSlot(slot);
                if (input == null) continue;
                RecipeItemInput same = null;
                for (RecipeItemInput existing : combined) {
                    if (existing.sameKind(input)) same = existing;
                }
                if (same == null) combined.add(input);
                else same.inputAmount += input.inputAmount;
            }
            cachedCombinedItemInputs = combined.toArray(new RecipeItemInput[0]);
        }
        return cachedCombinedItemInputs;
    }

    RecipeItemInput inputForSlot(int slot) {
        ItemStack stack = mInputs[slot];
        return stack == null ? null : new RecipeItemInput(stack, isNBTSensitive);
    }

    /**
     * Whether the given fluids and stacks hold every input, and a kind of each input that is not consumed;
     * when consume is set the amounts are taken from them. A null fluid array counts as no fluids.
     */
    public boolean isRecipeInputEqual(boolean consume, FluidStack[] fluidInputs, ItemStack... inputs) {
        FluidStack[] fluids = fluidInputs == null ? new FluidStack[0] : fluidInputs;
        for (FluidStack required : mFluidInputs) {
            if (required == null) continue;
            long found = 0;
            for (FluidStack fluid : fluids) {
                if (fluid != null && fluid.isFluidEqual(required)) found += fluid.amount;
            }
            if (found < required.amount) return false;
        }
        ItemStack[] items = inputs == null ? new ItemStack[0] : inputs;
        for (RecipeItemInput required : getCachedCombinedItemInputs()) {
            long found = 0;
            boolean present = false;
            for (ItemStack item : items) {
                if (item == null || !required.matchesType(item)) continue;
                found += item.field_77994_a;
                present = true;
            }
            // An input the recipe does not consume (a circuit) must still be among the given stacks.
            if (found < required.inputAmount || required.inputAmount == 0 && !present) return false;
        }
        if (consume) {
            for (FluidStack required : mFluidInputs) {
                if (required == null) continue;
                int left = required.amount;
                for (FluidStack fluid : fluids) {
                    if (left <= 0) break;
                    if (fluid == null || !fluid.isFluidEqual(required)) continue;
                    int taken = Math.min(left, fluid.amount);
                    fluid.amount -= taken;
                    left -= taken;
                }
            }
            for (RecipeItemInput required : getCachedCombinedItemInputs()) {
                long left = required.inputAmount;
                for (ItemStack item : items) {
                    if (left <= 0) break;
                    if (item == null || !required.matchesType(item)) continue;
                    int taken = (int) Math.min(left, item.field_77994_a);
                    item.field_77994_a -= taken;
                    left -= taken;
                }
            }
        }
        return true;
    }

    /** One kind of item input: a unified stack, an ore dictionary id, or a set of alternatives. */
    public static class RecipeItemInput {

        public long inputAmount;
        public final ItemStack unifiedStack;
        public final int oreDictId;
        public final boolean usesNbtMatching;
        private final ItemStack[] alternatives;

        public RecipeItemInput(ItemStack stack, boolean recipeIsNBTSensitive) {
            this(stack, recipeIsNBTSensitive, -1, null);
        }

        RecipeItemInput(ItemStack stack, boolean recipeIsNBTSensitive, int oreDictId, ItemStack[] alternatives) {
            inputAmount = stack.field_77994_a;
            unifiedStack = GTUtility.copyAmountUnsafe(1, GTOreDictUnificator.get(false, stack));
            this.oreDictId = oreDictId;
            usesNbtMatching = recipeIsNBTSensitive;
            this.alternatives = alternatives;
        }

        public boolean matchesType(ItemStack other) {
            if (other == null) return false;
            if (oreDictId >= 0) {
                for (int id : OreDictionary.getOreIDs(other)) {
                    if (id == oreDictId) return true;
                }
                return false;
            }
            if (alternatives != null) {
                for (ItemStack alternative : alternatives) {
                    if (GTUtility.areStacksEqual(alternative, other, !usesNbtMatching)) return true;
                }
                return false;
            }
            return GTUtility.areStacksEqual(unifiedStack, GTOreDictUnificator.get(false, other), !usesNbtMatching);
        }

        public boolean matchesRecipe(ItemData otherData, ItemStack other) {
            if (otherData != null && oreDictId >= 0
                && OreDictionary.getOreName(oreDictId).equals(otherData.mPrefix.name() + otherData.mMaterial.mMaterial.mName)) {
                return true;
            }
            return matchesType(other);
        }

        boolean sameKind(RecipeItemInput other) {
            return oreDictId == other.oreDictId && usesNbtMatching == other.usesNbtMatching
                && alternatives == null && other.alternatives == null
                && GTUtility.areStacksEqual(unifiedStack, other.unifiedStack, !usesNbtMatching);
        }
    }

    /** A recipe whose input slots may hold ore dictionary names or alternative stacks. */
    public static class GTRecipe_WithAlt extends GTRecipe {

        public ItemStack[][] mOreDictAlt;
        public int[] mOreDictIds;

        public GTRecipe_WithAlt(ItemStack[] inputs, ItemStack[] outputs, FluidStack[] fluidInputs,
            FluidStack[] fluidOutputs, int duration, int eut, int specialValue, ItemStack[][] oreDictAlt,
            int[] oreDictIds) {
            super(false, inputs, outputs, null, null, null, null, null, fluidInputs, fluidOutputs, duration, eut,
                specialValue);
            mOreDictAlt = oreDictAlt;
            mOreDictIds = oreDictIds;
        }

        @Override
        GTRecipe newCopy() {
            return new GTRecipe_WithAlt(GTUtility.copyItemArray(mInputs), GTUtility.copyItemArray(mOutputs),
                GTUtility.copyFluidArray(mFluidInputs), GTUtility.copyFluidArray(mFluidOutputs), mDuration, mEUt,
                mSpecialValue, mOreDictAlt, mOreDictIds);
        }

        @Override
        RecipeItemInput inputForSlot(int slot) {
            ItemStack stack = mInputs[slot];
            if (stack == null) return null;
            int id = mOreDictIds[slot];
            ItemStack[] alternatives = id < 0 && mOreDictAlt[slot] != null && mOreDictAlt[slot].length > 1
                ? mOreDictAlt[slot] : null;
            return new RecipeItemInput(stack, isNBTSensitive, id, alternatives);
        }
    }
}
