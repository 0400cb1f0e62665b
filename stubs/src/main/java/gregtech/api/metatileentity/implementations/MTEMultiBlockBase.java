// Stand-in for GregTech's MTEMultiBlockBase, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.fluids.FluidStack;

import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.interfaces.tileentity.IVoidable;
import gregtech.api.interfaces.tileentity.RecipeMapWorkable;
import gregtech.api.logic.ProcessingLogic;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.StructureError;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTWaila;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.api.util.shutdown.ShutDownReason;
import gregtech.api.util.shutdown.ShutDownReasonRegistry;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.IDualInputInventory;
import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

/**
 * A multiblock controller. Each tick it checks its structure (at once after a change is reported, then every 20
 * ticks until formed and every 600 while formed); while formed it runs the machine, which the project's controller
 * does itself: the host's own recipe loop is not stood in for.
 */
public abstract class MTEMultiBlockBase extends MetaTileEntity implements IVoidable, RecipeMapWorkable {

    public boolean mMachine;
    public boolean mStructureChanged = true;
    public int mProgresstime;
    public int mMaxProgresstime;
    public int mEfficiency;
    public int mEfficiencyIncrease;
    public long lEUt;
    public int recipesDone;
    public boolean batchMode;
    protected CheckRecipeResult checkRecipeResult = CheckRecipeResultRegistry.NONE;

    public ArrayList<MTEHatchInput> mInputHatches = new ArrayList<>();
    public ArrayList<MTEHatchOutput> mOutputHatches = new ArrayList<>();
    public ArrayList<MTEHatchInputBus> mInputBusses = new ArrayList<>();
    public ArrayList<MTEHatchOutputBus> mOutputBusses = new ArrayList<>();
    public ArrayList<IDualInputHatch> mDualInputHatches = new ArrayList<>();
    public ArrayList<MTEHatchEnergy> mEnergyHatches = new ArrayList<>();

    private MultiblockTooltipBuilder tooltip;

    public MTEMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional, 2);
    }

    public MTEMultiBlockBase(String name) {
        super(name, 2);
    }

    // region structure

    /**
     * Whether the structure around the controller is complete; hatches are collected into the lists and the reasons
     * of a failure into errors meanwhile.
     */
    public abstract boolean checkMachine(IGregTechTileEntity baseMetaTileEntity, ItemStack stack,
        List<StructureError> errors);

    protected void clearHatches() {
        mInputHatches.clear();
        mOutputHatches.clear();
        mInputBusses.clear();
        mOutputBusses.clear();
        mDualInputHatches.clear();
        mEnergyHatches.clear();
    }

    public void checkStructure(IGregTechTileEntity baseMetaTileEntity) {
        boolean wasFormed = mMachine;
        clearHatches();
        mMachine = checkMachine(baseMetaTileEntity, mInventory[1], new ArrayList<>());
        mStructureChanged = false;
        if (wasFormed && !mMachine && mMaxProgresstime > 0) stopMachine(ShutDownReasonRegistry.STRUCTURE_INCOMPLETE);
    }

    public void onStructureChange() {
        mStructureChanged = true;
    }

    private MTEHatch hatchOf(IGregTechTileEntity tile, int baseCasingIndex) {
        if (tile == null || !(tile.getMetaTileEntity() instanceof MTEHatch hatch)) return null;
        hatch.updateTexture(baseCasingIndex);
        hatch.updateCraftingIcon(getMachineCraftingIcon());
        return hatch;
    }

    public boolean addInputBusToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        if (!(hatchOf(tile, baseCasingIndex) instanceof MTEHatchInputBus bus)) return false;
        if (bus instanceof IDualInputHatch dual) mDualInputHatches.add(dual);
        return mInputBusses.add(bus);
    }

    public boolean addInputHatchToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        if (!(hatchOf(tile, baseCasingIndex) instanceof MTEHatchInput hatch)) return false;
        return mInputHatches.add(hatch);
    }

    public boolean addOutputBusToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        if (!(hatchOf(tile, baseCasingIndex) instanceof MTEHatchOutputBus bus)) return false;
        return mOutputBusses.add(bus);
    }

    public boolean addOutputHatchToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        if (!(hatchOf(tile, baseCasingIndex) instanceof MTEHatchOutput hatch)) return false;
        return mOutputHatches.add(hatch);
    }

    public boolean addEnergyInputToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        if (!(tile != null && tile.getMetaTileEntity() instanceof MTEHatchEnergy energy)
            || energy.maxAmperesIn() > 2) return false;
        hatchOf(tile, baseCasingIndex);
        return mEnergyHatches.add(energy);
    }

    /** The stack shown on the hatches as the machine they belong to. */
    public ItemStack getMachineCraftingIcon() {
        return null;
    }

    // endregion
    // region tick

    @Override
    public void onPostTick(IGregTechTileEntity baseMetaTileEntity, long tick) {
        if (!baseMetaTileEntity.isServerSide()) return;
        if (mStructureChanged || tick % (mMachine ? 600 : 20) == 0) checkStructure(baseMetaTileEntity);
        if (mMachine) runMachine(baseMetaTileEntity, tick);
        baseMetaTileEntity.setActive(mMaxProgresstime > 0);
    }

    /** One tick of a formed machine; {@code tick} is the controller's tick count. */
    protected void runMachine(IGregTechTileEntity baseMetaTileEntity, long tick) {}

    /** Asks the run loop for a recipe check on its next tick; the controller's own loop decides when it searches. */
    public void scheduleRecipeCheckImmediate() {}

    public CheckRecipeResult checkProcessing() {
        // Always reports no recipe in this stub, where GregTech's version runs the machine's
        // processing logic over its input hatches and buses.
        return CheckRecipeResultRegistry.NO_RECIPE;
    }

    protected ProcessingLogic createProcessingLogic() {
        return null;
    }

    /**
     * Does nothing in this stub; GregTech's version tells the input hatches and buses that take
     * part in recipe processing that a check is starting, and endRecipeProcessing tells them it
     * has ended.
     */
    public void startRecipeProcessing() {}

    public void endRecipeProcessing() {}

    public void setCheckRecipeResult(CheckRecipeResult result) {
        checkRecipeResult = result;
    }

    /** Drops emptied stacks and fluids from the input hatches and buses. */
    public void updateSlots() {
        for (MTEHatchInput hatch : mInputHatches) if (hatch.isValid()) hatch.updateSlots();
        for (MTEHatchInputBus bus : mInputBusses) if (bus.isValid()) bus.updateSlots();
    }

    public void stopMachine(ShutDownReason reason) {
        lEUt = 0;
        mEfficiency = 0;
        mEfficiencyIncrease = 0;
        mProgresstime = 0;
        mMaxProgresstime = 0;
        IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base != null) {
            base.disableWorking();
            base.setShutDownReason(reason);
            base.setShutdownStatus(true);
            base.setActive(false);
        }
    }

    // endregion
    // region energy

    /** Every energy hatch of the machine; the extended-power base adds its exotic hatches. */
    public List<MTEHatch> getExoticAndNormalEnergyHatchList() {
        return new ArrayList<>(mEnergyHatches);
    }

    /** Takes the EU from the energy hatches together; false, taking nothing, when they hold too little. */
    public boolean drainEnergyInput(long eu) {
        if (eu <= 0) return true;
        long stored = 0;
        for (MTEHatch hatch : getExoticAndNormalEnergyHatchList()) {
            if (hatch.isValid()) stored += hatch.getBaseMetaTileEntity()
                .getStoredEU();
        }
        if (stored < eu) return false;
        long left = eu;
        for (MTEHatch hatch : getExoticAndNormalEnergyHatchList()) {
            if (left <= 0 || !hatch.isValid()) continue;
            IGregTechTileEntity base = hatch.getBaseMetaTileEntity();
            long taken = Math.min(left, base.getStoredEU());
            base.decreaseStoredEnergyUnits(taken, false);
            left -= taken;
        }
        return true;
    }

    /** The sum of the energy hatches' voltages. */
    public long getMaxInputVoltage() {
        long voltage = 0;
        for (MTEHatchEnergy hatch : mEnergyHatches) if (hatch.isValid()) voltage += hatch.maxEUInput();
        return voltage;
    }

    /** The EU per tick all energy hatches can bring in. */
    public long getMaxInputEu() {
        long eu = 0;
        for (MTEHatch hatch : getExoticAndNormalEnergyHatchList()) {
            if (hatch.isValid() && hatch instanceof MTEHatchEnergy energy) eu += energy.maxEUInput() * energy.maxAmperesIn();
        }
        return eu;
    }

    public long getInputVoltageTier() {
        return GTUtility.getTier(getMaxInputVoltage());
    }

    // endregion
    // region inputs and outputs

    public ArrayList<ItemStack> getStoredInputs() {
        ArrayList<ItemStack> items = new ArrayList<>();
        for (IDualInputHatch dual : mDualInputHatches) {
            items.addAll(Arrays.asList(dual.getSharedItems()));
            for (Iterator<? extends IDualInputInventory> it = dual.inventories(); it.hasNext();) {
                items.addAll(Arrays.asList(it.next()
                    .getItemInputs()));
            }
        }
        for (MTEHatchInputBus bus : mInputBusses) {
            if (!bus.isValid() || bus instanceof IDualInputHatch) continue;
            for (ItemStack stack : bus.mInventory) if (stack != null) items.add(stack);
        }
        items.removeIf(stack -> stack == null);
        return items;
    }

    public ArrayList<FluidStack> getStoredFluids() {
        ArrayList<FluidStack> fluids = new ArrayList<>();
        for (IDualInputHatch dual : mDualInputHatches) {
            for (Iterator<? extends IDualInputInventory> it = dual.inventories(); it.hasNext();) {
                fluids.addAll(Arrays.asList(it.next()
                    .getFluidInputs()));
            }
        }
        for (MTEHatchInput hatch : mInputHatches) {
            if (hatch.isValid() && hatch.getFluid() != null) fluids.add(hatch.getFluid());
        }
        fluids.removeIf(fluid -> fluid == null);
        return fluids;
    }

    @Override
    public List<MTEHatchOutputBus> getOutputBusses() {
        List<MTEHatchOutputBus> busses = new ArrayList<>();
        for (MTEHatchOutputBus bus : mOutputBusses) if (bus.isValid()) busses.add(bus);
        return busses;
    }

    @Override
    public List<MTEHatchOutput> getOutputHatches() {
        List<MTEHatchOutput> hatches = new ArrayList<>();
        for (MTEHatchOutput hatch : mOutputHatches) if (hatch.isValid()) hatches.add(hatch);
        return hatches;
    }

    @Override
    public boolean protectsExcessItem() {
        // Fixed to true in this stub, while GregTech derives this and protectsExcessFluid from the
        // voiding mode the player picks.
        return true;
    }

    @Override
    public boolean protectsExcessFluid() {
        return true;
    }

    // endregion
    // region modes and settings

    @Override
    public RecipeMap<?> getRecipeMap() {
        return null;
    }

    public boolean supportsInputSeparation() {
        return true;
    }

    public boolean supportsBatchMode() {
        return false;
    }

    public boolean getDefaultBatchMode() {
        return false;
    }

    public boolean isBatchModeEnabled() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public int getMaxBatchSize() {
        return 128;
    }

    public boolean supportsSingleRecipeLocking() {
        return false;
    }

    public UITexture[] getMachineModeIcons() {
        return new UITexture[0];
    }

    protected boolean showParallelInInfo() {
        return false;
    }

    /** No maintenance issues happen in the stand-in host: the repair status is always the ideal one. */
    public boolean shouldCheckMaintenance() {
        return true;
    }

    public int getIdealStatus() {
        return 6;
    }

    public int getRepairStatus() {
        return getIdealStatus();
    }

    // endregion
    // region GUI, tooltip, save

    protected MTEMultiBlockBaseGui<?> getGui() {
        return new MTEMultiBlockBaseGui<>(this);
    }

    /** The controller's screen, built by its GUI class. */
    @Override
    public ModularPanel buildUI(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        return getGui().build(guiData, syncManager, uiSettings);
    }

    protected MultiblockTooltipBuilder createTooltip() {
        return new MultiblockTooltipBuilder().toolTipFinisher();
    }

    public MultiblockTooltipBuilder getTooltip() {
        if (tooltip == null) tooltip = createTooltip();
        return tooltip;
    }

    @Override
    public String[] getDescription() {
        return getTooltip().getInformation();
    }

    /** The progress and work state, for the progress line of {@link #getWailaBody}. */
    @Override
    public void getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        tag.func_74757_a("isActive", base.isActive());
        tag.func_74757_a("isAllowedToWork", base.isAllowedToWork());
        tag.func_74768_a("progress", mProgresstime);
        tag.func_74768_a("maxProgress", mMaxProgresstime);
    }

    @Override
    public void getWailaBody(ItemStack itemStack, List<String> currentTip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        NBTTagCompound tag = accessor.getNBTData();
        currentTip.add(
            GTWaila.getMachineProgressString(
                tag.func_74767_n("isActive"),
                tag.func_74767_n("isAllowedToWork"),
                tag.func_74762_e("maxProgress"),
                tag.func_74762_e("progress")));
    }

    @Override
    public void saveNBTData(NBTTagCompound tag) {
        tag.func_74768_a("mEfficiency", mEfficiency);
        tag.func_74768_a("mProgresstime", mProgresstime);
        tag.func_74768_a("mMaxProgresstime", mMaxProgresstime);
        tag.func_74772_a("mEUt", lEUt);
        tag.func_74768_a("recipesDone", recipesDone);
        tag.func_74757_a("batchMode", batchMode);
    }

    @Override
    public void loadNBTData(NBTTagCompound tag) {
        mEfficiency = tag.func_74762_e("mEfficiency");
        mProgresstime = tag.func_74762_e("mProgresstime");
        mMaxProgresstime = tag.func_74762_e("mMaxProgresstime");
        lEUt = tag.func_74763_f("mEUt");
        recipesDone = tag.func_74762_e("recipesDone");
        batchMode = tag.func_74767_n("batchMode");
    }

    @Override
    public abstract IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity);

    // endregion
}
