// Stand-in for GregTech's IOutputBus, written from this project's calls.
package gregtech.api.interfaces;

import net.minecraft.item.ItemStack;

/** A place recipe item outputs go into. */
public interface IOutputBus {

    /** The slots outputs go into, read by the ejection helper's simulation. */
    ItemStack[] getRealInventory();

    int func_70297_j_();

    /** Stores what fits of the stack, lowering its size by that; true when all of it fit. */
    boolean storePartial(ItemStack stack, boolean simulate);
}
