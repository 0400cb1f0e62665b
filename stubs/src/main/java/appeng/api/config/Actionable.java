// Stand-in for AE2's Actionable, written from this project's calls.
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
