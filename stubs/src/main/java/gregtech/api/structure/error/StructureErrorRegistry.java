// Stand-in for GregTech's StructureErrorRegistry, written from this project's calls.
package gregtech.api.structure.error;

public final class StructureErrorRegistry {

    public static final StructureError ENERGY_TIER_EXCEED_GLASS = StructureErrors
        .of("GT5U.structure_error.energy_tier_exceed_glass");

    private StructureErrorRegistry() {}
}
