// Stand-in for GregTech's GTValues, written from this project's calls.
package gregtech.api.enums;

import gregtech.api.util.GTRecipeBuilder;

public class GTValues {

    /** Voltage of each tier, ULV (0) to MAX (14): 8 EU/t, four times more per tier. */
    public static final long[] V = new long[15];
    public static final String[] VN = { "ULV", "LV", "MV", "HV", "EV", "IV", "LuV", "ZPM", "UV", "UHV", "UEV", "UIV",
        "UMV", "UXV", "MAX" };
    public static final RecipeAdder RA = new RecipeAdder();

    static {
        for (int tier = 0; tier < V.length; tier++) V[tier] = 8L << 2 * tier;
    }

    public static final class RecipeAdder {

        public GTRecipeBuilder stdBuilder() {
            return new GTRecipeBuilder();
        }
    }
}
