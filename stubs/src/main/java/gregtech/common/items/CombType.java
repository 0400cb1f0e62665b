// Stand-in for GregTech's CombType, written from this project's calls.
package gregtech.common.items;

public enum CombType {
    INDIUM,
    IRIDIUM,
    OSMIUM,
    PALLADIUM,
    PLATINUM,
    PRISMATIC
}
