// Stand-in for ModularUI 2's IStringValue, written from this project's calls.
package com.cleanroommc.modularui.api.value;

/** A value a text field can show and set as text. */
public interface IStringValue {

    String getStringValue();

    void setStringValue(String value);
}
