// Stand-in for AE2's StorageChannel, written from this project's calls.
package appeng.api.storage;

public enum StorageChannel {
    ITEMS,
    FLUIDS
}
