// Stand-in for ModularUI 2's StringSyncValue, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.io.IOException;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.api.value.IStringValue;

public class StringSyncValue extends ValueSyncHandler<String> implements IStringValue {

    public StringSyncValue(Supplier<String> getter) {
        super(getter, null, value -> value);
    }

    @Override
    public String getStringValue() {
        return getValue();
    }

    @Override
    public void setStringValue(String value) {
        setValue(value, true, true);
    }

    @Override
    public void write(PacketBuffer buffer) {
        try {
            buffer.func_150785_a(getStringValue());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public void read(PacketBuffer buffer) throws IOException {
        setValue(buffer.func_150789_c(Short.MAX_VALUE), true, false);
    }
}
