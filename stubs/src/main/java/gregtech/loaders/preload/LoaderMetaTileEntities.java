// Stand-in for GregTech's machine registration at host start, written from this project's needs: it registers only
// the host multiblocks the stand-in host offers (plain ones, not GregTech's).
package gregtech.loaders.preload;

import gregtech.common.tileentities.machines.multi.MTECryogenicFreezer;
import gregtech.common.tileentities.machines.multi.MTEIndustrialCentrifuge;

public class LoaderMetaTileEntities implements Runnable {

    @Override
    public void run() {
        new MTEIndustrialCentrifuge(790, "industrialcentrifuge.controller.tier.single", "Industrial Centrifuge");
        new MTECryogenicFreezer(791, "multimachine.cryogenicfreezer", "Cryogenic Freezer");
    }
}
