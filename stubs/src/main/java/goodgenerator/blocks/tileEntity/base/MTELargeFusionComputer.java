// Stand-in for GoodGenerator's MTELargeFusionComputer, written from this project's calls.
package goodgenerator.blocks.tileEntity.base;

import net.minecraft.block.Block;

import gregtech.api.metatileentity.implementations.MTEExtendedPowerMultiBlockBase;

/** A large fusion reactor controller; each tier tells its tier, casing, parallels and overclock describer. */
public abstract class MTELargeFusionComputer extends MTEExtendedPowerMultiBlockBase<MTELargeFusionComputer> {

    protected MTELargeFusionComputer(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTELargeFusionComputer(String name) {
        super(name);
    }

    public abstract int tier();

    public abstract Block getCasingBlock();

    public abstract int getCasingMeta();

    public abstract int getMaxPara();

    /** The parallel factor for a recipe of the given fusion cost. */
    public abstract int extraPara(long startEnergy);

    public abstract Object getOverclockDescriber();
}
