// Stand-in for ModularUI 2's MouseData, written from this project's calls.
package com.cleanroommc.modularui.utils;

/** A mouse click as a sync handler receives it, with the side it runs on. */
public class MouseData {

    public final int mouseButton;
    private final boolean client;

    public MouseData(boolean client, int mouseButton) {
        this.client = client;
        this.mouseButton = mouseButton;
    }

    public boolean isClient() {
        return client;
    }
}
