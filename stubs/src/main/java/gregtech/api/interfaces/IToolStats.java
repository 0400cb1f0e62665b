// Stand-in for GregTech's IToolStats, written from this project's calls.
package gregtech.api.interfaces;

/** The stats of a tool kind. */
public interface IToolStats {

    float getSpeedMultiplier();
}
