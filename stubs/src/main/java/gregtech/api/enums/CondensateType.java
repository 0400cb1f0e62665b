// Stand-in for GregTech's CondensateType, written from this project's calls.
package gregtech.api.enums;

import java.util.Locale;

import net.minecraftforge.fluids.FluidStack;

import gregtech.api.items.StandInContent;

public enum CondensateType {

    Bedrockium,
    BoundlessCosmicSolder,
    CelestialTungsten,
    CosmicNeutronium,
    Neutronium,
    QuarkGluonPlasma,
    Space,
    SpaceTime;

    /** The entangled condensate fluid, "entangled.spacetime". */
    public FluidStack getEntangled(int amount) {
        return StandInContent.fluid("entangled." + name().toLowerCase(Locale.ROOT), amount);
    }
}
