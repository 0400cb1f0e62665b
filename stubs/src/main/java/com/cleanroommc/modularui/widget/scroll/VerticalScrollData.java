// Stand-in for ModularUI 2's VerticalScrollData, written from this project's calls.
package com.cleanroommc.modularui.widget.scroll;

/** A vertical scroll position, starting at the top. */
public class VerticalScrollData {}
