// Stand-in for ModularUI 2's ButtonWidget, written from this project's calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.widget.ParentWidget;

/**
 * A button: a press runs its press handler; a release runs its release handler, or without one, the
 * interaction sync handler's.
 */
public class ButtonWidget<W extends ButtonWidget<W>> extends ParentWidget<W> implements Interactable {

    private IDrawable overlay;
    private IGuiAction.MousePressed mousePressed;
    private IGuiAction.MouseReleased mouseReleased;

    public W overlay(IDrawable... overlay) {
        this.overlay = combine(overlay);
        return getThis();
    }

    public IDrawable getOverlay() {
        return overlay;
    }

    public W onMousePressed(IGuiAction.MousePressed mousePressed) {
        this.mousePressed = mousePressed;
        return getThis();
    }

    public W onMouseReleased(IGuiAction.MouseReleased mouseReleased) {
        this.mouseReleased = mouseReleased;
        return getThis();
    }

    public W playClickSound(boolean playClickSound) {
        return getThis();
    }

    /**
     * No sound plays here, and playClickSound(boolean) ignores its flag, unlike ModularUI 2's
     * button, which plays the click sound.
     */
    public void playClickSound() {}

    @Override
    public Result onMousePressed(int mouseButton) {
        if (mousePressed != null && mousePressed.press(mouseButton)) {
            playClickSound();
            return Result.SUCCESS;
        }
        return Result.ACCEPT;
    }

    @Override
    public boolean onMouseRelease(int mouseButton) {
        if (mouseReleased != null) return mouseReleased.release(mouseButton);
        return getSyncHandler() instanceof InteractionSyncHandler interaction
            && interaction.onMouseReleased(mouseButton);
    }
}
