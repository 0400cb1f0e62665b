package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_AEStorageCellHelper;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.util.TSTUtils;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTMultiblockTooltipBuilder;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;
import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.render.TextureFactory;
import gregtech.api.util.GTUtility;
import gregtech.api.util.MultiblockTooltipBuilder;

import java.math.BigInteger;
import java.util.StringJoiner;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;

@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    private static MultiblockTooltipBuilder tooltip;
    /**
     * Indexed [region][tier]: four quadrants around the controller by five metadata tiers (0 to
     * 4), which matches the tier >= 5 rejection below.
     */
    private final int[][] capacityTierCounts = new int[4][5];

    @SideOnly(Side.CLIENT)
    private static String formatGroupOutputs(final NBTTagCompound outputs, final boolean waila) {
        // Tag type 10 is the NBT compound type, so entries of other types are not read.
        final NBTTagList entries = outputs.func_150295_c("entries", 10);
        final StringJoiner text = new StringJoiner(EnumChatFormatting.WHITE + ", ");
        int shown = 0;
        // The WAILA view shows at most three entries, and the other view shows all of them.
        final int limit = waila ? 3 : entries.func_74745_c();
        for (int i = 0; i < Math.min(limit, entries.func_74745_c()); i++) {
            final NBTTagCompound entry = entries.func_150305_b(i);
            final ItemStack item = entry.func_150297_b("item", 10) ? ItemStack.func_77949_a(entry.func_74775_l("item")) : null;
            final FluidStack fluid = entry.func_150297_b("fluid", 10) ? FluidStack.loadFluidStackFromNBT(entry.func_74775_l("fluid")) : null;
            // Entries that hold neither an item nor a fluid are skipped and not counted as shown,
            // so they add to the "and more" count.
            if (item == null && fluid == null) continue;
            text.add(formatGroupOutput(item, fluid, entry));
            shown++;
        }
        // Example: total 5 with 3 shown gives "and 2 more" in WAILA and "..." elsewhere.
        if (outputs.func_74762_e("total") > shown) {
            text.add(
                waila ? StatCollector.func_74837_a(
                    "GT5U.waila.producing.andmore",
                    outputs.func_74762_e("total") - shown
                ) : "..."
            );
        }
        return text.toString();
    }

    @SideOnly(Side.CLIENT)
    public static String formatGroupOutput(final ItemStack item, final FluidStack fluid, final NBTTagCompound entry) {
        // Needs item or fluid to be non-null, and the item name wins if both are given. The amount
        // is parsed as a BigInteger, so any size prints, but a non-numeric string throws
        // NumberFormatException.
        return EnumChatFormatting.AQUA + (item != null ? item.func_82833_r() : fluid.getLocalizedName())
            + EnumChatFormatting.WHITE + " x " + EnumChatFormatting.GOLD
            + NumberFormatUtil.formatNumber(new BigInteger(entry.func_74779_i("amount"))) + (fluid == null ? "" : "L")
            + EnumChatFormatting.RESET;
    }

    /**
     * Splits only on a comma followed by one space. Keys joined any other way are looked up as one
     * key.
     */
    public static String localizeKeyList(final String keys) {
        final StringJoiner localized = new StringJoiner(", ");
        for (final String key : keys.split(", ")) {
            localized.add(StatCollector.func_74838_a(key));
        }
        return localized.toString();
    }

    public static EnumChatFormatting getStatusColor(final String status) {
        return BottledChaosStatus.fromKey(status).textColor();
    }

    @Override
    protected MultiblockTooltipBuilder createTooltip() {
        // Built once and cached in a static field, so every instance shares the first tooltip
        // built.
        if (tooltip == null) {
            tooltip = new TSTMultiblockTooltipBuilder()
                .addMachineType(TSTUtils.tr("tst.machine.BottledChaos.tooltip.machine_type"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.1"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.2"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.3"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.4"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.5"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.6"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.7"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.8"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.9"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.10"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.11"))
                .beginStructureBlock(new String[][][] { SHAPE })
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.ModularizedMachineSystemDescription01)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.ModularizedMachineSystemDescription02)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.1"))
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.SpeedControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.PowerConsumptionControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.OverclockControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.NotMultiplyInstallSameTypeModuleAll)
                .addStructureInfo(TSTSharedLocalization.General.Text_SeparatingLine)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.2"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.3"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.4"))
                .addStructureInfo(TSTSharedLocalization.MachineTooltip.Tooltip_GlassTierLimitEnergyHatchTier)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.5"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.6"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.7"))
                .addStructureInfo(TSTSharedLocalization.General.Text_SeparatingLine)
                .addOtherStructurePart(
                    TSTSharedLocalization.ModularizedMachine.ModularHatch,
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1),
                    new int[] { 1 })
                .addOtherStructurePart(
                    TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.name"),
                    TSTSharedLocalization.Structure.getBlueprintWithDot(2),
                    new int[] { 2 })
                .addInputBus(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 3, 5),
                    new int[] { 1, 3, 5 })
                .addInputHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 3, 5),
                    new int[] { 1, 3, 5 })
                .addOutputBus(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addOutputHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addEnergyHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addStructureHint("tst.modular.shared.modular_hatch", new int[] { 1 })
                .toolTipFinisher();
        }
        return tooltip;
    }

    @Override
    public ITexture[] getTexture(final IGregTechTileEntity baseMetaTileEntity, final ForgeDirection side,
        final ForgeDirection facing, final int colorIndex, final boolean active, final boolean redstone) {
        final ITexture baseTexture = Textures.BlockIcons.getCasingTextureForId(
            TstBlocks.MetaBlockCasing02.getTextureIndex(2));

        // The overlay is drawn only on the front face, and the active state adds a glowing layer.
        if (side == facing) {
            if (active) {
                return new ITexture[] { baseTexture, TextureFactory.builder()
                    .addIcon(Textures.BlockIcons.OVERLAY_DTPF_ON)
                    .extFacing()
                    .build(),
                    TextureFactory.builder()
                        .addIcon(Textures.BlockIcons.OVERLAY_FUSION1_GLOW)
                        .extFacing()
                        .glow()
                        .build() };
            }
            return new ITexture[] { baseTexture, TextureFactory.builder()
                .addIcon(Textures.BlockIcons.OVERLAY_DTPF_OFF)
                .extFacing()
                .build() };
        }
        return new ITexture[] { baseTexture };
    }

    /**
     * Structure check for one capacity position. Any other block passes here unchanged. A capacity
     * block passes only with metadata below 5 and is then counted by quadrant and tier. Counting
     * is a side effect, so each position must be checked only once per structure check.
     */
    private static boolean checkCapacityElement(final MM_BottledChaos machine, final World world, final int x, final int y, final int z) {
        if (world.func_147439_a(x, y, z) != TstBlocks.BottledChaosCapacity) return true;
        final int tier = world.func_72805_g(x, y, z);
        if (tier >= 5) return false;
        final IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        final int dx = x - base.getXCoord();
        final int dz = z - base.getZCoord();
        final ForgeDirection left = machine.getExtendedFacing().getRelativeLeftInWorld();
        final ForgeDirection back = machine.getExtendedFacing().getRelativeBackInWorld();
        // quadrant relative to the controller: +1 on the left side, +2 towards the back
        final int region = (dx * left.offsetX + dz * left.offsetZ > 0 ? 1 : 0)
            + (dx * back.offsetX + dz * back.offsetZ > 0 ? 2 : 0);
        // Region is 0 to 3: +1 if strictly on the left, +2 if strictly behind. A block on either
        // axis counts as not-left or not-behind. Example: dx = 2 with left = +X and dz = 0 gives
        // region 1.
        machine.capacityTierCounts[region][tier]++;
        return true;
    }

    private static boolean checkThreadElement(final int kind, final MM_BottledChaos machine,
        final IGregTechTileEntity tile, final Short texture) {
        return machine.addThreadHatch(kind, tile, texture);
    }

    /**
     * Collects input amounts across recipe attempts as reservations and takes them from their
     * sources only in commit.
     */
    private static final class InputTransaction {

        private final java.util.Map<Object, java.util.Map<Object, TST_AEStorageCellHelper.InputSource>> sources;
        /**
         * Insertion order is kept, so commit checks and extracts in the order the sources were
         * first reserved.
         */
        private final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> reserved = new java.util.LinkedHashMap<>();
        private final boolean[] prepared;
        private final boolean probeOnly;
        private boolean commitFailed;
        private java.math.BigInteger wirelessPaid = java.math.BigInteger.ZERO;

        private InputTransaction() {
            this(true, false);
        }

        private InputTransaction(final boolean deferred, final boolean probeOnly) {
            // Keyed by reference identity, not equals, so equal-looking stacks from different
            // holders stay separate.
            this.sources = new java.util.IdentityHashMap<>();
            // Fifteen per-slot flags exist only in deferred mode. Otherwise isPrepared is always
            // false.
            this.prepared = deferred ? new boolean[15] : null;
            this.probeOnly = probeOnly;
        }

        /**
         * A fork shares the source map and prepared flags with its parent but copies the
         * reservations. Its reservations reach the parent only through accept(InputTransaction).
         */
        private InputTransaction(final InputTransaction transaction) {
            this.sources = transaction.sources;
            this.prepared = transaction.prepared;
            this.probeOnly = transaction.probeOnly;
            this.reserved.putAll(transaction.reserved);
        }

        private boolean deferred() {
            return this.prepared != null;
        }

        private boolean isPrepared(final int index) {
            return this.deferred() && this.prepared[index];
        }

        private InputTransaction fork() {
            return new InputTransaction(this);
        }

        private final class View {

            private final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> limits = new java.util.LinkedHashMap<>();

            private View copy() {
                final View copy = new View();
                copy.limits.putAll(this.limits);
                return copy;
            }

            private void add(final ItemStack stack) {
                this.add(TST_AEStorageCellHelper.InputSource.of(stack, stack));
            }

            private void add(final FluidStack stack) {
                this.add(TST_AEStorageCellHelper.InputSource.of(stack, stack));
            }

            private void add(final TST_AEStorageCellHelper.InputSource source) {
                if (source == null) return;
                final long amount = source.amount;
                final TST_AEStorageCellHelper.InputSource key = source
                    .register(InputTransaction.this.sources);
                // The same source added twice keeps the larger amount, not the sum. A null key
                // from register leaves the limits unchanged.
                if (key != null) this.limits.merge(key, amount, Math::max);
            }
        }

        private Snapshot snapshot(final View view) {
            return new Snapshot(view, this.reserved);
        }

        /**
         * Turns what a recipe consumed from the snapshot into reservations. Example: initial 64,
         * remaining 40 reserves 24 more. addExact throws ArithmeticException on overflow instead
         * of wrapping.
         */
        private void accept(final Snapshot snapshot) {
            for (int i = 0; i < snapshot.sources.size(); i++) {
                // Index order is items first, then fluids, the same order Snapshot builds.
                final long remaining = i < snapshot.items.length ? snapshot.items[i].stackSize()
                    : snapshot.fluids[i - snapshot.items.length].amount();
                final long used = snapshot.initial[i] - remaining;
                if (used < 0 || remaining < 0) throw new IllegalStateException("Invalid input reservation");
                if (used > 0) {
                    this.reserved.merge(snapshot.sources.get(i), used, Math::addExact);
                }
            }
        }

        /**
         * Replaces the reservations wholesale instead of merging, so the attempt must have been
         * forked from this transaction to keep earlier ones.
         */
        private void accept(final InputTransaction attempt) {
            this.reserved.clear();
            this.reserved.putAll(attempt.reserved);
        }

        /**
         * Two passes, so that a shortfall found in the first pass extracts nothing and keeps the
         * reservations. If an extraction in the second pass returns less than asked, the
         * extractions already done stay done and all reservations are dropped.
         */
        private CheckRecipeResult commit() {
            for (final java.util.Map.Entry<TST_AEStorageCellHelper.InputSource, Long> entry : this.reserved
                .entrySet()) {
                if (entry.getKey().available.getAsLong() < entry.getValue()) {
                    return extractionFailure(entry.getKey());
                }
            }
            for (final java.util.Map.Entry<TST_AEStorageCellHelper.InputSource, Long> entry : this.reserved
                .entrySet()) {
                if (entry.getKey().extract.applyAsLong(entry.getValue()) != entry.getValue()) {
                    this.reserved.clear();
                    return extractionFailure(entry.getKey());
                }
            }
            this.reserved.clear();
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }

        private static CheckRecipeResult extractionFailure(final TST_AEStorageCellHelper.InputSource source) {
            // The failure message depends on whether the template is an item or a fluid. It
            // persists across machine shutdown.
            return SimpleCheckRecipeResult.ofFailurePersistOnShutdown(
                source.template instanceof ItemStack ? "stocking_bus_fail_extraction"
                    : "stocking_hatch_fail_extraction");
        }

        private static final class Snapshot {

            private final java.util.List<TST_AEStorageCellHelper.InputSource> sources = new java.util.ArrayList<>();
            private final GTCM_MultiMachineBase.ItemStackLong[] items;
            private final GTCM_MultiMachineBase.FluidStackLong[] fluids;
            private final long[] initial;

            /**
             * All item sources come before all fluid sources, so one index covers initial[],
             * items[] and fluids[].
             */
            private Snapshot(final View view, final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> reserved) {
                for (final TST_AEStorageCellHelper.InputSource source : view.limits.keySet()) {
                    if (source.template instanceof ItemStack) this.sources.add(source);
                }
                final int itemCount = this.sources.size();
                for (final TST_AEStorageCellHelper.InputSource source : view.limits.keySet()) {
                    if (source.template instanceof FluidStack) this.sources.add(source);
                }
                this.items = new GTCM_MultiMachineBase.ItemStackLong[itemCount];
                this.fluids = new GTCM_MultiMachineBase.FluidStackLong[this.sources.size() - itemCount];
                this.initial = new long[this.sources.size()];
                for (int i = 0; i < this.sources.size(); i++) {
                    final TST_AEStorageCellHelper.InputSource source = this.sources.get(i);
                    // Offer the smaller of the view limit and what is left after earlier
                    // reservations, never below zero. Example: amount 100, reserved 30, limit 50
                    // gives 50. With 80 reserved it gives 20. With 120 reserved it gives 0.
                    this.initial[i] = Math.min(
                        view.limits.get(source),
                        Math.max(
                            0,
                            source.amount - reserved.getOrDefault(source, 0L)));
                    if (i < itemCount) {
                        this.items[i] = new GTCM_MultiMachineBase.ItemStackLong(
                            ((ItemStack) source.template).func_77946_l(),
                            this.initial[i]);
                    } else {
                        this.fluids[i - itemCount] = new GTCM_MultiMachineBase.FluidStackLong(
                            ((FluidStack) source.template).copy(),
                            this.initial[i]);
                    }
                }
            }

            private GTCM_MultiMachineBase.ItemStackLong[] getInputItems() {
                return this.items;
            }

            private GTCM_MultiMachineBase.FluidStackLong[] getInputFluids() {
                return this.fluids;
            }

            private ItemStack[] itemStacks() {
                final ItemStack[] result = new ItemStack[this.items.length];
                for (int i = 0; i < result.length; i++) {
                    // ItemStack sizes are int, so larger long amounts are capped. Example:
                    // 3,000,000,000 becomes 2,147,483,647.
                    result[i] = GTUtility.copyAmountUnsafe(
                        (int) Math.min(Integer.MAX_VALUE, this.items[i].stackSize()),
                        this.items[i].itemStack());
                }
                return result;
            }

            private FluidStack[] fluidStacks() {
                final FluidStack[] result = new FluidStack[this.fluids.length];
                for (int i = 0; i < result.length; i++) {
                    // Same int cap as for items, for fluid amounts.
                    result[i] = GTUtility.copyAmount(
                        (int) Math.min(Integer.MAX_VALUE, this.fluids[i].amount()),
                        this.fluids[i].fluidStack());
                }
                return result;
            }
        }
    }
}
