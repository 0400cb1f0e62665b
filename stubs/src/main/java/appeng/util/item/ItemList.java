// Stand-in for AE2's ItemList, written from this project's calls.
package appeng.util.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public class ItemList<T extends IAEStack<T>> implements IItemList<T> {

    private final List<T> stacks = new ArrayList<>();

    @Override
    public void add(T stack) {
        T existing = findPrecise(stack);
        if (existing != null) {
            existing.incStackSize(stack.getStackSize());
        } else {
            stacks.add(stack.copy());
        }
    }

    @Override
    public T findPrecise(T stack) {
        for (T existing : stacks) {
            if (existing.isSameType(stack)) {
                return existing;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        // Stacks whose size has dropped to zero stay listed and are iterated here, unlike AE2's
        // iterator, which skips stacks that are not meaningful.
        return stacks.iterator();
    }
}
