// Stand-in for GregTech's HeatingCoilLevel, written from this project's calls.
package gregtech.api.enums;

/** Coil levels in voltage order; a level's tier is its voltage tier, its heat 900 K per level. */
public enum HeatingCoilLevel {

    None,
    ULV,
    LV,
    MV,
    HV,
    EV,
    IV,
    LuV,
    ZPM,
    UV,
    UHV,
    UEV,
    UIV,
    UMV,
    UXV,
    MAX;

    public byte getTier() {
        return (byte) (ordinal() - 1);
    }

    /**
     * GregTech's coils above None run 1 K hotter than this stub: LV is 1801 K there and 1800 K
     * here.
     */
    public long getHeat() {
        return 900L * ordinal();
    }
}
