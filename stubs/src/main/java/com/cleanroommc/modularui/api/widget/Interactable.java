// Stand-in for ModularUI 2's Interactable, written from this project's calls.
package com.cleanroommc.modularui.api.widget;

/** A widget that takes mouse clicks. */
public interface Interactable {

    Result onMousePressed(int mouseButton);

    boolean onMouseRelease(int mouseButton);

    enum Result {
        IGNORE,
        ACCEPT,
        SUCCESS
    }
}
