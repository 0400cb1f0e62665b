// Stand-in for NEI's IConfigureNEI, written from this project's needs.
package codechicken.nei.api;

/** A mod's NEI plug-in: a class named NEI*Config that NEI finds and calls after the mods have loaded. */
public interface IConfigureNEI {

    void loadConfig();

    String getName();

    String getVersion();
}
