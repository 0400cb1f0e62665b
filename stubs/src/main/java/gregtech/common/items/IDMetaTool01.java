// Stand-in for GregTech's IDMetaTool01, written from this project's calls.
package gregtech.common.items;

/** Tool kinds of {@link MetaGeneratedTool01} by damage; the project takes rotors as damage 170 to 179. */
public enum IDMetaTool01 {

    TURBINE_SMALL(170),
    TURBINE(172),
    TURBINE_LARGE(174),
    TURBINE_HUGE(176);

    public final int ID;

    IDMetaTool01(int id) {
        ID = id;
    }
}
