// Stand-in for ModularUI 2's DynamicKey, written from this project's calls.
package com.cleanroommc.modularui.drawable.text;

import java.util.function.Supplier;

import com.cleanroommc.modularui.api.drawable.IKey;

public class DynamicKey implements IKey {

    private final Supplier<String> text;

    public DynamicKey(Supplier<String> text) {
        this.text = text;
    }

    @Override
    public String get() {
        return text.get();
    }

    @Override
    public String toString() {
        return get();
    }
}
