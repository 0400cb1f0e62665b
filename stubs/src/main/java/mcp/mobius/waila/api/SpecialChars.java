// Stand-in for WAILA's SpecialChars (tooltip layout codes), written from this project's calls.
package mcp.mobius.waila.api;

/**
 * Only three of WAILA's layout codes are here; WAILA defines more.
 */
public class SpecialChars {

    public static final String MARKER = "\u00a4";
    public static final String TAB = MARKER + "t";
    public static final String ALIGNRIGHT = MARKER + "r";
}
