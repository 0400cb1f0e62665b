// Stand-in for GregTech's IAddUIWidgets, written from this project's calls.
package gregtech.api.interfaces.modularui;

import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.api.screen.UIBuildContext;

/** A machine that adds its own widgets to its ModularUI 1 window. */
public interface IAddUIWidgets {

    void addUIWidgets(ModularWindow.Builder builder, UIBuildContext buildContext);
}
