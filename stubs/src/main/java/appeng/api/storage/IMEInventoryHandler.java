// Stand-in for AE2's IMEInventoryHandler, written from this project's calls.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

/**
 * Unlike AE2's, declares no access, priority or canAccept methods.
 */
public interface IMEInventoryHandler<T extends IAEStack<T>> {

    /** Returns what did not fit, or null. */
    T injectItems(T input, Actionable mode, BaseActionSource source);

    /** Returns what was taken, or null. */
    T extractItems(T request, Actionable mode, BaseActionSource source);

    IItemList<T> getAvailableItems(IItemList<T> out);

    StorageChannel getChannel();
}
