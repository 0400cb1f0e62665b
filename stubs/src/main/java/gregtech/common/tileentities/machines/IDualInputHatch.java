// Stand-in for GregTech's IDualInputHatch, written from this project's calls.
package gregtech.common.tileentities.machines;

import java.util.Iterator;

import net.minecraft.item.ItemStack;

/** A hatch giving both items and fluids, in separate pattern inventories plus shared items. */
public interface IDualInputHatch {

    ItemStack[] getSharedItems();

    Iterator<? extends IDualInputInventory> inventories();
}
