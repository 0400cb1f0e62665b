// Stand-in for GregTech's value-carrying check results (insufficient power, heat, voltage), written from this
// project's calls.
package gregtech.api.recipe.check;

import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.StatCollector;

/** A failure with id "insufficient_" + what, shown as the translation of "GT5U.gui.text." + id with the value. */
public class ResultWithValue implements CheckRecipeResult {

    private final String id;
    private long value;

    public ResultWithValue(String id, long value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public boolean wasSuccessful() {
        return false;
    }

    @Override
    public String getDisplayString() {
        return StatCollector.func_74837_a("GT5U.gui.text." + id, value);
    }

    @Override
    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.func_74772_a("value", value);
        return tag;
    }

    @Override
    public void readFromNBT(NBTTagCompound tag) {
        value = tag.func_74763_f("value");
    }

    @Override
    public CheckRecipeResult newInstance() {
        return new ResultWithValue(id, 0);
    }

    @Override
    public void encode(PacketBuffer buffer) {
        buffer.writeLong(value);
    }

    @Override
    public void decode(PacketBuffer buffer) {
        value = buffer.readLong();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResultWithValue other && id.equals(other.id) && value == other.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, value);
    }
}
