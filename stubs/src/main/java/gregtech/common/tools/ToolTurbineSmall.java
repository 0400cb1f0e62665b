// Stand-in for GregTech's ToolTurbineSmall, written from this project's calls.
package gregtech.common.tools;

import gregtech.api.interfaces.IToolStats;

public class ToolTurbineSmall implements IToolStats {

    @Override
    public float getSpeedMultiplier() {
        return 1F;
    }
}
