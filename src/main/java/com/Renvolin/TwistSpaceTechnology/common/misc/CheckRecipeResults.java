/*
 * Supplies a GregTech CheckRecipeResult whose message is a translation key, plus a success flag
 * and a flag for staying shown after shutdown. The three factories fix the flags. The NBT and
 * packet methods save and send all three fields, and newInstance gives a blank object for
 * readFromNBT or decode to fill. equals and hashCode compare all three fields.
 */
package com.Renvolin.TwistSpaceTechnology.common.misc;

import gregtech.api.recipe.check.CheckRecipeResult;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.StatCollector;

import org.jetbrains.annotations.NotNull;

public final class CheckRecipeResults {

    private CheckRecipeResults() {}

    /** A check result whose text is the translation of its key. */
    public static final class SimpleResultWithText implements CheckRecipeResult {

        /**
         * Not final, because readFromNBT and decode overwrite these fields on a blank instance.
         */
        private boolean success;
        private String key;
        private boolean persistsOnShutdown;

        public SimpleResultWithText(boolean success, String key, boolean persistsOnShutdown) {
            this.success = success;
            this.key = key;
            this.persistsOnShutdown = persistsOnShutdown;
        }

        public static CheckRecipeResult ofSuccess(String key) {
            return new SimpleResultWithText(true, key, false);
        }

        public static CheckRecipeResult ofFailure(String key) {
            return new SimpleResultWithText(false, key, false);
        }

        public static CheckRecipeResult ofFailurePersistOnShutdown(String key) {
            return new SimpleResultWithText(false, key, true);
        }

        @Override
        @NotNull public String getID() {
            // The same ID for every instance; flags and key are carried only in the saved or sent
            // fields.
            return "tst_simple_result_with_text";
        }

        @Override
        public boolean wasSuccessful() {
            return success;
        }

        @Override
        @NotNull public String getDisplayString() {
            // Translated when asked for, not when the result is built.
            return StatCollector.func_74838_a(key);
        }

        @Override
        @NotNull public NBTTagCompound writeToNBT(@NotNull NBTTagCompound tag) {
            // These tag names must match the ones readFromNBT reads.
            tag.func_74757_a("success", success);
            tag.func_74778_a("key", key);
            tag.func_74757_a("persistsOnShutdown", persistsOnShutdown);
            return tag;
        }

        @Override
        public void readFromNBT(@NotNull NBTTagCompound tag) {
            success = tag.func_74767_n("success");
            key = tag.func_74779_i("key");
            persistsOnShutdown = tag.func_74767_n("persistsOnShutdown");
        }

        @Override
        @NotNull public CheckRecipeResult newInstance() {
            // Both flags false; decode or readFromNBT then fills in the real fields.
            return new SimpleResultWithText(false, "", false);
        }

        @Override
        public void encode(@NotNull PacketBuffer buffer) {
            // The write order is the wire format: success, persistsOnShutdown, the key's UTF-8
            // byte count as an int, then the bytes. decode reads in the same order, so changing
            // one side alone breaks reading. A two-byte key takes 1 + 1 + 4 + 2 = 8 bytes.
            buffer.writeBoolean(success);
            buffer.writeBoolean(persistsOnShutdown);
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);
        }

        @Override
        public void decode(@NotNull PacketBuffer buffer) {
            success = buffer.readBoolean();
            persistsOnShutdown = buffer.readBoolean();
            // The length prefix sizes the array before readBytes fills it.
            byte[] bytes = new byte[buffer.readInt()];
            buffer.readBytes(bytes);
            key = new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public boolean persistsOnShutdown() {
            return persistsOnShutdown;
        }

        @Override
        public boolean equals(Object o) {
            // A null o fails the instanceof test, so the result is false.
            return o instanceof SimpleResultWithText other && success == other.success
                && persistsOnShutdown == other.persistsOnShutdown
                && Objects.equals(key, other.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(success, key, persistsOnShutdown);
        }
    }
}
