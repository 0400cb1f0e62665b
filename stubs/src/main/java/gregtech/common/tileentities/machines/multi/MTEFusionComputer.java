// Stand-in for GregTech's MTEFusionComputer, written from this project's calls.
package gregtech.common.tileentities.machines.multi;

import net.minecraft.block.Block;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

/** A fusion reactor controller; each tier tells its tier and casing. */
public abstract class MTEFusionComputer extends MTEEnhancedMultiBlockBase<MTEFusionComputer> {

    protected MTEFusionComputer(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEFusionComputer(String name) {
        super(name);
    }

    public abstract int tier();

    public abstract Block getCasing();

    public abstract int getCasingMeta();
}
