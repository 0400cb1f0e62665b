// Stand-in for GregTech's SimpleShutDownReason, written from this project's calls.
package gregtech.api.util.shutdown;

import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StatCollector;

/** A reason named by a key, written to NBT as "key" and "wasCritical". */
public class SimpleShutDownReason implements ShutDownReason {

    private String key;
    private boolean wasCritical;

    public SimpleShutDownReason(String key, boolean isCritical) {
        this.key = key;
        this.wasCritical = isCritical;
    }

    @Override
    public String getID() {
        return "simple_result";
    }

    @Override
    public String getDisplayString() {
        return StatCollector.func_74838_a("GT5U.gui.text.shutdown_reason." + key);
    }

    @Override
    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.func_74778_a("key", key);
        tag.func_74757_a("wasCritical", wasCritical);
        return tag;
    }

    @Override
    public void readFromNBT(NBTTagCompound tag) {
        key = tag.func_74779_i("key");
        wasCritical = tag.func_74767_n("wasCritical");
    }

    @Override
    public ShutDownReason newInstance() {
        return new SimpleShutDownReason("", false);
    }

    @Override
    public boolean wasCritical() {
        return wasCritical;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleShutDownReason other && wasCritical == other.wasCritical
            && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, wasCritical);
    }

    public static ShutDownReason ofNormal(String key) {
        return new SimpleShutDownReason(key, false);
    }

    public static ShutDownReason ofCritical(String key) {
        return new SimpleShutDownReason(key, true);
    }
}
