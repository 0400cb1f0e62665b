// Stand-in for GT++'s MaterialsAlloy, written from this project's calls.
package gtPlusPlus.core.material;

public final class MaterialsAlloy {

    /**
     * Each alloy here is made from its name alone; GT++ builds its alloys from their component
     * materials and ratios.
     */
    public static final Material ABYSSAL = new Material("ABYSSAL");
    public static final Material ARCANITE = new Material("ARCANITE");
    public static final Material ENERGYCRYSTAL = new Material("ENERGYCRYSTAL");
    public static final Material INDALLOY_140 = new Material("INDALLOY_140");
    public static final Material LAURENIUM = new Material("LAURENIUM");
    public static final Material QUANTUM = new Material("QUANTUM");
    public static final Material TANTALLOY_61 = new Material("TANTALLOY_61");
    public static final Material TITANSTEEL = new Material("TITANSTEEL");
    public static final Material TUNGSTEN_TITANIUM_CARBIDE = new Material("TUNGSTEN_TITANIUM_CARBIDE");
    public static final Material ZERON_100 = new Material("ZERON_100");

    private MaterialsAlloy() {}
}
