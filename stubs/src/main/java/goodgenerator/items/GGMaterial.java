// Stand-in for GoodGenerator's GGMaterial, written from this project's calls.
package goodgenerator.items;

import bartworks.system.material.Werkstoff;

/** Plain named materials. */
public final class GGMaterial {

    /**
     * Each material is built from its name alone, unlike GoodGenerator, where each Werkstoff is
     * also given a numeric id, colours, stats and the parts it generates.
     */
    public static final Werkstoff P507 = new Werkstoff("P507");
    public static final Werkstoff acidNaquadahEmulsion = new Werkstoff("acidNaquadahEmulsion");
    public static final Werkstoff adamantine = new Werkstoff("adamantine");
    public static final Werkstoff atomicSeparationCatalyst = new Werkstoff("atomicSeparationCatalyst");
    public static final Werkstoff concentratedEnrichedNaquadahSludge =
        new Werkstoff("concentratedEnrichedNaquadahSludge");
    public static final Werkstoff enrichedNaquadahEarth = new Werkstoff("enrichedNaquadahEarth");
    public static final Werkstoff enrichedNaquadahRichSolution = new Werkstoff("enrichedNaquadahRichSolution");
    public static final Werkstoff enrichedNaquadahSulphate = new Werkstoff("enrichedNaquadahSulphate");
    public static final Werkstoff extremelyUnstableNaquadah = new Werkstoff("extremelyUnstableNaquadah");
    public static final Werkstoff fluorineRichWasteLiquid = new Werkstoff("fluorineRichWasteLiquid");
    public static final Werkstoff fluoroantimonicAcid = new Werkstoff("fluoroantimonicAcid");
    public static final Werkstoff galliumHydroxide = new Werkstoff("galliumHydroxide");
    public static final Werkstoff graphiteUraniumMixture = new Werkstoff("graphiteUraniumMixture");
    public static final Werkstoff heavyNaquadahFuel = new Werkstoff("heavyNaquadahFuel");
    public static final Werkstoff indiumPhosphate = new Werkstoff("indiumPhosphate");
    public static final Werkstoff lightNaquadahFuel = new Werkstoff("lightNaquadahFuel");
    public static final Werkstoff lowQualityNaquadahEmulsion = new Werkstoff("lowQualityNaquadahEmulsion");
    public static final Werkstoff lowQualityNaquadahSolution = new Werkstoff("lowQualityNaquadahSolution");
    public static final Werkstoff lowQualityNaquadriaPhosphate = new Werkstoff("lowQualityNaquadriaPhosphate");
    public static final Werkstoff lowQualityNaquadriaSolution = new Werkstoff("lowQualityNaquadriaSolution");
    public static final Werkstoff lowQualityNaquadriaSulphate = new Werkstoff("lowQualityNaquadriaSulphate");
    public static final Werkstoff magnesiumSulphate = new Werkstoff("magnesiumSulphate");
    public static final Werkstoff metastableOganesson = new Werkstoff("metastableOganesson");
    public static final Werkstoff naquadahAdamantiumSolution = new Werkstoff("naquadahAdamantiumSolution");
    public static final Werkstoff naquadahAsphalt = new Werkstoff("naquadahAsphalt");
    public static final Werkstoff naquadahBasedFuelMkIII = new Werkstoff("naquadahBasedFuelMkIII");
    public static final Werkstoff naquadahBasedFuelMkIV = new Werkstoff("naquadahBasedFuelMkIV");
    public static final Werkstoff naquadahBasedFuelMkV = new Werkstoff("naquadahBasedFuelMkV");
    public static final Werkstoff naquadahBasedFuelMkVI = new Werkstoff("naquadahBasedFuelMkVI");
    public static final Werkstoff naquadahEarth = new Werkstoff("naquadahEarth");
    public static final Werkstoff naquadahEmulsion = new Werkstoff("naquadahEmulsion");
    public static final Werkstoff naquadahGas = new Werkstoff("naquadahGas");
    public static final Werkstoff naquadahRichSolution = new Werkstoff("naquadahRichSolution");
    public static final Werkstoff naquadahSolution = new Werkstoff("naquadahSolution");
    public static final Werkstoff naquadahine = new Werkstoff("naquadahine");
    public static final Werkstoff naquadriaEarth = new Werkstoff("naquadriaEarth");
    public static final Werkstoff naquadriaRichSolution = new Werkstoff("naquadriaRichSolution");
    public static final Werkstoff naquadriaSulphate = new Werkstoff("naquadriaSulphate");
    public static final Werkstoff orundum = new Werkstoff("orundum");
    public static final Werkstoff oxalate = new Werkstoff("oxalate");
    public static final Werkstoff plutoniumOxideUraniumMixture = new Werkstoff("plutoniumOxideUraniumMixture");
    public static final Werkstoff preciousMetalAlloy = new Werkstoff("preciousMetalAlloy");
    public static final Werkstoff radioactiveSludge = new Werkstoff("radioactiveSludge");
    public static final Werkstoff shirabon = new Werkstoff("shirabon");
    public static final Werkstoff titaniumTrifluoride = new Werkstoff("titaniumTrifluoride");
    public static final Werkstoff triniumSulphate = new Werkstoff("triniumSulphate");
    public static final Werkstoff vanadiumPentoxide = new Werkstoff("vanadiumPentoxide");
    public static final Werkstoff wasteLiquid = new Werkstoff("wasteLiquid");

    private GGMaterial() {}
}
