// Stand-in for ModularUI 2's LongSyncValue, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.api.value.IStringValue;

public class LongSyncValue extends ValueSyncHandler<Long> implements IStringValue {

    public LongSyncValue(LongSupplier getter, LongConsumer setter) {
        super(getter::getAsLong, setter == null ? null : setter::accept, value -> value);
    }

    public LongSyncValue(LongSupplier getter) {
        this(getter, null);
    }

    public LongSyncValue allowC2S() {
        enableC2S();
        return this;
    }

    public long getLongValue() {
        return getValue();
    }

    public void setLongValue(long value, boolean setSource, boolean sync) {
        setValue(value, setSource, sync);
    }

    @Override
    public String getStringValue() {
        return Long.toString(getLongValue());
    }

    @Override
    public void setStringValue(String value) {
        setLongValue(Long.parseLong(value), true, true);
    }

    @Override
    public void write(PacketBuffer buffer) {
        buffer.writeLong(getLongValue());
    }

    @Override
    public void read(PacketBuffer buffer) {
        setLongValue(buffer.readLong(), true, false);
    }
}
