// Stand-in for GregTech's CheckRecipeResultAdapter, written from this project's calls.
package gregtech.common.gui.modularui.adapter;

import java.io.IOException;

import net.minecraft.network.PacketBuffer;

import com.cleanroommc.modularui.utils.serialization.IByteBufAdapter;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

/** Sends a result as its registered id followed by its own encoding. */
public class CheckRecipeResultAdapter implements IByteBufAdapter<CheckRecipeResult> {

    @Override
    public CheckRecipeResult deserialize(PacketBuffer buffer) throws IOException {
        String id = buffer.func_150789_c(Short.MAX_VALUE);
        CheckRecipeResult result = CheckRecipeResultRegistry.getSampleFromRegistry(id)
            .newInstance();
        result.decode(buffer);
        return result;
    }

    @Override
    public void serialize(PacketBuffer buffer, CheckRecipeResult value) throws IOException {
        buffer.func_150785_a(value.getID());
        value.encode(buffer);
    }

    @Override
    public boolean areEqual(CheckRecipeResult a, CheckRecipeResult b) {
        return a.equals(b);
    }
}
