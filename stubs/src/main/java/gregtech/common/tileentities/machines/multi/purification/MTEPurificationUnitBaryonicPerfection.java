// Stand-in for GregTech's MTEPurificationUnitBaryonicPerfection, written from this project's calls.
package gregtech.common.tileentities.machines.multi.purification;

public final class MTEPurificationUnitBaryonicPerfection {

    /** Stable baryonic matter given per run, in L. */
    public static final long BARYONIC_MATTER_OUTPUT = 1000L;

    private MTEPurificationUnitBaryonicPerfection() {}
}
