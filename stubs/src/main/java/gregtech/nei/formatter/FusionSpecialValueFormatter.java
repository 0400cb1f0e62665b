// Stand-in for GregTech's FusionSpecialValueFormatter, written from this project's calls.
package gregtech.nei.formatter;

import gregtech.api.enums.GTValues;

public class FusionSpecialValueFormatter {

    /**
     * The fusion tier (1 to 5) a recipe needs: the lowest whose startup energy limit (160M EU, doubled
     * each tier) and voltage (V[5 + tier]) cover it.
     */
    public static int getFusionTier(long startupPower, long voltage) {
        int tier = 1;
        while (tier < 5 && (startupPower > 160_000_000L << (tier - 1) || voltage > GTValues.V[5 + tier])) tier++;
        return tier;
    }
}
