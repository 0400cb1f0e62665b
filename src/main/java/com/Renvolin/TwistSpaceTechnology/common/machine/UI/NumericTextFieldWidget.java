/*
 * Text field that also accepts digits from the numeric keypad when a key event arrives without a
 * typed character.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI;

import org.lwjgl.input.Keyboard;

import com.gtnewhorizons.modularui.common.widget.textfield.TextFieldWidget;

public class NumericTextFieldWidget extends TextFieldWidget {

    @Override
    public boolean onKeyPressed(char typedChar, int keyCode) {
        // Only events with no character are translated, so other keys pass to the base field
        // unchanged, still with a zero character.
        if (typedChar == 0) {
            typedChar = switch (keyCode) {
                case Keyboard.KEY_NUMPAD1 -> '1';
                case Keyboard.KEY_NUMPAD2 -> '2';
                case Keyboard.KEY_NUMPAD3 -> '3';
                case Keyboard.KEY_NUMPAD4 -> '4';
                case Keyboard.KEY_NUMPAD5 -> '5';
                case Keyboard.KEY_NUMPAD6 -> '6';
                case Keyboard.KEY_NUMPAD7 -> '7';
                case Keyboard.KEY_NUMPAD8 -> '8';
                case Keyboard.KEY_NUMPAD9 -> '9';
                case Keyboard.KEY_NUMPAD0 -> '0';
                default -> 0;
            };
        }
        return super.onKeyPressed(typedChar, keyCode);
    }
}
