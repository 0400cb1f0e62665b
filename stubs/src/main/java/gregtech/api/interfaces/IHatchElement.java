// Stand-in for GregTech's IHatchElement, written from this project's calls.
package gregtech.api.interfaces;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToLongFunction;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.util.IGTHatchAdder;

/** A kind of hatch a structure cell takes: its classes, how a machine takes it, and how many it holds. */
public interface IHatchElement<T> {

    List<? extends Class<? extends IMetaTileEntity>> mteClasses();

    IGTHatchAdder<? super T> adder();

    String name();

    long count(T t);

    default String getDisplayName() {
        return name();
    }

    /** Takes a hatch of either element; counts both. */
    default <T2 extends T> IHatchElement<T2> or(IHatchElement<? super T2> fallback) {
        List<Class<? extends IMetaTileEntity>> classes = new ArrayList<>(mteClasses());
        classes.addAll(fallback.mteClasses());
        return new Derived<>(
            classes,
            (t, tile, texture) -> adder().apply(t, tile, texture) || fallback.adder()
                .apply(t, tile, texture),
            name() + " or " + fallback.name(),
            t -> count(t) + fallback.count(t),
            getDisplayName() + " or " + fallback.getDisplayName());
    }

    default <T2 extends T> IHatchElement<T2> withMteClass(Class<? extends IMetaTileEntity> mteClass) {
        return new Derived<>(List.of(mteClass), adder(), name(), this::count, getDisplayName());
    }

    default <T2 extends T> IHatchElement<T2> withCount(ToLongFunction<? super T2> counter) {
        return new Derived<T2>(mteClasses(), adder(), name(), counter, getDisplayName());
    }

    default <T2 extends T> IHatchElement<T2> withDisplayName(String displayName) {
        return new Derived<>(mteClasses(), adder(), name(), this::count, displayName);
    }

    record Derived<T>(List<? extends Class<? extends IMetaTileEntity>> mteClasses, IGTHatchAdder<? super T> adder,
        String name, ToLongFunction<? super T> counter, String getDisplayName) implements IHatchElement<T> {

        @Override
        public long count(T t) {
            return counter.applyAsLong(t);
        }
    }
}
