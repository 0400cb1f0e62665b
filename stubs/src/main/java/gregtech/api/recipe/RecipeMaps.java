// Stand-in for GregTech's RecipeMaps, written from this project's calls. Each map is a plain named, empty map.
package gregtech.api.recipe;

public final class RecipeMaps {

    /**
     * Every map here gets the default backend, frontend and I/O limits. GregTech's own maps set
     * their slot counts with maxIO, and several of them use their own backend or frontend class.
     */
    private static RecipeMap<RecipeMapBackend> map(String unlocalizedName) {
        return RecipeMapBuilder.of(unlocalizedName)
            .build();
    }

    public static final RecipeMap<RecipeMapBackend> alloyBlastSmelterRecipes = map("gt.recipe.alloyBlastSmelter");
    public static final RecipeMap<RecipeMapBackend> arcFurnaceRecipes = map("gt.recipe.arcFurnace");
    public static final RecipeMap<RecipeMapBackend> assemblerRecipes = map("gt.recipe.assembler");
    public static final RecipeMap<RecipeMapBackend> assemblylineVisualRecipes = map("gt.recipe.assemblylineVisual");
    public static final RecipeMap<RecipeMapBackend> autoclaveRecipes = map("gt.recipe.autoclave");
    public static final RecipeMap<RecipeMapBackend> benderRecipes = map("gt.recipe.bender");
    public static final RecipeMap<RecipeMapBackend> blastFurnaceRecipes = map("gt.recipe.blastFurnace");
    public static final RecipeMap<RecipeMapBackend> brewingRecipes = map("gt.recipe.brewing");
    public static final RecipeMap<RecipeMapBackend> cannerRecipes = map("gt.recipe.canner");
    public static final RecipeMap<RecipeMapBackend> centrifugeNonCellRecipes = map("gt.recipe.centrifugeNonCell");
    public static final RecipeMap<RecipeMapBackend> chemicalBathRecipes = map("gt.recipe.chemicalBath");
    public static final RecipeMap<RecipeMapBackend> chemicalDehydratorNonCellRecipes = map(
        "gt.recipe.chemicalDehydratorNonCell");
    public static final RecipeMap<RecipeMapBackend> chemicalPlantRecipes = map("gt.recipe.chemicalPlant");
    public static final RecipeMap<RecipeMapBackend> compressorRecipes = map("gt.recipe.compressor");
    public static final RecipeMap<RecipeMapBackend> crackingRecipes = map("gt.recipe.cracking");
    public static final RecipeMap<RecipeMapBackend> cutterFakeRecipes = map("gt.recipe.cutterFake");
    public static final RecipeMap<RecipeMapBackend> cutterRecipes = map("gt.recipe.cutter");
    public static final RecipeMap<RecipeMapBackend> distillationTowerRecipes = map("gt.recipe.distillationTower");
    public static final RecipeMap<RecipeMapBackend> distilleryRecipes = map("gt.recipe.distillery");
    public static final RecipeMap<RecipeMapBackend> electroMagneticSeparatorRecipes = map(
        "gt.recipe.electroMagneticSeparator");
    public static final RecipeMap<RecipeMapBackend> electrolyzerNonCellRecipes = map("gt.recipe.electrolyzerNonCell");
    public static final RecipeMap<RecipeMapBackend> extractorRecipes = map("gt.recipe.extractor");
    public static final RecipeMap<RecipeMapBackend> extruderRecipes = map("gt.recipe.extruder");
    public static final RecipeMap<RecipeMapBackend> fermentingRecipes = map("gt.recipe.fermenting");
    public static final RecipeMap<RecipeMapBackend> flotationCellRecipes = map("gt.recipe.flotationCell");
    public static final RecipeMap<RecipeMapBackend> fluidExtractionRecipes = map("gt.recipe.fluidExtraction");
    public static final RecipeMap<RecipeMapBackend> fluidHeaterRecipes = map("gt.recipe.fluidHeater");
    public static final RecipeMap<RecipeMapBackend> fluidSolidifierRecipes = map("gt.recipe.fluidSolidifier");
    public static final RecipeMap<RecipeMapBackend> furnaceRecipes = map("gt.recipe.furnace");
    public static final RecipeMap<RecipeMapBackend> fusionRecipes = map("gt.recipe.fusion");
    public static final RecipeMap<RecipeMapBackend> hammerRecipes = map("gt.recipe.hammer");
    public static final RecipeMap<RecipeMapBackend> industrialCokeOvenRecipes = map("gt.recipe.industrialCokeOven");
    public static final RecipeMap<RecipeMapBackend> laserEngraverRecipes = map("gt.recipe.laserEngraver");
    public static final RecipeMap<RecipeMapBackend> maceratorRecipes = map("gt.recipe.macerator");
    public static final RecipeMap<RecipeMapBackend> millingRecipes = map("gt.recipe.milling");
    public static final RecipeMap<RecipeMapBackend> mixerNonCellRecipes = map("gt.recipe.mixerNonCell");
    public static final RecipeMap<RecipeMapBackend> multiblockChemicalReactorRecipes = map(
        "gt.recipe.multiblockChemicalReactor");
    public static final RecipeMap<RecipeMapBackend> plasmaForgeRecipes = map("gt.recipe.plasmaForge");
    public static final RecipeMap<RecipeMapBackend> purificationClarifierRecipes = map(
        "gt.recipe.purificationplantclarifier");
    public static final RecipeMap<RecipeMapBackend> purificationDegasifierRecipes = map(
        "gt.recipe.purificationplantdegasifier");
    public static final RecipeMap<RecipeMapBackend> purificationFlocculationRecipes = map(
        "gt.recipe.purificationplantflocculation");
    public static final RecipeMap<RecipeMapBackend> purificationOzonationRecipes = map(
        "gt.recipe.purificationplantozonation");
    public static final RecipeMap<RecipeMapBackend> purificationParticleExtractionRecipes = map(
        "gt.recipe.purificationplantparticleextraction");
    public static final RecipeMap<RecipeMapBackend> purificationPhAdjustmentRecipes = map(
        "gt.recipe.purificationplantphadjustment");
    public static final RecipeMap<RecipeMapBackend> purificationPlasmaHeatingRecipes = map(
        "gt.recipe.purificationplantplasmaheating");
    public static final RecipeMap<RecipeMapBackend> purificationUVTreatmentRecipes = map(
        "gt.recipe.purificationplantuvtreatment");
    public static final RecipeMap<RecipeMapBackend> quantumForceTransformerRecipes = map(
        "gt.recipe.quantumForceTransformer");
    public static final RecipeMap<RecipeMapBackend> sifterRecipes = map("gt.recipe.sifter");
    public static final RecipeMap<RecipeMapBackend> thermalCentrifugeRecipes = map("gt.recipe.thermalCentrifuge");
    public static final RecipeMap<RecipeMapBackend> vacuumFreezerRecipes = map("gt.recipe.vacuumFreezer");
    public static final RecipeMap<RecipeMapBackend> vacuumFurnaceRecipes = map("gt.recipe.vacuumFurnace");
}
