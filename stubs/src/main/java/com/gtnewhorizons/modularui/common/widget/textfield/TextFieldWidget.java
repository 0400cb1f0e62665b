// Stand-in for ModularUI 1's TextFieldWidget, written from this project's calls.
package com.gtnewhorizons.modularui.common.widget.textfield;

import com.gtnewhorizons.modularui.api.widget.Widget;

/** A text field; a typed printable character is added to the text. */
public class TextFieldWidget extends Widget {

    private String text = "";

    public String getText() {
        return text;
    }

    /** Stand-in for a key press; false when nothing was typed. */
    public boolean onKeyPressed(char character, int keyCode) {
        if (character < ' ') return false;
        text += character;
        return true;
    }
}
