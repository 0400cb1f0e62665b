// Stand-in for GregTech's Scanning, written from this project's calls.
package gregtech.api.util.recipe;

/** The research step of an assembly line recipe: its duration and EU/t. */
public class Scanning {

    public final int time;
    public final long voltage;

    public Scanning(int time, long voltage) {
        this.time = time;
        this.voltage = voltage;
    }
}
