// Stand-in for TecTech's MTEForgeOfGods, written from this project's calls.
package tectech.thing.metaTileEntity.multi.godforge;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

public abstract class MTEForgeOfGods extends MTEEnhancedMultiBlockBase<MTEForgeOfGods> {

    protected MTEForgeOfGods(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEForgeOfGods(String name) {
        super(name);
    }
}
