// Stand-in for GregTech's ToolTurbineHuge, written from this project's calls.
package gregtech.common.tools;

import gregtech.api.interfaces.IToolStats;

public class ToolTurbineHuge implements IToolStats {

    @Override
    public float getSpeedMultiplier() {
        return 1F;
    }
}
