// Stand-in for GregTech's ProcessingLogic, written from this project's calls.
package gregtech.api.logic;

import java.util.function.Supplier;

import gregtech.api.interfaces.tileentity.IRecipeLockable;
import gregtech.api.interfaces.tileentity.IVoidable;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

/**
 * The settings of one recipe check and its result: the power per tick, the duration and the parallels. The project's
 * logic plans its own recipes, so the host's recipe search is not stood in for.
 */
public class ProcessingLogic {

    protected IVoidable machine;
    protected Supplier<RecipeMap<?>> recipeMapSupplier;
    protected IRecipeLockable recipeLockableMachine;
    protected boolean isRecipeLocked;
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

    /** Forgets the last result; the settings stay. */
    public ProcessingLogic clear() {
        calculatedEut = 0;
        duration = 0;
        calculatedParallels = 0;
        return this;
    }

    /** Overridden by every logic the project runs. */
    public CheckRecipeResult process() {
        // Always NO_RECIPE here, while GregTech's searches the recipe map within the set voltage,
        // parallels and void settings.
        return CheckRecipeResultRegistry.NO_RECIPE;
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
}
