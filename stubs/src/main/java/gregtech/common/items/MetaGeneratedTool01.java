// Stand-in for GregTech's MetaGeneratedTool01, written from this project's calls.
package gregtech.common.items;

import net.minecraft.item.Item;

import gregtech.api.items.MetaGeneratedTool;
import gregtech.common.tools.ToolTurbineHuge;
import gregtech.common.tools.ToolTurbineLarge;
import gregtech.common.tools.ToolTurbineNormal;
import gregtech.common.tools.ToolTurbineSmall;

/** The tool item holding the turbine rotors. */
public class MetaGeneratedTool01 extends MetaGeneratedTool {

    public static final MetaGeneratedTool01 INSTANCE = new MetaGeneratedTool01();

    private MetaGeneratedTool01() {
        super("gt.metatool.01");
        Item.field_150901_e.func_82595_a("gregtech:gt.metatool.01", this);
        // Only turbine rotors are added; GregTech's item also holds hand tools like wrenches and
        // hammers.
        addTool(IDMetaTool01.TURBINE_SMALL.ID, new ToolTurbineSmall());
        addTool(IDMetaTool01.TURBINE.ID, new ToolTurbineNormal());
        addTool(IDMetaTool01.TURBINE_LARGE.ID, new ToolTurbineLarge());
        addTool(IDMetaTool01.TURBINE_HUGE.ID, new ToolTurbineHuge());
    }
}
