// Stand-in for ModularUI 2's TextFieldWidget, written from this project's calls.
package com.cleanroommc.modularui.widgets.textfield;

import java.util.function.Function;
import java.util.regex.Pattern;

import com.cleanroommc.modularui.api.value.IStringValue;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.value.sync.SyncHandler;
import com.cleanroommc.modularui.widget.Widget;

/**
 * A text field bound to a value. A typed character replaces the selection if the result fits the pattern
 * and the maximum length; losing focus runs the validator and sets the value from the text. While not
 * focused, onUpdate shows the value.
 */
public class TextFieldWidget extends Widget<TextFieldWidget> {

    protected final TextFieldHandler handler = new TextFieldHandler();
    private IStringValue value;
    private Pattern pattern;
    private int maxLength = Integer.MAX_VALUE;
    private Function<String, String> validator = text -> text;
    private boolean focused;

    public TextFieldWidget value(IStringValue value) {
        this.value = value;
        setText(value.getStringValue());
        return value instanceof SyncHandler syncHandler ? syncHandler(syncHandler) : this;
    }

    public TextFieldWidget setPattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public TextFieldWidget setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public TextFieldWidget setValidator(Function<String, String> validator) {
        this.validator = validator;
        return this;
    }

    public TextFieldWidget setTextAlignment(Alignment alignment) {
        return this;
    }

    public String getText() {
        return handler.text;
    }

    public void setText(String text) {
        handler.text = text;
        handler.start = handler.end = text.length();
    }

    protected void onTextChanged() {}

    /** Stand-in for typing one character; false when it was refused. */
    public boolean onKeyPressed(char character) {
        String text = handler.text.substring(0, handler.start) + character + handler.text.substring(handler.end);
        if (text.length() > maxLength || pattern != null && !pattern.matcher(text).matches()) return false;
        focused = true;
        handler.text = text;
        handler.start = handler.end = handler.start + 1;
        onTextChanged();
        return true;
    }

    /** Stand-in for the field losing focus: the validated text becomes the value. */
    public void onRemoveFocus() {
        focused = false;
        setText(validator.apply(getText()));
        if (value != null) value.setStringValue(getText());
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (!focused && value != null) setText(value.getStringValue());
    }
}
