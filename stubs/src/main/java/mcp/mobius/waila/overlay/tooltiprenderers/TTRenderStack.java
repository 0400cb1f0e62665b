// Stand-in for WAILA's TTRenderStack, written from this project's calls: the inline code that shows a stack in a tooltip.
package mcp.mobius.waila.overlay.tooltiprenderers;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class TTRenderStack {

    public static String create(ItemStack stack, boolean small) {
        return stack == null ? "" : "{*waila.stack," + (small ? 1 : 0) + ","
            + Item.field_150901_e.func_148750_c(stack.func_77973_b()) + ","
            + stack.field_77994_a + "," + stack.func_77960_j() + "*}";
    }
}
