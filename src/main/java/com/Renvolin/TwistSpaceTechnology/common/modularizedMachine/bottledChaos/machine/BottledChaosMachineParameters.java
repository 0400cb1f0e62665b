/*
 * Turns an installed source machine, a chosen recipe pool and the master's current state into a
 * Profile of parallel, multipliers, overclock settings, limits and upkeep for running that pool.
 * InstalledSource is built once from a controller stack and its structure: it resolves the
 * source's meta tile entity, its recipe pools, its Machine kind and an Upgrades scan of the
 * structure materials. evaluate checks the inputs, fills a mutable Values from defaults and a
 * per-machine case, applies inherited overclocks, glass caps and heat discounts, then checks heat
 * and glass and converts Values into a Profile. An Evaluation carries either a profile, a
 * parameter failure, or neither.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import bartworks.API.recipe.BartWorksRecipeMaps;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.block.meta.casing.PhotonControllerUpgradeCasing;
import com.Renvolin.TwistSpaceTechnology.common.block.meta.multiuse.BlockMultiUseCore;
import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.machine.GTCM_CrystallineInfinitier;
import com.Renvolin.TwistSpaceTechnology.common.machine.TST_BallLightning;
import com.Renvolin.TwistSpaceTechnology.common.machine.TST_MegaMacerator;
import com.Renvolin.TwistSpaceTechnology.common.machine.ValueEnum;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.WirelessEnergyMultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.IModularizedMachine;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosOverclock;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.config.Config;

import goodgenerator.blocks.tileEntity.MTEPreciseAssembler;
import goodgenerator.blocks.tileEntity.base.MTELargeFusionComputer;
import goodgenerator.loader.Loaders;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.GTValues;
import gregtech.api.enums.HeatingCoilLevel;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.interfaces.IHeatingCoil;
import gregtech.api.interfaces.IToolStats;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.items.MetaGeneratedTool;
import gregtech.api.metatileentity.implementations.MTEBasicMachine;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.util.AdvancedFusionOverclockDescriber;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GlassTier;
import gregtech.common.blocks.BlockCyclotronCoils;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.tileentities.machines.multi.MTEFusionComputer;
import gregtech.common.tileentities.machines.multi.MTEIndustrialElectromagneticSeparator;
import gregtech.common.tileentities.machines.multi.MTENaquadahFuelRefinery;
import gregtech.common.tileentities.machines.multi.foundry.FoundryData;
import gregtech.common.tools.ToolTurbineHuge;
import gregtech.common.tools.ToolTurbineLarge;
import gregtech.common.tools.ToolTurbineNormal;
import gregtech.common.tools.ToolTurbineSmall;
import gregtech.nei.formatter.FusionSpecialValueFormatter;

import gtPlusPlus.core.block.ModBlocks;
import gtPlusPlus.core.fluids.GTPPFluids;
import gtPlusPlus.xmod.thermalfoundation.fluid.TFFluids;

import java.util.Collection;

import kubatech.loaders.ArcFurnaceElectrode;
import kubatech.loaders.BlockLoader;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import tectech.thing.casing.TTCasingsContainer;
import tectech.thing.metaTileEntity.hatch.MTEHatchDynamoTunnel;

public final class BottledChaosMachineParameters {

    /**
     * Immutable result read by the processing code; each component is copied from the matching
     * Values field, and the defaults there (such as -1 for maximumRecipeTier, maximumOverclocks,
     * casingTier and compressionTier) are what a machine case leaves untouched.
     */
    public static record Profile(long parallel, double euMultiplier, double timeMultiplier, double timeDivisor,
        double powerMultiplier, int maximumRecipeTier, long heat, int glassTier, FluidStack[] upkeep,
        int maximumOverclocks, int perfectOverclocks, int casingTier, int compressionTier, double minimumSourceDuration,
        boolean heavyCentrifuge, int plasmaTier, boolean multiStepPlasma, int startupReserveSeconds,
        long maximumSourcePower, int upkeepPeriodSeconds) {}

    /**
     * Snapshot of the master's inputs for one evaluation. evaluate rejects it as invalid when
     * voltage, power or parallel are not positive, when either array is null, or when master time
     * or EU are not finite and positive.
     */
    public static record Context(long inputVoltage, long inputPower, ItemStack[] items, FluidStack[] fluids,
        double masterTime, double masterEU, long masterParallel, OverclockType masterOverclock, boolean wireless,
        boolean hasOverclockController) {

        /**
         * The master's overclock reaches the source only when the master is wireless and has an
         * overclock controller; otherwise NONE is returned, so Values.profile keeps the divisor
         * and power multiplier chosen for the machine.
         */
        public OverclockType sourceOverclock() {
            return this.wireless && this.hasOverclockController ? this.masterOverclock : OverclockType.NONE;
        }
    }

    /**
     * Three outcomes: a non-null failure is a reported rejection with parameter details; both null
     * is INVALID; a null failure with a profile is success. The profile can still be null on
     * success, because Values.profile returns null for non-positive parallel or bad multipliers,
     * so callers must check it.
     */
    record Evaluation(Profile profile, CheckRecipeResult failure) {

        /**
         * Shared marker for a pool that cannot be used at all, with no parameter to report back.
         */
        static final Evaluation INVALID = new Evaluation(null, null);
    }

    /**
     * The array index is the sawblade tier that indexes the CUTTER tables in evaluate, so the
     * order must match those four-entry arrays.
     */
    static final ItemList[] CUTTER_BLADES = { ItemList.T1Sawblade, ItemList.T2Sawblade, ItemList.T3Sawblade,
        ItemList.T4Sawblade };

    /**
     * Source kinds that evaluate handles. DISTILLATION_TOWER, VACUUM_FREEZER, DISSOLUTION and
     * BIO_VAT have no case in evaluate's first switch, so they keep the Values defaults apart from
     * the later glass and heat steps.
     */
    enum Machine {

        AUTO_CRAFTER,
        BREWERY,
        CHEMICAL_BATH,
        CUTTER,
        HOLY_SEPARATOR,
        DISTILLATION_TOWER,
        ALLOY_BLAST,
        VACUUM_FILTER,
        MAGNETAR_SEPARATOR,
        MAGNET_SEPARATOR,
        FLOTATION,
        PHYSICAL_SWITCHER,
        FLUID_HEATER,
        LARGE_CHEMICAL,
        MEGA_CHEMICAL,
        CHEMICAL_DISTORTER,
        BENDING,
        ELECTROLYZER,
        MAGNETIC_MIXER,
        SIFTER,
        SCAVENGER,
        VACUUM_FREEZER,
        DIGESTER,
        DISSOLUTION,
        BIO_VAT,
        MEGA_ALLOY,
        BALL_LIGHTNING,
        INDISTINCT,
        PRECISE_ASSEMBLER,
        AUTOCLAVE,
        CRYSTALLINE,
        MANUFACTURING,
        BLAST_FURNACE,
        PLASMA_FORGE,
        BIOSPHERE,
        OIL_CRACKER,
        MEGA_OIL_CRACKER,
        ADVANCED_OIL_CRACKER,
        ADVANCED_DISTILLATION,
        MEGA_DISTILLATION,
        MAGNETIC_DOMAIN,
        EXTRACTOR,
        SPACE_SCALER,
        LARGE_FLUID_EXTRACTOR,
        HUMAN_POWER,
        FORGE_HAMMER,
        PRESSURE_FORMER,
        COKE_OVEN,
        LASER_ENGRAVER,
        PHOTON_MASTER,
        MACERATOR,
        MEGA_MACERATOR,
        MOLECULE,
        GIANT_DRYER,
        DEHYDRATOR,
        MIXER,
        THERMAL_CENTRIFUGE,
        THERMAL_DEVOURER,
        SOLIDIFIER,
        ISA_MILL,
        CRYOGENIC_FREEZER,
        ARC_FURNACE,
        DE_FUSION,
        INDISTINCT_PROTOTYPE,
        ADVANCED_BLAST,
        GODFORGE_SMELTING,
        GODFORGE_MOLTEN,
        STELLAR_FORGE,
        HEAT_CONVECTOR,
        HEARTH,
        SWELEGFYR,
        CHEMICAL_PLANT,
        GODFORGE_EXOTIC,
        GODFORGE_PLASMA,
        FOUNDRY,
        MULTI_FURNACE,
        HEPHAESTUS,
        CENTRIFUGE,
        SPINMATRON,
        PURIFICATION_CLARIFIER,
        PURIFICATION_DEGASSER,
        PURIFICATION_FLOCCULATION,
        PURIFICATION_OZONATION,
        PURIFICATION_PH,
        PURIFICATION_PLASMA,
        PURIFICATION_BARYONIC,
        PURIFICATION_UV,
        QUANTUM,
        FRIDGE,
        NEUTRON,
        MODULAR_NEUTRON,
        MODULAR_PLASMA_FORGE,
        NAQUADAH_REFINERY,
        FUSION;

        /**
         * Delegates to BottledChaosSupportedMachine; evaluate treats a null result as a generic
         * machine and accepts it only when it is a tiered MTEBasicMachine.
         */
        static Machine find(IMetaTileEntity controller) {
            return BottledChaosSupportedMachine.parameters(controller);
        }
    }

    /**
     * Everything evaluate needs from one installation, computed once in the constructor and held
     * in final fields, so repeated evaluations do not rescan the structure materials.
     */
    static final class InstalledSource {

        final BottledChaosStructureCatalog.Structure structure;
        /**
         * Set when the controller is the test item; evaluate then returns a default profile right
         * after its input checks, skipping pool membership and all machine rules.
         */
        final boolean debug;
        /**
         * Null when the parameter template is missing or is not a machine item; evaluate then
         * finds no Machine and returns INVALID.
         */
        final IMetaTileEntity original;
        /**
         * The only pools evaluate accepts for this source; any other pool is INVALID.
         */
        final Collection<RecipeMap<?>> pools;
        final Machine machine;
        final Upgrades upgrades;
        /**
         * Non-null only for godforge structures; it makes poolSpeedDivisor return 1 and supplies
         * the heat used by the heat discount.
         */
        final BottledChaosComplexStructures.GodforgeProfile godforge;
        final FoundryData foundry;
        final boolean fourHeliocasts;
        /**
         * When true, evaluate replaces the machine's divisor and power multiplier with the
         * master's overclock and passes NONE to profile, so no second overclock replacement can
         * happen.
         */
        final boolean inheritsMasterOverclock;

        /**
         * Assignment order matters: pools, machine and inheritsMasterOverclock read original,
         * foundry reads machine, and fourHeliocasts reads foundry.
         */
        InstalledSource(ItemStack controller, BottledChaosStructureCatalog.Structure structure) {
            this.structure = structure;
            this.debug = GTCMItemList.TestItem0.equal(controller);
            // The stack whose machine defines the parameters is resolved from the controller and
            // structure, and it may be a different stack from the controller itself.
            ItemStack template = BottledChaosComplexStructures.parameterController(controller, structure);
            this.original = template != null && template.func_77973_b() instanceof ItemMachines
                ? ItemMachines.getMetaTileEntity(template)
                : null;
            this.inheritsMasterOverclock = this.original instanceof IModularizedMachine modular
                && (modular.getSupportedModularHatchTypes()
                    .contains(ModularHatchTypes.ALL)
                    || modular.getSupportedModularHatchTypes()
                        .contains(ModularHatchTypes.OVERCLOCK_CONTROLLER));
            this.pools = BottledChaosSupportedMachine.recipeMaps(this.original);
            this.machine = this.original == null ? null : Machine.find(this.original);
            // A null structure gives an empty material list, so every upgrade keeps its default,
            // usually -1 or 0.
            this.upgrades = new Upgrades(structure == null ? new ItemStack[0] : structure.materials());
            this.godforge = BottledChaosComplexStructures.godforge(structure);
            // Foundry data is looked up only for FOUNDRY sources; the FOUNDRY case in evaluate
            // rejects when it is null.
            this.foundry = this.machine == Machine.FOUNDRY ? BottledChaosComplexStructures.foundry(structure) : null;
            this.fourHeliocasts = this.foundry != null && BottledChaosComplexStructures.fourHeliocasts(structure);
        }

        // Time is shared between the distinct recipe pools unless the source is wireless or a godforge
        int poolSpeedDivisor() {
            // Counts distinct pools, for example pools [A, B, A] give 2 and an empty collection
            // gives max(1, 0) = 1; wireless machines and godforges always get 1.
            return this.original instanceof WirelessEnergyMultiMachineBase || this.godforge != null ? 1
                : Math.max(1, (int) this.pools.stream()
                    .distinct()
                    .count());
        }
    }

    /**
     * Values defaults: parallel 1, EU and time multiplier 1, divisor 2, power multiplier 4. The
     * accelerator raises the divisor to 4, and a better source overclock can still replace both in
     * profile.
     */
    static Profile defaultProfile(boolean perfectOverclockAccelerator) {
        return defaultProfile(perfectOverclockAccelerator, OverclockType.NONE);
    }

    static Profile defaultProfile(boolean perfectOverclockAccelerator, OverclockType sourceOverclock) {
        Values values = new Values();
        if (perfectOverclockAccelerator) values.timeDivisor = 4.0D;
        return values.profile(sourceOverclock);
    }

    /**
     * Requirements describe the recipe being matched: heat, glass tier, an optional special input,
     * the heavy centrifuge flag, the required source voltage and the fusion threshold.
     */
    static Evaluation evaluate(InstalledSource source, RecipeMap<?> pool, long recipeVoltage, Context context,
        BottledChaosSourceRequirements requirements) {
        long voltage = context.inputVoltage();
        long power = context.inputPower();
        ItemStack[] items = context.items();
        FluidStack[] fluids = context.fluids();
        double masterTime = context.masterTime();
        double masterEU = context.masterEU();
        long masterParallel = context.masterParallel();
        int recipeHeat = requirements.heat();
        int glassTier = requirements.glassTier();
        // The special input becomes a one-item stack used only as a match key by count, for the
        // BIOSPHERE culture and the QUANTUM catalyst.
        ItemStack specialInput = requirements.specialInput() == null ? null
            : requirements.specialInput()
                .getItemStack(1);
        boolean heavyCentrifuge = requirements.heavyCentrifuge();
        long sourceVoltage = requirements.requiredSourceVoltage();
        long fusionCost = requirements.fusionThreshold();
        // Structural input checks come first, so a bad context gives INVALID even for debug
        // sources.
        if (source == null || pool == null
            || recipeVoltage <= 0L
            || voltage <= 0L
            || power <= 0L
            || items == null
            || fluids == null
            || !Double.isFinite(masterTime)
            || masterTime <= 0.0D
            || !Double.isFinite(masterEU)
            || masterEU <= 0.0D
            || masterParallel <= 0L
            || recipeHeat < 0) return Evaluation.INVALID;
        // Debug sources get the plain defaults plus the context's source overclock, without pool
        // or machine checks.
        if (source.debug) return new Evaluation(new Values().profile(context.sourceOverclock()), null);
        IMetaTileEntity original = source.original;
        Machine machine = source.machine;
        BottledChaosStructureCatalog.Structure structure = source.structure;
        if (!source.pools.contains(pool)) return Evaluation.INVALID;
        Values value = new Values();
        // Sources with no Machine kind are accepted only as tiered basic machines and get default
        // values with the recipe tier capped at the machine tier; for example mTier 3 gives
        // maximumRecipeTier 3.
        if (machine == null) {
            if (original instanceof MTEBasicMachine basic && basic.mTier > 0) {
                value.maximumRecipeTier = basic.mTier;
                return new Evaluation(value.profile(context.sourceOverclock()), null);
            }
            return Evaluation.INVALID;
        }
        if (structure == null) return Evaluation.INVALID;
        Upgrades u = source.upgrades;
        int shape = structure == null ? 1 : structure.profile();
        // t is the tier of the input voltage, p the tier of the input power and recipeTier the
        // tier of the recipe voltage. c is the coil tier, and many cases treat c < 0 as a missing
        // coil and reject.
        int t = GTUtility.getTier(voltage);
        int p = GTUtility.getTier(power);
        int recipeTier = GTUtility.getTier(recipeVoltage);
        int c = u.coil.getTier();
        // Glass and heat are seeded from the upgrades and the structure before the switch; several
        // cases overwrite heat, and the later glass and heat checks read the final values.
        value.glassTier = u.glass;
        value.heat = structure == null ? 0L : structure.heat();
        // Each case sets parallel, EU multiplier and time multiplier through set or field by
        // field, and may change the overclock divisor, power multiplier, caps or upkeep. A case
        // that returns skips every later step, including the glass and heat checks.
        switch (machine) {
            // max(1, t) keeps at least 2 parallel at tier 0; t = 5 gives 10.
            case AUTO_CRAFTER -> value.set(2L * Math.max(1, t), 1D, 1D / 3);
            case BREWERY -> value.set(4L * t, 1D, 2D / 3);
            case CHEMICAL_BATH -> value.set(4L * t, 1D, 0.2D);
            // The sawblade index picks every value. For index 1 with t = 10: the cap is 8, so
            // parallel is 3 * min(10, 8) = 24, EU is 0.8 and time is 1/3. Index 3 has cap -1, so
            // parallel uses t uncapped.
            case CUTTER -> {
                if (u.sawblade < 0) return Evaluation.INVALID;
                value.maximumRecipeTier = new int[] { 6, 8, 10, -1 }[u.sawblade];
                value.set(
                    (long) new int[] { 2, 3, 4, 6 }[u.sawblade]
                        * (value.maximumRecipeTier < 0 ? t : Math.min(t, value.maximumRecipeTier)),
                    new double[] { 0.9D, 0.8D, 0.7D, 0.6D }[u.sawblade],
                    1D / new double[] { 2.5D, 3D, 3.5D, 4.5D }[u.sawblade]);
            }
            // Parallel grows per structure piece and time shrinks by the per-tier bonus raised to
            // the power tier; enough pieces switch to divisor 4.
            case HOLY_SEPARATOR -> {
                value.set(
                    (long) ValueEnum.ParallelPerPiece_HolySeparator * shape,
                    1D,
                    Math.pow(ValueEnum.SpeedBonus_MultiplyPerTier_HolySeparator, p));
                if (shape >= ValueEnum.Piece_EnablePerfectOverclock_HolySeparator) value.timeDivisor = 4D;
            }
            // Only marks heat as required; the later check compares the structure heat with the
            // recipe heat.
            case PLASMA_FORGE -> value.requiresHeat = true;
            // Caps recipes at the input voltage tier and keeps the default multipliers.
            case ALLOY_BLAST -> value.maximumRecipeTier = t;
            // Only distillation pools are accepted. Time is 1/(1 + p), so p = 3 gives 0.25, and
            // the distillery pool also gets divisor 4.
            case VACUUM_FILTER -> {
                if (pool != RecipeMaps.distillationTowerRecipes && pool != RecipeMaps.distilleryRecipes)
                    return Evaluation.INVALID;
                value.set(Integer.MAX_VALUE, 0.5D, 1D / (1 + p));
                if (pool == RecipeMaps.distilleryRecipes) value.timeDivisor = 4D;
            }
            case MAGNETAR_SEPARATOR -> value.set(4L * t, 0.8D, 0.25D);
            // The magnet index selects one column of the three tables; index 2 gives 48 parallel,
            // EU 0.7 and time 2/3.
            case MAGNET_SEPARATOR -> {
                if (u.magnet < 0 || pool != RecipeMaps.electroMagneticSeparatorRecipes) return Evaluation.INVALID;
                value.set(
                    new int[] { 8, 24, 48, 96, 256 }[u.magnet],
                    new double[] { 0.8D, 0.75D, 0.7D, 0.6D, 0.5D }[u.magnet],
                    new double[] { 10D / 11, 0.8D, 2D / 3, 0.5D, 0.4D }[u.magnet]);
            }
            case FLOTATION, ISA_MILL -> value.timeDivisor = 4D;
            // Unlimited parallel with time 0.9^p, for example p = 2 gives 0.81.
            case PHYSICAL_SWITCHER -> value.set(Integer.MAX_VALUE, 1D, Math.pow(0.9D, p));
            case FLUID_HEATER -> value.set(8L * t, 0.9D, 5D / 11);
            case LARGE_CHEMICAL -> value.timeDivisor = 4D;
            // Only parallel and divisor change; the time and EU multipliers stay 1.
            case MEGA_CHEMICAL -> {
                value.parallel = 256L;
                value.timeDivisor = 4D;
            }
            // Accepts only the multiblock chemical reactor pool, with 1024 parallel, a tenth of
            // the time and divisor 4.
            case CHEMICAL_DISTORTER -> {
                if (pool != RecipeMaps.multiblockChemicalReactorRecipes) return Evaluation.INVALID;
                value.set(1024L, 1D, 0.1D);
                value.timeDivisor = 4D;
            }
            case BENDING -> value.set(6L * t, 1D, 1D / 6);
            case ELECTROLYZER -> value.set(4L * t, 0.9D, 5D / 14);
            case MAGNETIC_MIXER -> value.set(Integer.MAX_VALUE, 1D, Math.pow(0.8D, p));
            case SIFTER -> value.set(4L * t, 0.75D, 0.2D);
            case SCAVENGER -> value.set(Integer.MAX_VALUE, 0.6D, Math.pow(0.8D, p));
            // Keeps default multipliers but needs enough structure heat, checked after the switch.
            case DIGESTER -> {
                value.timeDivisor = 4D;
                value.requiresHeat = true;
            }
            // A missing coil is allowed only with the basic alloy coil casing. EU drops 5% per
            // coil step above recipeTier - 1 and time drops 5% per coil tier above 3; with c = 5
            // and recipeTier = 4, EU is 0.95^2 = 0.9025 and time is 0.9.
            case MEGA_ALLOY -> {
                if (c < 0 && !u.basicAlloyCoil) return Evaluation.INVALID;
                value.set(256L, Math.pow(0.95D, Math.max(c + 1 - recipeTier, 0)), 1D - 0.05D * Math.max(c - 3, 0));
                value.maximumRecipeTier = u.glass;
            }
            // Needs the arc furnace pool, a single-shape structure, neither chip nor lens, a
            // compact fusion coil, a coil of at least UMV tier and a ball field. Parallel is
            // 2^(fusion * coil tier), capped once the product reaches 31.
            case BALL_LIGHTNING -> {
                if (pool != RecipeMaps.arcFurnaceRecipes || shape != 1
                    || u.ballChip
                    || u.gravityLens
                    || u.fusion < 1
                    || c < HeatingCoilLevel.UMV.getTier()
                    || u.ballField < 1) return Evaluation.INVALID;
                value.set(powerOfTwo((long) u.fusion * c), 1D, 1D);
                value.timeDivisor = u.ballField >= 3 ? 4D : 2D;
                value.maximumRecipeTier = u.glass < 12 ? u.glass : -1;
            }
            // Perfect overclock only when the component casing tier reaches the recipe tier, and
            // recipes are capped two tiers above the component tier.
            case INDISTINCT -> {
                if (pool != RecipeMaps.assemblerRecipes || u.component < 0) return Evaluation.INVALID;
                value.set(Integer.MAX_VALUE, 1D, 1D / 4);
                value.timeDivisor = u.component >= recipeTier ? 4D : 2D;
                value.maximumRecipeTier = u.component + 2;
            }
            // precision starts at -2 when no casing is found, and -1 is still accepted. Parallel
            // is 2^(precision + 5), so -1 gives 16 and 2 gives 128; machine casing 9 or more lifts
            // the tier cap.
            case PRECISE_ASSEMBLER -> {
                if (pool != RecipeMaps.assemblerRecipes || u.precision < -1 || u.machineCasing < 0 || u.glass < 4)
                    return Evaluation.INVALID;
                value.set(powerOfTwo((long) u.precision + 5L), 1D, 1D / 2);
                value.maximumRecipeTier = u.machineCasing < 9 ? u.machineCasing : -1;
            }
            // For example itemPipe 3, fluidPipe 4 and c = 3 give 36 parallel, EU 8/12 and time
            // 1/(1 + 1) = 0.5.
            case AUTOCLAVE -> {
                if (u.itemPipe < 1 || u.fluidPipe < 1 || c < 0) return Evaluation.INVALID;
                value.set(12L * u.itemPipe, (12D - u.fluidPipe) / 12, 1D / (1D + 0.25D * (c + 1)));
            }
            // Both accepted pools use parallel glass * field * p, capped at Integer.MAX_VALUE, and
            // EU 1/field; for glass 5, field 2 and p 6 that is 60 parallel and EU 0.5, with
            // divisor 2 below field 3.
            case CRYSTALLINE -> {
                if (pool == RecipeMaps.autoclaveRecipes) {
                    if (u.field < 1 || u.glass < 1) return Evaluation.INVALID;
                    value.set(Math.min(Integer.MAX_VALUE, (long) u.glass * u.field * p), 1D / u.field, 0.25D);
                    value.timeDivisor = u.field >= 3 ? 4D : 2D;
                } else if (pool == RecipeMaps.chemicalBathRecipes) {
                    if (u.field < 1 || u.glass < 1) return Evaluation.INVALID;
                    value.set(Math.min(Integer.MAX_VALUE, (long) u.glass * u.field * p), 1D / u.field, 0.0625D);
                    value.timeDivisor = u.field >= 3 ? 4D : 2D;
                } else {
                    return Evaluation.INVALID;
                }
            }
            // Core tier 5 is the minimum. Core 7 gives EU 0.7, time 1/2.2, a recipe tier cap of 7
            // and compression tier 0.
            case MANUFACTURING -> {
                if (u.core < 5) return Evaluation.INVALID;
                value.set(2L * t, 1D - 0.15D * Math.max(u.core - 5, 0), 1D / (1.2D + 0.5D * (u.core - 5)));
                value.maximumRecipeTier = u.core;
                value.compressionTier = 0;
            }
            // Adds 100 heat for each voltage tier above 2, so t = 6 adds 400; the heat discount
            // set here also triggers the heat requirement and perfect overclocks after the switch.
            case BLAST_FURNACE -> {
                value.heat += 100L * Math.max(t - 2, 0);
                value.heatDiscount = 0.95D;
            }
            // Brewing and fermenting use 2^(2 * glass - 6) parallel, so glass 5 gives 16. Other
            // pools need culture items and run exactly as many parallels as matching items are
            // present, with time falling by 0.6 per glass tier above the one required.
            case BIOSPHERE -> {
                if (pool == RecipeMaps.brewingRecipes || pool == RecipeMaps.fermentingRecipes) {
                    value.set(powerOfTwo(Math.max(2L * u.glass - 6L, 0L)), 1D, 1D / 4);
                } else {
                    long culture = count(items, specialInput);
                    if (specialInput == null || culture <= 0L) return reject(pool, "culture", culture, 1L);
                    if (u.glass < glassTier) return reject(pool, "glass", u.glass, glassTier);
                    value.set(culture, 1D, 1D / (1.6D + 0.6D * (u.glass - glassTier)));
                }
            }
            // EU is 1 - 0.1 * (c + 1) with a floor of 0.5; c = 2 gives 0.7 and c = 4 or more gives
            // 0.5.
            case OIL_CRACKER -> {
                if (c < 0) return Evaluation.INVALID;
                value.euMultiplier = Math.max(0.5D, 1D - 0.1D * (c + 1));
            }
            case MEGA_OIL_CRACKER -> {
                if (c < 0) return Evaluation.INVALID;
                value.set(256L, Math.pow(0.9D, c + 1), 1D);
            }
            // EU is 1/(c + 1), and only UXV or MAX coils reach divisor 4.
            case ADVANCED_OIL_CRACKER -> {
                if (c < 0) return Evaluation.INVALID;
                value.set(256L, 1D / (c + 1), 0.5D);
                value.timeDivisor = u.coil == HeatingCoilLevel.UXV || u.coil == HeatingCoilLevel.MAX ? 4D : 2D;
            }
            // shape / 3 is integer division, so shape 5 and t = 6 give 2 * 1 * 6 = 12 distillery
            // parallel. A shape below 3 gives 0 parallel, and profile then returns null.
            case ADVANCED_DISTILLATION -> {
                if (pool == RecipeMaps.distillationTowerRecipes) value.set(12L, 1D, 1D / 3);
                else if (pool == RecipeMaps.distilleryRecipes) value.set(2L * (shape / 3) * t, 0.15D, 0.5D);
                else return Evaluation.INVALID;
            }
            // For the distillery, (shape + 1) / 2 is integer division; shape 2 gives 256 * 2 =
            // 512.
            case MEGA_DISTILLATION -> {
                if (pool == RecipeMaps.distillationTowerRecipes) value.set(256L, 0.9D, 2D / 3);
                else if (pool == RecipeMaps.distilleryRecipes) value.set(256L * (1 + (shape + 1) / 2), 0.5D, 0.5D);
                else return Evaluation.INVALID;
            }
            case MAGNETIC_DOMAIN -> value.set(64L * shape, 1D, Math.pow(0.75D, p));
            case EXTRACTOR -> {
                if (u.itemPipe < 1) return Evaluation.INVALID;
                value.set(8L * u.itemPipe, 0.85D, 1D / 3);
            }
            // The electric implosion compressor pool needs field 11 and the others need field 1.
            // For compressor recipes the compression tier is field - 1, or unlimited from field
            // 11.
            case SPACE_SCALER -> {
                if (pool != RecipeMaps.compressorRecipes && pool != RecipeMaps.extractorRecipes
                    && pool != BartWorksRecipeMaps.electricImplosionCompressorRecipes) return Evaluation.INVALID;
                int requiredField = pool == BartWorksRecipeMaps.electricImplosionCompressorRecipes ? 11 : 1;
                if (u.field < requiredField) return reject(pool, "field", u.field, requiredField);
                if (pool == RecipeMaps.compressorRecipes) value.compressionTier = u.field >= 11 ? Integer.MAX_VALUE
                    : u.field - 1;
                value.set(Integer.MAX_VALUE, 1D, u.field >= 2 ? 0.1D : 1D);
                value.timeDivisor = u.field >= 2 ? 4D : 2D;
            }
            // max(1, ...) keeps one parallel when the solenoid tier is 0.
            case LARGE_FLUID_EXTRACTOR -> {
                if (c < 0 || u.solenoid < 0) return Evaluation.INVALID;
                value.set(Math.max(1L, 8L * u.solenoid), 0.8D * Math.pow(0.9D, c), 1D / (1.5D + 0.1D * c));
            }
            case HUMAN_POWER -> {
                if (c < 0) return Evaluation.INVALID;
                value.set(Integer.MAX_VALUE, 1D, 1D / (c + 1));
                value.timeDivisor = 4D;
            }
            // A missing solenoid (-1) counts as 1, so parallel is 6 * t.
            case FORGE_HAMMER -> value.set(6L * Math.max(1, u.solenoid) * t, 1D, 0.5D);
            // All values come from Config. The extruder pool gets divisor 2 until the coil reaches
            // the configured tier, and every other pool always gets 4.
            case PRESSURE_FORMER -> {
                if (c < 0) return Evaluation.INVALID;
                boolean extruder = pool == RecipeMaps.extruderRecipes;
                value.set(
                    Config.Parallel_MagneticDrivePressureFormer,
                    Config.EU_Multiplier_MagneticDrivePressureFormer,
                    1D / ((extruder ? Config.SpeedUpMultiplier_ExtruderMode_MagneticDrivePressureFormer
                        : Config.SpeedUpMultiplier_OtherMode_MagneticDrivePressureFormer)
                        * (1 + c * Config.SpeedUpMultiplier_Coil_MagneticDrivePressureFormer)));
                value.timeDivisor = extruder && c < Config.CoilTier_EnablePerfectOverclockExtruderMode_MagneticDrivePressureFormer
                    ? 2D : 4D;
            }
            // width is shape - 1; the adiabatic tier doubles the base, so shape 3 gives 64
            // parallel instead of 32, and EU is 0.98^(c + 1).
            case COKE_OVEN -> {
                if (c < 0) return Evaluation.INVALID;
                int width = Math.max(0, shape - 1);
                if (u.cokeTier < 0) return Evaluation.INVALID;
                boolean adiabatic = u.cokeTier > 0;
                value.set(adiabatic ? 32L + 16L * width : 16L + 8L * width, Math.pow(0.98D, c + 1), 1D);
            }
            // The laser tier must not exceed the glass. Overclocks are limited to laserTier -
            // recipeTier + 1, and tier 13 or more lifts the recipe cap.
            case LASER_ENGRAVER -> {
                if (u.laserTier < 0 || u.glass < u.laserTier || u.laserParallel <= 0) return Evaluation.INVALID;
                value.set(u.laserParallel, 0.8D, 2D / 7);
                value.maximumRecipeTier = u.laserTier < 13 ? u.laserTier + 1 : -1;
                value.maximumOverclocks = Math.max(0, u.laserTier - recipeTier + 1);
            }
            // photonSpeed is summed in Upgrades; a total of 10_000 doubles the speed factor,
            // giving time 1/4.
            case PHOTON_MASTER -> {
                if (pool != RecipeMaps.laserEngraverRecipes) return Evaluation.INVALID;
                value.set(256L, 1D, 1D / (2D * (1D + u.photonSpeed / 10_000D)));
                value.timeDivisor = u.photonPerfect ? 4D : 2D;
            }
            // Shapes above 1 quadruple parallel and cut time from 5/8 to 5/32.
            case MACERATOR -> value.set((shape > 1 ? 8L : 2L) * t, 1D, shape > 1 ? 5D / 32 : 5D / 8);
            // Tier 3 or more is unlimited, tier 2 gives 32768 and tier 1 gives 128. Time drops to
            // 0.125 unless the glass is below 12 and not above the recipe tier.
            case MEGA_MACERATOR -> {
                if (u.maceratorTier < 1) return Evaluation.INVALID;
                long parallel = u.maceratorTier >= 3 ? Integer.MAX_VALUE
                    : u.maceratorTier == 2 ? 32768L
                        : 128L;
                value.set(parallel, 1D, u.glass < 12 && u.glass <= recipeTier ? 1D : 0.125D);
            }
            // 24 parallel per shape step; shape 16 or more gives divisor 4.
            case MOLECULE -> {
                if (pool != RecipeMaps.centrifugeNonCellRecipes && pool != RecipeMaps.electrolyzerNonCellRecipes)
                    return Evaluation.INVALID;
                value.set(24L * shape, 1D, Math.pow(0.9D, p));
                value.timeDivisor = shape >= 16 ? 4D : 2D;
            }
            // For shape 2, c = 3 and p = 2: parallel 2 * 4 * 32 = 256 and time 2 * 0.64 / 4 =
            // 0.32.
            case GIANT_DRYER -> {
                if (c < 0) return Evaluation.INVALID;
                value.set(Math.min(Integer.MAX_VALUE, (long) shape * (c + 1) * 32L), 1D, 2D * Math.pow(0.8D, p) / (c + 1));
            }
            case DEHYDRATOR -> {
                value.set(4L, 0.5D, 5D / 11);
                value.heatDiscount = 0.95D;
            }
            case MIXER -> {
                if (u.itemPipe < 1) return Evaluation.INVALID;
                value.set(8L * t, 1D, 1D / (u.itemPipe + 2));
            }
            // Parallel adds the solenoid tier twice to 8 per voltage tier; EU and time improve
            // with the coil tier.
            case THERMAL_CENTRIFUGE -> {
                if (c < 0 || u.solenoid < 0) return Evaluation.INVALID;
                value.set(8L * t + 2L * u.solenoid, 0.8D * Math.pow(0.95D, c), 1D / (2.5D + 0.05D * c));
            }
            // Time 1/(2(1 + p)), so p = 3 gives 1/8.
            case THERMAL_DEVOURER -> value.set(1024L, 1D, 1D / (2 * (1 + p)));
            case SOLIDIFIER -> value.set(10L * t, 0.8D, 1D / 3);
            // Upkeep is drained once per upkeep period, which stays at the default 1 second here.
            case CRYOGENIC_FREEZER -> {
                value.set(16L, 0.9D, 1D / 3);
                value.upkeep = cryotheum(10);
            }
            // Parallel, EU, speed and both overclock factors are read from the electrode; the
            // infinity electrode has unlimited parallel.
            case ARC_FURNACE -> {
                if (pool != RecipeMaps.arcFurnaceRecipes || u.electrode == null) return Evaluation.INVALID;
                ArcFurnaceElectrode electrode = u.electrode;
                value.set(
                    electrode == ArcFurnaceElectrode.InfinityElectrode ? Integer.MAX_VALUE : electrode.parallelLimit,
                    electrode.euModifier,
                    1D / electrode.speedModifier);
                value.timeDivisor = electrode.OCSpeedFactor;
                value.powerMultiplier = electrode.OCPowerFactor;
            }
            // These sources mirror the master's parallel, EU and time. The prototype also sets
            // divisor and power to 1, so its overclocks give no speedup unless a source overclock
            // replaces them in profile.
            case INDISTINCT_PROTOTYPE, MODULAR_NEUTRON, MODULAR_PLASMA_FORGE -> {
                value.set(masterParallel, masterEU, masterTime);
                value.requiresHeat = machine == Machine.MODULAR_PLASMA_FORGE;
                if (machine == Machine.INDISTINCT_PROTOTYPE) {
                    value.timeDivisor = 1D;
                    value.powerMultiplier = 1D;
                }
            }
            case ADVANCED_BLAST -> {
                value.set(8L, 0.9D, 5D / 11);
                value.heatDiscount = 0.95D;
                value.upkeep = pyrotheum(10);
            }
            // EU multiplier comes from the config for each mode, at least 1. Heat is set to
            // Integer.MAX_VALUE and overclocks to 0 with neutral factors.
            case STELLAR_FORGE -> {
                if (pool != GTCMRecipe.StellarForgeRecipeMap && pool != GTCMRecipe.StellarForgeAlloySmelterRecipeMap)
                    return Evaluation.INVALID;
                value.euMultiplier = Math.max(
                    1,
                    pool == GTCMRecipe.StellarForgeRecipeMap ? Config.multiplierOfMiracleDoorEUCostEBFMode
                        : Config.multiplierOfMiracleDoorEUCostABSMode);
                value.heat = Integer.MAX_VALUE;
                value.maximumOverclocks = 0;
                value.powerMultiplier = 1D;
                value.timeDivisor = 1D;
            }
            // Only the rapid cooling pool is accepted, with overclocking disabled.
            case HEAT_CONVECTOR -> {
                if (pool != GTCMRecipe.RapidCoolingDownRecipeMap) return Evaluation.INVALID;
                value.maximumOverclocks = 0;
                value.powerMultiplier = 1D;
                value.timeDivisor = 1D;
            }
            // Every value comes from the godforge profile. parallelLimit is raised so profile does
            // not clamp parallel to Integer.MAX_VALUE, and fuel is drained every 5 seconds.
            case GODFORGE_SMELTING, GODFORGE_MOLTEN, GODFORGE_EXOTIC, GODFORGE_PLASMA -> {
                if (source.godforge == null) return Evaluation.INVALID;
                value.set(source.godforge.parallel(), source.godforge.eu(), source.godforge.time());
                value.parallelLimit = Long.MAX_VALUE;
                value.timeDivisor = source.godforge.overclock();
                value.heat = source.godforge.heat();
                value.plasmaTier = source.godforge.plasmaTier();
                value.multiStepPlasma = source.godforge.multiStepPlasma();
                value.upkeep = new FluidStack[] { Materials.MHDCSM.getMolten(source.godforge.fuelPerFiveSeconds()) };
                value.upkeepPeriodSeconds = 5;
                if (machine == Machine.GODFORGE_SMELTING || machine == Machine.GODFORGE_MOLTEN)
                    value.heatDiscount = source.godforge.heatDiscount();
            }
            // Parallel is floor(parallelScaleAdj) * max(1, t) and the divisor is 2 plus the
            // additive bonus. With a hypercooler the first coolant present wins, in the order
            // super coolant, space time, then eternity if allowed; it adds 1, 2 or 3 overclocks
            // and costs 100, 50 or 25 units. For t = 9, recipeTier 6 and space time that is 5
            // overclocks.
            case FOUNDRY -> {
                FoundryData foundry = source.foundry;
                if (foundry == null) return Evaluation.INVALID;
                value.set(
                    (long) Math.floor(foundry.parallelScaleAdj) * Math.max(1, t),
                    foundry.euEffAdj,
                    1D / foundry.speedModifierAdj);
                value.timeDivisor = 2F + foundry.ocFactorAdditive;
                value.maximumRecipeTier = foundry.moduleOnlyRecipesEnabled ? -1 : 10;
                int coolant = 0;
                if (foundry.hypercoolerPresent) {
                    Materials fluid = contains(fluids, Materials.SuperCoolant.getFluid(1L))
                        ? Materials.SuperCoolant
                        : contains(fluids, Materials.SpaceTime.getMolten(1L)) ? Materials.SpaceTime
                            : foundry.allowEternity && contains(fluids, Materials.Eternity.getMolten(1L))
                                ? Materials.Eternity
                                : null;
                    if (fluid == null) return reject(pool, "coolant", 0L, 1L);
                    coolant = fluid == Materials.SuperCoolant ? 1 : fluid == Materials.SpaceTime ? 2 : 3;
                    value.upkeep = new FluidStack[] {
                        fluid == Materials.SuperCoolant ? fluid.getFluid(100L)
                            : fluid.getMolten(fluid == Materials.SpaceTime ? 50L : 25L) };
                }
                value.maximumOverclocks = Math.max(0, t - recipeTier + coolant);
            }
            // Only parallel, heat discount and a large pyrotheum upkeep; heat requirements follow
            // from the discount.
            case HEARTH -> {
                value.parallel = 512L;
                value.heatDiscount = 0.95D;
                value.upkeep = pyrotheum(500);
            }
            // Shapes above 1 raise heat to heat^1.08 rounded down to hundreds plus 1, and upkeep
            // becomes heat / 5 capped at Integer.MAX_VALUE. This raised heat feeds only the
            // discount, because heat is reset after the discount step.
            case SWELEGFYR -> {
                value.set(shape > 1 ? 256L : 4_096L, 1D, 0.25641025641025644D);
                value.heat = shape > 1 ? (long) (Math.floor(Math.pow(value.heat, 1.08D) / 100D) * 100D + 1D) : value.heat;
                value.heatDiscount = 0.90D;
                value.upkeep = pyrotheum(shape > 1 ? (int) Math.min(Integer.MAX_VALUE, value.heat / 5L) : 1_000);
            }
            // Parallel is twice the fluid pipe tier and time is 2/(1 + c); the solid casing
            // becomes the casing tier and machine casing 9 or more lifts the recipe cap.
            case CHEMICAL_PLANT -> {
                if (u.fluidPipe < 1 || u.machineCasing < 0 || u.solidCasing < 0 || c < 0) return Evaluation.INVALID;
                value.set(2L * u.fluidPipe, 1D, 2D / (1 + c));
                value.casingTier = u.solidCasing;
                value.maximumRecipeTier = u.machineCasing < 9 ? u.machineCasing : -1;
            }
            // Parallel is 4 * 2^(ordinal - 1) of the coil level, so it depends on the
            // HeatingCoilLevel declaration order; ordinal 3 gives 16.
            case MULTI_FURNACE -> {
                if (c < 0) return Evaluation.INVALID;
                value.parallel = Math.min(Integer.MAX_VALUE, 4L * powerOfTwo(u.coil.ordinal() - 1));
            }
            case HEPHAESTUS -> {
                if (pool != RecipeMaps.furnaceRecipes) return Evaluation.INVALID;
                value.parallel = Integer.MAX_VALUE;
                value.timeDivisor = 4D;
            }
            case CENTRIFUGE -> value.set(8L * t, 0.9D, 1D / 3);
            // Four per rotor score point, times 5/4 with propulsion fluid, divided by 32 in heavy
            // mode; score 20 with boost gives 100, or 3 heavy. A recipe that needs heavy mode is
            // rejected unless shape is 3 or more and the boost fluid is present. Upkeep is 10 per
            // recipe tier with at least 10, and startup reserves 5 seconds.
            case SPINMATRON -> {
                if (u.rotorScore <= 0D) return Evaluation.INVALID;
                boolean boost = contains(fluids, Materials.BiocatalyzedPropulsionFluid.getFluid(1L));
                value.heavyCentrifuge = shape >= 3 && boost;
                if (heavyCentrifuge && !value.heavyCentrifuge) return reject(pool, "heavy_centrifuge", 0L, 1L);
                value.set(
                    Math.max(
                        1L,
                        (long) Math.floor(
                            4D * u.rotorScore
                                * (boost ? 5D / 4 : 1D)
                                / (heavyCentrifuge ? 32 : 1))),
                    heavyCentrifuge ? 11.2D : 0.7D,
                    heavyCentrifuge || t - recipeTier < 3 ? 1D / 3 : 0.25D);
                value.maximumOverclocks = Math.max(0, t - recipeTier + 1);
                int amount = Math.max(1, recipeTier) * 10;
                value.upkeep = new FluidStack[] {
                    boost ? Materials.BiocatalyzedPropulsionFluid.getFluid(amount)
                        : new FluidStack(GTPPFluids.Kerosene, amount) };
                value.startupReserveSeconds = 5;
            }
            // Only the overclock changes, to divisor 4 with power multiplier 4.
            case PURIFICATION_CLARIFIER, PURIFICATION_DEGASSER, PURIFICATION_FLOCCULATION, PURIFICATION_OZONATION,
                PURIFICATION_PH, PURIFICATION_PLASMA, PURIFICATION_BARYONIC, PURIFICATION_UV -> {
                    value.timeDivisor = 4D;
                    value.powerMultiplier = 4D;
                }
            // Parallel equals the catalyst count; any casing tier of 1 or more is accepted and
            // becomes the casing tier.
            case QUANTUM -> {
                long catalyst = count(items, specialInput);
                if (specialInput == null || catalyst <= 0L) return reject(pool, "catalyst", catalyst, 1L);
                if (u.quantumTier < 1) return reject(pool, "casing", u.quantumTier, 1L);
                value.parallel = Math.min(Integer.MAX_VALUE, catalyst);
                value.casingTier = u.quantumTier;
            }
            // Never rejects: the draconic tier becomes the casing tier and tier - 1 perfect
            // overclocks, so tier 0 or 1 gives none.
            case DE_FUSION -> {
                value.casingTier = u.draconicTier;
                value.perfectOverclocks = Math.max(0, u.draconicTier - 1);
            }
            // Four parallel per refinery coil tier, with the tier reported as the casing tier.
            case NAQUADAH_REFINERY -> {
                if (u.refineryCoil < 1) return reject(pool, "casing", u.refineryCoil, 1L);
                value.parallel = 4L * u.refineryCoil;
                value.casingTier = u.refineryCoil;
                value.timeDivisor = 4D;
                value.powerMultiplier = 4D;
            }
            // Tier 2 adds three perfect overclocks at the cost of molten eternity upkeep.
            case FRIDGE -> {
                value.set(256L, 1D, 2D / 3);
                if (u.fridgeTier > 1) {
                    value.perfectOverclocks = 3;
                    value.upkeep = new FluidStack[] { Materials.Eternity.getMolten(20L) };
                }
            }
            // Shapes outside 4 to 249 are invalid. Time is 0.9^(shape - 4), so shape 14 gives
            // about 0.349; overclocks are disabled and source runs last at least 1.
            case NEUTRON -> {
                if (shape < 4 || shape > 249) return Evaluation.INVALID;
                value.timeMultiplier = Math.pow(0.9D, shape - 4);
                value.minimumSourceDuration = 1D;
                value.timeDivisor = 1D;
                value.powerMultiplier = 1D;
                value.maximumOverclocks = 0;
            }
            // Large fusion computers take parallel and the maximum source power from their
            // parallel settings; any other source here is treated as an MTEFusionComputer.
            // Overclocks are limited to tier - 5 minus the fusion tier of the recipe.
            case FUSION -> {
                if (pool != RecipeMaps.fusionRecipes) return Evaluation.INVALID;
                boolean advanced;
                int tier;
                if (original instanceof MTELargeFusionComputer fusion) {
                    tier = fusion.tier();
                    value.parallel = (long) fusion.getMaxPara() * fusion.extraPara(fusionCost);
                    value.maximumSourcePower = GTValues.V[tier] * fusion.getMaxPara() * fusion.extraPara(100L);
                    advanced = fusion.getOverclockDescriber() instanceof AdvancedFusionOverclockDescriber;
                } else {
                    tier = ((MTEFusionComputer) original).tier();
                    value.maximumSourcePower = GTValues.V[tier];
                    advanced = tier >= 9;
                }
                value.maximumRecipeTier = tier;
                // The chained assignment sets the divisor and the power multiplier to the same
                // value, 4 when advanced and 2 otherwise.
                value.powerMultiplier = value.timeDivisor = advanced ? 4D : 2D;
                value.maximumOverclocks = Math.max(
                    0,
                    tier - 5 - FusionSpecialValueFormatter.getFusionTier(fusionCost, sourceVoltage));
            }
        }
        // Runs after the switch, so it overrides whatever divisor and power multiplier the case
        // chose, including perfect overclocks.
        if (source.inheritsMasterOverclock) {
            value.timeDivisor = context.masterOverclock().timeReduction;
            value.powerMultiplier = context.masterOverclock().powerIncrease;
        }
        // Runs after the switch, so these glass caps replace any recipe cap a case set. The first
        // group becomes uncapped at glass 12 or more; the second always caps at the glass tier.
        switch (machine) {
            case PHYSICAL_SWITCHER, BALL_LIGHTNING, CRYSTALLINE, MEGA_MACERATOR, MOLECULE, SWELEGFYR ->
                value.maximumRecipeTier = u.glass < 12 ? u.glass : -1;
            case MEGA_CHEMICAL, MEGA_OIL_CRACKER, LARGE_FLUID_EXTRACTOR, SOLIDIFIER, HEARTH ->
                value.maximumRecipeTier = u.glass;
            default -> {}
        }
        // Each full 900 heat above the recipe multiplies EU by the discount again, and each full
        // 1800 gives a perfect overclock. Structure heat 4500 against recipe heat 1800 gives a
        // difference of 2700, EU 0.95^3 and 1 perfect overclock. Godforges measure this from their
        // overclock heat.
        if (value.heatDiscount > 0D) {
            value.requiresHeat = true;
            long heat = source.godforge == null ? value.heat : source.godforge.overclockHeat();
            long difference = Math.max(heat - recipeHeat, 0L);
            value.euMultiplier *= Math.pow(value.heatDiscount, difference / 900L);
            value.perfectOverclocks = (int) Math.min(Integer.MAX_VALUE, difference / 1_800L);
        }
        // Replaces the raised SWELEGFYR heat with structure heat plus 100 per voltage tier above
        // 2, so the requirement check and the profile use this value.
        if (machine == Machine.SWELEGFYR) value.heat = structure.heat() + 100L * Math.max(t - 2, 0);
        // The required value is reported as at least 1, so a recipe with no heat still reports a
        // positive need when the structure has none.
        if (value.requiresHeat && (value.heat <= 0L || recipeHeat > value.heat))
            return reject(pool, "heat", value.heat, Math.max(1, recipeHeat));
        // The glass tier is the highest glass found among the structure materials, seeded before
        // the switch.
        if (glassTier > value.glassTier) return reject(pool, "glass", value.glassTier, glassTier);
        return new Evaluation(
            value.profile(source.inheritsMasterOverclock ? OverclockType.NONE : context.sourceOverclock()),
            null);
    }

    /**
     * The failure is keyed by the pool's unlocalized name so it can be shown for that pool.
     */
    private static Evaluation reject(RecipeMap<?> pool, String parameter, long available, long required) {
        return new Evaluation(
            null,
            BottledChaosPoolFailure.parameter(pool.unlocalizedName, parameter, available, required));
    }

    // 2^power, capped at Integer.MAX_VALUE; negative powers give 0
    private static long powerOfTwo(long power) {
        // For example powerOfTwo(7) is 128, 31 or more gives Integer.MAX_VALUE and -1 gives 0.
        return power >= 31L ? Integer.MAX_VALUE : power < 0L ? 0L : 1L << (int) power;
    }

    /**
     * Sums stack sizes of every non-empty stack equal to the required one, clamping the running
     * total at Integer.MAX_VALUE; a null required stack counts as 0.
     */
    private static long count(ItemStack[] items, ItemStack required) {
        if (required == null) return 0L;
        long count = 0L;
        for (ItemStack item : items) if (item != null && item.field_77994_a > 0 && GTUtility.areStacksEqual(item, required))
            count = Math.min(Integer.MAX_VALUE, count + item.field_77994_a);
        return count;
    }

    /**
     * Only the fluid type is compared: any matching fluid with a positive amount counts, however
     * small.
     */
    private static boolean contains(FluidStack[] fluids, FluidStack required) {
        if (required == null) return false;
        for (FluidStack fluid : fluids) if (fluid != null && fluid.amount > 0 && fluid.isFluidEqual(required))
            return true;
        return false;
    }

    /**
     * One-element upkeep array used by the blast-style cases.
     */
    private static FluidStack[] pyrotheum(int amount) {
        return new FluidStack[] { new FluidStack(TFFluids.fluidPyrotheum, amount) };
    }

    private static FluidStack[] cryotheum(int amount) {
        return new FluidStack[] { new FluidStack(TFFluids.fluidCryotheum, amount) };
    }

    /**
     * Mutable working copy filled by evaluate; its defaults are the baseline that any case leaves
     * unchanged.
     */
    private static final class Values {

        long parallel = 1L;
        /**
         * profile clamps parallel to this value, so only cases that raise it can exceed
         * Integer.MAX_VALUE.
         */
        long parallelLimit = Integer.MAX_VALUE;
        double euMultiplier = 1D;
        double timeMultiplier = 1D;
        /**
         * A divisor of 2 with a power multiplier of 4 is the baseline overclock; cases switch to 4
         * and 4 for perfect overclocks or to 1 for none.
         */
        double timeDivisor = 2D;
        double powerMultiplier = 4D;
        int maximumRecipeTier = -1;
        long heat;
        int glassTier;
        FluidStack[] upkeep = new FluidStack[0];
        /**
         * -1 leaves overclocks unlimited by this profile; cases set a non-negative limit.
         */
        int maximumOverclocks = -1;
        int perfectOverclocks;
        int casingTier = -1;
        int compressionTier = -1;
        double minimumSourceDuration;
        boolean heavyCentrifuge;
        int plasmaTier;
        boolean multiStepPlasma;
        int startupReserveSeconds = 1;
        int upkeepPeriodSeconds = 1;
        long maximumSourcePower = Long.MAX_VALUE;
        /**
         * Zero disables the heat discount step; any positive value also makes heat required.
         */
        double heatDiscount;
        boolean requiresHeat;

        void set(long parallel, double eu, double time) {
            this.parallel = parallel;
            this.euMultiplier = eu;
            this.timeMultiplier = time;
        }

        /**
         * The source overclock replaces the divisor and power multiplier only when
         * BottledChaosOverclock judges it better, and this changes the Values fields. A null
         * return signals non-positive parallel or a non-finite or non-positive EU or time
         * multiplier.
         */
        Profile profile(OverclockType sourceOverclock) {
            if (BottledChaosOverclock.isBetterSourceOverclock(sourceOverclock, this.timeDivisor, this.powerMultiplier)) {
                this.timeDivisor = sourceOverclock.timeReduction;
                this.powerMultiplier = sourceOverclock.powerIncrease;
            }
            return this.parallel <= 0L || !Double.isFinite(this.euMultiplier)
                || this.euMultiplier <= 0D
                || !Double.isFinite(this.timeMultiplier)
                || this.timeMultiplier <= 0D ? null
                : new Profile(
                    Math.min(this.parallelLimit, this.parallel),
                    this.euMultiplier,
                    this.timeMultiplier,
                    this.timeDivisor,
                    this.powerMultiplier,
                    this.maximumRecipeTier,
                    this.heat,
                    this.glassTier,
                    this.upkeep,
                    this.maximumOverclocks,
                    this.perfectOverclocks,
                    this.casingTier,
                    this.compressionTier,
                    this.minimumSourceDuration,
                    this.heavyCentrifuge,
                    this.plasmaTier,
                    this.multiStepPlasma,
                    this.startupReserveSeconds,
                    this.maximumSourcePower,
                    this.upkeepPeriodSeconds);
        }
    }

    // Upgrade tiers read from the blocks and items of the installed structure
    static final class Upgrades {

        /**
         * Defaults of -1 (or -2 for precision, and None for the coil) mark a missing upgrade, and
         * evaluate rejects many cases on them.
         */
        HeatingCoilLevel coil = HeatingCoilLevel.None;
        int glass;
        int itemPipe = -1;
        int fluidPipe = -1;
        int solenoid = -1;
        int field = -1;
        int ballField = -1;
        int fusion = -1;
        int core = -1;
        int component = -1;
        int precision = -2;
        int maceratorTier = -1;
        int machineCasing = -1;
        int solidCasing = -1;
        int cokeTier = -1;
        int fridgeTier = -1;
        int laserTier = -1;
        int laserParallel;
        int quantumTier = -1;
        int focusingTier = -1;
        int draconicTier;
        int draconicFusionTier;
        int refineryCoil;
        int magnet = -1;
        int sawblade = -1;
        long photonSpeed;
        boolean photonPerfect;
        boolean basicAlloyCoil;
        boolean ballChip;
        boolean gravityLens;
        boolean ingotMold;
        double rotorScore;
        ArcFurnaceElectrode electrode;

        /**
         * Every non-empty stack is tested against every rule, so one stack can set several fields.
         * Plain assignments keep the last matching stack, Math.max keeps the highest, and
         * photonSpeed and rotorScore add up across stack sizes.
         */
        Upgrades(ItemStack[] materials) {
            for (ItemStack stack : materials) if (stack != null && stack.field_77994_a > 0) {
                this.ingotMold |= GTCMItemList.WhiteDwarfMold_Ingot.equal(stack);
                for (int i = 0; i < CUTTER_BLADES.length; i++) if (CUTTER_BLADES[i]
                    .isStackEqual(stack, false, true)) this.sawblade = i;
                Block block = Block.func_149634_a(stack.func_77973_b());
                int meta = stack.func_77960_j();
                if (block instanceof IHeatingCoil coils) this.coil = coils.getCoilHeat(meta);
                Integer glass = GlassTier.getGlassBlockTier(block, meta);
                if (glass != null) this.glass = Math.max(this.glass, glass);
                // Item pipe casings map meta 0 to 7 onto tiers 1 to 8.
                if (block == GregTechAPI.sBlockCasings11 && meta >= 0 && meta < 8) this.itemPipe = meta + 1;
                // Fluid pipe casings map meta 12 to 15 onto tiers 1 to 4.
                if (block == GregTechAPI.sBlockCasings2 && meta >= 12 && meta <= 15) this.fluidPipe = meta - 11;
                if (block == GregTechAPI.sBlockCasings1 && meta >= 0 && meta <= 9) this.machineCasing = meta;
                // Solid casings from three block groups share one tier scale through these lookup
                // tables.
                if (block == ModBlocks.blockCustomMachineCasings && meta >= 0 && meta <= 3)
                    this.solidCasing = new int[] { 0, 2, 6, 7 }[meta];
                if (block == GregTechAPI.sBlockCasings2 && meta == 0) this.solidCasing = 1;
                if (block == GregTechAPI.sBlockCasings4 && meta >= 0 && meta <= 2)
                    this.solidCasing = new int[] { 5, 3, 4 }[meta];
                if (block instanceof BlockCyclotronCoils coils) this.solenoid = coils.getVoltageTier(meta);
                Integer field = GTCM_CrystallineInfinitier.getBlockFieldGeneratorTier(block, meta);
                if (field != null) this.field = Math.max(this.field, field);
                // Two casings give ball field tiers 1 and 2, and stabilisation generators give 3
                // to 11, so any stabilisation generator reaches the perfect-overclock threshold of
                // 3 in BALL_LIGHTNING.
                if (block == TTCasingsContainer.sBlockCasingsTT && (meta == 8 || meta == 9)) this.ballField = meta - 7;
                if (block == TTCasingsContainer.StabilisationFieldGenerators && meta >= 0 && meta <= 8)
                    this.ballField = meta + 3;
                Integer fusion = TST_BallLightning.getcompactFusionCoilTier(block, meta);
                if (fusion != null) this.fusion = fusion;
                if (block instanceof BlockMultiUseCore) this.core = meta;
                if (block == Loaders.componentAssemblylineCasing) this.component = meta;
                Integer precisionCasing = MTEPreciseAssembler.getCasingBlockTier(block, meta);
                if (precisionCasing != null) this.precision = Math.max(this.precision, precisionCasing);
                Integer macerator = TST_MegaMacerator.getTierOfBlock(block, meta);
                if (macerator != null) this.maceratorTier = Math.max(this.maceratorTier, macerator);
                if (block == TstBlocks.PhotonControllerUpgrade && meta >= 0
                    && meta < PhotonControllerUpgradeCasing.speedIncrement.length) {
                    // Each block's speed increment is multiplied by the stack size, so four blocks
                    // add four times the increment.
                    this.photonSpeed += (long) PhotonControllerUpgradeCasing.speedIncrement[meta] * stack.field_77994_a;
                    this.photonPerfect |= meta >= 11;
                }
                if (block == ModBlocks.blockCasings5Misc && meta >= 7 && meta <= 10) this.quantumTier = meta - 6;
                if (block == ModBlocks.blockCasings5Misc && meta >= 11 && meta <= 14) this.focusingTier = meta - 10;
                if (block == BlockLoader.defcCasingBlock && meta >= 8 && meta <= 12) this.draconicTier = meta - 7;
                if (block == GregTechAPI.sBlockCasings4 && (meta == 6 || meta == 8))
                    this.draconicFusionTier = meta == 6 ? 1 : 2;
                Integer refinery = MTENaquadahFuelRefinery.fieldCoilTierConverter()
                    .convert(block, meta);
                if (refinery != null) this.refineryCoil = refinery;
                if (block == ModBlocks.blockCasingsMisc && (meta == 2 || meta == 3)) this.cokeTier = meta - 2;
                if (block == ModBlocks.blockCasingsMisc && meta == 14) this.basicAlloyCoil = true;
                // Tier 1 never lowers an existing tier 2, while the tier 2 casing always sets 2.
                if (block == GregTechAPI.sBlockCasings2 && meta == 1) this.fridgeTier = Math.max(this.fridgeTier, 1);
                if (block == GregTechAPI.sBlockCasings8 && meta == 14) this.fridgeTier = 2;
                if (MTEIndustrialElectromagneticSeparator.isValidElectromagnet(stack))
                    this.magnet = meta - 32345;

                ArcFurnaceElectrode electrode = ArcFurnaceElectrode.getByStack(stack);
                if (electrode != null) this.electrode = electrode;

                if (GTCMItemList.BallLightningUpgradeChip.equal(stack)) this.ballChip = true;
                if (GTCMItemList.GravitationalLens.equal(stack)) this.gravityLens = true;
                // Laser tier keeps the highest hatch. Parallel is the cube root of its amperes,
                // truncated, so 4096 amperes give 16.
                IMetaTileEntity hatch = stack.func_77973_b() instanceof ItemMachines ? ItemMachines.getMetaTileEntity(stack)
                    : null;
                if (hatch instanceof MTEHatchDynamoTunnel laser) {
                    this.laserTier = Math.max(this.laserTier, (int) laser.getOutputTier());
                    this.laserParallel = Math.max(this.laserParallel, (int) Math.cbrt(laser.maxAmperesOut()));
                }
                // Each rotor adds floor(harvest level * size factor) per item, so two large rotors
                // of harvest level 10 add 7 * 2 = 14; other tools add 0.
                if (stack.func_77973_b() instanceof MetaGeneratedTool tool) {
                    IToolStats stats = tool.getToolStats(stack);
                    int harvest = tool.getHarvestLevel(stack, "test");
                    double factor = stats instanceof ToolTurbineHuge ? 1D
                        : stats instanceof ToolTurbineLarge ? 0.75D
                            : stats instanceof ToolTurbineNormal ? 0.5D
                                : stats instanceof ToolTurbineSmall ? 0.25D : 0D;
                    this.rotorScore += Math.floor(harvest * factor) * stack.field_77994_a;
                }
            }
        }

    }
}
