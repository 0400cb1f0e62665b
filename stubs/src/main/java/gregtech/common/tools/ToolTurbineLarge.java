// Stand-in for GregTech's ToolTurbineLarge, written from this project's calls.
package gregtech.common.tools;

import gregtech.api.interfaces.IToolStats;

public class ToolTurbineLarge implements IToolStats {

    @Override
    public float getSpeedMultiplier() {
        return 1F;
    }
}
