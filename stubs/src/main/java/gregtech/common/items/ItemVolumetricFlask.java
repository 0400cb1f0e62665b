// Stand-in for GregTech's ItemVolumetricFlask, written from this project's calls.
package gregtech.common.items;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** A fluid container whose capacity is kept in its NBT. */
public class ItemVolumetricFlask extends Item {

    public void setCapacity(ItemStack stack, int capacity) {
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        tag.func_74768_a("Capacity", capacity);
        stack.func_77982_d(tag);
    }
}
