package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2.TST_Gui_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.StructureErrorDefs.SimpleStructureErrors;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.IModularHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ModularHatchBase;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.util.text.ID;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.google.common.collect.ImmutableList;
import com.gtnewhorizon.structurelib.alignment.IAlignmentLimits;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.logic.ProcessingLogic;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrorRegistry;
import gregtech.api.structure.error.StructureErrors;
import gregtech.api.structure.error.TranslatableText;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.NotNull;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    private static IStructureDefinition<MM_BottledChaos> structureDefinition;
    private static MultiblockTooltipBuilder tooltip;

    /**
     * Block counts per capacity region (4) and tier (5). They are filled during the structure scan
     * and reset at the start of each check.
     */
    private final int[][] capacityTierCounts = new int[4][5];
    private final BottledChaosMachineConfiguration machineConfiguration = new BottledChaosMachineConfiguration(
        () -> {
            authorizationDirty = true;
            poolUsersDirty = true;
            func_70296_d();
        });
    private final ItemStackHandler credentialInjectionInventory = new ItemStackHandler(11) {

        public int getSlotLimit(int slot) {
            // Slots 1 to 8 stack to 64. Slots 0, 9 and 10 hold a single item.
            return slot >= 1 && slot < 9 ? 64 : 1;
        }

        public boolean isItemValid(int slot, ItemStack stack) {
            // Slot 0 takes a credential with positive capacity or a machine module.
            if (slot == 0) return ItemBottledChaosCredential.getCapacity(stack) > 0
                || ItemBottledChaosMachineModule.isModule(stack);
            // Slots 9 and 10 reject every insertion checked here.
            return slot < 9;
        }

        protected void onContentsChanged(int slot) {
            // credentialCrafting is initialised after this inventory, so it can still be null when
            // a change arrives.
            if (credentialCrafting != null) credentialCrafting.invalidate();
            MM_BottledChaos.this.func_70296_d();
        }
    };
    private final BottledChaosCrafting credentialCrafting = new BottledChaosCrafting(
        credentialInjectionInventory,
        this::func_70296_d);

    /**
     * Arrays sized 15 are indexed by processing group, which is the slot from addThreadHatch.
     */
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[15];
    /**
     * Two dedicated input entries per group, so 30 in all.
     */
    private final MTEHatch[] threadInputs = new MTEHatch[30];
    private final BottledChaosThread[] threads = new BottledChaosThread[15];
    private final BottledChaosProcessingLogic[] threadLogics = new BottledChaosProcessingLogic[15];
    private final ItemStack[] installedCredentials = new ItemStack[15];
    private final boolean[] matchingCredentials = new boolean[15];
    private final int[] inputPeerMasks = new int[15];
    private final int[] credentialCosts = new int[15];
    private final int[] powerWeights = new int[15];
    private CheckRecipeResult cacheExportResult = CheckRecipeResultRegistry.NONE;
    private int cacheExportSlot = -1;
    private long cacheExportResultExpiresAt;
    private int processingGroupMask;
    private final long[] powerBudgets = new long[15];
    private final boolean[] advancing = new boolean[15];
    private final BottledChaosUpkeep structureUpkeep = new BottledChaosUpkeep();
    private final boolean[] runnable = new boolean[15];
    private final ArrayList<MTEHatchInputBus> centralInputBuses = new ArrayList<>();
    private final ArrayList<MTEHatchInput> centralInputHatches = new ArrayList<>();
    private final int[] recipePoolUsers = new int[64];
    private long missingRecipePools;
    private boolean poolUsersDirty = true;
    private boolean upkeepDirty = true;
    private int upkeepGroupMask = -1;
    private long upkeepRetryTick;
    private CheckRecipeResult upkeepFailure = CheckRecipeResultRegistry.SUCCESSFUL;
    private long statusSummaryTick = Long.MIN_VALUE;

    private NBTTagCompound statusSummary;
    private int generatorLevel = -1;
    private int minimumUpgradeGlassTier;
    private int maximumUpgradeGlassTier;
    private int capacity;
    private int allocatedCapacity = -1;
    private long inputPower = -1;
    private boolean allocationWireless;

    private BigInteger runningPower = BigInteger.ZERO;
    private long poolMask;
    private long schedulerTick;
    private boolean authorizationDirty = true;
    private boolean inputGroupingDirty = true;
    private int validInputGroupMask;
    private int requestedExecutionSlot = -1;
    private boolean overCapacity;
    private boolean concentratedPower;
    private boolean activeConcentratedPower;
    private int powerRoundMask;
    private boolean powerAllocationPending = true;
    private int credentialHatchLimit;

    public MM_BottledChaos(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
        registerTooltipCredits(ID.GODERIUM);
        initializeThreads();
    }

    public MM_BottledChaos(String name) {
        super(name);
        initializeThreads();
    }

    private void initializeThreads() {
        // Batch mode is forced on and cannot be switched off.
        batchMode = true;
        for (int index = 0; index < 15; index++) {
            threads[index] = new BottledChaosThread();
            threadLogics[index] = new BottledChaosProcessingLogic();
        }
    }

    @Override
    public void saveNBTData(final NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        machineConfiguration.save(nbt);
        nbt.func_74782_a("bottledChaosUpkeep", structureUpkeep.save());
        for (int index = 0; index < 11; index++) GTUtility
            .saveItem(nbt, "bottledChaosCredentialInjectionItem" + index, credentialInjectionInventory.getStackInSlot(index));
        final NBTTagList jobs = new NBTTagList();
        for (final BottledChaosThread thread : threads) jobs.func_74742_a(thread.save());
        nbt.func_74782_a("bottledChaosThreads", jobs);
        nbt.func_74757_a("bottledChaosConcentratedPower", concentratedPower);
        nbt.func_74757_a("bottledChaosActiveConcentratedPower", activeConcentratedPower);
        nbt.func_74768_a("bottledChaosPowerRound", powerRoundMask);
        final NBTTagCompound budgets = new NBTTagCompound();
        for (int index = 0; index < 15; index++) budgets
            .func_74772_a(Integer.toString(index), powerBudgets[index]);
        nbt.func_74782_a("bottledChaosRoundBudgets", budgets);
    }

    @Override
    public void loadNBTData(final NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        // Forced again after super.loadNBTData, which may have restored a different value.
        batchMode = true;
        machineConfiguration.load(nbt);
        // Type 10 selects compound entries in the list.
        structureUpkeep.load(nbt.func_150295_c("bottledChaosUpkeep", 10));
        poolUsersDirty = true;
        upkeepDirty = true;
        upkeepRetryTick = 0L;
        for (int index = 0; index < 11; index++) credentialInjectionInventory.setStackInSlot(
            index,
            GTUtility.loadItem(nbt, "bottledChaosCredentialInjectionItem" + index));
        final NBTTagList jobs = nbt.func_150295_c("bottledChaosThreads", 10);
        for (int index = 0; index < 15; index++) threads[index].load(jobs.func_150305_b(index));
        concentratedPower = nbt.func_74767_n("bottledChaosConcentratedPower");
        activeConcentratedPower = nbt.func_74767_n("bottledChaosActiveConcentratedPower");
        // one bit per processing group
        powerRoundMask = nbt.func_74762_e("bottledChaosPowerRound") & (1 << 15) - 1;
        final NBTTagCompound budgets = nbt.func_74775_l("bottledChaosRoundBudgets");
        // Negative saved budgets are clamped to zero.
        for (int index = 0; index < 15; index++) powerBudgets[index] = Math
            .max(0L, budgets.func_74763_f(Integer.toString(index)));
        // Derived state is not saved. Costs, weights and peer masks are zeroed and rebuilt later.
        // The -1 values mark allocation and input power as not yet computed.
        authorizationDirty = true;
        inputGroupingDirty = true;
        Arrays.fill(inputPeerMasks, 0);
        Arrays.fill(credentialCosts, 0);
        Arrays.fill(powerWeights, 0);
        powerAllocationPending = true;
        allocatedCapacity = -1;
        inputPower = -1;
    }

    @Override
    public IMetaTileEntity newMetaEntity(final IGregTechTileEntity tileEntity) {
        return new MM_BottledChaos(mName);
    }

    protected IAlignmentLimits getInitialAlignmentLimits() {
        // Only horizontal facings are allowed, with no rotation or flip.
        return (direction, rotation, flip) -> direction.offsetY == 0 && (direction.offsetX != 0 || direction.offsetZ != 0)
            && rotation.isNotRotated()
            && flip.isNotFlipped();
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return GTCMRecipe.BottledChaosRecipes;
    }

    public @NotNull Collection<RecipeMap<?>> getAvailableRecipeMaps() {
        return ImmutableList.of(
            GTCMRecipe.BottledChaosRecipes,
            GTCMRecipe.BottledChaosCredentialRecipes,
            GTCMRecipe.BottledChaosStructureRecipes);
    }

    @Override
    public UITexture[] getMachineModeIcons() {
        return new UITexture[0];
    }

    @Override
    protected @NotNull MTEMultiBlockBaseGui<?> getGui() {
        return new TST_Gui_BottledChaos(this);
    }

    @Override
    public boolean supportsInputSeparation() {
        return false;
    }

    @Override
    public boolean supportsBatchMode() {
        return false;
    }

    @Override
    public boolean getDefaultBatchMode() {
        return true;
    }

    /**
     * Always true, whatever the field holds.
     */
    public boolean isBatchModeEnabled() {
        return true;
    }

    // batch mode is always on; the requested value is ignored
    public void setBatchMode(boolean batchMode) {
        this.batchMode = true;
        scheduleRecipeCheckImmediate();
    }

    @Override
    public boolean supportsSingleRecipeLocking() {
        return false;
    }

    @Override
    public Collection<ModularHatchTypes> getSupportedModularHatchTypes() {
        return SUPPORTED_MODULE_TYPES;
    }

    @Override
    protected boolean canMultiplyModularHatchType() {
        return false;
    }

    @Override
    protected ProcessingLogic createProcessingLogic() {
        return null;
    }

    public BottledChaosMachineConfiguration getMachineConfiguration() {
        return machineConfiguration;
    }

    public ItemStackHandler getCredentialInjectionInventory() {
        return credentialInjectionInventory;
    }

    public BottledChaosCrafting getCredentialCrafting() {
        return credentialCrafting;
    }

    private boolean addThreadHatch(final int kind, final IGregTechTileEntity tile, final int textureId) {
        if (tile == null) return false;
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        final int deltaX = tile.getXCoord() - base.getXCoord();
        final int deltaZ = tile.getZCoord() - base.getZCoord();
        final ForgeDirection left = getExtendedFacing().getRelativeLeftInWorld();
        final ForgeDirection back = getExtendedFacing().getRelativeBackInWorld();
        // Only horizontal offsets are used. lateral is measured along the controller's left
        // direction, and depth along its back direction.
        final int lateral = deltaX * left.offsetX + deltaZ * left.offsetZ;
        final int depth = deltaX * back.offsetX + deltaZ * back.offsetZ;
        // slots 0-4 on one side, 5-9 along the back, 10-14 on the other side
        final int slot;
        // Worked slots: lateral -10 with depth 3 is slot 3. Depth 12 with lateral -2..2 is slots
        // 5..9. Lateral 10 with depth 0 is slot 14 and depth 4 is slot 10, so numbering runs on
        // around the machine.
        if (lateral == -10 && depth >= 0 && depth <= 4) slot = depth;
        else if (depth == 12 && lateral >= -2 && lateral <= 2) slot = lateral + 7;
        else if (lateral == 10 && depth >= 0 && depth <= 4) slot = 14 - depth;
        else return false;

        // Kind 0 accepts only a token hatch. A dedicated bus or input hatch is recorded only if
        // the machine lists also accept it.
        if (kind == 0 && tile.getMetaTileEntity() instanceof final TST_BottledChaosRecipeTokenHatch hatch) {
            hatch.updateTexture(textureId);
            hatch.updateCraftingIcon(getMachineCraftingIcon());
            credentialHatches[slot] = hatch;
            return true;
        }
        if (kind > 0 && tile.getMetaTileEntity() instanceof final MTEHatchInputBus bus
            && addInputBusToMachineList(tile, textureId)) {
            // Each group owns two adjacent entries: kind 1 goes to the even index and kind 2 to
            // the odd one. Slot 3 with kind 2 is index 7. Only kinds 0, 1 and 2 keep the index
            // inside the group's pair.
            threadInputs[slot * 2 + kind - 1] = bus;
            return true;
        }
        if (kind > 0 && tile.getMetaTileEntity() instanceof final MTEHatchInput hatch
            && addInputHatchToMachineList(tile, textureId)) {
            threadInputs[slot * 2 + kind - 1] = hatch;
            return true;
        }
        return false;
    }

    private void clearCredentialHatchBindings() {
        for (final TST_BottledChaosRecipeTokenHatch hatch : credentialHatches) if (hatch != null) hatch
            .unbindController(this);
    }

    @Override
    public boolean checkMachineMM(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {
        // Old hatches must be unbound before the array is cleared further down. After that their
        // references are gone.
        clearCredentialHatchBindings();
        centralInputBuses.clear();
        centralInputHatches.clear();
        inputGroupingDirty = true;
        Arrays.fill(inputPeerMasks, 0);
        Arrays.fill(credentialCosts, 0);
        capacity = 0;
        generatorLevel = -1;
        minimumUpgradeGlassTier = Integer.MAX_VALUE;
        maximumUpgradeGlassTier = 0;
        credentialHatchLimit = 0;
        allocatedCapacity = -1;
        Arrays.fill(credentialHatches, null);
        Arrays.fill(threadInputs, null);
        for (int[] tierCounts : capacityTierCounts) Arrays.fill(tierCounts, 0);
        // The facing is rechecked here because the block may have been turned to an upward,
        // downward or unknown face.
        if (base.getFrontFacing().offsetY != 0 || base.getFrontFacing() == ForgeDirection.UNKNOWN
            || !getAlignmentLimits().isNewExtendedFacingValid(getExtendedFacing())) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.invalid_alignment"));
            return false;
        }
        if (!checkPiece("main", 14, 35, 12, errors)) {
            // A generic error is added only when the piece check failed without reporting one.
            if (errors.isEmpty()) errors.add(StructureErrors.of("GT5U.gui.multimachine.incomplete_structure"));
            return false;
        }
        // All upgrade glass must share one tier of at least 9 + generatorLevel, for example tier
        // 11 when generatorLevel is 2. If no glass was counted, the minimum stays at
        // Integer.MAX_VALUE and the maximum at 0, so this check fails.
        if (minimumUpgradeGlassTier < 9 + generatorLevel || maximumUpgradeGlassTier != minimumUpgradeGlassTier) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.upgrade_glass_mismatch"));
            return false;
        }
        // No energy hatch may exceed the glass tier. Exotic hatches are held to the same rule
        // below.
        for (final MTEHatch hatch : mEnergyHatches) if (hatch.mTier > minimumUpgradeGlassTier) {
            errors.add(StructureErrorRegistry.ENERGY_TIER_EXCEED_GLASS);
            return false;
        }
        for (final MTEHatch hatch : mExoticEnergyHatches) if (hatch.mTier > minimumUpgradeGlassTier) {
            errors.add(StructureErrorRegistry.ENERGY_TIER_EXCEED_GLASS);
            return false;
        }
        if (!calculateCapacity()) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.invalid_capacity_region"));
            return false;
        }
        final Collection<IModularHatch> parallelControllers = modularHatches
            .get(ModularHatchTypes.PARALLEL_CONTROLLER);
        // The count is read before the single-hatch check. It is used only when exactly one
        // controller is present.
        final int parallelControllerCount = parallelControllers == null ? 0 : parallelControllers.size();
        if (!checkSingleModularHatch()) {
            errors.add(SimpleStructureErrors.one_hatch_each_module);
            return false;
        }

        int parallelTier = 0;
        if (parallelControllerCount == 1
            && parallelControllers.iterator()
                .next() instanceof final ModularHatchBase hatch) {
            // Clamps the controller tier minus 6 to 0..7. With tier 9, parallelTier is 3, giving 7
            // credential hatches and 24 module slots. With no single controller it is 0, giving 1
            // hatch and 6 slots. From tier 13 up it is 7, giving 15 hatches and 48 slots.
            parallelTier = Math.min(7, Math.max(0, hatch.getTierForStructure() - 7 + 1));
        }
        credentialHatchLimit = Math.min(15, 1 + parallelTier * 2);
        machineConfiguration.setModuleSlotLimit(6 + parallelTier * 6);
        // This runs after the new slot limit is set, so it is passed the limit for the current
        // structure.
        dropMachineModules(machineConfiguration.getModuleSlotLimit());
        int installedCredentialHatches = 0;
        for (int index = 0; index < 15; index++) {
            if (credentialHatches[index] != null) installedCredentialHatches++;
            // a group's dedicated inputs need its credential hatch
            if (credentialHatches[index] == null && (threadInputs[index * 2] != null || threadInputs[index * 2 + 1] != null)) {
                errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.incomplete_processing_group"));
                return false;
            }
        }
        if (installedCredentialHatches > credentialHatchLimit) {
            errors.add(
                StructureErrors.hatchCount(
                    ErrorType.TOO_MANY,
                    TranslatableText.lang("tst.machine.BottledChaosRecipeTokenHatch.name"),
                    installedCredentialHatches,
                    credentialHatchLimit));
            return false;
        }
        // Hatches are bound only after every check has passed. A failed check leaves all of them
        // unbound from the clearing step above.
        for (int index = 0; index < 15; index++)
            if (credentialHatches[index] != null) credentialHatches[index].bindController(this, index);
        // Buses and hatches not dedicated to a group form the shared central inputs.
        for (final MTEHatchInputBus bus : mInputBusses) if (!isDedicatedInput(bus)) centralInputBuses.add(bus);
        for (final MTEHatchInput hatch : mInputHatches) if (!isDedicatedInput(hatch)) centralInputHatches.add(hatch);
        return true;
    }

    // each region must be filled with 64 blocks of a single tier; capacity grows by 4x per tier
    private boolean calculateCapacity() {
        int calculatedCapacity = 0;
        for (int region = 0; region < 4; region++) {
            int selectedTier = -1;
            for (int tier = 0; tier < 5; tier++) {
                final int count = capacityTierCounts[region][tier];
                if (count == 0) continue;
                // A region fails if it mixes two tiers or has any tier count other than exactly
                // 64.
                if (selectedTier >= 0 || count != 64) return false;
                selectedTier = tier;
            }
            // The shift binds after the multiplication, so a region adds 4 to the power of (tier +
            // 1): tier 0 adds 4, tier 2 adds 64, tier 4 adds 1024. A region with no counted blocks
            // leaves selectedTier at -1 and adds 1. Four regions at tier 2 give 256.
            calculatedCapacity += 1 << (selectedTier + 1) * 2;
        }
        capacity = calculatedCapacity;
        return true;
    }

    public int getBottledChaosCapacity() {
        return capacity;
    }

    public int getBottledChaosUsedCapacity() {
        int used = 0;
        // This is the sum of per-group costs. It reads 0 after loading or a structure check until
        // the costs are recomputed.
        for (final int cost : credentialCosts) used += cost;
        return used;
    }

    public int getInstalledCredentialHatchCount() {
        int installed = 0;
        // Only hatches reporting isValid are counted, so this can be lower than the number found
        // by the structure check.
        for (final TST_BottledChaosRecipeTokenHatch hatch : credentialHatches) if (hatch != null && hatch.isValid())
            installed++;
        return installed;
    }

    public int getCredentialHatchLimit() {
        return credentialHatchLimit;
    }

    public boolean isConcentratedPowerEnabled() {
        return concentratedPower;
    }

    public boolean isConcentratedPowerActive() {
        return activeConcentratedPower;
    }

    public boolean isWirelessMode() {
        // Wireless requires generatorLevel 4 or more and no energy hatches of either kind.
        return generatorLevel >= 4 && mEnergyHatches.isEmpty() && mExoticEnergyHatches.isEmpty();
    }

    private BottledChaosMachineParameters.Context machineParameterContext(final long voltage, final long power,
        final ItemStack[] items, final FluidStack[] fluids) {
        final Collection<IModularHatch> controllers = modularHatches.get(ModularHatchTypes.OVERCLOCK_CONTROLLER);
        return new BottledChaosMachineParameters.Context(
            voltage,
            power,
            items,
            fluids,
            getSpeedBonus(),
            getEuModifier(),
            getMaxParallelRecipes(),
            overclockType,
            isWirelessMode(),
            controllers != null && !controllers.isEmpty());
    }

    private long parameterVoltage() {
        // In wireless mode the voltage is the fixed GTValues.V[14], not the hatch voltage.
        return isWirelessMode() ? GTValues.V[14] : getMaxInputVoltage();
    }

    public void setConcentratedPowerEnabled(boolean concentratedPower) {
        // The toggle is ignored in wireless mode. An unchanged value returns early, so no recheck
        // is scheduled.
        if (isWirelessMode()) return;
        if (this.concentratedPower == concentratedPower) return;
        this.concentratedPower = concentratedPower;
        authorizationDirty = true;
        scheduleRecipeCheckImmediate();
        func_70296_d();
    }

}
