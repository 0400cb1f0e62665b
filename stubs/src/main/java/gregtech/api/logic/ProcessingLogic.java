// Stand-in for GregTech's ProcessingLogic, written from this project's calls.
package gregtech.api.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import gregtech.api.interfaces.tileentity.IRecipeLockable;
import gregtech.api.interfaces.tileentity.IVoidable;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.FluidEjectionHelper;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.api.util.ItemEjectionHelper;

/**
 * Finds a recipe for the inputs in the machine's recipe map, runs as many parallels as the inputs, the limit and
 * the output room allow, and overclocks within the available voltage.
 */
public class ProcessingLogic {

    protected IVoidable machine;
    protected Supplier<RecipeMap<?>> recipeMapSupplier;
    protected IRecipeLockable recipeLockableMachine;
    protected boolean isRecipeLocked;
    protected ItemStack[] inputItems = new ItemStack[0];
    protected FluidStack[] inputFluids = new FluidStack[0];
    protected ItemStack[] outputItems;
    protected FluidStack[] outputFluids;
    protected long calculatedEut;
    protected int duration;
    protected int calculatedParallels;
    protected int maxParallel = 1;
    protected int batchSize = 1;
    protected long availableVoltage;
    protected long availableAmperage = 1;
    protected double euModifier = 1.0;
    protected double speedBoost = 1.0;
    protected double overClockTimeReduction = 2.0;
    protected double overClockPowerIncrease = 4.0;
    protected boolean amperageOC = true;
    protected boolean protectItems;
    protected boolean protectFluids;

    public ProcessingLogic() {}

    public ProcessingLogic setMachine(IVoidable machine) {
        this.machine = machine;
        return this;
    }

    public ProcessingLogic setRecipeMapSupplier(Supplier<RecipeMap<?>> recipeMapSupplier) {
        this.recipeMapSupplier = recipeMapSupplier;
        return this;
    }

    public ProcessingLogic setRecipeLocking(IRecipeLockable recipeLockableMachine, boolean isRecipeLocked) {
        this.recipeLockableMachine = recipeLockableMachine;
        this.isRecipeLocked = isRecipeLocked;
        return this;
    }

    public ProcessingLogic setInputItems(ItemStack... inputItems) {
        this.inputItems = inputItems == null ? new ItemStack[0] : inputItems;
        return this;
    }

    public ProcessingLogic setInputFluids(FluidStack... inputFluids) {
        this.inputFluids = inputFluids == null ? new FluidStack[0] : inputFluids;
        return this;
    }

    public ProcessingLogic setMaxParallel(int maxParallel) {
        this.maxParallel = maxParallel;
        return this;
    }

    public ProcessingLogic setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public ProcessingLogic setAvailableVoltage(long availableVoltage) {
        this.availableVoltage = availableVoltage;
        return this;
    }

    public ProcessingLogic setAvailableAmperage(long availableAmperage) {
        this.availableAmperage = availableAmperage;
        return this;
    }

    public ProcessingLogic setEuModifier(double euModifier) {
        this.euModifier = euModifier;
        return this;
    }

    public ProcessingLogic setSpeedBonus(double speedBoost) {
        this.speedBoost = speedBoost;
        return this;
    }

    public ProcessingLogic setAmperageOC(boolean amperageOC) {
        this.amperageOC = amperageOC;
        return this;
    }

    public ProcessingLogic setVoidProtection(boolean protectItems, boolean protectFluids) {
        this.protectItems = protectItems;
        this.protectFluids = protectFluids;
        return this;
    }

    /** Forgets the inputs and the last result; the settings stay. */
    public ProcessingLogic clear() {
        inputItems = new ItemStack[0];
        inputFluids = new FluidStack[0];
        outputItems = null;
        outputFluids = null;
        calculatedEut = 0;
        duration = 0;
        calculatedParallels = 0;
        return this;
    }

    public CheckRecipeResult process() {
        RecipeMap<?> recipeMap = recipeMapSupplier == null ? null : recipeMapSupplier.get();
        GTRecipe recipe = isRecipeLocked && recipeLockableMachine != null ? recipeLockableMachine.getLockedRecipe()
            : recipeMap == null ? null : recipeMap.findRecipeQuery()
                .items(inputItems)
                .fluids(inputFluids)
                .find();
        if (recipe == null || !recipe.isRecipeInputEqual(false, inputFluids, inputItems))
            return CheckRecipeResultRegistry.NO_RECIPE;
        long eut = (long) Math.ceil(recipe.mEUt * euModifier);
        long power = availableVoltage * (amperageOC ? availableAmperage : 1);
        if (eut > power) return CheckRecipeResultRegistry.insufficientPower(eut);
        int parallels = 0;
        long limit = Math.min(maxParallel, power / Math.max(1, eut));
        ItemStack[] simulatedItems = GTUtility.copyItemArray(inputItems);
        FluidStack[] simulatedFluids = GTUtility.copyFluidArray(inputFluids);
        while (parallels < limit && recipe.isRecipeInputEqual(true, simulatedFluids, simulatedItems)) parallels++;
        if (machine != null) {
            List<ItemStack> items = new ArrayList<>();
            for (ItemStack output : recipe.mOutputs) if (output != null) items.add(output);
            List<FluidStack> fluids = new ArrayList<>();
            for (FluidStack output : recipe.mFluidOutputs) if (output != null) fluids.add(output);
            if (protectItems && !items.isEmpty() && new ItemEjectionHelper(machine.getOutputBusses(), true, true)
                .ejectItems(items, parallels) < parallels) return CheckRecipeResultRegistry.ITEM_OUTPUT_FULL;
            if (protectFluids && !fluids.isEmpty() && new FluidEjectionHelper(machine.getOutputHatches(), true, true)
                .ejectFluids(fluids, parallels) < parallels) return CheckRecipeResultRegistry.FLUID_OUTPUT_FULL;
        }
        for (int i = 0; i < parallels; i++) recipe.isRecipeInputEqual(true, inputFluids, inputItems);
        calculatedParallels = parallels;
        calculatedEut = eut * parallels;
        double time = recipe.mDuration * speedBoost;
        while (calculatedEut * overClockPowerIncrease <= power && time / overClockTimeReduction >= 1) {
            calculatedEut = (long) (calculatedEut * overClockPowerIncrease);
            time /= overClockTimeReduction;
        }
        duration = Math.max(1, (int) Math.ceil(time));
        outputItems = new ItemStack[recipe.mOutputs.length];
        for (int i = 0; i < outputItems.length; i++) {
            ItemStack output = recipe.mOutputs[i];
            outputItems[i] = output == null ? null
                : GTUtility.copyAmountUnsafe((long) output.field_77994_a * parallels, output);
        }
        outputFluids = new FluidStack[recipe.mFluidOutputs.length];
        for (int i = 0; i < outputFluids.length; i++) {
            FluidStack output = recipe.mFluidOutputs[i];
            outputFluids[i] = output == null ? null : GTUtility.copyAmount(output.amount * parallels, output);
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    public long getCalculatedEut() {
        return calculatedEut;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentParallels() {
        return calculatedParallels;
    }

    public ItemStack[] getOutputItems() {
        return outputItems;
    }

    public FluidStack[] getOutputFluids() {
        return outputFluids;
    }
}
