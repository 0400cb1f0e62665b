// Stand-in for ModularUI 2's WidgetTheme, written from this project's calls.
package com.cleanroommc.modularui.theme;

/** Colours and textures of a widget kind; drawing only. */
public class WidgetTheme {}
