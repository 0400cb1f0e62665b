/*
 * Builds the ModularUI screen for the Bottled Chaos multiblock. The screen has a four-tab terminal
 * (runtime status, hatches, recipe pools, module inventory), the inventory strip, a
 * credential-injection workspace and a side button column. Server values reach the client through
 * sync values registered here, in the workspace builder and in the ModuleBrowser constructor, and
 * widgets look them up by key and read them lazily in dynamic text and enable predicates. The
 * shared terminalPage value decides which terminal page is enabled, and it also gates whether that
 * page's slots accept interaction. ModuleBrowser orders pools into pages and drives the selected
 * pool, whose parameter snapshot feeds ModuleDetails, which lays the description out as
 * label/value rows.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineDescriptions;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTTextLayout;
import com.cleanroommc.modularui.api.GuiAxis;
import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.drawable.FluidDrawable;
import com.cleanroommc.modularui.drawable.ItemDrawable;
import com.cleanroommc.modularui.drawable.Rectangle;
import com.cleanroommc.modularui.drawable.text.RichText;
import com.cleanroommc.modularui.drawable.text.TextRenderer;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.network.NetworkUtils;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.item.IItemHandler;
import com.cleanroommc.modularui.utils.serialization.ByteBufAdapters;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.GenericSyncValue;
import com.cleanroommc.modularui.value.sync.IntSyncValue;
import com.cleanroommc.modularui.value.sync.ItemSlotSH;
import com.cleanroommc.modularui.value.sync.LongSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.value.sync.StringSyncValue;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.scroll.VerticalScrollData;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.ScrollingTextWidget;
import com.cleanroommc.modularui.widgets.TextWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;
import com.cleanroommc.modularui.widgets.layout.Grid;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.cleanroommc.modularui.widgets.slot.SlotGroup;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.common.gui.modularui.adapter.CheckRecipeResultAdapter;
import gregtech.common.modularui2.factory.GTBaseGuiBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

/**
 * Screen class that replaces the parent's base panel, main column and button column with the
 * Bottled Chaos layout, while reusing the parent's logo, muffle, power and structure buttons.
 */
public class TST_Gui_BottledChaos extends TST_Gui<MM_BottledChaos> {

    /**
     * Key of the one slot group that the workspace's carrier, material and output slots all join;
     * sorting is turned off for it when it is registered.
     */
    private static final String CREDENTIAL_SLOT_GROUP = "bottledChaosCredentialCrafting";

    /**
     * Panel size in pixels; the base panel and the main ParentWidget both use these so absolute
     * child positions line up.
     */
    private static final int PANEL_WIDTH = 448;
    private static final int PANEL_HEIGHT = 335;

    /**
     * Vertical layout: tabs at y 8 and the terminal from y 28, so with height 188 the terminal
     * ends at y 216, five pixels above LOWER_TOP.
     */
    private static final int TABS_TOP = 8;
    private static final int TERMINAL_TOP = 28;
    private static final int TERMINAL_WIDTH = 432;
    private static final int TERMINAL_HEIGHT = 188;

    /**
     * Top of the lower strip shared by the panel-gap widget, the inventory row (23 pixels below
     * it) and the credential workspace.
     */
    private static final int LOWER_TOP = 221;
    private static final int MODULE_LIST_WIDTH = 156;
    private static final int INVENTORY_LEFT = 18;
    private static final int INVENTORY_WIDTH = 194;
    private static final int INVENTORY_RIGHT = 210;
    private static final int PACKAGING_LEFT = 238;
    private static final int PACKAGING_WIDTH = 202;
    private static final int PACKAGING_HEIGHT = 84;
    /**
     * Passed to the skin's background drawable together with 223 when the base panel is built.
     */
    private static final int LOWER_DIVIDER = 224;

    /**
     * ARGB text colours: plain module text, muted labels, red for missing or unused pools, and a
     * brighter red for warnings such as a plant shortage.
     */
    private static final int MODULE_TEXT = 0xFFE5EEF1;
    private static final int MODULE_MUTED = 0xFFB9CBD3;
    private static final int MODULE_UNUSED = 0xFFD16C6C;
    private static final int MODULE_WARNING = 0xFFFF7777;

    private final BottledChaosGuiSkin skin = new BottledChaosGuiSkin();
    /**
     * Synced tab index; widgets read it through the sync value, and terminalPageIndex is its
     * backing field on each side.
     */
    private IntSyncValue terminalPage;
    private int terminalPageIndex;

    public TST_Gui_BottledChaos(MM_BottledChaos multiblock) {
        super(multiblock);
    }

    @Override
    public ModularPanel build(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        // Installs the container type from BottledChaosCraftingOutput before the parent builds the
        // panel, so the crafting output slots created later run inside that container.
        uiSettings.customContainer(BottledChaosCraftingOutput.CraftingContainer::new);
        return super.build(guiData, syncManager, uiSettings);
    }

    @Override
    protected void registerSyncValues(PanelSyncManager syncManager) {
        super.registerSyncValues(syncManager);
        // The setter clamps into 0..3, one value per terminal page, so a received 7 becomes 3 and
        // -1 becomes 0; allowC2S lets a client tab click reach the server copy.
        terminalPage = (IntSyncValue) new IntSyncValue(
                () -> terminalPageIndex,
                value -> terminalPageIndex = Math.max(0, Math.min(3, value))).allowC2S();
        syncManager.syncValue("bottledChaosTerminalPage", terminalPage);
        syncManager.syncValue(
                "bottledChaosCapacity",
                new IntSyncValue(multiblock::getBottledChaosCapacity));
        syncManager.syncValue(
                "bottledChaosUsedCapacity",
                new IntSyncValue(multiblock::getBottledChaosUsedCapacity));
        syncManager.syncValue(
                "bottledChaosCredentialHatches",
                new IntSyncValue(multiblock::getInstalledCredentialHatchCount));
        syncManager.syncValue(
                "bottledChaosCredentialHatchLimit",
                new IntSyncValue(multiblock::getCredentialHatchLimit));
        // Two-way value: the setter writes received limits into the local machine configuration,
        // which the module inventory rows read to decide which rows and slots are enabled.
        syncManager.syncValue(
                "bottledChaosModuleSlotLimit",
                new IntSyncValue(
                        multiblock.getMachineConfiguration()::getModuleSlotLimit,
                        multiblock.getMachineConfiguration()::setModuleSlotLimit));
        // The summary compound is copied on sync, so the held value is a separate compound from
        // the one the getter returned; getStatusSummaryText renders it.
        syncManager.syncValue(
                "bottledChaosStatusSummary",
                GenericSyncValue.builder(NBTTagCompound.class)
                        .getter(multiblock::getBottledChaosStatusSummary)
                        .adapter(ByteBufAdapters.NBT)
                        .copy(value -> (NBTTagCompound) value.func_74737_b())
                        .build());
        // Per-processing-group data read by the terminal's group blocks through the
        // MM_BottledChaos static helpers.
        syncManager.syncValue(
                "bottledChaosProcessingGroups",
                GenericSyncValue.builder(NBTTagCompound.class)
                        .getter(multiblock::getProcessingGroupSummary)
                        .adapter(ByteBufAdapters.NBT)
                        .copy(value -> (NBTTagCompound) value.func_74737_b())
                        .build());
        // Result of the last cache export; the terminal shows it only while it differs from
        // CheckRecipeResultRegistry.NONE.
        syncManager.syncValue(
                "bottledChaosCacheExportResult",
                GenericSyncValue.builder(CheckRecipeResult.class)
                        .getter(multiblock::getCacheExportResult)
                        .adapter(new CheckRecipeResultAdapter())
                        .build());
        // The concentrated-power flag the player requests, writable from the client; the next
        // value is the mode actually in effect, and the allocation tooltip compares the two.
        syncManager.syncValue(
                "bottledChaosConcentratedPower",
                new BooleanSyncValue(
                        multiblock::isConcentratedPowerEnabled,
                        multiblock::setConcentratedPowerEnabled).allowC2S());
        syncManager.syncValue(
                "bottledChaosActiveConcentratedPower",
                new BooleanSyncValue(multiblock::isConcentratedPowerActive));
    }

    @Override
    protected ListWidget<IWidget, ?> createTerminalTextWidget(PanelSyncManager syncManager, ModularPanel parent) {
        // Scrolling list for page 0. Every row reads its sync value inside a dynamic key, so the
        // text follows server updates without rebuilding widgets.
        ListWidget<IWidget, ?> terminal = new ListWidget<>().fullWidth()
                .crossAxisAlignment(Alignment.CrossAxis.START);
        IntSyncValue capacity = syncManager
                .findSyncHandler("bottledChaosCapacity", IntSyncValue.class);
        IntSyncValue usedCapacity = syncManager
                .findSyncHandler("bottledChaosUsedCapacity", IntSyncValue.class);
        IntSyncValue hatches = syncManager
                .findSyncHandler("bottledChaosCredentialHatches", IntSyncValue.class);
        IntSyncValue hatchLimit = syncManager
                .findSyncHandler("bottledChaosCredentialHatchLimit", IntSyncValue.class);
        GenericSyncValue<NBTTagCompound, ?> status = (GenericSyncValue<NBTTagCompound, ?>) syncManager
                .findSyncHandler("bottledChaosStatusSummary", GenericSyncValue.class);
        // First row: the multi-line status summary, which is empty when no summary has arrived.
        terminal.child(
                ((TextWidget<?>) IKey.dynamic(() -> getStatusSummaryText(status.getValue())).asWidget().fullWidth())
                        .marginBottom(2));
        // Capacity row, formatted as used against total from the two capacity sync values.
        terminal.child(
                ((TextWidget<?>) IKey
                        .dynamic(
                                () -> EnumChatFormatting.WHITE + StatCollector.func_74837_a(
                                        "tst.machine.BottledChaos.info.capacity_usage",
                                        usedCapacity.getIntValue(),
                                        capacity.getIntValue()))
                        .asWidget().fullWidth()).marginBottom(2));
        terminal.child(
                ((TextWidget<?>) IKey.dynamic(
                        () -> EnumChatFormatting.WHITE + StatCollector.func_74837_a(
                                "tst.machine.BottledChaos.info.credential_hatches",
                                hatches.getIntValue(),
                                hatchLimit.getIntValue())).asWidget()
                        .fullWidth()).marginBottom(2));
        // The export result is read twice per draw, once for the colour (aqua on success, red
        // otherwise) and once for its display string.
        GenericSyncValue<CheckRecipeResult, ?> cacheExport = (GenericSyncValue<CheckRecipeResult, ?>) syncManager
                .findSyncHandler("bottledChaosCacheExportResult", GenericSyncValue.class);
        terminal.child(
                ((TextWidget<?>) IKey.dynamic(
                        () -> (cacheExport.getValue().wasSuccessful() ? EnumChatFormatting.AQUA
                                : EnumChatFormatting.RED) + StatCollector.func_74837_a(
                                        "tst.machine.BottledChaos.gui.cache_export_result",
                                        cacheExport.getValue().getDisplayString()))
                        .asWidget().fullWidth())
                        .setEnabledIf(widget -> !CheckRecipeResultRegistry.NONE.equals(cacheExport.getValue())));
        GenericSyncValue<NBTTagCompound, ?> groups = (GenericSyncValue<NBTTagCompound, ?>) syncManager
                .findSyncHandler("bottledChaosProcessingGroups", GenericSyncValue.class);
        // One block is built for every possible thread up front; a block is enabled only while its
        // index is below the group count in the current summary, so later groups stay hidden.
        for (int i = 0; i < MM_BottledChaos.THREAD_COUNT; i++) {
            final int index = i;
            terminal.child(
                    new Flow(GuiAxis.Y) {

                        // Parts inside a block toggle as the summary changes; rescheduling the
                        // outer list's resize makes the scroll list re-measure block heights when
                        // they do.
                        @Override
                        public void onChildChangeEnabled(IWidget child, boolean enabled) {
                            super.onChildChangeEnabled(child, enabled);
                            terminal.scheduleResize();
                        }
                    }.fullWidth().coverChildrenHeight(0).crossAxisAlignment(Alignment.CrossAxis.START)
                            .collapseDisabledChild().childPadding(2).marginTop(6).marginBottom(4)
                            .setEnabledIf(widget -> index < MM_BottledChaos.getProcessingGroupCount(groups.getValue()))
                            .child(groupHeader(groups::getValue, index)).child(
                                    ((TextWidget<?>) IKey
                                            .dynamic(
                                                    () -> MM_BottledChaos.getBlockedRouteText(
                                                            MM_BottledChaos.getProcessingGroupData(
                                                                    groups.getValue(),
                                                                    index)))
                                            .asWidget().fullWidth()).textAlign(Alignment.TopLeft).shadow(false)
                                            .setEnabledIf(
                                                    widget -> MM_BottledChaos.getProcessingGroupData(
                                                            groups.getValue(),
                                                            index)
                                                            .func_150297_b("blockedRoute", 10)))
                            .child(new ParentWidget<>().fullWidth().height(11)
                                    .background(skin.progress(() -> {
                                        // Bar fill is progress over duration, with the divisor
                                        // floored at 1: progress 50 of 200 fills a quarter, and
                                        // duration 0 gives 0 instead of a division by zero.
                                        NBTTagCompound job = MM_BottledChaos
                                                .getProcessingGroupData(groups.getValue(), index);
                                        return (double) job.func_74762_e("progress")
                                                / Math.max(1, job.func_74762_e("duration"));
                                    })).disableHoverBackground()
                                    .child(((TextWidget<?>) IKey.dynamic(() -> {
                                        NBTTagCompound job = MM_BottledChaos
                                                .getProcessingGroupData(groups.getValue(), index);
                                        // Durations under 20 ticks are shown in ticks; longer ones
                                        // in seconds with two decimals, so progress 130 of 400
                                        // reads as 6.50 and 20.00.
                                        return job.func_74762_e("duration") < 20
                                                ? StatCollector.func_74837_a(
                                                        "GT5U.waila.machine.progress_tick",
                                                        job.func_74762_e("progress"),
                                                        job.func_74762_e("duration"))
                                                : StatCollector.func_74837_a(
                                                        "GT5U.waila.machine.progress_second",
                                                        String.format("%.2f", job.func_74762_e("progress") / 20d),
                                                        String.format("%.2f", job.func_74762_e("duration") / 20d));
                                    }).asWidget().fullWidth()).height(11)
                                            .textAlign(Alignment.Center).color(MODULE_TEXT).shadow(false))
                                    .setEnabledIf(
                                            widget -> MM_BottledChaos
                                                    .getProcessingGroupData(groups.getValue(), index)
                                                    .func_74762_e("duration") > 0))
                            .child(new ParentWidget<>().fullWidth().height(12)
                                    .background(new DynamicDrawable(() -> groupOutput(groups.getValue(), index)))
                                    .disableHoverBackground()
                                    .setEnabledIf(
                                            widget -> MM_BottledChaos.getProcessingGroupData(groups.getValue(), index)
                                                    .func_74775_l("outputs")
                                                    .func_150295_c("entries", 10)
                                                    .func_74745_c() > 0)));
        }
        return terminal;
    }

    /**
     * Builds one fixed-width header row of seven live columns for a processing group: slot number,
     * family, an input-share label and its value, power, voltage and coloured status. The job data
     * is fetched from the summary supplier each time a column is drawn.
     */
    private static ParentWidget<?> groupHeader(Supplier<NBTTagCompound> summary, int index) {
        Supplier<NBTTagCompound> job = () -> MM_BottledChaos.getProcessingGroupData(summary.get(), index);
        List<Supplier<String>> columns = Arrays.asList(
                () -> EnumChatFormatting.WHITE + "#" + job.get().func_74762_e("slot"),
                () -> EnumChatFormatting.WHITE + MM_BottledChaos.localizeKeyList(job.get().func_74779_i("family")),
                () -> EnumChatFormatting.AQUA
                        + StatCollector.func_74837_a("tst.machine.BottledChaos.info.input_share", ""),
                () -> EnumChatFormatting.AQUA + MM_BottledChaos.getProcessingGroupShareValue(job.get()),
                () -> MM_BottledChaos.getProcessingGroupPowerText(job.get()),
                () -> MM_BottledChaos.getProcessingGroupVoltageText(job.get()),
                () -> MM_BottledChaos.getStatusColor(job.get().func_74779_i("status"))
                        + MM_BottledChaos.getWailaStatusText(job.get()));
        // Pixel widths of the seven columns; with a 4-pixel gap after each they sum to 388 + 24 =
        // 412, the header width.
        int[] widths = { 18, 64, 46, 40, 68, 114, 38 };
        ParentWidget<?> header = new ParentWidget<>().size(412, 10);
        int x = 0;
        for (int column = 0; column < columns.size(); column++) {
            Supplier<String> text = columns.get(column);
            int width = widths[column];
            // Each column is shortened to its width, while the full text stays in the supplier for
            // the tooltip.
            header.child(
                    ((TextWidget<?>) ((TextWidget<?>) ((TextWidget<?>) IKey
                            .dynamic(
                                    () -> TSTTextLayout.ellipsize(
                                            text.get(),
                                            width,
                                            TextRenderer.getFontRenderer()::func_78256_a))
                            .asWidget().pos(x, 0)).size(width, 10))
                            .textAlign(
                                    column > 1 && column != 3 ? Alignment.TopRight : Alignment.TopLeft)
                            .shadow(false)
                            .tooltipBuilder(tooltip -> {
                                String full = text.get();
                                // A tooltip line is added only when the full text is wider than
                                // its column, which is exactly when the displayed text was
                                // shortened.
                                if (TextRenderer.getFontRenderer().func_78256_a(full) > width) {
                                    tooltip.addLine(full);
                                }
                            })).tooltipAutoUpdate(true));
            // The next column starts after this one's width plus a 4-pixel gap, for example at 0,
            // 22, 90 and so on.
            x += width + 4;
        }
        return header;
    }

    /**
     * Renders the output line of one processing group as rich text: a title, then item or fluid
     * icons with their formatted amounts, fitted into 412 pixels. It appends "..." when entries do
     * not fit or when the stored total exceeds the listed entries.
     */
    @SideOnly(Side.CLIENT)
    private static RichText groupOutput(NBTTagCompound summary, int index) {
        NBTTagCompound job = MM_BottledChaos.getProcessingGroupData(summary, index);
        NBTTagCompound outputs = job.func_74775_l("outputs");
        NBTTagList entries = outputs.func_150295_c("entries", 10);
        FontRenderer font = TextRenderer.getFontRenderer();
        String title = EnumChatFormatting.WHITE + MM_BottledChaos.getProcessingGroupOutputTitle(job) + " ";
        RichText line = new RichText().alignment(Alignment.CenterLeft).textColor(0xFFFFFFFF).textShadow(false)
                .add(title);
        int used = font.func_78256_a(title);
        int shown = 0;
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            // An entry may carry an item, a fluid or neither; either one is decoded only when its
            // compound is present.
            ItemStack item = entry.func_150297_b("item", 10)
                    ? ItemStack.func_77949_a(entry.func_74775_l("item"))
                    : null;
            FluidStack fluid = entry.func_150297_b("fluid", 10)
                    ? FluidStack.loadFluidStackFromNBT(entry.func_74775_l("fluid"))
                    : null;
            // Entries with neither an item nor a fluid are skipped, and they do not count toward
            // shown, so they add no separator.
            if (item == null && fluid == null) continue;
            String separator = shown == 0 ? "" : EnumChatFormatting.WHITE + ", ";
            // Space left for this entry's text after the separator, a 12-pixel icon and a space.
            // With a 40-pixel title on the first entry and a 4-pixel space, 412 - 40 - 0 - 12 - 4
            // = 356.
            int remaining = 412 - used - font.func_78256_a(separator) - 12 - font.func_78256_a(" ");
            // When not even an ellipsis fits, the line ends with "..." without drawing this
            // entry's icon.
            if (remaining < font.func_78256_a("...")) {
                line.add(EnumChatFormatting.WHITE + "...");
                return line;
            }
            IDrawable icon = item != null ? new ItemDrawable(item) : new FluidDrawable(fluid);
            line.add(separator).add(icon.asIcon().size(12)).add(" ");
            String outputText = MM_BottledChaos.formatGroupOutput(item, fluid, entry);
            // More output follows if there are later entries in the list or the summary's total is
            // larger than the list.
            boolean more = i + 1 < entries.func_74745_c()
                    || outputs.func_74762_e("total") > entries.func_74745_c();
            // When the text plus a trailing ellipsis would overflow, the shortened text is added
            // and the line ends here with the icon already drawn.
            if (font.func_78256_a(outputText) + (more ? font.func_78256_a("...") : 0) > remaining) {
                line.add(TSTTextLayout.ellipsize(outputText + (more ? "..." : ""), remaining, font::func_78256_a));
                return line;
            }
            line.add(outputText);
            // Advances the used width by everything just added, so the next remaining calculation
            // starts after this entry.
            used += font.func_78256_a(separator) + 12 + font.func_78256_a(" ") + font.func_78256_a(outputText);
            shown++;
            // After the last listed entry, a total larger than the list still gets a trailing
            // ellipsis.
            if (i + 1 == entries.func_74745_c() && more) {
                line.add(EnumChatFormatting.WHITE + "...");
            }
        }
        return line;
    }

    /**
     * Turns the status summary into coloured lines: an optional wireless-mode line, then one line
     * per entry with its formatted group list and display text. A null summary gives an empty
     * string.
     */
    private static String getStatusSummaryText(NBTTagCompound summary) {
        if (summary == null) return "";
        StringJoiner lines = new StringJoiner("\n");
        if (summary.func_74767_n("wireless")) {
            lines.add(
                    EnumChatFormatting.AQUA + StatCollector.func_74838_a("tst.machine.BottledChaos.info.wireless_mode"));
        }
        NBTTagList entries = summary.func_150295_c("entries", 10);
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            String slots = MM_BottledChaos.formatProcessingGroups(entry.func_74762_e("slots"));
            // Every entry turns red when the summary's errors flag is set; otherwise the running
            // key shows gold and every other key aqua.
            lines.add(
                    (summary.func_74767_n("errors") ? EnumChatFormatting.RED
                            : "gt.interact.desc.mb.running"
                                    .equals(entry.func_74779_i("key")) ? EnumChatFormatting.GOLD
                                            : EnumChatFormatting.AQUA)
                            + (slots.length() == 0 ? "" : slots + " ")
                            + BottledChaosResultData.displayText(entry, "key")
                            + EnumChatFormatting.RESET);
        }
        return lines.toString();
    }

    /**
     * Base panel at the Bottled Chaos size, without the standard player inventory and logo; this
     * class places its own inventory row and logo in createMainColumn.
     */
    protected ModularPanel getBasePanel(PosGuiData data, PanelSyncManager manager, UISettings settings) {
        return new GTBaseGuiBuilder(multiblock, data, manager, settings)
                .setWidth(PANEL_WIDTH).setHeight(PANEL_HEIGHT)
                .doesBindPlayerInventory(false).doesAddGregTechLogo(false).build()
                .background(skin.background(LOWER_DIVIDER, 223)).disableHoverBackground();
    }

    public Flow createMainColumn(ModularPanel panel, PanelSyncManager manager) {
        // The four terminal pages share one area, and only the page whose index equals
        // terminalPage is enabled at a time.
        ParentWidget<?> terminal = new ParentWidget<>().pos(8, TERMINAL_TOP).size(TERMINAL_WIDTH, TERMINAL_HEIGHT)
                .background(skin.TERMINAL).disableHoverBackground()
                .child(createTerminalTextWidget(manager, panel).pos(6, 6)
                        .size(TERMINAL_WIDTH - 12, TERMINAL_HEIGHT - 12).showScrollShadows(false)
                        .setEnabledIf(widget -> terminalPage.getIntValue() == 0))
                .child(BottledChaosHatchPage.create(multiblock, panel, manager, () -> terminalPage.getIntValue() == 1, skin)
                        .setEnabledIf(widget -> terminalPage.getIntValue() == 1))
                .child(createModuleConfiguration(manager)
                        .setEnabledIf(widget -> terminalPage.getIntValue() == 2))
                .child(createModuleInventory(manager)
                        .setEnabledIf(widget -> terminalPage.getIntValue() == 3));
        // Tabs are 80 pixels wide at x 8, 88, 168 and 248, so they sit edge to edge.
        ParentWidget<?> main = new ParentWidget<>().size(PANEL_WIDTH, PANEL_HEIGHT)
                .child(createTerminalTab("tst.machine.BottledChaos.gui.runtime_tab", 0).pos(8, TABS_TOP))
                .child(createTerminalTab("tst.machine.BottledChaos.gui.hatches_tab", 1).pos(88, TABS_TOP))
                .child(createTerminalTab("tst.machine.BottledChaos.gui.pools_tab", 2).pos(168, TABS_TOP))
                .child(createTerminalTab("tst.machine.BottledChaos.gui.modules_tab", 3).pos(248, TABS_TOP))
                .child(createPassiveInputs(manager))
                .child(terminal)
                .child(createPanelGap(panel, manager).pos(INVENTORY_LEFT, LOWER_TOP).size(INVENTORY_WIDTH, 22))
                .child(new ParentWidget<>().pos(INVENTORY_LEFT, LOWER_TOP + 23).size(INVENTORY_WIDTH, 76)
                        .child(createInventoryRow(panel, manager)))
                .child(createCredentialWorkspace(manager).pos(PACKAGING_LEFT, LOWER_TOP))
                .child(super.makeLogoWidget(manager, panel).marginTop(0).right(10).bottom(10).size(18, 18));
        // The muffle button is added only for machines that can be muffled.
        if (multiblock.canBeMuffled()) {
            main.child(super.createMuffleButton().right(8).top(8).size(18, 18));
        }
        // Runs after every child is attached because it walks the finished tree; slots added to
        // main afterwards would keep their default background.
        skinSlots(main);
        return Flow.column().full().child(main);
    }

    /**
     * A tab button whose background is the selected skin while its page is shown and the normal
     * skin otherwise.
     */
    private ButtonWidget<?> createTerminalTab(String key, int page) {
        return new ButtonWidget<>().size(80, 16)
                .background(new DynamicDrawable(() -> terminalPage.getIntValue() == page ? skin.SELECTED : skin.BUTTON))
                .disableHoverBackground().overlay(IKey.lang(key).color(skin::buttonText))
                .onMousePressed(mouse -> {
                    // Only the primary mouse button switches pages; other buttons return false and
                    // leave the press unhandled.
                    if (mouse != 0) return false;
                    terminalPage.setIntValue(page, true, true);
                    return true;
                });
    }

    /**
     * Recursively gives every ItemSlot in the subtree the skin's slot background and turns off its
     * hover background.
     */
    private void skinSlots(IWidget widget) {
        if (widget instanceof ItemSlot slot) {
            slot.background(skin.SLOT).disableHoverBackground();
        }
        for (IWidget child : widget.getChildren()) {
            skinSlots(child);
        }
    }

    private ParentWidget<?> createCredentialWorkspace(PanelSyncManager manager) {
        // True while the panel's sync manager reports the panel open; every workspace slot checks
        // it before accepting interaction.
        BooleanSupplier open = () -> manager.getModularSyncManager().isOpen();
        // The group must be registered before the slots that name it are created in
        // createCredentialItemArea below.
        manager.registerSlotGroup(new SlotGroup(CREDENTIAL_SLOT_GROUP, 4).setAllowSorting(false));
        BottledChaosCraftingOutput outputs = new BottledChaosCraftingOutput(multiblock, open);
        // Holds a translation key from the credential crafting status; the client localizes it
        // when drawing.
        StringSyncValue status = new StringSyncValue(
                () -> multiblock.getCredentialCrafting().status());
        manager.syncValue("bottledChaosCredentialInjectionStatus", status);
        return new ParentWidget<>().size(PACKAGING_WIDTH, PACKAGING_HEIGHT)
                .child(new ScrollingTextWidget(IKey.lang("tst.machine.BottledChaos.gui.credential_injection"))
                        .pos(0, 3).size(PACKAGING_WIDTH, 12).shadow(false)
                        .color(skin::workspaceText))
                .child(createCredentialItemArea(open, outputs).pos(0, 20).size(PACKAGING_WIDTH, 50))
                .child(new ScrollingTextWidget(IKey.dynamic(() -> StatCollector.func_74838_a(status.getStringValue())))
                        .pos(0, 74).size(PACKAGING_WIDTH, 9).shadow(false).color(skin::workspaceMuted)
                        .setEnabledIf(
                                widget -> !status.getStringValue().isEmpty()
                                        && !"tst.machine.BottledChaos.gui.credential_injection.missing_target"
                                                .equals(status.getStringValue())));
    }

    /**
     * Lays out the carrier slot, a 4x2 grid of material slots and two output slots in one centred
     * row.
     */
    private Flow createCredentialItemArea(BooleanSupplier panelOpen, BottledChaosCraftingOutput outputs) {
        return Flow.row().fullWidth().height(50).childPadding(8).mainAxisAlignment(Alignment.MainAxis.CENTER)
                .child(createCredentialSingleSlotArea(
                        "tst.machine.BottledChaos.gui.credential_injection.frame",
                        BottledChaosCrafting.CARRIER_SLOT,
                        "tst.machine.BottledChaos.gui.credential_injection.target",
                        true,
                        panelOpen))
                .child(createCredentialColumn(
                        "tst.machine.BottledChaos.gui.credential_injection.item_materials",
                        80,
                        createCredentialSourceSlots(panelOpen)))
                .child(createCredentialOutputArea(outputs));
    }

    /**
     * A labelled column: a 12-pixel centred label on top and, from y 14, a 36-pixel row that
     * centres the given slot widget.
     */
    private ParentWidget<?> createCredentialColumn(String labelKey, int width, IWidget slots) {
        return new ParentWidget<>().size(width, 50)
                .child(new TextWidget<>(IKey.lang(labelKey)).textAlign(Alignment.Center)
                        .color(skin::workspaceText).shadow(false).pos(0, 0).size(width, 12))
                .child(Flow.row().pos(0, 14).size(width, 36).mainAxisAlignment(Alignment.MainAxis.CENTER)
                        .crossAxisAlignment(Alignment.CrossAxis.CENTER).child(slots));
    }

    /**
     * Result column holding the first and second crafting outputs side by side in a 36x18 row.
     */
    private IWidget createCredentialOutputArea(BottledChaosCraftingOutput outputs) {
        return createCredentialColumn(
                "GTPP.nei.result",
                42,
                Flow.row().size(36, 18)
                        .child(createCredentialOutputSlot(BottledChaosCrafting.OUTPUT_SLOT, outputs))
                        .child(createCredentialOutputSlot(BottledChaosCrafting.SECOND_OUTPUT_SLOT, outputs)));
    }

    /**
     * Output slots get their sync handler from BottledChaosCraftingOutput, which also joins them
     * to the credential group.
     */
    private IWidget createCredentialOutputSlot(int slot, BottledChaosCraftingOutput outputs) {
        return new ItemSlot().size(18, 18).syncHandler(outputs.slot(slot, CREDENTIAL_SLOT_GROUP));
    }

    /**
     * A single labelled slot backed by the credential injection inventory; canPut controls
     * insertion and taking is always allowed.
     */
    private IWidget createCredentialSingleSlotArea(String labelKey, int slot,
            String tooltipKey, boolean canPut, BooleanSupplier panelOpen) {
        return createCredentialColumn(
                labelKey,
                42,
                new ItemSlot()
                        .size(18, 18)
                        .slot(createConfigurationSlot(
                                multiblock.getCredentialInjectionInventory(),
                                slot,
                                panelOpen).slotGroup(CREDENTIAL_SLOT_GROUP)
                                        .accessibility(canPut, true))
                        .tooltip(tooltip -> tooltip.addLine(IKey.lang(tooltipKey))));
    }

    /**
     * Eight material slots, numbered row by row from MATERIAL_SLOT_START: grid index 0..7 maps to
     * that start plus 0..7.
     */
    private Grid createCredentialSourceSlots(BooleanSupplier panelOpen) {
        return new Grid().coverChildren().gridOfWidthHeight(4, 2, (x, y, index) -> new ItemSlot()
                .slot(createConfigurationSlot(
                        multiblock.getCredentialInjectionInventory(),
                        BottledChaosCrafting.MATERIAL_SLOT_START + index,
                        panelOpen).slotGroup(CREDENTIAL_SLOT_GROUP))
                .tooltip(tooltip -> tooltip
                        .addLine(IKey.lang("tst.machine.BottledChaos.gui.credential_injection.source"))));
    }

    private ParentWidget<?> createModuleConfiguration(PanelSyncManager syncManager) {
        // Pool-page interactions count as open only while the panel is open and the pools tab
        // (page 2) is shown.
        BooleanSupplier panelOpen = () -> syncManager.getModularSyncManager().isOpen()
                && terminalPage.getIntValue() == 2;
        ModuleBrowser browser = new ModuleBrowser(syncManager, panelOpen);
        Flow rows = Flow.column().fullWidth().height(150);
        // One button row per page position; each row asks the browser for its pool on every draw,
        // so rows refill when the page or pool order changes.
        for (int index = 0; index < ModuleBrowser.PAGE_SIZE; index++) {
            int row = index;
            rows.child(Flow.row().fullWidth().height(25).childPadding(2).collapseDisabledChild()
                    .child(new ButtonWidget<>().expanded().height(23)
                            .background(new DynamicDrawable(() -> browser.isSelected(row) ? skin.SELECTED : skin.BUTTON))
                            .disableHoverBackground()
                            .setEnabledIf(widget -> browser.slotAt(row) >= 0)
                            .child(Flow.column().full().padding(4, 2).collapseDisabledChild()
                                    .mainAxisAlignment(Alignment.MainAxis.CENTER)
                                    .child(new ScrollingTextWidget(IKey.dynamic(() -> browser.rowName(row)))
                                            .fullWidth().height(10).shadow(false)
                                            .color(skin::buttonText))
                                    .child(new ScrollingTextWidget(IKey.dynamic(() -> browser.rowState(row)))
                                            .fullWidth().height(10).shadow(false)
                                            .color(() -> browser.rowStateColor(row))
                                            .setEnabledIf(widget -> !browser.rowState(row).isEmpty())))
                            .onMousePressed(click -> {
                                // A click first selects the pool locally, which only succeeds when
                                // it is on the current page, then pushes that selection to the
                                // synced value.
                                browser.select(browser.slotAt(row));
                                browser.selectCurrent();
                                return true;
                            })
                            .tooltipBuilder(tooltip -> {
                                // Empty rows produce no tooltip; filled rows show the pool name
                                // and which processing groups use it.
                                int slot = browser.slotAt(row);
                                if (slot < 0) return;
                                tooltip.addLine(IKey.str(BottledChaosMachineConfiguration.poolName(slot)));
                                tooltip.addLine(IKey.str(browser.groups(slot)));
                            })
                            .tooltipAutoUpdate(true)));
        }
        // Previous and next page buttons around a live page counter, shown as page + 1 over the
        // page count, for example 1/3.
        Flow navigation = Flow.row().fullWidth().height(18).childPadding(1)
                .child(new ButtonWidget<>().width(18).height(18).background(skin.BUTTON)
                        .hoverBackground(skin.HOVER)
                        .overlay(IKey.str("<").color(skin::buttonText))
                        .onMousePressed(click -> {
                            browser.turnPage(-1);
                            return true;
                        }))
                .child(((TextWidget<?>) IKey.dynamic(() -> browser.page + 1 + "/" + browser.pageCount()).asWidget()
                        .expanded().height(18)).shadow(false).color(MODULE_TEXT)
                        .textAlign(Alignment.Center))
                .child(new ButtonWidget<>().width(18).height(18).background(skin.BUTTON)
                        .hoverBackground(skin.HOVER)
                        .overlay(IKey.str(">").color(skin::buttonText))
                        .onMousePressed(click -> {
                            browser.turnPage(1);
                            return true;
                        }));
        // Right-hand details area starting at x 170 inside the terminal; the description list
        // below it is this width minus 11.
        int detailsWidth = 256;
        Flow detailsColumn = Flow.column().pos(170, 6).size(detailsWidth, 176);
        Flow headingRow = Flow.row().fullWidth().height(40).childPadding(6)
                .child(new ButtonWidget<>().size(18, 18)
                        .background(skin.SLOT)
                        .overlay(new DynamicDrawable(() -> {
                            // The icon shows the selected pool's stack for the chosen source;
                            // clicking it cycles to the next source when the pool has more than
                            // one.
                            ItemStack stack = browser.stack(browser.selected.getIntValue());
                            return stack == null ? IDrawable.EMPTY : new ItemDrawable(stack);
                        })).onMousePressed(click -> {
                            browser.nextSource();
                            return true;
                        }))
                .child(Flow.column().width(detailsWidth - 26).height(24).childPadding(2)
                        .child(new ScrollingTextWidget(IKey.dynamic(browser::heading))
                                .fullWidth().height(11).shadow(false).color(MODULE_TEXT))
                        .child(new ScrollingTextWidget(
                                IKey.dynamic(
                                        () -> browser.selected.getIntValue() < 0 ? ""
                                                : "x"
                                                        + browser.quantity(
                                                                browser.selected.getIntValue())))
                                .fullWidth().height(10).shadow(false)
                                .color(MODULE_MUTED)));
        detailsColumn.child(headingRow)
                .child(new Rectangle().color(0xFF3E6570).asWidget().fullWidth().height(1).margin(0, 4))
                .child(new ModuleDetails(browser, detailsWidth - 11).fullWidth().expanded().paddingRight(5)
                        .showScrollShadows(false));
        return new ParentWidget<>().size(TERMINAL_WIDTH, TERMINAL_HEIGHT)
                .child(Flow.column().pos(6, 6).size(MODULE_LIST_WIDTH, TERMINAL_HEIGHT - 12)
                        .childPadding(2).child(rows).child(navigation))
                .child(detailsColumn);
    }

    /**
     * Module inventory page: one slot and name label for every module slot, arranged in rows of
     * six.
     */
    private ParentWidget<?> createModuleInventory(PanelSyncManager manager) {
        ParentWidget<?> page = new ParentWidget<>().size(TERMINAL_WIDTH, TERMINAL_HEIGHT);
        BottledChaosMachineConfiguration configuration = multiblock.getMachineConfiguration();
        ListWidget<IWidget, ?> rows = new ListWidget<>().pos(6, 6).size(TERMINAL_WIDTH - 12, TERMINAL_HEIGHT - 12)
                .crossAxisAlignment(Alignment.CrossAxis.START);
        ParentWidget<?> row = null;
        // Six module slots per row, each row hidden once it lies past the configured slot limit.
        for (int index = 0; index < BottledChaosMachineConfiguration.MODULE_SLOTS; index++) {
            int slot = index;
            if (index % 6 == 0) {
                // A row is enabled by its first slot's index. With a limit of 8, rows starting at
                // 0 and 6 show; slots 8 to 11 in the second row stay visible but refuse
                // interaction because their own check is slot < limit.
                row = new ParentWidget<>().size(414, 43)
                        .setEnabledIf(widget -> slot < configuration.getModuleSlotLimit());
                rows.child(row);
            }
            // Columns are 69 pixels apart; the 18-pixel slot sits 25 pixels in, roughly centred
            // over the 67-pixel name label below it.
            int left = index % 6 * 69;
            // The slot ignores the normal stack size limit and uses MachineSlotSyncHandler to send
            // its count to the client as a separate integer.
            row.child(new ItemSlot().size(18, 18).pos(left + 25, 0)
                    .syncHandler(new MachineSlotSyncHandler(createConfigurationSlot(
                            configuration.machines(),
                            slot,
                            () -> terminalPage.getIntValue() == 3 && slot < configuration.getModuleSlotLimit())
                                    .ignoreMaxStackSize(true).singletonSlotGroup())));
            // The label shows the module name of the stack currently in the slot, shortened to 63
            // pixels inside the 67-pixel label.
            row.child(((TextWidget<?>) IKey.dynamic(
                    () -> TSTTextLayout.ellipsize(
                            BottledChaosMachineConfiguration.moduleName(configuration.machines().getStackInSlot(slot)),
                            63,
                            TextRenderer.getFontRenderer()::func_78256_a))
                    .asWidget().pos(left, 22).size(67, 13))
                    .background(skin.BUTTON).color(skin::buttonText).shadow(false)
                    .textAlign(Alignment.Center));
        }
        return page.child(rows);
    }

    /**
     * Client and server state for the pools tab. It keeps the synced pool masks, per-pool user
     * masks, the selected pool and source, and the parameter snapshot. Through slotAt it also
     * keeps the sorted, paged row list the buttons draw from.
     */
    private final class ModuleBrowser {

        /**
         * Rows per page; it matches the six row buttons and the 150-pixel row column.
         */
        private static final int PAGE_SIZE = 6;
        private final LongSyncValue required;
        private final LongSyncValue missing;
        /**
         * One sync value per recipe pool, holding the mask of processing groups that use that
         * pool; zero means unused.
         */
        private final IntSyncValue[] users = new IntSyncValue[BottledChaosMachineConfiguration.poolCount()];
        private final IntSyncValue selected;
        private final IntSyncValue source;
        private final GenericSyncValue<NBTTagCompound, ?> parameters;
        /**
         * Index of the chosen display source for the selected pool; stack() uses it only for the
         * selected slot.
         */
        private int selectedSource;
        private final boolean client;
        /**
         * Backing field of the synced selection, -1 when none; selectedRow is the row-list choice
         * that selectCurrent pushes into it.
         */
        private int selectedSlot = -1;
        /**
         * Bit mask with one bit per purification pool slot, built once in the constructor.
         */
        private final long waterPools;
        private final List<Integer> rows = new ArrayList<>();
        /**
         * Masks from the last rebuild; updateRows compares against them to skip rebuilding when
         * nothing changed.
         */
        private long visibleRows;
        private long missingRows;
        private long usedRows;
        private int page;
        private int selectedRow = -1;
        /**
         * Slot of the purification plant pool, or -1 when no slot is one.
         */
        private int plantSlot = -1;

        private ModuleBrowser(PanelSyncManager syncManager, BooleanSupplier panelOpen) {
            // Remembered so that only the client pushes selection changes; the server copy just
            // receives them.
            client = syncManager.isClient();
            required = new LongSyncValue(
                    () -> multiblock.getMachineConfiguration().requiredPoolMask(),
                    multiblock.getMachineConfiguration()::setRequiredPoolMask);
            syncManager.syncValue("bottledChaosRequiredPools", required);
            missing = new LongSyncValue(multiblock::getMissingRecipePoolMask);
            syncManager.syncValue("bottledChaosMissingPools", missing);
            // Accepts -1 up to the last pool index and ignores anything else. An accepted change
            // resets lastSnapshotTick, so the next parameter read takes a fresh snapshot.
            selected = (IntSyncValue) new IntSyncValue(() -> selectedSlot, value -> {
                if (value >= -1 && value < users.length) {
                    selectedSlot = value;
                    lastSnapshotTick = Long.MIN_VALUE;
                }
            }).allowC2S();
            syncManager.syncValue("bottledChaosSelectedPool", selected);
            // Negative sources are raised to 0; a change also forces a fresh snapshot.
            source = (IntSyncValue) new IntSyncValue(() -> selectedSource, value -> {
                selectedSource = Math.max(0, value);
                lastSnapshotTick = Long.MIN_VALUE;
            }).allowC2S();
            syncManager.syncValue("bottledChaosSelectedSource", source);
            parameters = GenericSyncValue.builder(NBTTagCompound.class)
                    .getter(() -> {
                        // While the pools page is not open the getter returns the last snapshot,
                        // so no parameters are computed while the tab is hidden.
                        if (!panelOpen.getAsBoolean()) return snapshot;
                        long tick = multiblock.getBaseMetaTileEntity().getWorld().func_82737_E();
                        // A snapshot is retaken when one was forced, when the selected pool's
                        // stack differs from the remembered copy, or after 10 world ticks. Taken
                        // at tick 100, it is reused at 105 and retaken at 110.
                        if (lastSnapshotTick == Long.MIN_VALUE
                                || !ItemStack.func_77989_b(snapshotStack, stack(selectedSlot))
                                || tick - lastSnapshotTick >= 10) {
                            snapshot = multiblock.getModuleParameters(selectedSlot, selectedSource);
                            // Stores a copy of the stack, so later changes to the live stack still
                            // compare as different.
                            snapshotStack = stack(selectedSlot) == null ? null : stack(selectedSlot).func_77946_l();
                            lastSnapshotTick = tick;
                        }
                        return snapshot;
                    })
                    .adapter(ByteBufAdapters.NBT)
                    .copy(value -> (NBTTagCompound) value.func_74737_b()).build();
            syncManager.syncValue("bottledChaosModuleParameters", parameters);
            long water = 0L;
            // Registers one users value per pool under a numbered key and, in the same pass, finds
            // the plant slot and sets the purification-pool bits.
            for (int slot = 0; slot < users.length; slot++) {
                int poolSlot = slot;
                users[slot] = new IntSyncValue(() -> multiblock.getRecipePoolUsers(poolSlot));
                syncManager.syncValue("bottledChaosPoolUsers" + slot, users[slot]);
                if (BottledChaosMachineConfiguration.isPurificationPlantSlot(slot)) plantSlot = slot;
                if (BottledChaosMachineConfiguration
                        .isPurificationPool(BottledChaosMachineConfiguration.pool(slot)))
                    water |= 1L << slot;
            }
            waterPools = water;
        }

        /**
         * The selected pool shows the stack for the chosen source; every other pool uses source 0.
         */
        private ItemStack stack(int slot) {
            return multiblock.getMachineConfiguration()
                    .poolStack(slot, slot == selected.getIntValue() ? source.getIntValue() : 0);
        }

        /**
         * Cycles the source modulo the number of display sources, so with 3 sources 2 wraps to 0;
         * pools with zero or one source leave it unchanged.
         */
        private void nextSource() {
            int count = multiblock.getMachineConfiguration()
                    .displaySourcesForPool(selected.getIntValue()).length;
            if (count > 1)
                source.setIntValue((source.getIntValue() + 1) % count, true, true);
        }

        /**
         * Module items report their stored quantity, floored at 0; other items report their stack
         * size and an empty pool reports 0.
         */
        private long quantity(int slot) {
            ItemStack stack = stack(slot);
            return stack == null ? 0L
                    : ItemBottledChaosMachineModule.isModule(stack)
                            ? Math.max(0L, ItemBottledChaosMachineModule.quantity(stack))
                            : stack.field_77994_a;
        }

        // Rows are ordered: missing pools in use, satisfied pools in use, then unused pools.
        private int slotAt(int row) {
            // A pool is listed only on its own display slot, when displayPoolSlot maps it to
            // itself, and only if it holds a stack or has users.
            long visible = 0L;
            for (int slot = 0; slot < users.length; slot++) {
                if (BottledChaosMachineConfiguration.displayPoolSlot(slot) == slot
                        && (stack(slot) != null || users[slot].getIntValue() != 0))
                    visible |= 1L << slot;
            }
            // Among pools with users, each goes into either the missing or the used mask, never
            // both; pools without users stay in neither.
            long missing = 0L;
            long used = 0L;
            for (int slot = 0; slot < users.length; slot++) {
                if (users[slot].getIntValue() == 0) {
                    continue;
                } else if (isMissing(slot)) {
                    missing |= 1L << slot;
                } else {
                    used |= 1L << slot;
                }
            }
            // Calling slotAt() also rebuilds the row list and pushes the selection. Every per-row
            // getter below therefore refreshes the list as a side effect.
            updateRows(visible, missing, used);
            // Pushing the selection here means any row query keeps the synced selection aligned
            // with the row list.
            selectCurrent();
            return pageRow(row);
        }

        /**
         * Rebuilds the ordered row list when any of the three masks changed, then repositions the
         * page and the selection.
         */
        private void updateRows(long visible, long missing, long used) {
            if (visibleRows == visible && missingRows == missing && usedRows == used) return;
            visibleRows = visible;
            missingRows = missing;
            usedRows = used;
            rows.clear();
            // Example: visible {1,2,5}, missing {2}, used {1,2} gives sections {2}, {1}, {5}, so
            // rows are [2, 1, 5] and pool 2 sits on top.
            long[] sections = { visible & missing, visible & ~missing & used, visible & ~(missing | used) };
            for (long section : sections) {
                for (int pool = 0; pool < 64; pool++)
                    if ((section & (1L << pool)) != 0) rows.add(pool);
            }
            // If the selected pool is still listed, the page jumps to the page holding it; the
            // page is then clamped to the last page.
            int selectedIndex = rows.indexOf(selectedRow);
            if (selectedIndex >= 0) page = selectedIndex / PAGE_SIZE;
            page = Math.min(page, pageCount() - 1);
            // When the selected pool is no longer listed, the first row of the current page
            // becomes the selection, or -1 if the page is empty.
            if (selectedIndex < 0) selectedRow = pageRow(0);
        }

        /**
         * Selection is accepted only for a listed pool on the current page; a click on a stale row
         * is ignored.
         */
        private void select(int slot) {
            if (rows.indexOf(slot) / PAGE_SIZE == page && rows.contains(slot)) selectedRow = slot;
        }

        /**
         * Maps a position on the current page to a pool slot, or -1 past the end of the list.
         */
        private int pageRow(int index) {
            int offset = page * PAGE_SIZE + index;
            return offset < rows.size() ? rows.get(offset) : -1;
        }

        /**
         * Ceiling of rows over PAGE_SIZE, at least 1: 13 rows give 3 pages and an empty list gives
         * 1.
         */
        private int pageCount() {
            return Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        }

        /**
         * Only the client sends, and only when the synced value differs, so repeated row queries
         * do not resend the same selection.
         */
        private void selectCurrent() {
            if (client && selected.getIntValue() != selectedRow)
                selected.setIntValue(selectedRow, true, true);
        }

        /**
         * Refreshes the list first so the page count is current, then moves one page within bounds
         * and selects that page's first row.
         */
        private void turnPage(int direction) {
            slotAt(0);
            page = Math.max(0, Math.min(pageCount() - 1, page + direction));
            selectedRow = pageRow(0);
            selectCurrent();
        }

        /**
         * Describes a pool's users: the unused text when its mask is 0, otherwise the formatted
         * list of groups.
         */
        private String groups(int slot) {
            int mask = users[slot].getIntValue();
            return mask == 0 ? StatCollector.func_74838_a("tst.machine.BottledChaos.gui.pool_unused")
                    : StatCollector.func_74837_a(
                            "tst.machine.BottledChaos.gui.pool_users",
                            MM_BottledChaos.formatProcessingGroups(mask));
        }

        private String rowName(int row) {
            int slot = slotAt(row);
            return slot < 0 ? "" : BottledChaosMachineConfiguration.poolName(slot);
        }

        private boolean isSelected(int row) {
            int slot = slotAt(row);
            return slot >= 0 && slot == selected.getIntValue();
        }

        /**
         * Missing or unused pools use the unused red; all other rows use the warning colour, which
         * shows only when rowState reports a plant shortage.
         */
        private int rowStateColor(int row) {
            int slot = slotAt(row);
            return slot >= 0 && (isMissing(slot) || users[slot].getIntValue() == 0) ? MODULE_UNUSED
                    : MODULE_WARNING;
        }

        /**
         * A pool counts as missing if the server flags it or if it holds no positive quantity.
         */
        private boolean isMissing(int slot) {
            return (missing.getLongValue() & (1L << slot)) != 0 || quantity(slot) <= 0;
        }

        /**
         * Missing takes precedence over unused, and both over the plant-shortage check, so a row
         * shows at most one state.
         */
        private String rowState(int row) {
            int slot = slotAt(row);
            if (slot < 0) return "";
            if (isMissing(slot))
                return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.module_missing");
            if (users[slot].getIntValue() == 0)
                return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.module_unused");
            String state = "";
            // A purification pool holding more than the plant pool is flagged as a plant shortage;
            // with the plant at 2 and the pool at 3 the row warns.
            if ((waterPools & (1L << slot)) != 0L && quantity(slot) > quantity(plantSlot))
                state = StatCollector.func_74838_a("tst.machine.BottledChaos.gui.plant_shortage");
            // The plant row warns as soon as any required purification pool holds more than the
            // plant does.
            if (slot == plantSlot && quantity(slot) > 0) {
                for (int pool = 0; pool < users.length; pool++) {
                    if ((waterPools & required.getLongValue() & (1L << pool)) != 0L
                            && quantity(pool) > quantity(slot))
                        return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.plant_shortage");
                }
            }
            return state;
        }

        /**
         * Uses the synced selection, not the row list, so the heading matches the pool whose
         * parameters are shown.
         */
        private String heading() {
            int slot = selected.getIntValue();
            return slot < 0 ? "" : BottledChaosMachineConfiguration.poolName(slot);
        }

        // Parameter snapshot refreshed at most every 10 ticks, and the description built from it.
        private long lastSnapshotTick = Long.MIN_VALUE;
        private NBTTagCompound snapshot = new NBTTagCompound();
        private ItemStack snapshotStack;
        private ItemStack describedStack;
        private NBTTagCompound describedParameters;
        private int describedSlot = -2;
        private String description = "";

        /**
         * Builds the description text for the selected pool: the group usage, then either the
         * plant requirement or the module description, then upkeep rates. ModuleDetails splits and
         * colours this text.
         */
        private String detailsText() {
            int slot = selected.getIntValue();
            if (slot < 0) return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.module_empty");
            NBTTagCompound data = parameters.getValue();
            // Until parameters for the selected pool arrive, only the group usage is shown.
            String result = users[slot].getIntValue() == 0 ? "" : groups(slot);
            // The snapshot may still belong to an earlier pool; until its slot matches, only the
            // usage text is returned.
            if (data == null || data.func_74762_e("slot") != slot) return result;
            // The plant pool shows only its required amount and skips the module description and
            // upkeep.
            if (BottledChaosMachineConfiguration.isPurificationPlantSlot(slot)) {
                return result + (result.isEmpty() ? "" : "\n\n")
                        + StatCollector.func_74837_a(
                                "tst.machine.BottledChaos.gui.plant_required", data.func_74763_f("needed"));
            }
            ItemStack stack = stack(slot);
            // The description is rebuilt only when the slot, the stack or the parameters differ
            // from the cached copies, so repeated frames reuse it.
            if (describedSlot != slot || !ItemStack.func_77989_b(describedStack, stack)
                    || !data.equals(describedParameters)) {
                describedSlot = slot;
                describedStack = stack == null ? null : stack.func_77946_l();
                describedParameters = (NBTTagCompound) data.func_74737_b();
                description = "";
                // Module items are described through their structure; a module without a structure
                // leaves the description empty.
                if (ItemBottledChaosMachineModule.isModule(stack)) {
                    BottledChaosStructureCatalog.Structure structure = ItemBottledChaosMachineModule
                            .structure(stack);
                    if (structure != null) {
                        description = String.join(
                                "\n", BottledChaosMachineDescriptions.describeForGui(
                                        structure.controller(),
                                        structure,
                                        BottledChaosMachineConfiguration.pool(data.func_74762_e("sourcePool")),
                                        ItemBottledChaosMachineModule.quantitySpeedExponent(quantity(slot)),
                                        data));
                    }
                } else if (GTCMItemList.TestItem0.equal(stack) && data.func_74767_n("debug")) {
                    // The test item is described only when the parameters carry the debug flag,
                    // using the selected pool itself instead of the source pool.
                    description = String
                            .join(
                                    "\n",
                                    BottledChaosMachineDescriptions
                                            .describeForGui(
                                                    stack,
                                                    null,
                                                    BottledChaosMachineConfiguration.pool(slot),
                                                    ItemBottledChaosMachineModule.quantitySpeedExponent(quantity(slot)),
                                                    data));
                }
            }
            if (!description.isEmpty())
                result = result + (result.isEmpty() ? "" : "\n\n") + description;
            // Each upkeep entry that decodes to a fluid becomes a "name: rate L/s" line; entries
            // that do not decode are dropped.
            NBTTagList upkeep = data.func_150295_c("upkeep", 10);
            StringJoiner rates = new StringJoiner("\n");
            for (int index = 0; index < upkeep.func_74745_c(); index++) {
                NBTTagCompound entry = upkeep.func_150305_b(index);
                FluidStack fluid = FluidStack.loadFluidStackFromNBT(entry);
                if (fluid != null)
                    rates.add(
                            fluid.getLocalizedName() + ": "
                                    + entry.func_74779_i("perSecond") + " L/s");
            }
            // The dashed divider line tells ModuleDetails that all following lines are upkeep
            // lines.
            if (rates.length() > 0)
                result = result + "\n\n------------------------\n"
                        + StatCollector.func_74838_a("tst.machine.BottledChaos.gui.upkeep")
                        + "\n" + rates;
            return result;
        }
    }

    /**
     * Scrollable list that turns the browser's details text into wrapped label/value widgets,
     * rebuilding them only when the selection or text changes.
     */
    private static final class ModuleDetails
            extends ListWidget<IWidget, ModuleDetails> {

        /**
         * Scale applied both to width measurement and to each drawn line, so wrapping and drawing
         * agree.
         */
        private static final float TEXT_SCALE = 1.0F;
        private final ModuleBrowser browser;
        private final int width;
        /**
         * Slot and text last rendered; -2 never matches a real selection or -1, so the first
         * update always builds.
         */
        private int slot = -2;
        private String text = "";

        private ModuleDetails(ModuleBrowser browser, int width) {
            this.browser = browser;
            this.width = width;
            crossAxisAlignment(Alignment.CrossAxis.START);
        }

        @SideOnly(Side.CLIENT)
        @Override
        public void onUpdate() {
            super.onUpdate();
            // Formatting codes are stripped first, so colours come only from the label-based rules
            // below.
            String next = EnumChatFormatting.func_110646_a(browser.detailsText());
            int selected = browser.selected.getIntValue();
            // Nothing is rebuilt while the slot and text are unchanged; a new slot also resets the
            // scroll position to the top.
            if (slot == selected && text.equals(next)) return;
            if (slot != selected) scrollDirection(new VerticalScrollData());
            slot = selected;
            text = next;
            removeAll();
            FontRenderer font = TextRenderer.getFontRenderer();
            // Row height is the font height scaled and rounded up, plus 2 pixels of spacing.
            int lineHeight = (int) Math.ceil(font.field_78288_b * TEXT_SCALE) + 2;
            // At width 245 the label column is min(58, 81) = 58 and the value column 245 - 58 - 6
            // = 181.
            int labelWidth = Math.min(58, width / 3);
            int valueWidth = width - labelWidth - 6;
            boolean upkeep = false;
            for (String line : text.split("\n")) {
                if (line.isEmpty()) continue;
                // A dashed line becomes a divider, and every line after it is coloured as upkeep.
                if (line.startsWith("---")) {
                    upkeep = true;
                    child(new Rectangle().color(0xFF3E6570).asWidget().width(width).height(1)
                            .margin(0, 4));
                    continue;
                }
                // The label is the text before the first ASCII or full-width colon; lines without
                // one are shown as plain wrapped text.
                int colon = labelEnd(line);
                // The heat line's label is drawn red; every other label uses the muted colour.
                boolean heat = colon >= 0 && line.substring(0, colon).equals(heatLabel());
                int labelColor = heat ? 0xFFFF5555 : MODULE_MUTED;
                int valueColor = upkeep ? 0xFF7DD1C0 : parameterColor(colon < 0 ? "" : line.substring(0, colon));
                if (colon < 0) {
                    child(textColumn(wrap(line, width - 2,
                            text -> (int) Math.ceil(font.func_78256_a(text) * TEXT_SCALE)), width,
                            lineHeight, upkeep ? valueColor : MODULE_MUTED, Alignment.TopLeft)
                            .marginBottom(6));
                    continue;
                }
                // A line is stacked, label above value, when the list is narrower than 150, when
                // the value holds a semicolon, or when the value is wider than its column.
                boolean stacked = width < 150 || line.indexOf(';', colon) >= 0
                        || font.func_78256_a(line.substring(colon + 1).trim()) * TEXT_SCALE
                                > valueWidth - 2;
                List<String> labels = wrap(line.substring(0, colon), (stacked ? width : labelWidth) - 2,
                        text -> (int) Math.ceil(font.func_78256_a(text) * TEXT_SCALE));
                List<String> values = wrap(line.substring(colon + 1).trim(),
                        (stacked ? width : valueWidth) - 2,
                        text -> (int) Math.ceil(font.func_78256_a(text) * TEXT_SCALE));
                // Stacked height covers every wrapped label and value line plus 2 pixels for the
                // padding between the two columns.
                if (stacked) {
                    child(Flow.column().width(width)
                            .height((labels.size() + values.size()) * lineHeight + 2)
                            .childPadding(2)
                            .marginBottom(7)
                            .child(textColumn(labels, width, lineHeight, labelColor, Alignment.TopLeft))
                            .child(textColumn(values, width, lineHeight, valueColor, Alignment.TopLeft)));
                    continue;
                }
                // Side-by-side row as tall as the longer of the two wrapped columns, with the
                // value right-aligned against the right edge.
                child(Flow.row().width(width).height(Math.max(labels.size(), values.size()) * lineHeight)
                        .childPadding(6).marginBottom(5).crossAxisAlignment(Alignment.CrossAxis.START)
                        .child(textColumn(labels, labelWidth, lineHeight, labelColor, Alignment.TopLeft))
                        .child(textColumn(values, valueWidth, lineHeight,
                                valueColor,
                                Alignment.TopRight)));
            }
            // Children were replaced, so the list must lay out again.
            scheduleResize();
        }

        /**
         * Splits text into lines at semicolons and then wraps each part greedily by code point to
         * the given pixel width. Empty parts are kept as blank lines.
         */
        private static List<String> wrap(String text, int width, ToIntFunction<String> measure) {
            List<String> lines = new ArrayList<>();
            // "; " and a bare ";" both become line breaks, and the split keeps trailing empty
            // parts.
            for (String paragraph : text
                    .replace("; ", "\n").replace(';', '\n').split("\n", -1)) {
                if (paragraph.isEmpty()) {
                    lines.add("");
                    continue;
                }
                int start = 0;
                while (start < paragraph.length()) {
                    int end = start;
                    while (end < paragraph.length()) {
                        int next = paragraph.offsetByCodePoints(end, 1);
                        // A line always takes at least one code point, so a glyph wider than the
                        // limit still advances and the loop ends. The limit is floored at 1 pixel.
                        if (end > start
                                && measure.applyAsInt(paragraph.substring(start, next)) > Math.max(1, width))
                            break;
                        end = next;
                    }
                    lines.add(paragraph.substring(start, end));
                    start = end;
                }
            }
            return lines;
        }

        /**
         * Chooses a value colour by matching the label against the localized parameter labels;
         * unmatched labels use the normal text colour.
         */
        private static int parameterColor(String label) {
            if (label.equals(parameterLabel("parallel"))) return 0xFF8EC6FF;
            if (label.equals(parameterLabel("eu"))) return 0xFFEDB46B;
            if (label.equals(parameterLabel("time"))) return 0xFF7BD4DD;
            if (label.equals(parameterLabel("oc"))) return 0xFFD9A4ED;
            return label.equals(parameterLabel("limits")) || label.equals(parameterLabel("heat_limit"))
                    ? 0xFFE4CD84 : MODULE_TEXT;
        }

        /**
         * Prefers the ASCII colon and falls back to the full-width colon '：'; returns -1 when
         * neither is present.
         */
        private static int labelEnd(String text) {
            int colon = text.indexOf(':');
            return colon >= 0 ? colon : text.indexOf('：');
        }

        private static String heatLabel() {
            // Formats the heat key with an empty argument and keeps the text before its colon.
            // This matches how lines are split in ModuleDetails.onUpdate.
            String text = EnumChatFormatting.func_110646_a(
                    StatCollector.func_74837_a("GT5U.multiblock.heat", ""));
            int colon = labelEnd(text);
            return colon < 0 ? text : text.substring(0, colon);
        }

        /**
         * Label text of a module info key up to its colon, localized so it matches labels as they
         * appear in the details text.
         */
        private static String parameterLabel(String key) {
            String text = StatCollector.func_74838_a(
                    "item.tst.bottledchaos.machine_module.info." + key);
            int colon = labelEnd(text);
            return colon < 0 ? text : text.substring(0, colon);
        }

        /**
         * Fixed-size column of single-line text widgets, one per line, all in one colour and
         * alignment.
         */
        private static Flow textColumn(List<String> lines, int width, int lineHeight, int color,
                Alignment alignment) {
            Flow column = Flow.column().size(width, lines.size() * lineHeight);
            for (String line : lines)
                column.child(IKey.str(line).asWidget().size(width, lineHeight).scale(TEXT_SCALE)
                        .shadow(false).color(color).textAlign(alignment));
            return column;
        }
    }

    private IWidget createPowerAllocationButton(PanelSyncManager syncManager) {
        GenericSyncValue<NBTTagCompound, ?> status = (GenericSyncValue<NBTTagCompound, ?>) syncManager
                .findSyncHandler("bottledChaosStatusSummary", GenericSyncValue.class);
        // Wireless mode is read from the status summary; a missing summary counts as not wireless.
        BooleanSupplier wireless = () -> status.getValue() != null
                && status.getValue().func_74767_n("wireless");
        BooleanSyncValue mode = syncManager
                .findSyncHandler("bottledChaosConcentratedPower", BooleanSyncValue.class);
        BooleanSyncValue activeMode = syncManager
                .findSyncHandler("bottledChaosActiveConcentratedPower", BooleanSyncValue.class);
        // The toggle is disabled in wireless mode, where the tooltip shows only the wireless
        // notice.
        return createDisableableToggleButton(
                mode,
                () -> !wireless.getAsBoolean(),
                GTGuiTextures.OVERLAY_BUTTON_INPUT_SEPARATION_OFF,
                GTGuiTextures.OVERLAY_BUTTON_INPUT_SEPARATION_ON,
                tooltip -> {
                    if (wireless.getAsBoolean()) {
                        tooltip.addLine(IKey.lang("tst.machine.BottledChaos.info.wireless_mode"));
                        return;
                    }
                    tooltip.addLine(IKey.lang("tst.machine.BottledChaos.gui.power_allocation"));
                    tooltip.addLine(IKey.dynamic(
                            () -> EnumChatFormatting.AQUA + StatCollector
                                    .func_74837_a(
                                            "tst.machine.BottledChaos.gui.power_allocation.current",
                                            StatCollector.func_74838_a(
                                                    activeMode.getBoolValue() ? "tst.machine.BottledChaos.gui.power_allocation.concentrated"
                                                            : "tst.machine.BottledChaos.gui.power_allocation.distributed"))));
                    tooltip.addLine(IKey.dynamic(() -> StatCollector.func_74838_a(
                            activeMode.getBoolValue()
                                    ? "tst.machine.BottledChaos.gui.power_allocation.concentrated.hint"
                                    : "tst.machine.BottledChaos.gui.power_allocation.distributed.hint")));
                    // When the requested mode differs from the active one, a yellow pending line
                    // is added.
                    if (mode.getBoolValue() != activeMode.getBoolValue()) {
                        tooltip.addLine(IKey.dynamic(() -> EnumChatFormatting.YELLOW + StatCollector
                                .func_74838_a("tst.machine.BottledChaos.gui.power_allocation.pending")));
                    }
                }).tooltipAutoUpdate(true);
    }

    /**
     * Warning icon in the top bar whose tooltip lists the passive input text, one tooltip line per
     * newline-separated line.
     */
    private IWidget createPassiveInputs(PanelSyncManager manager) {
        StringSyncValue inputs = new StringSyncValue(multiblock::getPassiveInputText);
        manager.syncValue("bottledChaosPassiveInputs", inputs);
        return GTGuiTextures.BUTTON_BOXED_EXCLAMATION_POINT_18x18.asWidget().size(18, 18).pos(400, 8)
                .tooltipBuilder(tooltip -> {
                    tooltip.addLine(IKey.lang("tst.machine.BottledChaos.gui.passive_inputs"));
                    for (String line : inputs.getStringValue().split("\n")) tooltip.addLine(IKey.str(line));
                }).tooltipAutoUpdate(true);
    }

    /**
     * Wraps an inventory slot so that using, inserting, taking and dragging all require the
     * supplied open check, which keeps slots on hidden pages inert.
     */
    private ModularSlot createConfigurationSlot(IItemHandler inventory, int slot, BooleanSupplier panelOpen) {
        return new ModularSlot(inventory, slot) {

            @Override
            public boolean func_111238_b() {
                return panelOpen.getAsBoolean() && super.func_111238_b();
            }

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return panelOpen.getAsBoolean() && super.func_75214_a(stack);
            }

            @Override
            public boolean func_82869_a(EntityPlayer player) {
                return panelOpen.getAsBoolean() && super.func_82869_a(player);
            }

            @Override
            public boolean canDragIntoSlot() {
                return panelOpen.getAsBoolean() && super.canDragIntoSlot();
            }

            // A change in the credential injection inventory invalidates the credential crafting
            // state and marks the machine dirty; changes in other inventories do nothing here.
            public void func_75218_e() {
                if (field_75224_c == multiblock.getCredentialInjectionInventory()) {
                    multiblock.getCredentialCrafting().invalidate();
                    multiblock.func_70296_d();
                }
            }
        };
    }

    /**
     * Right-edge column laid out from the bottom: the power switch, then power allocation, then
     * structure update.
     */
    protected Flow createButtonColumn(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.column().width(18).leftRel(1.0f, -2, 1.0f)
                .mainAxisAlignment(Alignment.MainAxis.END).reverseLayout(true)
                .child(createPowerSwitchButton())
                .child(createPowerAllocationButton(syncManager))
                .child(createStructureUpdateButton(syncManager));
    }

    /**
     * Slot sync handler for module slots. Besides the normal slot sync, it sends the stack with
     * its count as a separate int, and the client writes that stack into the slot directly.
     */
    private static final class MachineSlotSyncHandler extends ItemSlotSH {

        /**
         * Packet id for the extra stack message; any other id goes to the parent handler.
         */
        private static final int SYNC_MACHINE_STACK = 2;
        /**
         * Set on each server-side slot update and cleared when the stack is sent.
         */
        private boolean machineStackChanged;

        private MachineSlotSyncHandler(ModularSlot slot) {
            super(slot);
        }

        /**
         * The initial sync forces one send, so the client starts with the stack even before any
         * change.
         */
        @Override
        public void detectAndSendChanges(boolean init) {
            super.detectAndSendChanges(init);
            syncMachineStack(init);
        }

        @Override
        public void checkUpdate() {
            super.checkUpdate();
            syncMachineStack(false);
        }

        /**
         * A forced item sync also forces the extra stack message.
         */
        @Override
        public void forceSyncItem() {
            super.forceSyncItem();
            syncMachineStack(true);
        }

        @Override
        protected void onSlotUpdate(ItemStack stack, boolean onlyAmountChanged,
                boolean client, boolean init) {
            super.onSlotUpdate(stack, onlyAmountChanged, client, init);
            // Only server-side updates mark the stack dirty. The client update in readOnClient passes
            // client=true, so it never re-arms the flag.
            if (!client) machineStackChanged = true;
        }

        /**
         * Sends only from the server and only for a valid handler, and then only when forced or
         * changed.
         */
        private void syncMachineStack(boolean force) {
            if (!isValid() || getSyncManager().isClient()) return;
            if (!force && !machineStackChanged) return;
            machineStackChanged = false;
            ItemStack stack = getSlot().func_75211_c();
            // The stack is sent as a one-item copy and its count follows as an int, so the client
            // receives the exact count separately from the stack.
            ItemStack template = stack == null ? null : stack.func_77946_l();
            if (template != null) template.field_77994_a = 1;
            syncToClient(SYNC_MACHINE_STACK, buffer -> {
                NetworkUtils.writeItemStack(buffer, template);
                buffer.writeInt(stack == null ? 0 : stack.field_77994_a);
            });
        }

        /**
         * Handles the extra stack message on the client; other ids fall through to the parent.
         */
        @Override
        public void readOnClient(int id, PacketBuffer buffer) {
            if (id != SYNC_MACHINE_STACK) {
                super.readOnClient(id, buffer);
                return;
            }
            ItemStack stack = NetworkUtils.readItemStack(buffer);
            int count = buffer.readInt();
            // Restores the real count on the decoded one-item stack before it is placed in the
            // slot.
            if (stack != null) stack.field_77994_a = count;
            getSlot().func_75215_d(stack);
            // Reports the update as a client-side one, so the changed flag is not set on the
            // client.
            onSlotUpdate(stack, false, true, false);
        }
    }

}
