// Stand-in for ModularUI 2's IGuiAction, written from this project's calls.
package com.cleanroommc.modularui.api.widget;

/** A listener for a screen-wide input event. */
public interface IGuiAction {

    @FunctionalInterface
    interface MousePressed extends IGuiAction {

        boolean press(int mouseButton);
    }

    @FunctionalInterface
    interface MouseReleased extends IGuiAction {

        boolean release(int mouseButton);
    }
}
