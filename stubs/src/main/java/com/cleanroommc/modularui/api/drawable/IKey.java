// Stand-in for ModularUI 2's IKey, written from this project's calls.
package com.cleanroommc.modularui.api.drawable;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.util.StatCollector;

import com.cleanroommc.modularui.drawable.text.DynamicKey;
import com.cleanroommc.modularui.screen.viewport.GuiContext;
import com.cleanroommc.modularui.theme.WidgetTheme;
import com.cleanroommc.modularui.widgets.TextWidget;

/** A text, read anew by get() each time it is shown. */
public interface IKey extends IDrawable {

    String get();

    /** Colours are drawing only, so the key is returned unchanged. */
    default IKey color(int color) {
        return this;
    }

    default IKey color(IntSupplier color) {
        return this;
    }

    @Override
    default void draw(GuiContext context, int x, int y, int width, int height, WidgetTheme widgetTheme) {}

    @Override
    default TextWidget<?> asWidget() {
        return new TextWidget<>(this);
    }

    static IKey str(String text) {
        return new DynamicKey(() -> text);
    }

    static IKey lang(String key, Object... args) {
        return new DynamicKey(
            () -> args.length == 0 ? StatCollector.func_74838_a(key) : StatCollector.func_74837_a(key, args));
    }

    static IKey dynamic(Supplier<String> text) {
        return new DynamicKey(text);
    }
}
