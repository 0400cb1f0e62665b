// Stand-in for GT++'s MTEQuantumForceTransformer, written from this project's calls.
package gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production;

import gregtech.api.util.GTRecipe;

public final class MTEQuantumForceTransformer {

    private MTEQuantumForceTransformer() {}

    /** The chance of each output, in 1/10000: the whole shared evenly over the recipe's outputs. */
    public static int getBaseOutputChance(GTRecipe recipe) {
        return 10000 / Math.max(1, recipe.mOutputs.length + recipe.mFluidOutputs.length);
    }
}
