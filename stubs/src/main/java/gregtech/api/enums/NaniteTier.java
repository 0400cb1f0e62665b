// Stand-in for GregTech's NaniteTier, written from this project's calls.
package gregtech.api.enums;

public enum NaniteTier {
    Gold,
    Transcendent,
    Eternity,
    MagMatter,
    BlackDwarf,
    Universium
}
