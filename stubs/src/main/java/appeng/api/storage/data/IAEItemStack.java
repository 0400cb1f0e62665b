// Stand-in for AE2's IAEItemStack, written from this project's calls.
package appeng.api.storage.data;

import net.minecraft.item.ItemStack;

public interface IAEItemStack extends IAEStack<IAEItemStack> {

    ItemStack getItemStack();
}
