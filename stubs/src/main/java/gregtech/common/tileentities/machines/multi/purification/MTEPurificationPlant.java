// Stand-in for GregTech's MTEPurificationPlant, written from this project's calls.
package gregtech.common.tileentities.machines.multi.purification;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

public abstract class MTEPurificationPlant extends MTEEnhancedMultiBlockBase<MTEPurificationPlant> {

    protected MTEPurificationPlant(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEPurificationPlant(String name) {
        super(name);
    }
}
