/*
 * Enum of credit names, each constant holding the text shown for it in displayName.
 */
package com.Renvolin.TwistSpaceTechnology.util.text;

/** Authors named in tooltip credits. */
public enum ID {

    GODERIUM("Goderium");

    public final String displayName;

    ID(String displayName) {
        this.displayName = displayName;
    }
}
