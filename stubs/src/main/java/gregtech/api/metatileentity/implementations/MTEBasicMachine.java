// Stand-in for GregTech's MTEBasicMachine, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.RecipeMapWorkable;

/** A single-block processing machine of one tier. */
public abstract class MTEBasicMachine extends MTETieredMachineBlock implements RecipeMapWorkable {

    public MTEBasicMachine(int id, String name, String nameRegional, int tier, int invSlotCount, String[] description,
        ITexture... textures) {
        super(id, name, nameRegional, tier, invSlotCount, description, textures);
    }

    public MTEBasicMachine(String name, int tier, int invSlotCount, String[] description, ITexture[][][] textures) {
        super(name, tier, invSlotCount, description, textures);
    }

    /** Whether the machine runs on EU (steam machines do not). */
    public boolean isElectric() {
        return true;
    }
}
