// Stand-in for ModularUI 2's BooleanSyncValue, written from this project's calls.
package com.cleanroommc.modularui.value.sync;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.network.PacketBuffer;

public class BooleanSyncValue extends ValueSyncHandler<Boolean> {

    public BooleanSyncValue(BooleanSupplier getter, Consumer<Boolean> setter) {
        super(getter::getAsBoolean, setter, value -> value);
    }

    public BooleanSyncValue(BooleanSupplier getter) {
        this(getter, null);
    }

    public BooleanSyncValue allowC2S() {
        enableC2S();
        return this;
    }

    public boolean getBoolValue() {
        return getValue();
    }

    public void setBoolValue(boolean value, boolean setSource, boolean sync) {
        setValue(value, setSource, sync);
    }

    @Override
    public void write(PacketBuffer buffer) {
        buffer.writeBoolean(getBoolValue());
    }

    @Override
    public void read(PacketBuffer buffer) {
        setBoolValue(buffer.readBoolean(), true, false);
    }
}
