package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialSummary;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;
import com.google.common.collect.ImmutableList;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.IStructureElementCheckOnly;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.GTValues;
import gregtech.api.enums.HatchElement;
import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTWaila;
import gregtech.api.util.HatchElementBuilder;
import gregtech.common.blocks.ItemMachines;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringJoiner;
import mcp.mobius.waila.overlay.tooltiprenderers.TTRenderStack;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.fluids.FluidStack;

import org.apache.commons.lang3.tuple.Pair;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[15];
    /**
     * This holds two entries per credential slot: input buses at even indices and input hatches at
     * odd ones.
     */
    private final MTEHatch[] threadInputs = new MTEHatch[30];
    private final BottledChaosThread[] threads = new BottledChaosThread[15];
    private final ItemStack[] installedCredentials = new ItemStack[15];
    private final int[] powerWeights = new int[15];
    private int processingGroupMask;
    private final long[] powerBudgets = new long[15];
    private int generatorLevel = -1;
    private int capacity;
    /**
     * This stays at -1 until set. Power ratios treat any non-positive value as no input.
     */
    private long inputPower = -1L;
    private BigInteger runningPower = BigInteger.ZERO;
    private boolean overCapacity;
    private boolean concentratedPower;
    private boolean activeConcentratedPower;
    private int powerRoundMask;
    /**
     * This starts pending, so idle weighted slots show as waiting for power until the first
     * allocation.
     */
    private boolean powerAllocationPending = true;

    private static IStructureElement<MM_BottledChaos> threadElement(int kind) {
        // Kind 0 selects the credential hatches; kind 1 the input buses and kind 2 the input hatches,
        // which share threadInputs at alternating indices.
        IHatchElement<MM_BottledChaos> element = kind == 0
            ? HatchElement.InputBus
                .withCount(
                    machine -> Arrays.stream(((MM_BottledChaos) machine).credentialHatches)
                        .filter(Objects::nonNull)
                        .count())
                .withMteClass(TST_BottledChaosRecipeTokenHatch.class)
                .withDisplayName(
                    StatCollector.func_74838_a("tst.machine.BottledChaosRecipeTokenHatch.name"))
            : HatchElement.InputBus.or((IHatchElement) HatchElement.InputHatch)
                .withCount(machine -> {
                    long count = 0L;
                    // Kind 1 counts the even indices (0, 2 … 28) and kind 2 counts the odd ones
                    // (1, 3 … 29).
                    for (int input = kind - 1; input < ((MM_BottledChaos) machine).threadInputs.length; input += 2)
                        if (((MM_BottledChaos) machine).threadInputs[input] != null) count++;
                    return count;
                });
        HatchElementBuilder<MM_BottledChaos> builder = HatchElementBuilder.<MM_BottledChaos>builder()
            .atLeast(element)
            .adder((machine, tile, texture) -> _lambda$threadElement$19(kind, machine, tile, texture));
        if (kind == 0) {
            builder.hatchClass(TST_BottledChaosRecipeTokenHatch.class)
                .description(() -> "tst.machine.BottledChaosRecipeTokenHatch.name");
        } else
            builder.hatchItemFilterAnd(machine -> stack -> {
                // The class filter only applies when the controller sits in a dummy world. With no
                // base, no world, or a real world, every stack passes.
                IGregTechTileEntity base = machine.getBaseMetaTileEntity();
                World world = base == null ? null : base.getWorld();
                return world == null || !GregTechAPI.isDummyWorld(world)
                    || (kind == 1 ? MTEHatchInputBus.class : MTEHatchInput.class).isInstance(
                        ItemMachines.getMetaTileEntity(stack));
            });
        return hatchElement(builder, kind == 0 ? 2 : 3);
    }

    public long getMaximumRecipeVoltage() {
        // No generator (-1) and level 0 both give V[9]. Levels 1 to 3 give V[10] to V[12], and
        // level 4 jumps to V[14], skipping V[13].
        return GTValues.V[generatorLevel < 4 ? 9 + Math.max(0, generatorLevel) : 14];
    }

    private static IStructureElement<MM_BottledChaos> generatorElement(Block block) {
        // Only metas 0 to 4 of the given block are accepted as tiers. -1 is the unset level,
        // matching the field's default.
        return StructureUtility.ofBlocksTiered((candidate, meta) -> candidate == block && meta >= 0
            && meta <= 4 ? Integer.valueOf(meta) : null,
            ImmutableList.of(
                Pair.of(block, Integer.valueOf(0)),
                Pair.of(block, Integer.valueOf(1)),
                Pair.of(block, Integer.valueOf(2)),
                Pair.of(block, Integer.valueOf(3)),
                Pair.of(block, Integer.valueOf(4))),
            -1,
            (machine, level) -> machine.generatorLevel = level,
            machine -> machine.generatorLevel);
    }

    private static IStructureElement<MM_BottledChaos> capacityElement() {
        List<IStructureElement<MM_BottledChaos>> levels = new ArrayList<>();
        levels.add(StructureUtility.<MM_BottledChaos>isAir());
        for (int tier = 0; tier < 5; tier++) levels.add(StructureUtility.ofBlock(TstBlocks.BottledChaosCapacity, tier));
        IStructureElementCheckOnly<MM_BottledChaos> check = (machine, world, x, y, z) -> _lambda$capacityElement$26(
            machine,
            world,
            x,
            y,
            z);
        // With no trigger stack the element only checks. While building, a stack size of 1 places
        // air and a size of n places capacity tier n-2, clamped to tier 4. For example, size 3
        // gives tier 1 and size 10 gives tier 4.
        return StructureUtility
            .<MM_BottledChaos>defer((machine, trigger) -> trigger == null ? check
                : levels.get(Math.min(5, Math.max(0, trigger.field_77994_a - 1))));
    }

    private boolean isCredentialHatchConnected(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (slot < 0 || slot >= 15 || !isValid() || hatch == null || !hatch.isValid()
            || credentialHatches[slot] != hatch
            || !mMachine) return false;
        IGregTechTileEntity base = getBaseMetaTileEntity();
        World world = base.getWorld();
        // The hatch must share the controller's world. The controller's position must be loaded
        // and still hold this exact base tile, so a stale controller that has been replaced or
        // unloaded reports nothing as connected.
        return world == hatch.getBaseMetaTileEntity()
            .getWorld()
            && world.func_72899_e(base.getXCoord(), base.getYCoord(), base.getZCoord())
            && world.func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord()) == base;
    }

    public TST_BottledChaosRecipeTokenHatch getManagedCredentialHatch(int slot) {
        // The range is checked before indexing, so any slot outside 0 to 14 returns null.
        return slot < 0 || slot >= 15 ? null
            : isCredentialHatchConnected(credentialHatches[slot], slot) ? credentialHatches[slot] : null;
    }

    /**
     * There is always one entry per slot (15). A slot without a connected hatch yields an entry
     * holding only installed=false.
     */
    public NBTTagCompound getCredentialHatchSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74768_a("capacity", capacity);
        NBTTagList hatches = new NBTTagList();
        for (int slot = 0; slot < 15; slot++)
            hatches.func_74742_a(
                getCredentialHatchInformation(getManagedCredentialHatch(slot), this, slot, false));
        summary.func_74782_a("hatches", hatches);
        return summary;
    }

    public NBTTagCompound getCredentialHatchDetails(int slot) {
        return getCredentialHatchInformation(getManagedCredentialHatch(slot), this, slot, true);
    }

    /**
     * The result grows in stages. A missing hatch gets only "installed", an installed but
     * unconnected hatch adds its credential and cache data, and only a connected hatch gets group,
     * power and output data. The controller may be null, which counts as unconnected.
     */
    public static NBTTagCompound getCredentialHatchInformation(TST_BottledChaosRecipeTokenHatch hatch,
        MM_BottledChaos controller, int slot, boolean details) {
        NBTTagCompound data = new NBTTagCompound();
        boolean installed = hatch != null && hatch.isValid();
        data.func_74757_a("installed", installed);
        if (!installed) return data;
        ItemStack credential = hatch.func_70301_a(0);
        data.func_74757_a("enabled", hatch.isExecutionEnabled());
        data.func_74757_a("hasCredential", ItemBottledChaosCredential.getCapacity(credential) > 0);
        data.func_74778_a("family", ItemBottledChaosCredential.getDisplayRouteKeys(credential));
        data.func_74778_a("tags", String.join(", ", ItemBottledChaosCredential.getRouteKeyList(credential)));
        data.func_74768_a("cacheTypes", hatch.getMaterialCache().typeCount());
        data.func_74772_a("cacheLimit", hatch.getMaterialCache().amountLimit());
        if (details) data.func_74782_a(
            "cache",
            BottledChaosMaterialSummary
                .forCache(hatch.getMaterialCache(), ItemBottledChaosCredential.getRouteMask(credential)));

        boolean connected = controller != null && controller.isCredentialHatchConnected(hatch, slot);
        data.func_74757_a("connected", connected);
        if (!connected) return data;
        controller.writeProcessingGroupInformation(data, slot);
        data.func_74768_a("boundSlots", controller.getInputPeerMask(slot));
        data.func_74768_a("capacity", controller.capacity);
        BottledChaosThread thread = controller.threads[slot];
        if (details) data.func_74782_a(
            "outputs",
            BottledChaosMaterialSummary.forJob(
                thread.outputs,
                thread.pendingCache,
                ItemBottledChaosCredential.getRouteMask(thread.credential)));
        return data;
    }

    private void writeProcessingGroupInformation(NBTTagCompound data, int slot) {
        data.func_74768_a("slot", slot + 1);
        data.func_74768_a("progress", threads[slot].progress);
        data.func_74768_a("duration", threads[slot].duration);
        // This must run before the power check below, which reads back the "status" string written
        // here.
        writeThreadWailaStatus(data, slot);
        if (threads[slot].isBusy() && isFailure(threads[slot].blockedRoute)) {
            NBTTagCompound failure = new NBTTagCompound();
            BottledChaosResultData.write(failure, threads[slot].blockedRoute);
            data.func_74782_a("blockedRoute", failure);
        }
        // Power is reported only while running power is positive, the thread has not reached its
        // duration, and the status written above is ACTIVE. Otherwise the power is zero.
        boolean active = runningPower.signum() > 0 && threads[slot].progress < threads[slot].duration
            && BottledChaosStatus.ACTIVE.key()
                .equals(data.func_74779_i("status"));
        BigInteger power = active ? threads[slot].power() : BigInteger.ZERO;
        // NBT has no big-integer type, so the value is stored as its two's-complement bytes.
        data.func_74773_a("power", power.toByteArray());
        data.func_74772_a("energyTier", isWirelessMode() || threads[slot].isWireless() ? 14L : getInputVoltageTier());
        // In wireless mode the ratio is this thread's share of the total running power, e.g. 25 of
        // 100 gives 0.25. In wired mode it is the slot's budget over the input power, and it is 0
        // when there is no input, no weight, or the slot is waiting for a power round.
        if (isWirelessMode() || threads[slot].isWireless()) data.func_74780_a(
            "powerRatio",
            runningPower.signum() > 0 ? power.doubleValue() / runningPower.doubleValue() : 0D);
        else data.func_74780_a(
            "powerRatio",
            inputPower > 0 && powerWeights[slot] > 0 && !isWaitingForPowerRound(slot)
                ? (double) powerBudgets[slot] / (double) inputPower
                : 0D);
    }

    /**
     * Precedence: disabled execution, then exceeded capacity, then a valid group with an unbound
     * credential, then an unformed structure, then waiting for a power round. Only after these
     * does the thread's own result decide.
     */
    private void writeThreadWailaStatus(NBTTagCompound job, int slot) {
        String status;
        if (isThreadExecutionDisabled(slot)) {
            status = BottledChaosStatus.PAUSED.key();
        } else if (overCapacity) {
            status = BottledChaosStatus.CAPACITY_EXCEEDED.key();
        } else if (validGroup(slot) && !ItemBottledChaosCredential.isBound(installedCredentials[slot])) {
            status = BottledChaosStatus.UNBOUND.key();
        } else if (!mMachine) {
            status = BottledChaosStatus.PAUSED.key();
        } else if ((getBaseMetaTileEntity().isAllowedToWork() || mMaxProgresstime > 0) && hasAuthorizedWork(slot)
            && threads[slot].eut <= inputPower
            && isWaitingForPowerRound(slot)) {
                status = BottledChaosStatus.WAITING_POWER.key();
            } else {
                CheckRecipeResult result = getThreadDisplayResult(slot);
                // An empty status marks a failure. The result data is written in its place at the
                // end of this branch.
                status = isFailure(result) ? ""
                    : !getBaseMetaTileEntity().isAllowedToWork()
                        && (!threads[slot].isBusy() || mMaxProgresstime <= 0) ? BottledChaosStatus.PAUSED.key()
                            : threads[slot].status;
                // An idle slot that has weight is shown as waiting for power while a power round
                // is open and concentrated power is active, allocation is pending, or the
                // concentrated mode is switching.
                if (BottledChaosStatus.IDLE.key()
                    .equals(status) && powerWeights[slot] > 0
                    && powerRoundMask != 0
                    && (activeConcentratedPower || powerAllocationPending
                        || concentratedPower != activeConcentratedPower))
                    status = BottledChaosStatus.WAITING_POWER.key();
                job.func_74778_a("status", status);
                if (status.isEmpty()) BottledChaosResultData.write(job, result);
                return;
            }
        job.func_74778_a("status", status);
    }

    @SideOnly(Side.CLIENT)
    public static String getCredentialHatchBoundInputs(int peers) {
        return StatCollector.func_74837_a(
            "tst.machine.BottledChaosRecipeTokenHatch.gui.bound_inputs",
            formatProcessingGroups(peers));
    }

    @SideOnly(Side.CLIENT)
    public static String getCredentialHatchTitle(NBTTagCompound data) {
        // A null or unconnected hatch is titled "#-" with no bound-input suffix.
        if (data == null || !data.func_74767_n("connected")) return "#-";
        int peers = data.func_74762_e("boundSlots");
        return "#" + data.func_74762_e("slot") + (peers == 0 ? "" : " | " + getCredentialHatchBoundInputs(peers));
    }

    @SideOnly(Side.CLIENT)
    public static void appendCredentialHatchWaila(List<String> currentTip, NBTTagCompound data, boolean showCache) {
        currentTip.add(
            EnumChatFormatting.WHITE + getCredentialHatchTitle(data)
                + (data.func_74767_n("connected")
                    ? " | " + getStatusColor(data.func_74779_i("status")) + getWailaStatusText(data)
                    : "")
                + EnumChatFormatting.RESET);
        if (showCache) {
            String keys = data.func_74779_i("tags");
            // This splits on the same ", " separator used when the tags were joined.
            if (!keys.isEmpty()) for (String key : keys.split(", ")) currentTip
                .add(EnumChatFormatting.WHITE + StatCollector.func_74838_a(key));
            else currentTip.add(EnumChatFormatting.WHITE + localizeKeyList(data.func_74779_i("family")));
        } else currentTip.add(EnumChatFormatting.WHITE + localizeKeyList(data.func_74779_i("family")));

        int duration = data.func_74762_e("duration");
        if (!data.func_74767_n("connected")) {
            currentTip.add(
                EnumChatFormatting.YELLOW
                    + StatCollector.func_74838_a("tst.machine.BottledChaosRecipeTokenHatch.info.disconnected"));
            // Without the cache view there is nothing more to show for a disconnected hatch, but
            // the cache view still lists cached materials.
            if (!showCache) return;
        } else {
            String blockedRoute = getBlockedRouteText(data);
            if (!blockedRoute.isEmpty()) currentTip.add(blockedRoute);
            BigInteger eut = processingGroupPower(data);
            // A positive tier uses the amperage form with the tier name. Otherwise the tier name
            // comes from the EU/t value itself.
            byte energyTier = (byte) data.func_74763_f("energyTier");
            currentTip.add(
                EnumChatFormatting.WHITE + (energyTier > 0
                    ? StatCollector.func_74837_a(
                        "GT5U.waila.energy.use_with_amperage",
                        NumberFormatUtil.formatNumber(eut),
                        processingGroupAmperage(data),
                        GTUtility.getColoredTierNameFromTier(energyTier))
                    : StatCollector.func_74837_a(
                        "GT5U.waila.energy.use",
                        NumberFormatUtil.formatNumber(eut),
                        GTUtility.getColoredTierNameFromVoltage(eut.longValue())))
                    + EnumChatFormatting.WHITE
                    + " | "
                    + EnumChatFormatting.AQUA
                    + StatCollector.func_74837_a(
                        "tst.machine.BottledChaosRecipeTokenHatch.gui.power_share",
                        String.format(Locale.ROOT, "%.2f", data.func_74769_h("powerRatio") * 100D)));

            if (duration > 0) currentTip
                .add(GTWaila.getMachineProgressString(duration, data.func_74762_e("progress")));
        }
        // "cache" is written only when details were requested. A missing compound reads as empty,
        // and its zero total suppresses the summary lines.
        NBTTagCompound outputs = showCache ? data.func_74775_l("cache") : data.func_74775_l("outputs");
        if (showCache) {
            currentTip.add(
                EnumChatFormatting.GOLD + StatCollector.func_74837_a(
                    "tst.machine.BottledChaosRecipeTokenHatch.gui.cached_materials",
                    NumberFormatUtil.formatNumber(Integer.valueOf(outputs.func_74762_e("total")))));
            currentTip.addAll(getMaterialSummaryLines(outputs, true));
        } else {
            appendMaterialSummary(currentTip, getProcessingGroupOutputTitle(data), outputs);
            appendMaterialSummary(
                currentTip,
                StatCollector.func_74838_a("tst.machine.BottledChaos.info.intermediate_outputs"),
                outputs.func_74775_l("intermediates"));
            appendMaterialSummary(
                currentTip,
                StatCollector.func_74838_a("tst.machine.BottledChaos.info.byproducts"),
                outputs.func_74775_l("byproducts"));
        }
    }

    @SideOnly(Side.CLIENT)
    private static void appendMaterialSummary(List<String> lines, String title, NBTTagCompound materials) {
        if (materials.func_74762_e("total") <= 0) return;
        lines.add(EnumChatFormatting.WHITE + title);
        lines.addAll(getMaterialSummaryLines(materials, true));
    }

    @SideOnly(Side.CLIENT)
    public static List<String> getMaterialSummaryLines(NBTTagCompound materials, boolean wailaIcons) {
        List<String> lines = new ArrayList<>();
        // 10 is the NBT compound tag type
        NBTTagList entries = materials.func_150295_c("entries", 10);
        int shown = 0;
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            ItemStack item = entry.func_150297_b("item", 10)
                ? ItemStack.func_77949_a(entry.func_74775_l("item"))
                : null;
            FluidStack fluid = entry.func_150297_b("fluid", 10)
                ? FluidStack.loadFluidStackFromNBT(entry.func_74775_l("fluid"))
                : null;
            // Entries with neither an item nor a fluid are skipped and not counted, so they fall
            // into the "and more" count below.
            if (item == null && fluid == null) continue;
            lines.add(
                (wailaIcons
                    ? "  " + TTRenderStack.create(item != null ? item : GTUtility.getFluidDisplayStack(fluid, false), true)
                    : "") + formatGroupOutput(item, fluid, entry));
            shown++;
        }
        // For example, a total of 7 with 5 lines shown adds "and 2 more".
        if (materials.func_74762_e("total") > shown)
            lines.add(
                StatCollector.func_74837_a(
                    "GT5U.waila.producing.andmore",
                    Integer.valueOf(materials.func_74762_e("total") - shown)));
        return lines;
    }

    public static String getWailaStatusText(NBTTagCompound job) {
        return BottledChaosResultData.displayText(job, "status");
    }

    /**
     * NO_RECIPE and NONE do not count as failures, so an idle slot or one with no matching recipe
     * shows its normal status instead of an error.
     */
    private static boolean isFailure(CheckRecipeResult result) {
        return !result.wasSuccessful() && !CheckRecipeResultRegistry.NO_RECIPE.equals(result)
            && !CheckRecipeResultRegistry.NONE.equals(result);
    }

    /**
     * A global failure exists only while the machine is not allowed to work. A persistent recipe
     * failure wins, otherwise the recorded shutdown reason is used unless its key is "none".
     */
    private CheckRecipeResult getGlobalFailure() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base != null && !base.isAllowedToWork()) {
            if (isFailure(checkRecipeResult) && checkRecipeResult.persistsOnShutdown()) return checkRecipeResult;
            if (base.wasShutdown()) {
                NBTTagCompound reason = base.getLastShutDownReason()
                    .writeToNBT(new NBTTagCompound());
                // 8 is the NBT string tag type
                if (reason.func_150297_b("key", 8) && !"none".equals(reason.func_74779_i("key")))
                    return SimpleResultWithText.ofFailure("GT5U.gui.text.shutdown_reason." + reason.func_74779_i("key"));
            }
        }
        return CheckRecipeResultRegistry.NONE;
    }

    private CheckRecipeResult getThreadDisplayResult(int slot) {
        CheckRecipeResult global = getGlobalFailure();
        // << binds tighter than &, so this tests bit "slot". A global failure is shown only for
        // slots in the processing group mask, and every other slot shows its own thread result.
        return isFailure(global) && (processingGroupMask & 1 << slot) != 0 ? global : threads[slot].result();
    }

    /**
     * Bits 0 to 14 map to "#1" to "#15", and higher bits are ignored. For example, mask 0b101
     * gives "#1, #3", and mask 0 gives an empty string.
     */
    public static String formatProcessingGroups(int mask) {
        StringJoiner groups = new StringJoiner(", ");
        for (int slot = 0; slot < 15; slot++)
            if ((mask & 1 << slot) != 0) groups.add("#" + (slot + 1));
        return groups.toString();
    }
}
