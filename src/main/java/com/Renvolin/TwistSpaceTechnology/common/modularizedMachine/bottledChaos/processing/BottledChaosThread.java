/*
 * Holds the state of one processing job, from the plan copied out of the processing logic to the
 * final outputs and upkeep it carries. begin loads a job, advance steps its progress, and complete
 * clears everything back to idle, with duration above zero marking the job as busy. The searched,
 * fail, waitForOutput, pause and resumeIdle calls keep the status string and last check result in
 * step with what happened to the job. save and load round-trip the job through NBT, and a lazily
 * built output summary is dropped whenever the outputs or credential change.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialStacks;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialSummary;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosOutputBuffer;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTUtility;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Runtime state for one processing thread.
 */
public final class BottledChaosThread {

    /**
     * Final buffers are refilled in place through set, load and clear rather than replaced.
     */
    public final BottledChaosOutputBuffer outputs = new BottledChaosOutputBuffer();
    public final BottledChaosOutputBuffer pendingCache = new BottledChaosOutputBuffer();

    public String processingFamily = "";
    public List<BottledChaosUpkeep.Demand> upkeep = Collections.emptyList();
    public List<BottledChaosUpkeep.ItemDemand> roundItems = Collections.emptyList();
    public ItemStack credential;
    public long requiredPools;
    public long recipeVoltage;
    public long eut;
    private BigInteger wirelessCost = BigInteger.ZERO;
    public int duration;
    public int progress;
    public int parallels;
    public long nextCheckTick;
    /**
     * Holds either a status key or a result's display string, depending on which call set it last.
     */
    public String status = BottledChaosStatus.IDLE.key();
    public CheckRecipeResult blockedRoute = CheckRecipeResultRegistry.NO_RECIPE;

    /**
     * Last check outcome; reset to SUCCESSFUL on activate, complete and load.
     */
    private CheckRecipeResult result = CheckRecipeResultRegistry.SUCCESSFUL;
    private NBTTagCompound finalOutputSummary;

    public boolean isWireless() {
        // A job counts as wireless only when its cost is strictly positive, so a zero cost falls
        // back to eut.
        return wirelessCost.signum() > 0;
    }

    /**
     * Per-tick share of the wireless cost, rounded up: a cost of 10 over duration 3 gives (10 + 2)
     * / 3 = 4. A duration of 0 or below is treated as 1, so the division never divides by zero.
     */
    public BigInteger power() {
        return isWireless() ? wirelessCost.add(BigInteger.valueOf(Math.max(1, duration) - 1))
            .divide(BigInteger.valueOf(Math.max(1, duration))) : BigInteger.valueOf(eut);
    }

    public NBTTagCompound getFinalOutputSummary() {
        // Built once on first request and reused until begin, setPendingCache, complete or load
        // clears it.
        if (finalOutputSummary == null) {
            finalOutputSummary = BottledChaosMaterialSummary.forFinalJob(
                outputs,
                ItemBottledChaosCredential.getRouteMask(credential));
        }
        return finalOutputSummary;
    }

    public CheckRecipeResult result() {
        return result;
    }

    public void resetResult() {
        result = CheckRecipeResultRegistry.SUCCESSFUL;
    }

    public void begin(ItemStack authorization, BottledChaosProcessingLogic logic) {
        finalOutputSummary = null;
        blockedRoute = logic.getBlockedRoute();
        // A copy is stored, so later changes to the caller's stack do not reach the saved job.
        credential = authorization.func_77946_l();
        requiredPools = logic.getRequiredPools();
        upkeep = logic.getUpkeep();
        roundItems = logic.getPreparedPlan()
            .roundItems();
        recipeVoltage = logic.getBaseRecipeVoltage();
        eut = logic.getCalculatedEut();
        wirelessCost = logic.getWirelessCost();
        // Clamped to at least 1 so a freshly begun job always reports isBusy.
        duration = Math.max(1, logic.getDuration());
        progress = 0;
        parallels = logic.getCurrentParallels();
        outputs.set(logic.getLongItemOutputs(), logic.getLongFluidOutputs());
    }

    public void setPendingCache(String family, BottledChaosMaterialStacks pending) {
        finalOutputSummary = null;
        processingFamily = family;
        pendingCache.set(pending.items(), pending.fluids());
    }

    public void searched(CheckRecipeResult searchResult, long retryTick) {
        this.result = searchResult;
        // A successful search shows ACTIVE, NO_RECIPE shows IDLE, and any other result shows its
        // own display string.
        this.status = result.wasSuccessful() ? BottledChaosStatus.ACTIVE.key()
            : result == CheckRecipeResultRegistry.NO_RECIPE ? BottledChaosStatus.IDLE.key()
                : result.getDisplayString();
        nextCheckTick = retryTick;
    }

    public void activate() {
        this.status = BottledChaosStatus.ACTIVE.key();
        resetResult();
    }

    public void advance() {
        progress++;
        activate();
    }

    public void fail(CheckRecipeResult result) {
        // Repeating the same failure leaves the status as it is, unless the thread is paused; in
        // that case the failure text replaces PAUSED.
        if (!result.equals(this.result) || BottledChaosStatus.PAUSED.key()
            .equals(status)) {
            this.status = result.getDisplayString();
        }
        this.result = result;
    }

    public void waitForOutput(CheckRecipeResult result, long retryTick) {
        this.result = result;
        this.status = result.getDisplayString();
        nextCheckTick = retryTick;
    }

    /**
     * Returns false when already paused, so callers can tell whether the status actually changed.
     */
    public boolean pause() {
        if (BottledChaosStatus.PAUSED.key()
            .equals(status)) return false;
        status = BottledChaosStatus.PAUSED.key();
        return true;
    }

    public boolean resumeIdle() {
        // Only a paused thread with no running job goes back to IDLE; a busy paused thread stays
        // paused.
        if (isBusy() || !BottledChaosStatus.PAUSED.key()
            .equals(status)) return false;
        status = BottledChaosStatus.IDLE.key();
        return true;
    }

    public boolean isBusy() {
        return duration > 0;
    }

    /**
     * Clears every job field so isBusy turns false and the thread shows as IDLE with a SUCCESSFUL
     * result.
     */
    public void complete() {
        finalOutputSummary = null;
        blockedRoute = CheckRecipeResultRegistry.NO_RECIPE;
        outputs.clear();
        pendingCache.clear();
        processingFamily = "";
        upkeep = Collections.emptyList();
        roundItems = Collections.emptyList();
        credential = null;
        parallels = 0;
        progress = 0;
        duration = 0;
        nextCheckTick = 0L;
        requiredPools = 0L;
        recipeVoltage = 0L;
        eut = 0L;
        wirelessCost = BigInteger.ZERO;
        status = BottledChaosStatus.IDLE.key();
        resetResult();
    }

    public NBTTagCompound save() {
        NBTTagCompound tag = new NBTTagCompound();
        GTUtility.saveItem(tag, "credential", credential);
        // The pool mask is stored as keys and turned back into a mask by maskFromKeys on load.
        tag.func_74778_a("recipePools", BottledChaosMachineConfiguration.poolKeys(requiredPools));
        tag.func_74772_a("recipeVoltage", recipeVoltage);
        tag.func_74772_a("eut", eut);
        tag.func_74773_a("wirelessCost", wirelessCost.toByteArray());
        tag.func_74768_a("duration", duration);
        tag.func_74768_a("progress", progress);
        tag.func_74768_a("parallels", parallels);
        tag.func_74782_a("outputs", outputs.save());
        tag.func_74778_a("processingFamily", processingFamily);
        tag.func_74782_a("pendingCache", pendingCache.save());
        tag.func_74782_a("upkeep", BottledChaosUpkeep.saveDemands(upkeep));
        tag.func_74782_a("roundItems", BottledChaosUpkeep.saveItems(roundItems));
        // NO_RECIPE is the default, so it is left out and load falls back to it when the entry is
        // missing.
        if (blockedRoute != CheckRecipeResultRegistry.NO_RECIPE) {
            NBTTagCompound failure = new NBTTagCompound();
            BottledChaosResultData.write(failure, blockedRoute);
            tag.func_74782_a("blockedRoute", failure);
        }
        return tag;
    }

    public void load(NBTTagCompound tag) {
        finalOutputSummary = null;
        credential = GTUtility.loadItem(tag, "credential");
        requiredPools = BottledChaosMachineConfiguration.maskFromKeys(tag.func_74779_i("recipePools"));
        recipeVoltage = tag.func_74763_f("recipeVoltage");
        eut = Math.max(0L, tag.func_74763_f("eut"));
        // An empty array reads as zero; otherwise the bytes are read as a positive magnitude.
        byte[] cost = tag.func_74770_j("wirelessCost");
        wirelessCost = cost.length == 0 ? BigInteger.ZERO : new BigInteger(1, cost);
        // Stored counters are clamped on load: duration and parallels to at least 0, and progress
        // to the range 0 to duration, so a saved progress of 12 with duration 10 loads as 10.
        duration = Math.max(0, tag.func_74762_e("duration"));
        progress = Math.max(0, Math.min(duration, tag.func_74762_e("progress")));
        parallels = Math.max(0, tag.func_74762_e("parallels"));
        outputs.load(tag.func_74775_l("outputs"));
        processingFamily = tag.func_74779_i("processingFamily");
        pendingCache.load(tag.func_74775_l("pendingCache"));
        upkeep = BottledChaosUpkeep.loadDemands(tag.func_150295_c("upkeep", 10));
        roundItems = BottledChaosUpkeep.loadItems(tag.func_150295_c("roundItems", 10));
        blockedRoute = tag.func_150297_b("blockedRoute", 10)
            ? BottledChaosResultData.read(tag.func_74775_l("blockedRoute"))
            : CheckRecipeResultRegistry.NO_RECIPE;
        // nextCheckTick is not saved, so it always comes back as 0.
        nextCheckTick = 0L;
        resetResult();
    }
}
