// Stand-in for GregTech's ShutDownReason, written from this project's calls.
package gregtech.api.util.shutdown;

import net.minecraft.nbt.NBTTagCompound;

public interface ShutDownReason {

    String getID();

    String getDisplayString();

    NBTTagCompound writeToNBT(NBTTagCompound tag);

    void readFromNBT(NBTTagCompound tag);

    ShutDownReason newInstance();

    boolean wasCritical();
}
