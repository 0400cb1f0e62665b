// Stand-in for TecTech's MTEHatchDynamoTunnel, written from this project's calls.
package tectech.thing.metaTileEntity.hatch;

import gregtech.api.interfaces.ITexture;
import gregtech.api.metatileentity.implementations.MTEHatch;

/** A laser dynamo: it sends out energy at its tier with its amperage. */
public abstract class MTEHatchDynamoTunnel extends MTEHatch {

    public final int Amperes;

    protected MTEHatchDynamoTunnel(int id, String name, String nameRegional, int tier, int amperes) {
        super(id, name, nameRegional, tier, 0, new String[0]);
        Amperes = amperes;
    }

    protected MTEHatchDynamoTunnel(String name, int tier, int amperes, ITexture[][][] textures) {
        super(name, tier, 0, new String[0], textures);
        Amperes = amperes;
    }

    public long getOutputTier() {
        return mTier;
    }

    public long maxAmperesOut() {
        return Amperes;
    }
}
