// Stand-in for ModularUI 2's GuiAxis, written from this project's calls.
package com.cleanroommc.modularui.api;

public enum GuiAxis {
    X,
    Y
}
