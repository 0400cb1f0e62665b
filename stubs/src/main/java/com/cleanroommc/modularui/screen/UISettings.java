// Stand-in for ModularUI 2's UISettings, written from this project's calls.
package com.cleanroommc.modularui.screen;

import java.util.function.Supplier;

public class UISettings {

    private Supplier<ModularContainer> containerSupplier = ModularContainer::new;

    public void customContainer(Supplier<ModularContainer> containerSupplier) {
        this.containerSupplier = containerSupplier;
    }

    public ModularContainer createContainer() {
        return containerSupplier.get();
    }
}
