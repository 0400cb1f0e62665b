/*
 * Stores a nested CheckRecipeResult in NBT as its registry id plus its own written data, and
 * rebuilds it through the result registry. Saved results therefore keep no translated text; the
 * message is produced from the rebuilt result when it is displayed. addGrouped uses the same
 * "resultId" and "result" keys to merge equal results that occur in several slots.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.util.Constants;

/** Translation-independent persistence format for one nested recipe-check result. */
public final class BottledChaosResultData {

    public static void write(NBTTagCompound tag, CheckRecipeResult result) {
        writePayload(tag, result.getID(), result.writeToNBT(new NBTTagCompound()));
    }

    private static void writePayload(NBTTagCompound tag, String id, NBTTagCompound data) {
        tag.func_74778_a("resultId", id);
        tag.func_74782_a("result", data);
    }

    public static boolean hasResult(NBTTagCompound tag) {
        return tag.func_150297_b("resultId", Constants.NBT.TAG_STRING);
    }

    public static CheckRecipeResult read(NBTTagCompound tag) {
        String id = tag.func_74779_i("resultId");
        // An id not in the registry reads back as CheckRecipeResultRegistry.NONE.
        if (!CheckRecipeResultRegistry.isRegistered(id)) return CheckRecipeResultRegistry.NONE;
        // The registry sample only provides a fresh instance. Its state comes from the "result"
        // compound.
        CheckRecipeResult result = CheckRecipeResultRegistry.getSampleFromRegistry(id)
            .newInstance();
        result.readFromNBT(tag.func_74775_l("result"));
        return result;
    }

    /**
     * Without a nested result, the text is the translation of the key stored under textKeyField.
     */
    public static String displayText(NBTTagCompound tag, String textKeyField) {
        return hasResult(tag) ? read(tag).getDisplayString()
            : StatCollector.func_74838_a(tag.func_74779_i(textKeyField));
    }

    /**
     * An entry with the same id and equal data is reused, and its "slots" mask is OR-ed with the
     * new slots. For example, adding a matching result with slots 0b100 to an entry holding 0b001
     * leaves 0b101. With no match, a new entry is appended. The search is a linear scan over the
     * entries.
     */
    public static void addGrouped(NBTTagList entries, CheckRecipeResult result, int slots) {
        String id = result.getID();
        NBTTagCompound data = result.writeToNBT(new NBTTagCompound());
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            if (id.equals(entry.func_74779_i("resultId")) && data.equals(entry.func_74775_l("result"))) {
                entry.func_74768_a("slots", entry.func_74762_e("slots") | slots);
                return;
            }
        }
        NBTTagCompound entry = new NBTTagCompound();
        writePayload(entry, id, data);
        entry.func_74768_a("slots", slots);
        entries.func_74742_a(entry);
    }
}
