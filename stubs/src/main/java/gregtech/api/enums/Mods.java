// Stand-in for GregTech's Mods, written from this project's calls.
package gregtech.api.enums;

/** The mods the code asks about; the stand-in host stands in for all of them, so each is loaded. */
public enum Mods {

    AE2FluidCraft, AdvancedSolarPanel, AppliedEnergistics2, CropsNH, EnderIO, EtFuturumRequiem, EternalSingularity,
    Forestry, GalaxySpace, NewHorizonsCoreMod, OpenComputers, PamsHarvestCraft, SuperSolarPanels,
    UniversalSingularities;

    public final String ID = name();

    /**
     * Always true; GregTech's asks Forge's mod loader.
     */
    public boolean isModLoaded() {
        return true;
    }
}
