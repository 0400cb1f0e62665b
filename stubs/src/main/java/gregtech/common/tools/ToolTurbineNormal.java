// Stand-in for GregTech's ToolTurbineNormal, written from this project's calls.
package gregtech.common.tools;

import gregtech.api.interfaces.IToolStats;

public class ToolTurbineNormal implements IToolStats {

    @Override
    public float getSpeedMultiplier() {
        return 1F;
    }
}
