// Stand-in for GregTech's MTEMultiBlockBaseGui, written from this project's calls.
package gregtech.common.gui.modularui.multiblock.base;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.cleanroommc.modularui.api.drawable.IDrawable;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.drawable.DynamicDrawable;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.RichTooltip;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.BooleanSyncValue;
import com.cleanroommc.modularui.value.sync.InteractionSyncHandler;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.ButtonWidget;
import com.cleanroommc.modularui.widgets.ListWidget;
import com.cleanroommc.modularui.widgets.layout.Flow;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.common.modularui2.factory.GTBaseGuiBuilder;

/**
 * The controller screen of a multiblock. build registers the sync values first, then builds the base panel
 * with the main column and the button column on it. The power switch is bound to the machine's work
 * state ("machineWorking"); the structure button asks for a new structure check.
 */
public class MTEMultiBlockBaseGui<T extends MTEMultiBlockBase> {

    protected final T multiblock;
    private BooleanSyncValue machineWorking;

    public MTEMultiBlockBaseGui(T multiblock) {
        this.multiblock = multiblock;
    }

    public ModularPanel build(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        registerSyncValues(syncManager);
        ModularPanel panel = getBasePanel(guiData, syncManager, uiSettings);
        return panel.child(createMainColumn(panel, syncManager))
            .child(createButtonColumn(panel, syncManager));
    }

    protected void registerSyncValues(PanelSyncManager syncManager) {
        IGregTechTileEntity base = multiblock.getBaseMetaTileEntity();
        machineWorking = new BooleanSyncValue(base::isAllowedToWork, working -> {
            if (working) base.enableWorking();
            else base.disableWorking();
        }).allowC2S();
        syncManager.syncValue("machineWorking", machineWorking);
    }

    protected ModularPanel getBasePanel(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        return new GTBaseGuiBuilder(multiblock, guiData, syncManager, uiSettings).build();
    }

    protected Flow createMainColumn(ModularPanel panel, PanelSyncManager syncManager) {
        return Flow.column()
            .child(createTerminalTextWidget(syncManager, panel))
            .child(createPanelGap(panel, syncManager))
            .child(createInventoryRow(panel, syncManager));
    }

    protected ListWidget<IWidget, ?> createTerminalTextWidget(PanelSyncManager syncManager, ModularPanel parent) {
        // In this stub the list is empty, while GregTech fills this column with the machine's
        // status text.
        return new ListWidget<>();
    }

    protected ParentWidget<?> createPanelGap(ModularPanel parent, PanelSyncManager syncManager) {
        return new ParentWidget<>();
    }

    /** The player inventory row; player inventory slots are not modelled, so it is empty. */
    protected Flow createInventoryRow(ModularPanel parent, PanelSyncManager syncManager) {
        return Flow.row();
    }

    protected Widget<?> makeLogoWidget(PanelSyncManager syncManager, ModularPanel parent) {
        return GTGuiTextures.PICTURE_GT_LOGO.asWidget();
    }

    /** Muffling only silences sounds, which the stand-in host has none of. */
    protected ButtonWidget<?> createMuffleButton() {
        // In this stub the button has no click handler, so it never toggles muffling, while
        // GregTech's muffle button does.
        return new ButtonWidget<>().overlay(GTGuiTextures.OVERLAY_BUTTON_MUFFLE);
    }

    protected Flow createButtonColumn(ModularPanel panel, PanelSyncManager syncManager) {
        // This stub has only the power switch and the structure check, while GregTech's column
        // also holds mode buttons such as voiding and batch mode.
        return Flow.column()
            .child(createPowerSwitchButton())
            .child(createStructureUpdateButton(syncManager));
    }

    protected IWidget createPowerSwitchButton() {
        return createDisableableToggleButton(
            machineWorking,
            () -> true,
            GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_OFF,
            GTGuiTextures.OVERLAY_BUTTON_POWER_SWITCH_ON,
            tooltip -> tooltip.addLine(IKey.lang("GT5U.gui.button.power_switch")));
    }

    protected IWidget createStructureUpdateButton(PanelSyncManager syncManager) {
        InteractionSyncHandler structureCheck = new InteractionSyncHandler().setOnMouseReleased(mouse -> {
            if (!mouse.isClient()) multiblock.mStructureChanged = true;
        });
        syncManager.syncValue("structureUpdate", structureCheck);
        return new ButtonWidget<>().overlay(GTGuiTextures.OVERLAY_BUTTON_STRUCTURE_CHECK)
            .syncHandler(structureCheck);
    }

    /**
     * A toggle for the value, showing the on or off overlay; a left click flips it (setter included, and
     * sent to the other side), but only while enabled gives true.
     */
    protected ButtonWidget<?> createDisableableToggleButton(BooleanSyncValue value, BooleanSupplier enabled,
        IDrawable offOverlay, IDrawable onOverlay, Consumer<RichTooltip> tooltip) {
        return new ButtonWidget<>()
            .overlay(new DynamicDrawable(() -> value.getBoolValue() ? onOverlay : offOverlay))
            .onMousePressed(mouseButton -> {
                if (mouseButton != 0 || !enabled.getAsBoolean()) return false;
                value.setBoolValue(!value.getBoolValue(), true, true);
                return true;
            })
            .tooltipBuilder(tooltip);
    }
}
