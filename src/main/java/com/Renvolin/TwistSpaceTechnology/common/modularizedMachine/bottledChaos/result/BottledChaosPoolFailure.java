/*
 * Describes why one or more recipe pools could not run. The cause is a missing fluid or item with
 * its required amount, a wrapped nested check result, or a named parameter whose available value
 * is below the required one. Each factory fills one NBT compound with a "pool" string and the keys
 * for its case, and that compound is the object's only state. getDisplayString checks which keys
 * are present to rebuild a localized message. writeToNBT, readFromNBT, encode and decode move the
 * compound whole, so the message is rebuilt the same way after saving or after network transfer.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.gtnewhorizons.modularui.common.internal.network.NetworkUtils;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.util.StringJoiner;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;

/** Structured failure for one recipe-pool constraint. */
public final class BottledChaosPoolFailure implements CheckRecipeResult {

    /**
     * Holds every field of the failure. Which keys exist decides the message branch in
     * getDisplayString.
     */
    private NBTTagCompound data = new NBTTagCompound();

    /**
     * The amount is kept as a decimal string because a BigInteger can exceed a long.
     * getDisplayString parses it back with new BigInteger.
     */
    public static BottledChaosPoolFailure missingFluid(String pool, FluidStack fluid, BigInteger required) {
        BottledChaosPoolFailure failure = new BottledChaosPoolFailure();
        failure.data.func_74778_a("pool", pool);
        failure.data.func_74782_a("fluid", fluid.writeToNBT(new NBTTagCompound()));
        failure.data.func_74778_a("amount", required.toString());
        return failure;
    }

    public static BottledChaosPoolFailure missingItem(String pool, ItemStack item, long required) {
        BottledChaosPoolFailure failure = new BottledChaosPoolFailure();
        failure.data.func_74778_a("pool", pool);
        failure.data.func_74782_a("item", item.func_77955_b(new NBTTagCompound()));
        // The item amount is also stored as a decimal string under "amount" and parsed back with
        // Long.parseLong.
        failure.data.func_74778_a("amount", Long.toString(required));
        return failure;
    }

    public static BottledChaosPoolFailure of(String pool, CheckRecipeResult reason) {
        BottledChaosPoolFailure failure = new BottledChaosPoolFailure();
        failure.data.func_74778_a("pool", pool);
        // Puts the nested result's id and data beside "pool" in the same compound, which is what
        // BottledChaosResultData.hasResult later detects.
        BottledChaosResultData.write(failure.data, reason);
        return failure;
    }

    /**
     * Builds a limit failure. The names "heat" and "voltage" get the registry's own messages. Any
     * other name is shown through a translated parameter label together with both values.
     */
    public static BottledChaosPoolFailure parameter(String pool, String parameter, long available, long required) {
        BottledChaosPoolFailure failure = new BottledChaosPoolFailure();
        failure.data.func_74778_a("pool", pool);
        failure.data.func_74778_a("parameter", parameter);
        failure.data.func_74772_a("available", available);
        failure.data.func_74772_a("required", required);
        return failure;
    }

    @Override
    @NotNull
    public String getID() {
        return "bottled_chaos_pool_failure";
    }

    @Override
    public boolean wasSuccessful() {
        return false;
    }

    @Override
    @NotNull
    public String getDisplayString() {
        String reason;
        // Branch order matters: a fluid compound wins over an item, both win over a nested result,
        // and a nested result wins over parameter keys. Type 10 is the NBT compound type, so a
        // "fluid" key of another type is ignored. If the stack cannot be loaded, an
        // unknown-material label replaces its name.
        if (data.func_150297_b("fluid", 10)) {
            FluidStack fluid = FluidStack.loadFluidStackFromNBT(data.func_74775_l("fluid"));
            reason = StatCollector.func_74837_a(
                "GT5U.gui.text.out_of_fluid",
                fluid == null ? StatCollector.func_74838_a("tst.machine.BottledChaos.result.unknown_material")
                    : fluid.getLocalizedName(),
                NumberFormatUtil.formatNumber(new BigInteger(data.func_74779_i("amount"))));
        } else if (data.func_150297_b("item", 10)) {
            ItemStack item = ItemStack.func_77949_a(data.func_74775_l("item"));
            reason = StatCollector.func_74837_a(
                "GT5U.gui.text.recipe_result.out_of_item", item == null
                    ? StatCollector.func_74838_a("tst.machine.BottledChaos.result.unknown_material")
                    : item.func_82833_r(),
                NumberFormatUtil.formatNumber(Long.parseLong(data.func_74779_i("amount"))));
        } else if (BottledChaosResultData.hasResult(data)) {
            reason = BottledChaosResultData.read(data).getDisplayString();
        } else if ("heat".equals(data.func_74779_i("parameter"))) {
            // The required heat is stored as a long, but insufficientHeat receives an int, so the
            // value is narrowed here.
            reason = CheckRecipeResultRegistry.insufficientHeat((int) data.func_74763_f("required"))
                .getDisplayString();
        } else if ("voltage".equals(data.func_74779_i("parameter"))) {
            reason = CheckRecipeResultRegistry.insufficientVoltage(data.func_74763_f("required"))
                .getDisplayString();
        } else {
            reason = StatCollector.func_74837_a(
                "tst.machine.BottledChaos.result.parameter_limit",
                StatCollector.func_74838_a("tst.bottledchaos.shared.parameter." + data.func_74779_i("parameter")),
                NumberFormatUtil.formatNumber(data.func_74763_f("available")),
                NumberFormatUtil.formatNumber(data.func_74763_f("required")));
        }
        // The pool string may name several pools separated by ';'. For example "a;b" gives
        // poolName("a") + ", " + poolName("b") + ": " + reason.
        StringJoiner pools = new StringJoiner(", ");
        for (String pool : data.func_74779_i("pool").split(";")) {
            pools.add(BottledChaosMachineConfiguration.poolName(pool));
        }
        return pools + ": " + reason;
    }

    @Override
    @NotNull
    public NBTTagCompound writeToNBT(@NotNull NBTTagCompound tag) {
        // A copy is stored, so later changes to this result do not alter the written tag.
        tag.func_74782_a("detail", data.func_74737_b());
        return tag;
    }

    @Override
    public void readFromNBT(@NotNull NBTTagCompound tag) {
        // Copying again keeps this result independent of the tag it was loaded from.
        data = (NBTTagCompound) tag.func_74775_l("detail").func_74737_b();
    }

    @Override
    @NotNull
    public CheckRecipeResult newInstance() {
        return new BottledChaosPoolFailure();
    }

    public void encode(@NotNull PacketBuffer buffer) {
        // IOException is rethrown as UncheckedIOException because encode does not declare it.
        try {
            NetworkUtils.writeNBTBase(buffer, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void decode(@NotNull PacketBuffer buffer) {
        try {
            data = (NBTTagCompound) NetworkUtils.readNBTBase(buffer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares the whole compound, so two failures match only when the pool and every
        // detail key agree.
        return other instanceof BottledChaosPoolFailure failure && data.equals(failure.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
