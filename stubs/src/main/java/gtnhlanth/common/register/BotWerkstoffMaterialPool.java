// Stand-in for GTNH-Lanthanides's BotWerkstoffMaterialPool, written from this project's calls.
package gtnhlanth.common.register;

import bartworks.system.material.Werkstoff;

/** Plain named materials. */
public final class BotWerkstoffMaterialPool {

    /**
     * Each material here is made from its name alone; GTNH-Lanthanides gives each Werkstoff a
     * numeric ID, color, formula, stats and generation settings.
     */
    public static final Werkstoff AmmoniumNitrate = new Werkstoff("AmmoniumNitrate");
    public static final Werkstoff Phosgene = new Werkstoff("Phosgene");
    public static final Werkstoff SodiumTungstate = new Werkstoff("SodiumTungstate");
    public static final Werkstoff TungstenTrioxide = new Werkstoff("TungstenTrioxide");
    public static final Werkstoff TungsticAcid = new Werkstoff("TungsticAcid");

    private BotWerkstoffMaterialPool() {}
}
