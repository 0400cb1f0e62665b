// Stand-in for AE2's IItemList, written from this project's calls.
package appeng.api.storage.data;

public interface IItemList<T extends IAEStack<T>> extends Iterable<T> {

    /** Adds to the stack of the same type, or puts in a copy. */
    void add(T stack);

    T findPrecise(T stack);

    int size();

    boolean isEmpty();
}
