// Stand-in for ModularUI 1's UIBuildContext, written from this project's calls.
package com.gtnewhorizons.modularui.api.screen;

/** Shared state while a window is built. */
public class UIBuildContext {}
