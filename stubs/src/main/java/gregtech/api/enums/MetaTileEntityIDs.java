// Stand-in for GregTech's MetaTileEntityIDs, written from this project's calls.
package gregtech.api.enums;

/** Registry ids of host machines; the host's machines are not written, so the slot is free for one. */
public enum MetaTileEntityIDs {

    RadioHatch_HV(31000);

    public final int ID;

    MetaTileEntityIDs(int id) {
        ID = id;
    }
}
