// Stand-in for ModularUI 2's GuiContext, written from this project's calls.
package com.cleanroommc.modularui.screen.viewport;

/** The drawing state handed to drawables; the stand-in host draws nothing. */
public class GuiContext {}
