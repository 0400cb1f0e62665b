// Stand-in for GT++'s MaterialsElements, written from this project's calls.
package gtPlusPlus.core.material;

public final class MaterialsElements {

    private static final MaterialsElements INSTANCE = new MaterialsElements();

    public final Material CURIUM = new Material("CURIUM");
    public final Material FERMIUM = new Material("FERMIUM");
    public final Material GERMANIUM = new Material("GERMANIUM");
    public final Material IODINE = new Material("IODINE");
    public final Material KRYPTON = new Material("KRYPTON");
    public final Material LITHIUM7 = new Material("LITHIUM7");
    public final Material NEON = new Material("NEON");
    public final Material NEPTUNIUM = new Material("NEPTUNIUM");
    public final Material PLUTONIUM238 = new Material("PLUTONIUM238");
    public final Material POLONIUM = new Material("POLONIUM");
    public final Material PROTACTINIUM = new Material("PROTACTINIUM");
    public final Material RADIUM = new Material("RADIUM");
    public final Material RHENIUM = new Material("RHENIUM");
    public final Material RHODIUM = new Material("RHODIUM");
    public final Material SELENIUM = new Material("SELENIUM");
    public final Material TECHNETIUM = new Material("TECHNETIUM");
    public final Material THALLIUM = new Material("THALLIUM");
    public final Material THORIUM232 = new Material("THORIUM232");
    public final Material URANIUM232 = new Material("URANIUM232");
    public final Material URANIUM233 = new Material("URANIUM233");
    public final Material XENON = new Material("XENON");

    private MaterialsElements() {}

    public static MaterialsElements getInstance() {
        return INSTANCE;
    }

    public static final class STANDALONE {

        public static final Material ADVANCED_NITINOL = new Material("ADVANCED_NITINOL");
        public static final Material ASTRAL_TITANIUM = new Material("ASTRAL_TITANIUM");
        public static final Material CELESTIAL_TUNGSTEN = new Material("CELESTIAL_TUNGSTEN");
        public static final Material CHRONOMATIC_GLASS = new Material("CHRONOMATIC_GLASS");
        public static final Material FORCE = new Material("FORCE");
        public static final Material HYPOGEN = new Material("HYPOGEN");
        public static final Material RUNITE = new Material("RUNITE");

        private STANDALONE() {}
    }
}
