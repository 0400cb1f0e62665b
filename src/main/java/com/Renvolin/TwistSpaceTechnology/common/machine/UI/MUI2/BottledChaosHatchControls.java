/*
 * Builds the button row and the cache-limit pop-up that let a player control a bottled-chaos
 * recipe token hatch from a ModularUI panel. create registers one execution-state sync value, one
 * synced settings panel and one interaction handler per requested action, all keyed by the
 * caller's id, and returns matching buttons for the caller to place. Toggling execution and
 * opening the limit panel start on the client through those sync values. The other actions run on
 * the server against whatever hatch the target supplier yields at click time. An optional
 * selection sync value tags execution packets so that state meant for another selection is
 * dropped.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.cleanroommc.modularui.api.IPanelHandler;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IGuiAction;
import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.textfield.TextFieldWidget;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.modularui2.GTGuis;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.StatCollector;

public final class BottledChaosHatchControls {

    /**
     * Actions a button can carry; each maps to a lang key, an optional tooltip key and an icon.
     */
    public enum Action {

        TAKE,
        EXECUTION,
        LIMIT,
        EXPORT,
        CLEAR;

        /**
         * Returns a lang key, not translated text; for EXECUTION, enabled=true gives the pause key
         * and false gives the resume key.
         */
        public String label(boolean enabled) {

            return switch (this) {
                case TAKE -> "tst.machine.BottledChaosRecipeTokenHatch.gui.take_button";
                case EXECUTION -> "tst.machine.BottledChaosRecipeTokenHatch.gui." + (enabled ? "pause_button"
                    : "resume_button");
                case LIMIT -> "tst.machine.BottledChaosRecipeTokenHatch.gui.cache_limit";
                case EXPORT -> "tst.machine.BottledChaosRecipeTokenHatch.gui.export_button";
                case CLEAR -> "tst.machine.BottledChaosRecipeTokenHatch.gui.clear_button";
            };
        }

        /**
         * Null means there is no dedicated tooltip; create then falls back to the label, but only
         * when the button shows an icon.
         */
        private String tooltip() {

            return switch (this) {
                case TAKE -> null;
                case EXECUTION -> null;
                case LIMIT -> null;
                case EXPORT -> "tst.machine.BottledChaos.gui.export_material_cache";
                case CLEAR -> "tst.machine.BottledChaosRecipeTokenHatch.gui.clear";
            };
        }

        private IDrawable icon(boolean enabled) {

            return switch (this) {
                case TAKE -> GTGuiTextures.OVERLAY_BUTTON_EXPORT;
                case EXECUTION -> enabled ? GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON
                    : GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_OFF;
                case LIMIT -> GTGuiTextures.OVERLAY_BUTTON_CYCLIC;
                case EXPORT -> GTGuiTextures.OVERLAY_BUTTON_EXPORT;
                case CLEAR -> GTGuiTextures.OVERLAY_BUTTON_CROSS;
            };
        }

        /**
         * Only TAKE, EXPORT and CLEAR do anything here. EXECUTION and LIMIT are handled by the
         * client click handler in create and reach the hatch through their own sync values.
         */
        private void execute(TST_BottledChaosRecipeTokenHatch hatch, EntityPlayer player) {

            if (this == TAKE) hatch.takeCredential(player);
            else if (this == EXPORT) hatch.exportMaterialCache();
            else if (this == CLEAR) hatch.clearRunningState();
        }
    }

    /**
     * A null selection is treated as 0, and a null labelColor gives icon overlays instead of text.
     * Every sync key is built from id, so two calls on one manager need distinct ids.
     */
    public static List<ButtonWidget<?>> create(ModularPanel parent, PanelSyncManager manager, String id,
        Supplier<TST_BottledChaosRecipeTokenHatch> target, BooleanSupplier enabled, IntSyncValue selection,
        IntSupplier labelColor, Action... actions) {
        // On the client the getter reports the caller's enabled supplier; on the server it reads
        // the live hatch and reports false if the hatch is missing or invalid.
        BooleanSyncValue execution = new BooleanSyncValue(() -> {
            if (manager.isClient()) return enabled.getAsBoolean();
            TST_BottledChaosRecipeTokenHatch hatch = target.get();
            return hatch != null && hatch.isValid() && hatch.isExecutionEnabled();
        }, value -> {
            // Client-side writes are ignored, so only the server changes the hatch.
            if (manager.isClient()) return;
            TST_BottledChaosRecipeTokenHatch hatch = target.get();
            if (hatch != null && hatch.isValid()) hatch.setExecutionEnabled(value);
        }) {

            @Override
            public void write(net.minecraft.network.PacketBuffer buffer) {

                // Every packet is prefixed with the current selection so the receiver can tell
                // which selection it was built for.
                buffer.writeInt(selection == null ? 0 : selection.getIntValue());
                super.write(buffer);
            }

            @Override
            public void readOnClient(int id, net.minecraft.network.PacketBuffer buffer) throws java.io.IOException {

                // The client drops a packet whose prefix differs from its own selection, for
                // example a reply for selection 2 arriving after the player switched to 3, so the
                // button doesn't show another entry's state.
                if (id != 0 || buffer.readInt() != (selection == null ? 0 : selection.getIntValue())) return;
                super.readOnClient(id, buffer);
            }

            @Override
            public void readOnServer(int id, net.minecraft.network.PacketBuffer buffer) throws java.io.IOException {

                if (id != 0) return;
                // On a mismatched selection the prefix int has already been consumed, but the
                // value is not applied.
                if (buffer.readInt() == (selection == null ? 0 : selection.getIntValue())) super.readOnServer(
                    id,
                    buffer);
                // Send the resulting state back so clients stay in sync.
                notifyUpdate();
            }
        }.allowC2S();
        manager.syncValue(id + "ExecutionState", execution);
        // When the selection changes, the client reloads its value from enabled without syncing,
        // and the server pushes fresh state tagged with the new selection.
        if (selection != null) selection.setChangeListener(() -> {
            if (manager.isClient()) execution.setBoolValue(enabled.getAsBoolean(), false, false);
            else execution.notifyUpdate();
        });

        // The builder captures the hatch present when the panel opens. The supplier it passes
        // returns null once that hatch is invalid or target points elsewhere, so the limit field
        // can't write into a different hatch.
        IPanelHandler settings = manager.syncedPanel(id + "Limit", true, (sync, opened) -> {

            TST_BottledChaosRecipeTokenHatch original = target.get();
            return createLimitPanel(
                parent,
                () -> original != null && original.isValid() && target.get() == original ? original : null);
        });
        List<ButtonWidget<?>> buttons = new ArrayList<>();
        for (Action action : actions) {
            InteractionSyncHandler interaction = new InteractionSyncHandler()
                .setOnMouseReleased(click -> {
                    // Only left clicks act, and only the server runs the action, using the hatch
                    // targeted at release time.
                    if (click.mouseButton != 0 || click.isClient()) return;
                    TST_BottledChaosRecipeTokenHatch hatch = target.get();
                    if (hatch != null && hatch.isValid()) action.execute(hatch, manager.getPlayer());
                });
            manager.syncValue(id + action.name(), interaction);

            // The background looks pressed while execution is off. The overlay is an icon when
            // labelColor is null, and coloured translated text otherwise.
            buttons.add(
                new ActionButton().size(18, 18)
                    .syncHandler(interaction)
                    .onMouseReleased(button -> {
                        if (button != 0) return false;
                        // EXECUTION flips the value locally with sync=true, which sends it to the
                        // server, where readOnServer applies it. setSource=false keeps the client
                        // setter out of it.
                        if (action == Action.EXECUTION) execution
                            .setBoolValue(!execution.getBoolValue(), false, true);
                        else if (action == Action.LIMIT) {
                            if (settings.isPanelOpen()) settings.closePanel();
                            else {
                                // The cached panel is dropped before each open so the builder runs
                                // again and captures the current hatch.
                                settings.deleteCachedPanel();
                                settings.openPanel();
                            }
                        } else return interaction.onMouseReleased(button);
                        return true;
                    })
                    .playClickSound(true)
                    .background(
                        new DynamicDrawable(
                            () -> action == Action.EXECUTION && !execution.getBoolValue()
                                ? GTGuiTextures.BUTTON_STANDARD_PRESSED
                                : GTGuiTextures.BUTTON_STANDARD))
                    .overlay(
                        labelColor == null ? new DynamicDrawable(() -> action.icon(execution.getBoolValue()))
                            : IKey.dynamic(() -> StatCollector.func_74838_a(action.label(execution.getBoolValue())))
                                .color(labelColor))
                    .tooltipBuilder(tooltip -> {
                        // A dedicated tooltip wins. Icon buttons otherwise show their label, and
                        // text buttons with no tooltip key get none.
                        String lang = action.tooltip();
                        if (lang != null) tooltip.addLine(IKey.lang(lang));
                        else if (labelColor == null) tooltip.addLine(IKey.lang(action.label(execution.getBoolValue())));
                    })
                    .tooltipAutoUpdate(true));
        }
        return buttons;
    }

    /**
     * Tracks a left press on this button so that a click only counts when it is released over the
     * same button.
     */
    private static final class ActionButton extends ButtonWidget<ActionButton> {

        private boolean pressed;

        private ActionButton() {

            // Screen-wide listeners reset pressed on a new left press and on a left release away
            // from the button, so a stale press is not carried over.
            listenGuiAction((IGuiAction.MousePressed) button -> {
                if (button == 0) pressed = false;
                return false;
            });
            listenGuiAction((IGuiAction.MouseReleased) button -> {
                if (button == 0 && !isHovering()) pressed = false;
                return false;
            });
        }

        @Override
        public Interactable.Result onMousePressed(int button) {

            // Non-left buttons are ignored; a left press marks the button held and plays the click
            // sound at once.
            if (button != 0) return Interactable.Result.IGNORE;
            pressed = true;
            playClickSound();
            return Interactable.Result.SUCCESS;
        }

        @Override
        public boolean onMouseRelease(int button) {
            // A release without a prior press on this button is ignored; super fires the click
            // handler only if the cursor is still over the button.
            if (button != 0 || !pressed) return false;
            pressed = false;
            return isHovering() && super.onMouseRelease(button);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public IDrawable getCurrentBackground(WidgetThemeEntry<?> theme) {

            // Shows the pressed texture only while the button is held and hovered; otherwise it
            // uses the background set in create.
            return pressed && isHovering() ? GTGuiTextures.BUTTON_STANDARD_PRESSED
                : super.getCurrentBackground(theme);
        }
    }

    /**
     * The target may yield null; the field then shows 0 and edits are discarded.
     */
    private static ModularPanel createLimitPanel(ModularPanel parent,
        Supplier<TST_BottledChaosRecipeTokenHatch> target) {
        LongSyncValue limit = new LongSyncValue(
            () -> target.get() == null ? 0L : target.get()
                .getMaterialCache()
                .amountLimit(),
            value -> {
                if (target.get() != null) target.get()
                    .setCacheLimit(value);
            }).allowC2S();
        // A 164 by 78 pop-up placed relative to the parent at half its width and height.
        return GTGuis.createPopUpPanel("bottledChaosCacheSettings")
            .relative(parent)
            .leftRel(0.5F)
            .topRel(0.5F)
            .size(164, 78)
            .child(
                IKey.lang("tst.machine.BottledChaosRecipeTokenHatch.gui.cache_limit")
                    .asWidget()
                    .pos(8, 18)
                    .size(148, 14))
            .child(
                new TextFieldWidget() {

                    @Override
                    protected void onTextChanged() {

                        String value = getText();
                        // Typing the word int or long (any case) replaces it with
                        // Integer.MAX_VALUE (2147483647) or Long.MAX_VALUE and selects the whole
                        // number so it can be typed over.
                        if ("int".equalsIgnoreCase(value) || "long".equalsIgnoreCase(value)) {
                            setText(Long.toString("int".equalsIgnoreCase(value) ? Integer.MAX_VALUE : Long.MAX_VALUE));
                            handler.setCursor(0, getText().length(), false);
                        }
                        super.onTextChanged();
                    }
                }
                    .value(limit)
                    .setPattern(Pattern.compile("[0-9]*|[a-zA-Z]*"))
                    .setMaxLength(19)
                    .setValidator(
                        text -> {
                            // The pattern allows digits only or letters only, and 19 characters
                            // fit Long.MAX_VALUE. Text that doesn't parse as a long reverts to the
                            // current limit, for example leftover letters, an empty field, or
                            // 9999999999999999999, which overflows. Parsed values are floored at
                            // 0.
                            try {
                                return Long.toString(Math.max(0L, Long.parseLong(text)));
                            } catch (NumberFormatException ignored) {
                                return Long.toString(limit.getLongValue());
                            }
                        })
                    .setTextAlignment(Alignment.Center)
                    .tooltipBuilder(
                        tooltip -> tooltip
                            .addLine(
                                IKey.lang(
                                    "tst.machine.BottledChaosRecipeTokenHatch.gui.cache_limit.range",
                                    0,
                                    Long.MAX_VALUE))
                            .addLine(IKey.lang("tst.machine.BottledChaosRecipeTokenHatch.gui.cache_limit.info")))
                    .pos(8, 40)
                    .size(148, 18));
    }
}
