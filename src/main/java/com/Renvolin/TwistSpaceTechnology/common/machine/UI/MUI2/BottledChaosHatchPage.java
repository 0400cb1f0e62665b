/*
 * Builds one ModularUI page for a bottled chaos machine: a grid of slot buttons, five per row,
 * plus a detail area for the selected slot. The server sends a summary compound that holds a
 * "hatches" list, and every label, colour and enabled check reads it through the hatch helper. The
 * client pushes the selected slot and the hovered cache slot back to the server. The server
 * answers with that slot's cache details and its last cache-export result. The detail body stays
 * hidden behind a loading label until the first summary arrives.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTTextLayout;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.drawable.Rectangle;
import com.cleanroommc.modularui.drawable.text.TextRenderer;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.serialization.ByteBufAdapters;
import com.cleanroommc.modularui.value.sync.GenericSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.TextWidget;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;

/**
 * Fixed fifteen-module credential page.
 */
final class BottledChaosHatchPage {

    /**
     * Returns an empty compound while no summary has arrived, so callers can read flags such as
     * "installed" without null checks. Otherwise it picks entry slot from the "hatches" list of
     * compound tags (NBT type 10).
     */
    private static NBTTagCompound hatch(NBTTagCompound summary, int slot) {
        return summary == null ? new NBTTagCompound()
            : summary.func_150295_c("hatches", 10)
                .func_150305_b(slot);
    }

    /**
     * Registers its sync values on sync under fixed keys, and looks up a result handler that must
     * already exist under "bottledChaosCacheExportResult".
     */
    static ParentWidget<?> create(MM_BottledChaos machine, ModularPanel parent, PanelSyncManager sync,
        BooleanSupplier pageShown, BottledChaosGuiSkin skin) {
        // One-element arrays let the getter and setter lambdas share mutable state. Incoming
        // values are clamped: -3 becomes 0, and anything past the end becomes THREAD_COUNT - 1.
        int[] selection = new int[] { 0 };
        IntSyncValue selected = (IntSyncValue) new IntSyncValue(() -> selection[0], value -> selection[0] = Math.max(0, Math.min(MM_BottledChaos.THREAD_COUNT - 1, value)))
            .allowC2S();
        sync.syncValue("bottledChaosSelectedHatch", selected);

        // The setter ignores the received tag and only records that a summary arrived; the outer
        // widget at the end of this method uses that flag to swap the loading label for the body.
        boolean[] summaryReceived = new boolean[] { false };
        GenericSyncValue<NBTTagCompound, ?> summarySync = GenericSyncValue.builder(NBTTagCompound.class)
            .getter(machine::getCredentialHatchSummary)
            .setter(value -> summaryReceived[0] = true)
            .adapter(ByteBufAdapters.NBT)
            .copy(tag -> (NBTTagCompound) tag.func_74737_b())
            .build();
        sync.syncValue("bottledChaosHatchSummary", summarySync);

        // Slot whose cache details are requested from the server, or -1 when none is hovered.
        int[] tentativeHover = new int[] { -1 };
        // Any value outside 0 to THREAD_COUNT - 1, for example THREAD_COUNT itself, is stored as
        // -1, meaning no hovered slot.
        IntSyncValue hovered = (IntSyncValue) new IntSyncValue(() -> tentativeHover[0], value -> tentativeHover[0] = value >= 0
            && value < MM_BottledChaos.THREAD_COUNT ? value : -1).allowC2S();
        sync.syncValue("bottledChaosHoveredCache", hovered);
        // Details are only computed while the page is shown; otherwise an empty compound is sent,
        // which lacks "connected", so cacheLines falls back to the loading line.
        GenericSyncValue<NBTTagCompound, ?> cacheDetails = GenericSyncValue.builder(NBTTagCompound.class)
            .getter(() -> pageShown.getAsBoolean() ? machine.getCredentialHatchDetails(hovered.getIntValue()) : new NBTTagCompound())
            .adapter(ByteBufAdapters.NBT)
            .copy(tag -> (NBTTagCompound) tag.func_74737_b())
            .build();
        sync.syncValue("bottledChaosHoveredCacheDetails", cacheDetails);

        // Both suppliers follow the selected slot on each call. The hatch supplier yields null
        // while the page is hidden.
        Supplier<NBTTagCompound> current = () -> hatch(summarySync.getValue(), selected.getIntValue());
        Supplier<TST_BottledChaosRecipeTokenHatch> hatch = () -> pageShown.getAsBoolean()
            ? machine.getManagedCredentialHatch(selected.getIntValue())
            : null;
        ParentWidget<?> body = new ParentWidget<>().size(432, 183);
        // Grid position is x = 6 + (slot % 5) * 84, y = 7 + (slot / 5) * 35. For example, slot 7
        // lands in column 2, row 1, at (174, 42), which leaves 4 px gaps between the 80x31
        // buttons.
        for (int slot = 0; slot < MM_BottledChaos.THREAD_COUNT; slot++) {
            final int id = slot;
            Supplier<NBTTagCompound> summary = () -> hatch(summarySync.getValue(), id);
            // Setting the value with sync enabled sends the choice to the server, because selected
            // allows client-to-server updates.
            Runnable choose = () -> selected.setIntValue(id, true, true);
            body.child(
                new ButtonWidget<>().pos(6 + (slot % 5) * 84, 7 + (slot / 5) * 35)
                    .size(80, 31)
                    .background(new DynamicDrawable(() -> selected.getIntValue() == id ? skin.SELECTED : skin.BUTTON))
                    .disableHoverBackground()
                    .onMousePressed(mouse -> {
                        // Only the left mouse button (0) selects; returning false for other
                        // buttons leaves the press unhandled.
                        if (mouse != 0) return false;
                        choose.run();
                        return true;
                    })
                    .tooltipBuilder(tooltip -> tooltip.addLine(family(summary.get())))
                    .tooltipAutoUpdate(true)
                    .child(
                        new ParentWidget<>().size(80, 31)
                            .child(
                                label(
                                    () -> "#" + (id + 1),
                                    30).color(skin::buttonText)
                                        .pos(5, 4))
                            .child(
                                indicator(
                                    () -> operatingColor(summary.get()),
                                    () -> Collections.singletonList(
                                        StatCollector.func_74837_a(
                                            "tst.machine.BottledChaos.gui.hatch_running_state",
                                            status(summary.get()))),
                                    choose)
                                        .pos(55, 4))
                            .child(
                                indicator(
                                    () -> !summary.get()
                                        .func_74767_n("installed") ? 0xFF52616A
                                            : summary.get()
                                                .func_74762_e("cacheTypes") > 0 ? 0xFF39DCEC : 0xFF52616A,
                                    () -> cacheLines(summary.get(), cacheDetails.getValue(), id),
                                    choose)
                                        .pos(67, 4)
                                        .onUpdateListener(widget -> {
                                            // While the cache indicator is hovered, the slot
                                            // claims hovered once rather than on every update. On
                                            // leaving, it resets to -1 only if it still owns the
                                            // value, so it never clears another slot's claim.
                                            if (pageShown.getAsBoolean() && widget.isHovering()) {
                                                if (hovered.getIntValue() != id) hovered.setIntValue(id, true, true);
                                            } else if (hovered.getIntValue() == id)
                                                hovered.setIntValue(-1, true, true);
                                        }))
                            .child(
                                label(() -> fit(family(summary.get()), 70), 70)
                                    .color(skin::buttonText)
                                    .pos(5, 19))));
        }
        // A thin divider separates the slot grid from the detail area below it.
        body.child(
            new Rectangle().color(0xFF3E6570)
                .asWidget()
                .pos(6, 114)
                .size(419, 1));
        // Slots are shown 1-based: internal slot 0 displays as number 1.
        body.child(
            label(
                () -> StatCollector
                    .func_74837_a("tst.machine.BottledChaos.gui.hatch_number", selected.getIntValue() + 1),
                150).pos(7, 124));
        // One control is created per Action value. The loop below pairs controls.get(index) with
        // Action.values()[index], so both lists must keep the same order. Controls are placed at x
        // = 164 + index * 53, for example 270 for index 2.
        List<ButtonWidget<?>> controls = BottledChaosHatchControls
            .create(parent, sync, "bottledChaosManagedHatch", hatch, () -> current.get()
                .func_74767_n("enabled"), selected, skin::buttonText, BottledChaosHatchControls.Action.values());
        for (int index = 0; index < controls.size(); index++) {
            // Every control needs an installed module; TAKE additionally needs "hasCredential" on
            // the selected slot.
            BottledChaosHatchControls.Action action = BottledChaosHatchControls.Action.values()[index];
            body.child(
                controls.get(index)
                    .pos(164 + index * 53, 120)
                    .size(48, 18)
                    .background(skin.BUTTON)
                    .hoverBackground(skin.HOVER)
                    .setEnabledIf(
                        widget -> current.get()
                            .func_74767_n("installed") && (action != BottledChaosHatchControls.Action.TAKE
                                || current.get()
                                    .func_74767_n("hasCredential"))));
        }
        body.child(
            label(() -> fit(family(current.get()), 268), 268).pos(7, 146));
        body.child(
            label(
                () -> {
                    // The bound-inputs suffix is appended only when "boundSlots" is non-zero. The
                    // whole line is cut to 418 px and shown only for installed modules.
                    String share = MM_BottledChaos.getProcessingGroupShareValue(current.get());
                    int bound = current.get()
                        .func_74762_e("boundSlots");
                    return fit(EnumChatFormatting.AQUA
                        + StatCollector.func_74837_a("tst.machine.BottledChaos.info.input_share", share) + (bound == 0
                            ? ""
                            : EnumChatFormatting.GRAY + " | "
                                + StatCollector.func_74837_a(
                                    "tst.machine.BottledChaosRecipeTokenHatch.gui.bound_inputs",
                                    MM_BottledChaos.formatProcessingGroups(bound))), 418);
                },
                418)
                    .pos(7, 161)
                    .setEnabledIf(
                        widget -> current.get()
                            .func_74767_n("installed")));
        // This handler is fetched, not created, so another registration on the same sync manager
        // must provide it; the cast is unchecked.
        @SuppressWarnings("unchecked")
        GenericSyncValue<CheckRecipeResult, ?> cacheResult = (GenericSyncValue<CheckRecipeResult, ?>) sync
            .findSyncHandler("bottledChaosCacheExportResult", GenericSyncValue.class);
        // The export result is shown only while its export slot matches the selected slot and the
        // result is not NONE. It is aqua on success and red otherwise.
        IntSyncValue exportedCache = new IntSyncValue(machine::getCacheExportSlot);
        sync.syncValue("bottledChaosCacheExportSlot", exportedCache);
        body.child(
            label(
                () -> ((cacheResult.getValue()
                    .wasSuccessful() ? EnumChatFormatting.AQUA : EnumChatFormatting.RED)
                    + fit(cacheResult.getValue().getDisplayString(), 418)),
                418)
                    .pos(7, 173)
                    .setEnabledIf(
                        widget -> selected.getIntValue() == exportedCache.getIntValue()
                            && !CheckRecipeResultRegistry.NONE.equals(cacheResult.getValue())));
        // The body starts disabled; setEnabledIf below then toggles it, and the loading label uses
        // the opposite condition.
        body.setEnabled(false);
        return new ParentWidget<>()
            .size(432, 183)
            .child(body.setEnabledIf(widget -> summaryReceived[0]))
            .child(
                label(
                    () -> StatCollector.func_74838_a("tst.machine.BottledChaos.gui.loading"),
                    418).pos(7, 7)
                    .setEnabledIf(widget -> !summaryReceived[0]));
    }

    /**
     * Single-line text 9 px high, top-left aligned, without shadow. The default colour is
     * overridden by callers that pass a skin colour.
     */
    private static TextWidget<?> label(Supplier<String> text, int width) {
        return IKey.dynamic(text)
            .asWidget()
            .size(width, 9)
            .textAlign(Alignment.TopLeft)
            .shadow(false)
            .color(0xFFE5EEF1);
    }

    /**
     * Missing modules show a fixed "module missing" key instead of reading "family".
     */
    private static String family(NBTTagCompound hatch) {
        return MM_BottledChaos
            .localizeKeyList(
                hatch.func_74767_n("installed") ? hatch.func_74779_i("family")
                    : "tst.machine.BottledChaos.gui.module_missing");
    }

    @SideOnly(Side.CLIENT)
    private static List<String> cacheLines(NBTTagCompound hatch, NBTTagCompound details, int slot) {
        if (!hatch.func_74767_n("installed"))
            return Collections
                .singletonList(StatCollector.func_74838_a("tst.machine.BottledChaos.gui.module_missing"));
        int kinds = hatch.func_74762_e("cacheTypes");
        if (kinds == 0)
            return Collections.singletonList(StatCollector.func_74838_a("tst.machine.BottledChaos.gui.cache_empty"));
        List<String> lines = new ArrayList<>();
        lines.add(StatCollector.func_74837_a("tst.machine.BottledChaos.gui.cache_count", kinds));
        if (details != null && details.func_74767_n("connected") && details.func_74762_e("slot") == slot + 1)
            lines.addAll(MM_BottledChaos.getMaterialSummaryLines(details.func_74775_l("cache"), false));
        else lines.add(StatCollector.func_74838_a("tst.machine.BottledChaos.gui.loading"));
        return lines;
    }

    /**
     * Uninstalled modules always use the UNINSTALLED colour; otherwise the colour comes from the
     * stored "status" key.
     */
    private static int operatingColor(NBTTagCompound hatch) {
        return (hatch.func_74767_n("installed") ? BottledChaosStatus.fromKey(hatch.func_74779_i("status"))
            : BottledChaosStatus.UNINSTALLED).indicatorColor();
    }

    /**
     * An 8x8 clickable dot whose tooltip list is rebuilt on update; a left click selects its slot
     * just as the surrounding button does.
     */
    private static ButtonWidget<?> indicator(IntSupplier color, Supplier<List<String>> tooltip,
        Runnable selectSlot) {
        return new ButtonWidget<>().size(8, 8)
            .background(BottledChaosGuiSkin.indicator(color))
            .disableHoverBackground()
            .tooltipBuilder(lines -> tooltip.get()
                .forEach(lines::addLine))
            .tooltipAutoUpdate(true)
            .onMousePressed(mouse -> {
                if (mouse != 0) return false;
                selectSlot.run();
                return true;
            });
    }

    /**
     * The blocked-route text is computed before the installed check, but it is used only for
     * installed modules, on a second line when non-empty.
     */
    private static String status(NBTTagCompound hatch) {
        String route = MM_BottledChaos.getBlockedRouteText(hatch);
        return hatch.func_74767_n("installed") ? MM_BottledChaos.getStatusColor(hatch.func_74779_i("status"))
            + MM_BottledChaos.getWailaStatusText(hatch) + (route.isEmpty() ? "" : "\n" + route)
            : BottledChaosStatus.UNINSTALLED.textColor()
                + StatCollector.func_74838_a(BottledChaosStatus.UNINSTALLED.key());
    }

    /**
     * Shortens text to maxWidth pixels, measured with the client font renderer, so this runs only
     * on the client side.
     */
    @SideOnly(Side.CLIENT)
    private static String fit(String text, int maxWidth) {
        return TSTTextLayout.ellipsize(text, maxWidth, TextRenderer.getFontRenderer()::func_78256_a);
    }

}
