// Stand-in for GregTech's GTBaseGuiBuilder, written from this project's calls.
package gregtech.common.modularui2.factory;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import gregtech.api.metatileentity.MetaTileEntity;

/** Builds a machine's panel, named after the machine; the player inventory and logo are left out. */
public class GTBaseGuiBuilder {

    private final MetaTileEntity mte;
    private int width = 176, height = 166;

    /**
     * Data, sync manager and settings are ignored here; GregTech's builder uses them to build its
     * panel.
     */
    public GTBaseGuiBuilder(MetaTileEntity mte, PosGuiData data, PanelSyncManager syncManager,
        UISettings uiSettings) {
        this.mte = mte;
    }

    public GTBaseGuiBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public GTBaseGuiBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public GTBaseGuiBuilder doesBindPlayerInventory(boolean bind) {
        return this;
    }

    public GTBaseGuiBuilder doesAddGregTechLogo(boolean add) {
        return this;
    }

    public ModularPanel build() {
        return new ModularPanel(mte.mName).size(width, height);
    }
}
