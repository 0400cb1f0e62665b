// Stand-in for GT++'s MaterialMisc, written from this project's calls.
package gtPlusPlus.core.material;

public final class MaterialMisc {

    public static final Material ACETIC_ANHYDRIDE = new Material("ACETIC_ANHYDRIDE");
    public static final Material MUTATED_LIVING_SOLDER = new Material("MUTATED_LIVING_SOLDER");
    public static final Material STRONTIUM_HYDROXIDE = new Material("STRONTIUM_HYDROXIDE");

    private MaterialMisc() {}
}
