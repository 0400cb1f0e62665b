// Stand-in for ModularUI 2's GenericSyncValue, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.utils.serialization.IByteBufAdapter;

/** A value of any type, written, read and compared by its adapter. */
public class GenericSyncValue<T, S extends GenericSyncValue<T, S>> extends ValueSyncHandler<T> {

    private final IByteBufAdapter<T> adapter;

    private GenericSyncValue(Supplier<T> getter, Consumer<T> setter, IByteBufAdapter<T> adapter,
        UnaryOperator<T> copy) {
        super(getter, setter, copy);
        this.adapter = adapter;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    @Override
    protected boolean areEqual(T a, T b) {
        return a == null ? b == null : b != null && adapter.areEqual(a, b);
    }

    @Override
    public void write(PacketBuffer buffer) {
        try {
            buffer.writeBoolean(getValue() != null);
            if (getValue() != null) adapter.serialize(buffer, getValue());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void read(PacketBuffer buffer) throws IOException {
        setValue(buffer.readBoolean() ? adapter.deserialize(buffer) : null, true, false);
    }

    public static class Builder<T> {

        private Supplier<T> getter;
        private Consumer<T> setter;
        private IByteBufAdapter<T> adapter;
        private UnaryOperator<T> copy = value -> value;

        public Builder<T> getter(Supplier<T> getter) {
            this.getter = getter;
            return this;
        }

        public Builder<T> setter(Consumer<T> setter) {
            this.setter = setter;
            return this;
        }

        public Builder<T> adapter(IByteBufAdapter<T> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<T> copy(UnaryOperator<T> copy) {
            this.copy = copy;
            return this;
        }

        public GenericSyncValue<T, ?> build() {
            return new GenericSyncValue<>(getter, setter, adapter, copy);
        }
    }
}
