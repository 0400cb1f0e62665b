// Stand-in for AE2's IAEStack (a stack with a long size), written from this project's calls.
package appeng.api.storage.data;

public interface IAEStack<T extends IAEStack<T>> {

    long getStackSize();

    T setStackSize(long size);

    default void incStackSize(long amount) {
        setStackSize(getStackSize() + amount);
    }

    default void decStackSize(long amount) {
        setStackSize(getStackSize() - amount);
    }

    T copy();

    /** Same item or fluid, size ignored. */
    boolean isSameType(T other);
}
