// Stand-in for GregTech's MTEPurificationUnitUVTreatment, written from this project's calls.
package gregtech.common.tileentities.machines.multi.purification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

public final class MTEPurificationUnitUVTreatment {

    /** The lenses the unit asks for in turn: nine plain named lenses. */
    public static final List<ItemStack> LENS_ITEMS;

    static {
        List<ItemStack> lenses = new ArrayList<>();
        for (int i = 0; i < 9; i++) lenses.add(StandInContent.stack("gregtech:uv_lens." + i, 1));
        LENS_ITEMS = Collections.unmodifiableList(lenses);
    }

    private MTEPurificationUnitUVTreatment() {}
}
