package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;
import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTWaila;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.SpecialChars;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    /**
     * Any configuration change invalidates the cached authorization and pool-user data, so both
     * are recomputed on next use.
     */
    private final BottledChaosMachineConfiguration machineConfiguration = new BottledChaosMachineConfiguration(() -> {
        authorizationDirty = true;
        poolUsersDirty = true;
        func_70296_d();
    });
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[15];
    private final BottledChaosThread[] threads = new BottledChaosThread[15];
    private final ItemStack[] installedCredentials = new ItemStack[15];
    private int processingGroupMask;
    private final boolean[] advancing = new boolean[15];
    private final BottledChaosUpkeep structureUpkeep = new BottledChaosUpkeep();
    /**
     * Indexed by display pool slot. Each entry is a bitmask of processing group slots, bit n for
     * group n, so the 15 groups fit in an int.
     */
    private final int[] recipePoolUsers = new int[64];
    /**
     * Bitmask over display pool slots. A bit is set when some group needs that pool but it is not
     * installed.
     */
    private long missingRecipePools;
    private boolean poolUsersDirty = true;
    private long statusSummaryTick = Long.MIN_VALUE;
    private NBTTagCompound statusSummary;
    private int capacity;
    private long inputPower = -1L;
    private long schedulerTick;
    private boolean overCapacity;
    private int credentialHatchLimit;

    /**
     * Rebuilds the user masks and the missing mask only when they are flagged dirty. Otherwise it
     * returns the cached value for the given display slot.
     */
    public int getRecipePoolUsers(int poolSlot) {
        if (poolUsersDirty) {
            Arrays.fill(recipePoolUsers, 0);
            missingRecipePools = 0L;
            long installed = machineConfiguration.installedPoolMask();
            BottledChaosMachineConfiguration.RuntimeParameters parameters = machineConfiguration
                .runtime(machineParameterContext(Math.max(32L, parameterVoltage()), Math.max(32L, inputPower), getCentralSupplyItems(), getCentralSupplyFluids()));
            for (int slot = 0; slot < 15; slot++) {
                // A busy thread keeps the pools it recorded when it started. An idle slot is
                // judged from the route mask of its installed credential.
                long required = threads[slot].isBusy() ? threads[slot].requiredPools
                    : BottledChaosRecipeProcessor
                        .displayPoolMask(ItemBottledChaosCredential.getRouteMask(installedCredentials[slot]), parameters);
                // Dependency pools count as required too, so they also get users and can be
                // reported missing.
                required = BottledChaosMachineConfiguration.withDependencies(required);
                for (int pool = 0; pool < BottledChaosMachineConfiguration.poolCount(); pool++) {
                    if ((required & (1L << pool)) != 0L) {
                        int display = BottledChaosMachineConfiguration.displayPoolSlot(pool);
                        recipePoolUsers[display] |= 1 << slot;
                        if ((installed & (1L << pool)) == 0L) missingRecipePools |= 1L << display;
                    }
                }
            }
            poolUsersDirty = false;
        }
        return recipePoolUsers[poolSlot];
    }

    public long getMissingRecipePoolMask() {
        // Called only to refresh the cache, and the returned entry is ignored.
        getRecipePoolUsers(0);
        return missingRecipePools;
    }

    public NBTTagCompound getModuleParameters(int slot, int source) {
        List<BottledChaosUpkeep.Demand> demands = new ArrayList<>();
        // Only groups with authorized work add their upkeep demands to the parameter calculation.
        for (int group = 0; group < 15; group++) if (hasAuthorizedWork(group)) demands.addAll(threads[group].upkeep);
        return machineConfiguration.moduleParameters(
            slot,
            source,
            machineParameterContext(parameterVoltage(), Math.max(0L, inputPower), getCentralSupplyItems(), getCentralSupplyFluids()),
            demands);
    }

    public String getPassiveInputText() {
        if (getBaseMetaTileEntity() == null || !getBaseMetaTileEntity().isActive())
            return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.no_passive_inputs");
        StringJoiner text = new StringJoiner("\n");
        text.add(structureUpkeep.activeFluidText());
        Map<TST_ItemID, BigInteger> items = new LinkedHashMap<>();
        for (int group = 0; group < 15; group++) {
            // Only groups that are advancing this round count as passive input consumers.
            if (!advancing[group]) continue;
            for (BottledChaosUpkeep.ItemDemand demand : threads[group].roundItems) items
                .merge(TST_ItemID.create(demand.item()), BigInteger.valueOf(demand.amount()), BigInteger::add);
        }
        items.forEach(
            (item, amount) -> text.add(
                StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.gui.per_round",
                    item.getItemStack(1).func_82833_r(),
                    NumberFormatUtil.formatNumber(amount))));
        String result = text.toString().trim();
        // With no active fluid text and no items, the joined text is blank, and the placeholder
        // message is shown instead.
        return result.isEmpty() ? StatCollector.func_74838_a("tst.machine.BottledChaos.gui.no_passive_inputs") : result;
    }

    public NBTTagCompound getBottledChaosStatusSummary() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        // The summary is cached per world tick. Without a base tile the scheduler tick stands in
        // as the cache key.
        long tick = base == null ? schedulerTick : base.getWorld().func_82737_E();
        if (statusSummary != null && statusSummaryTick == tick) return statusSummary;
        statusSummary = buildBottledChaosStatusSummary();
        statusSummaryTick = tick;
        return statusSummary;
    }

    private NBTTagCompound buildBottledChaosStatusSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74757_a("wireless", isWirelessMode());
        NBTTagList entries = new NBTTagList();
        IGregTechTileEntity base = getBaseMetaTileEntity();

        if (!mMachine) BottledChaosResultData
            .addGrouped(entries, SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure"), 0);
        if (overCapacity) BottledChaosResultData.addGrouped(
            entries,
            SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.capacity_exceeded"),
            0);
        // The maintenance entry is added directly, without a group mask, unlike the grouped
        // failures.
        if (shouldCheckMaintenance() && getRepairStatus() < getIdealStatus()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("key", "GT5U.turbine.maintenance.true");
            entries.func_74742_a(entry);
        }
        CheckRecipeResult global = getGlobalFailure();
        // A global failure is reported against every group in the processing mask.
        if (mMachine && isFailure(global)) BottledChaosResultData.addGrouped(entries, global, processingGroupMask);

        long usage = 0L;
        int usageGroups = 0;
        if (mMachine) for (int slot = 0; slot < 15; slot++) {
            TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
            // Missing, invalid or execution-disabled hatches contribute no entry at all.
            if (hatch == null || !hatch.isValid() || isThreadExecutionDisabled(slot)) continue;
            CheckRecipeResult result;
            if (!validGroup(slot)) result = SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure");
            else if (!ItemBottledChaosCredential.isBound(hatch.getAuthorizationStack()))
                result = SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.unbound");
            else if (threads[slot].isBusy()) {
                result = canRunThread(slot);
                if (result.wasSuccessful()) {
                    // Only threads still short of their duration, and not waiting for a power
                    // round, add to the current power draw.
                    if (threads[slot].progress < threads[slot].duration && !isWaitingForPowerRound(slot)) {
                        usage += threads[slot].eut;
                        usageGroups |= 1 << slot;
                    }
                    result = getThreadDisplayResult(slot);
                }
            } else result = getThreadDisplayResult(slot);
            if (isFailure(result)) BottledChaosResultData.addGrouped(entries, result, 1 << slot);
        }
        // Insufficient power is reported only when the machine may work or a run is in progress.
        // It is attached to the groups that made up the usage.
        if (base != null && (base.isAllowedToWork() || mMaxProgresstime > 0) && usage > inputPower)
            BottledChaosResultData.addGrouped(entries, CheckRecipeResultRegistry.insufficientPower(usage), usageGroups);
        summary.func_74757_a("errors", entries.func_74745_c() > 0);
        // When nothing failed, one status entry is still written, either paused (work disabled and
        // no run in progress) or running.
        if (entries.func_74745_c() == 0) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a(
                "key",
                base != null && !base.isAllowedToWork() && mMaxProgresstime <= 0 ? BottledChaosStatus.PAUSED.key()
                    : "gt.interact.desc.mb.running");
            entries.func_74742_a(entry);
        }
        summary.func_74782_a("entries", entries);
        return summary;
    }

    @Override
    protected boolean showParallelInInfo() {
        return false;
    }

    @Override
    public void getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z) {
        super.getWailaNBTData(player, tile, tag, world, x, y, z);
        // These keys from the superclass are dropped because this machine shows capacity and
        // per-group data in their place.
        tag.func_82580_o("maxParallelRecipes");
        tag.func_82580_o("powerPanelMaxParallel");
        tag.func_82580_o("energyUsage");
        tag.func_74768_a("bottledChaosCapacity", capacity);
        tag.func_74768_a("bottledChaosUsedCapacity", getBottledChaosUsedCapacity());
        tag.func_74768_a("bottledChaosCredentialHatches", getInstalledCredentialHatchCount());
        tag.func_74768_a("bottledChaosCredentialHatchLimit", credentialHatchLimit);
        tag.func_74757_a("bottledChaosOverCapacity", overCapacity);
        tag.func_74757_a("bottledChaosWireless", isWirelessMode());
        // Type 10 is the NBT compound tag type, so this is the list of per-group compounds.
        tag.func_74782_a("bottledChaosThreads", getProcessingGroupSummary().func_150295_c("bottledChaosThreads", 10));
    }

    public NBTTagCompound getProcessingGroupSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74768_a("bottledChaosCapacity", capacity);
        NBTTagList jobs = new NBTTagList();
        for (int i = 0; i < 15; i++) {
            // Slots with neither an installed credential nor a busy thread are left out of the
            // summary.
            if (installedCredentials[i] == null && !threads[i].isBusy()) continue;
            BottledChaosThread thread = threads[i];
            NBTTagCompound job = new NBTTagCompound();
            writeProcessingGroupInformation(job, i);
            ItemStack family = ItemBottledChaosCredential
                .getRecipeFamily(thread.isBusy() ? thread.credential : installedCredentials[i]);
            job.func_74778_a("family", ItemBottledChaosCredential.getDisplayRouteKeys(family));
            job.func_74782_a("outputs", thread.getFinalOutputSummary());
            jobs.func_74742_a(job);
        }
        summary.func_74782_a("bottledChaosThreads", jobs);
        return summary;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void getWailaBody(ItemStack itemStack, List<String> currentTip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        super.getWailaBody(itemStack, currentTip, accessor, config);
        NBTTagCompound tag = accessor.getNBTData();
        if (tag.func_74767_n("bottledChaosWireless"))
            currentTip.add(
                EnumChatFormatting.AQUA
                    + StatCollector.func_74838_a("tst.machine.BottledChaos.info.wireless_mode"));
        // Removes the generic progress line the superclass added. The arguments must match exactly
        // for the same string to be found.
        currentTip.remove(
            GTWaila.getMachineProgressString(
                tag.func_74767_n("isActive"),
                tag.func_74767_n("isAllowedToWork"),
                tag.func_74762_e("maxProgress"),
                tag.func_74762_e("progress")));
        currentTip.add(
            EnumChatFormatting.WHITE
                + StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.info.capacity_usage",
                    tag.func_74762_e("bottledChaosUsedCapacity"),
                    tag.func_74762_e("bottledChaosCapacity")));
        currentTip.add(
            EnumChatFormatting.WHITE
                + StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.info.credential_hatches",
                    tag.func_74762_e("bottledChaosCredentialHatches"),
                    tag.func_74762_e("bottledChaosCredentialHatchLimit")));
        if (tag.func_74767_n("bottledChaosOverCapacity"))
            currentTip.add(
                EnumChatFormatting.WHITE
                    + StatCollector.func_74838_a(BottledChaosStatus.CAPACITY_EXCEEDED.key()));
        List<Integer> groups = new ArrayList<>();
        for (int i = 0; i < getProcessingGroupCount(tag); i++) groups.add(i);
        // Groups are ordered by power, highest first. The top five are kept, then re-sorted by
        // index so they show in slot order. For example, with 8 groups, 5 are listed plus "3
        // more".
        groups.sort(
            (first, second) -> processingGroupPower(getProcessingGroupData(tag, second))
                .compareTo(processingGroupPower(getProcessingGroupData(tag, first))));
        List<Integer> shown = groups.subList(0, Math.min(5, groups.size()));
        shown.sort(Integer::compare);
        for (int i : shown) currentTip.addAll(getProcessingGroupLines(tag, i));
        if (groups.size() > shown.size())
            currentTip.add(
                StatCollector
                    .func_74837_a("tst.machine.BottledChaos.waila.more_processing_groups", groups.size() - shown.size()));
    }

    public static int getProcessingGroupCount(NBTTagCompound summary) {
        // Returns 0 for a null summary and never more than 15, matching the group array size.
        return summary == null ? 0 : Math.min(15, summary.func_150295_c("bottledChaosThreads", 10).func_74745_c());
    }

    @SideOnly(Side.CLIENT)
    public static List<String> getProcessingGroupLines(NBTTagCompound summary, int index) {
        return getProcessingGroupLines(summary, index, true);
    }

    public static NBTTagCompound getProcessingGroupData(NBTTagCompound summary, int index) {
        // An index out of range yields an empty compound rather than an exception.
        return index >= 0 && index < getProcessingGroupCount(summary)
            ? summary.func_150295_c("bottledChaosThreads", 10).func_150305_b(index)
            : new NBTTagCompound();
    }

    @SideOnly(Side.CLIENT)
    public static List<String> getProcessingGroupLines(NBTTagCompound summary, int index, boolean waila) {
        List<String> lines = new ArrayList<>();
        if (index < 0 || index >= getProcessingGroupCount(summary)) return lines;
        NBTTagList jobs = summary.func_150295_c("bottledChaosThreads", 10);
        NBTTagCompound job = jobs.func_150305_b(index);
        // Energy text is omitted in the Waila layout.
        String energy = waila ? "" : getProcessingGroupEnergyText(job);
        String separator = EnumChatFormatting.WHITE + (waila ? SpecialChars.TAB : " | ");
        // In Waila the share label and value are split by a tab and right-aligned. The label gets
        // an empty format argument.
        String share = waila
            ? SpecialChars.ALIGNRIGHT + EnumChatFormatting.AQUA
                + StatCollector.func_74837_a("tst.machine.BottledChaos.info.input_share", "")
                + SpecialChars.TAB + EnumChatFormatting.AQUA + getProcessingGroupShareValue(job)
            : getProcessingGroupShareText(summary, job);
        lines.add(
            EnumChatFormatting.WHITE + "#"
                + job.func_74762_e("slot")
                + (waila ? separator : " ")
                + localizeKeyList(job.func_74779_i("family"))
                + separator
                + share
                + (energy.isEmpty() ? "" : separator + energy)
                + separator
                + getStatusColor(job.func_74779_i("status"))
                + getWailaStatusText(job)
                + EnumChatFormatting.RESET);
        String blockedRoute = getBlockedRouteText(job);
        if (!blockedRoute.isEmpty()) lines.add(blockedRoute);
        if (waila && job.func_74762_e("duration") > 0)
            lines.add(GTWaila.getMachineProgressString(job.func_74762_e("duration"), job.func_74762_e("progress")));
        String outputs = getProcessingGroupOutputText(job, waila);
        if (!outputs.isEmpty()) lines.add(outputs);
        return lines;
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupShareText(NBTTagCompound summary, NBTTagCompound job) {
        return EnumChatFormatting.AQUA + StatCollector
            .func_74837_a("tst.machine.BottledChaos.info.input_share", getProcessingGroupShareValue(job));
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupShareValue(NBTTagCompound job) {
        // powerRatio is a fraction. Locale.ROOT keeps a dot decimal separator, so 0.1234 becomes
        // "12.34%".
        return String.format(Locale.ROOT, "%.2f%%", job.func_74769_h("powerRatio") * 100.0);
    }

    private static BigInteger processingGroupPower(NBTTagCompound job) {
        byte[] power = job.func_74770_j("power");
        // Power is stored as unsigned magnitude bytes. An empty array means zero.
        return power.length == 0 ? BigInteger.ZERO : new BigInteger(1, power);
    }

    private static BigInteger processingGroupAmperage(NBTTagCompound job) {
        // energyTier is read as a long and narrowed to index the voltage table.
        BigInteger voltage = BigInteger.valueOf(GTValues.V[(int) job.func_74763_f("energyTier")]);
        // Ceiling division gives the whole amps needed. For example, power 100 at voltage 32 gives
        // (100 + 31) / 32 = 4.
        return processingGroupPower(job).add(voltage).subtract(BigInteger.ONE).divide(voltage);
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupEnergyText(NBTTagCompound job) {
        return processingGroupPower(job).signum() <= 0 ? ""
            : getProcessingGroupPowerText(job) + " " + getProcessingGroupVoltageText(job);
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupPowerText(NBTTagCompound job) {
        BigInteger eut = processingGroupPower(job);
        if (eut.signum() <= 0) return "";
        // "%.1e" produces forms like "1.5e+07". Replacing "e+0" before "e+" turns that into
        // "1.5e7" and "1.2e+12" into "1.2e12".
        return EnumChatFormatting.YELLOW + String.format(Locale.ROOT, "%.1e", eut.doubleValue()).replace("e+0", "e")
            .replace("e+", "e") + EnumChatFormatting.WHITE + " EU/t";
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupVoltageText(NBTTagCompound job) {
        if (processingGroupPower(job).signum() <= 0) return "";
        // The tier is stored as a long and narrowed to the byte that the tier-name lookup takes.
        byte tier = (byte) (int) job.func_74763_f("energyTier");
        return EnumChatFormatting.WHITE + "(" + processingGroupAmperage(job) + "A "
            + GTUtility.getColoredTierNameFromTier(tier) + EnumChatFormatting.WHITE + ")";
    }

    @SideOnly(Side.CLIENT)
    public static String getBlockedRouteText(NBTTagCompound job) {
        return job.func_150297_b("blockedRoute", 10)
            ? EnumChatFormatting.YELLOW + StatCollector.func_74837_a(
                "tst.machine.BottledChaos.info.partial_route_blocked",
                BottledChaosResultData.read(job.func_74775_l("blockedRoute")).getDisplayString())
            : "";
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupOutputTitle(NBTTagCompound job) {
        return StatCollector
            .func_74838_a(
                job.func_74762_e("duration") > 0 && job.func_74762_e("progress") >= job.func_74762_e("duration")
                    ? "tst.machine.BottledChaos.info.pending_outputs"
                    : "GT5U.waila.producing");
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupOutputText(NBTTagCompound job) {
        return getProcessingGroupOutputText(job, false);
    }

    @SideOnly(Side.CLIENT)
    private static String getProcessingGroupOutputText(NBTTagCompound job, boolean waila) {
        String outputs = formatGroupOutputs(job.func_74775_l("outputs"), waila);
        // When no outputs are formatted, the title is dropped as well, so the caller adds no line.
        return outputs.isEmpty() ? ""
            : EnumChatFormatting.WHITE + getProcessingGroupOutputTitle(job) + " " + outputs;
    }
}
