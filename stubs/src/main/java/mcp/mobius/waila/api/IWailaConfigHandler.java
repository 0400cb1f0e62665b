// Stand-in for WAILA's IWailaConfigHandler, written from this project's calls.
package mcp.mobius.waila.api;

/**
 * This interface declares no methods, whereas WAILA's declares getConfig lookups.
 */
public interface IWailaConfigHandler {
}
