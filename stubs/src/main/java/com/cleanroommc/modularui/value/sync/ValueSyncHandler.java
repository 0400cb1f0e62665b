// Stand-in for ModularUI 2's ValueSyncHandler, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.network.PacketBuffer;

/**
 * A value kept in a cache, read from its getter (the source) and written back through its setter. A value
 * arriving from the client is taken only after allowC2S(). Packets of the value use id 0.
 */
public abstract class ValueSyncHandler<T> extends SyncHandler {

    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final UnaryOperator<T> copy;
    private T cache;
    private boolean allowC2S;
    private Runnable changeListener;

    /** copy makes the cached value independent of the source's (identity for immutable values). */
    protected ValueSyncHandler(Supplier<T> getter, Consumer<T> setter, UnaryOperator<T> copy) {
        this.getter = getter;
        this.setter = setter;
        this.copy = copy;
        if (getter != null) {
            T value = getter.get();
            cache = value == null ? null : copy.apply(value);
        }
    }

    public T getValue() {
        return cache;
    }

    /** Sets the cache; setSource also calls the setter, sync sends the value to the other side. */
    public void setValue(T value, boolean setSource, boolean sync) {
        cache = value == null ? null : copy.apply(value);
        if (setSource && setter != null) setter.accept(value);
        if (changeListener != null) changeListener.run();
        if (sync) sync(0, this::write);
    }

    /** Reads the getter into the cache; true when it changed (or on the first sync). */
    public boolean updateCacheFromSource(boolean isFirstSync) {
        if (getter == null) return false;
        T value = getter.get();
        if (!isFirstSync && areEqual(value, cache)) return false;
        setValue(value, false, false);
        return true;
    }

    /** Sends the value from the getter to the other side now. */
    public void notifyUpdate() {
        updateCacheFromSource(true);
        sync(0, this::write);
    }

    protected void enableC2S() {
        allowC2S = true;
    }

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void detectAndSendChanges(boolean init) {
        if (updateCacheFromSource(init)) syncToClient(0, this::write);
    }

    @Override
    public void readOnClient(int id, PacketBuffer buf) throws IOException {
        read(buf);
    }

    @Override
    public void readOnServer(int id, PacketBuffer buf) throws IOException {
        if (allowC2S) read(buf);
    }

    public abstract void write(PacketBuffer buffer);

    /** Reads a value and sets it, with its setter. */
    public abstract void read(PacketBuffer buffer) throws IOException;

    protected boolean areEqual(T a, T b) {
        return Objects.equals(a, b);
    }
}
