// Stand-in for ModularUI 2's Widget, written from this project's calls.
package com.cleanroommc.modularui.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.value.sync.SyncHandler;

/**
 * A widget keeps its position and size as set (relative placement, margins and padding are layout and
 * are not computed), its backgrounds, tooltip, sync handler and enabled state. W is the widget's own type,
 * returned by the chained setters.
 */
public class Widget<W extends Widget<W>> implements IWidget {

    private int x, y, width, height;
    private IDrawable background, hoverBackground;
    private boolean enabled = true, hovering;
    private Predicate<W> enabledIf;
    private Consumer<W> onUpdateListener;
    private ParentWidget<?> parent;
    private RichTooltip tooltip;
    private SyncHandler syncHandler;
    private final List<IGuiAction> guiActions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected W getThis() {
        return (W) this;
    }

    public W pos(int x, int y) {
        this.x = x;
        this.y = y;
        return getThis();
    }

    public W size(int width, int height) {
        this.width = width;
        this.height = height;
        return getThis();
    }

    public W width(int width) {
        this.width = width;
        return getThis();
    }

    public W height(int height) {
        this.height = height;
        return getThis();
    }

    public W top(int y) {
        this.y = y;
        return getThis();
    }

    public W right(int right) {
        return getThis();
    }

    public W bottom(int bottom) {
        return getThis();
    }

    public W leftRel(float value) {
        return getThis();
    }

    public W leftRel(float value, int offset, float anchor) {
        return getThis();
    }

    public W topRel(float value) {
        return getThis();
    }

    public W relative(IWidget widget) {
        return getThis();
    }

    public W full() {
        return getThis();
    }

    public W fullWidth() {
        return getThis();
    }

    public W expanded() {
        return getThis();
    }

    public W coverChildren() {
        return getThis();
    }

    public W coverChildrenHeight(int padding) {
        return getThis();
    }

    public W margin(int horizontal, int vertical) {
        return getThis();
    }

    public W marginTop(int margin) {
        return getThis();
    }

    public W marginBottom(int margin) {
        return getThis();
    }

    public W padding(int horizontal, int vertical) {
        return getThis();
    }

    public W paddingRight(int padding) {
        return getThis();
    }

    public W background(IDrawable... background) {
        this.background = combine(background);
        return getThis();
    }

    public W hoverBackground(IDrawable... hoverBackground) {
        this.hoverBackground = combine(hoverBackground);
        return getThis();
    }

    public W disableHoverBackground() {
        hoverBackground = null;
        return getThis();
    }

    public IDrawable getBackground() {
        return background;
    }

    public IDrawable getCurrentBackground(WidgetThemeEntry<?> theme) {
        return isHovering() && hoverBackground != null ? hoverBackground : background;
    }

    protected static IDrawable combine(IDrawable... drawables) {
        return drawables.length == 1 ? drawables[0] : (context, x, y, width, height, theme) -> {
            for (IDrawable drawable : drawables) drawable.draw(context, x, y, width, height, theme);
        };
    }

    public W setEnabledIf(Predicate<W> enabledIf) {
        this.enabledIf = enabledIf;
        return getThis();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (parent != null) parent.onChildChangeEnabled(this, enabled);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    void setParent(ParentWidget<?> parent) {
        this.parent = parent;
    }

    public W onUpdateListener(Consumer<W> onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
        return getThis();
    }

    /** Applies the enabled condition, then the update listener. */
    @Override
    public void onUpdate() {
        if (enabledIf != null) setEnabled(enabledIf.test(getThis()));
        if (onUpdateListener != null) onUpdateListener.accept(getThis());
    }

    public RichTooltip tooltip() {
        if (tooltip == null) tooltip = new RichTooltip();
        return tooltip;
    }

    public W tooltip(Consumer<RichTooltip> tooltip) {
        tooltip.accept(tooltip());
        return getThis();
    }

    public W tooltipBuilder(Consumer<RichTooltip> tooltipBuilder) {
        tooltip().tooltipBuilder(tooltipBuilder);
        return getThis();
    }

    /**
     * The flag is ignored here, while ModularUI 2 keeps rebuilding the tooltip when it is set.
     */
    public W tooltipAutoUpdate(boolean autoUpdate) {
        return getThis();
    }

    public W syncHandler(SyncHandler syncHandler) {
        this.syncHandler = syncHandler;
        return getThis();
    }

    public SyncHandler getSyncHandler() {
        return syncHandler;
    }

    public W listenGuiAction(IGuiAction action) {
        guiActions.add(action);
        return getThis();
    }

    /**
     * isHovering is true only while click() runs, unlike ModularUI 2, where it reports whether the
     * mouse is over the widget.
     */
    @Override
    public boolean isHovering() {
        return hovering;
    }

    @Override
    public List<IWidget> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Stand-in for a click with the mouse over this widget: the screen-wide listeners and then the widget
     * get the press, then the same for the release.
     */
    public void click(int mouseButton) {
        hovering = true;
        for (IGuiAction action : guiActions)
            if (action instanceof IGuiAction.MousePressed pressed) pressed.press(mouseButton);
        if (this instanceof Interactable interactable) interactable.onMousePressed(mouseButton);
        for (IGuiAction action : guiActions)
            if (action instanceof IGuiAction.MouseReleased released) released.release(mouseButton);
        if (this instanceof Interactable interactable) interactable.onMouseRelease(mouseButton);
        hovering = false;
    }
}
