// Stand-in for GregTech's SimpleCheckRecipeResult, written from this project's calls.
package gregtech.api.recipe.check;

import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.StatCollector;

/** A result identified by a key; its text is the translation of "GT5U.gui.text." + key. */
public class SimpleCheckRecipeResult implements CheckRecipeResult {

    private boolean success;
    private String key;
    private boolean persistsOnShutdown;

    public SimpleCheckRecipeResult(boolean success, String key, boolean persistsOnShutdown) {
        this.success = success;
        this.key = key;
        this.persistsOnShutdown = persistsOnShutdown;
    }

    @Override
    public String getID() {
        return "simple_result";
    }

    @Override
    public boolean wasSuccessful() {
        return success;
    }

    @Override
    public String getDisplayString() {
        return StatCollector.func_74838_a("GT5U.gui.text." + key);
    }

    @Override
    public NBTTagCompound writeToNBT(NBTTagCompound tag) {
        tag.func_74757_a("success", success);
        tag.func_74778_a("key", key);
        tag.func_74757_a("persistsOnShutdown", persistsOnShutdown);
        return tag;
    }

    @Override
    public void readFromNBT(NBTTagCompound tag) {
        success = tag.func_74767_n("success");
        key = tag.func_74779_i("key");
        persistsOnShutdown = tag.func_74767_n("persistsOnShutdown");
    }

    @Override
    public CheckRecipeResult newInstance() {
        return new SimpleCheckRecipeResult(false, "", false);
    }

    @Override
    public void encode(PacketBuffer buffer) {
        buffer.writeBoolean(success);
        buffer.writeBoolean(persistsOnShutdown);
        byte[] bytes = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    @Override
    public void decode(PacketBuffer buffer) {
        success = buffer.readBoolean();
        persistsOnShutdown = buffer.readBoolean();
        byte[] bytes = new byte[buffer.readInt()];
        buffer.readBytes(bytes);
        key = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public boolean persistsOnShutdown() {
        return persistsOnShutdown;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCheckRecipeResult other && success == other.success
            && persistsOnShutdown == other.persistsOnShutdown
            && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(success, key, persistsOnShutdown);
    }

    public static CheckRecipeResult ofSuccess(String key) {
        return new SimpleCheckRecipeResult(true, key, false);
    }

    public static CheckRecipeResult ofFailure(String key) {
        return new SimpleCheckRecipeResult(false, key, false);
    }

    public static CheckRecipeResult ofFailurePersistOnShutdown(String key) {
        return new SimpleCheckRecipeResult(false, key, true);
    }
}
