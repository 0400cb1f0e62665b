// Stand-in for GregTech's TierEU, written from this project's calls.
package gregtech.api.enums;

/** A recipe's EU/t for each tier: fifteen sixteenths of the tier's voltage, so it runs at that tier. */
public final class TierEU {

    public static final long RECIPE_LV = recipe(1);
    public static final long RECIPE_HV = recipe(3);
    public static final long RECIPE_EV = recipe(4);
    public static final long RECIPE_IV = recipe(5);
    public static final long RECIPE_LuV = recipe(6);
    public static final long RECIPE_ZPM = recipe(7);
    public static final long RECIPE_UV = recipe(8);
    public static final long RECIPE_UHV = recipe(9);
    public static final long RECIPE_UEV = recipe(10);
    public static final long RECIPE_UIV = recipe(11);
    public static final long RECIPE_UMV = recipe(12);
    public static final long RECIPE_UXV = recipe(13);
    public static final long RECIPE_MAX = recipe(14);

    private TierEU() {}

    private static long recipe(int tier) {
        return GTValues.V[tier] * 15 / 16;
    }
}
