// Stand-in for ModularUI 2's IntSyncValue, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.network.PacketBuffer;

public class IntSyncValue extends ValueSyncHandler<Integer> {

    public IntSyncValue(IntSupplier getter, IntConsumer setter) {
        super(getter::getAsInt, setter == null ? null : setter::accept, value -> value);
    }

    public IntSyncValue(IntSupplier getter) {
        this(getter, null);
    }

    public IntSyncValue allowC2S() {
        enableC2S();
        return this;
    }

    public int getIntValue() {
        return getValue();
    }

    public void setIntValue(int value, boolean setSource, boolean sync) {
        setValue(value, setSource, sync);
    }

    @Override
    public void write(PacketBuffer buffer) {
        buffer.writeInt(getIntValue());
    }

    @Override
    public void read(PacketBuffer buffer) {
        setIntValue(buffer.readInt(), true, false);
    }
}
