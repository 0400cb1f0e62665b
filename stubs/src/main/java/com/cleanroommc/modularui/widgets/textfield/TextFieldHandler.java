// Stand-in for ModularUI 2's TextFieldHandler, written from this project's calls.
package com.cleanroommc.modularui.widgets.textfield;

/** A text field's text and its selection (start to end; equal when nothing is selected). */
public class TextFieldHandler {

    String text = "";
    int start, end;

    /**
     * scrollToCursor is ignored here; ModularUI 2 scrolls the field to the cursor.
     */
    public void setCursor(int start, int end, boolean scrollToCursor) {
        this.start = start;
        this.end = end;
    }
}
