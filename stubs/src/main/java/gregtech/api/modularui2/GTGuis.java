// Stand-in for GregTech's GTGuis, written from this project's calls.
package gregtech.api.modularui2;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.common.modularui2.factory.GTBaseGuiBuilder;

public class GTGuis {

    /**
     * This stub returns a bare panel with no size, background or close button, unlike GregTech's
     * pop-up panel, which adds them.
     */
    public static ModularPanel createPopUpPanel(String name) {
        return new ModularPanel(name);
    }

    public static GTBaseGuiBuilder mteTemplatePanelBuilder(MetaTileEntity mte, PosGuiData data,
        PanelSyncManager syncManager, UISettings uiSettings) {
        return new GTBaseGuiBuilder(mte, data, syncManager, uiSettings);
    }
}
