// Stand-in for GregTech's FoundryData, written from this project's calls.
package gregtech.common.tileentities.machines.multi.foundry;

import java.util.Arrays;

/**
 * A foundry's tier, its installed modules and the bonuses they give. The stand-in modules only switch
 * their named features on; the additives stay 0 and the multipliers 1.
 */
public class FoundryData {

    public int tier;
    public final FoundryModule[] modules = new FoundryModule[4];
    public int parallelScaleAdditive;
    public float parallelScaleMultiplier = 1;
    public float parallelScaleAdj;
    public float speedAdditive;
    public float speedMultiplier = 1;
    public float speedModifierAdj;
    public float euEffAdditive;
    public float euEffMultiplier = 1;
    public float euEffAdj;
    public float ocFactorAdditive;
    public boolean isHRPairPresent;
    public boolean hypercoolerPresent;
    public boolean allowEternity;
    public boolean moduleOnlyRecipesEnabled;

    public FoundryData() {
        Arrays.fill(modules, FoundryModule.UNSET);
    }

    /** Sets the features from the installed modules and works out the adjusted values. */
    public void checkSolidifierModules() {
        int heliocasts = 0;
        hypercoolerPresent = allowEternity = moduleOnlyRecipesEnabled = false;
        for (FoundryModule module : modules) {
            if (module == FoundryModule.HYPERCOOLER) hypercoolerPresent = true;
            if (module == FoundryModule.UNIVERSAL_COLLAPSER) allowEternity = moduleOnlyRecipesEnabled = true;
            if (module == FoundryModule.HELIOCAST_REINFORCEMENT) heliocasts++;
        }
        isHRPairPresent = heliocasts >= 2;
        parallelScaleAdj = (16 + parallelScaleAdditive) * parallelScaleMultiplier;
        speedModifierAdj = (1.5f + speedAdditive) * speedMultiplier;
        euEffAdj = (1f + euEffAdditive) * euEffMultiplier;
    }
}
