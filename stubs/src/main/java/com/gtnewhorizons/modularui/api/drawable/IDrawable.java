// Stand-in for ModularUI 1's IDrawable, written from this project's calls.
package com.gtnewhorizons.modularui.api.drawable;

/** Something drawn; the stand-in host draws nothing. */
public interface IDrawable {

    IDrawable EMPTY = new IDrawable() {};
}
