// Stand-in for GregTech's CheckRecipeResult, written from this project's calls.
package gregtech.api.recipe.check;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;

public interface CheckRecipeResult {

    String getID();

    boolean wasSuccessful();

    String getDisplayString();

    NBTTagCompound writeToNBT(NBTTagCompound tag);

    void readFromNBT(NBTTagCompound tag);

    CheckRecipeResult newInstance();

    void encode(PacketBuffer buffer);

    void decode(PacketBuffer buffer);

    default boolean persistsOnShutdown() {
        return false;
    }
}
