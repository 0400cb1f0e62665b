/*
 * Builds localized description lines for a supported source machine, given its controller item,
 * its structure and a chosen recipe pool. The main `describe` path wraps the controller in an
 * `InstalledSource` and evaluates it once through `BottledChaosMachineParameters.evaluate` to get
 * a base `Profile`. A per-machine switch then swaps values for symbolic formulas, and optional
 * runtime NBT can overwrite them with measured numbers. The result is emitted as parallel, EU,
 * time and overclock lines, followed by heat, limits and special-note lines.
 * `replacementDescriptions` separately lists the recipe chains a machine replaces, and everything
 * is static with no shared state.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosComplexStructures.foundryUpgradeName;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosComplexStructures.godforgeUpgradeName;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration.isPurificationPool;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration.poolName;
import static com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil.formatNumber;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.machine.ValueEnum;
import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosComplexStructures.GodforgeProfile;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.Context;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.Evaluation;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.InstalledSource;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.Machine;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.Profile;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters.Upgrades;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosOverclock;

import gregtech.api.enums.GTValues;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.common.tileentities.machines.multi.foundry.FoundryData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

/**
 * Stateless holder of static formatters; every line passes through `text`, which prefixes keys
 * with the module's info namespace.
 */
public final class BottledChaosMachineDescriptions {

    /**
     * Lists replacement chains for every pool, because the null pool passed on disables the pool
     * filter.
     */
    public static List<String> replacementDescriptions(ItemStack controller,
        BottledChaosStructureCatalog.Structure structure) {
        return replacementDescriptions(controller, structure, null);
    }

    /**
     * Produces one line per replacement of the source's supported machine, plus a second line when
     * the mold bypass applies, and a final mold-finishing note whenever the ingot mold upgrade is
     * installed. For a chain [A, B] into pool C with solidify set, the line reads "A -> B => C ->
     * <solidifier name>". The list is empty when the source matches no supported machine.
     */
    private static List<String> replacementDescriptions(ItemStack controller,
        BottledChaosStructureCatalog.Structure structure, RecipeMap<?> pool) {
        List<String> lines = new ArrayList<>();
        InstalledSource source = new InstalledSource(controller, structure);
        BottledChaosSupportedMachine machine = BottledChaosSupportedMachine.find(source.original);
        if (machine == null) {
            return lines;
        }
        for (BottledChaosSupportedMachine.Replacement replacement : machine.replacements()) {
            // The pool comparison is by reference, so only the exact `RecipeMap` instance selects
            // a replacement.
            if (pool != null && replacement.pool() != pool) {
                continue;
            }
            String chain = replacement.chain()
                .stream()
                .map(BottledChaosMachineConfiguration::poolName)
                .collect(Collectors.joining(" -> "));
            String output = poolName(replacement.pool());
            lines.add(
                text(
                    "replaces_chain",
                    chain + " => "
                        + output
                        + (replacement.solidify() ? " -> "
                            + BottledChaosMachineConfiguration.poolName(RecipeMaps.fluidSolidifierRecipes) : "")));
            if (replacement.moldBypass() && source.upgrades.ingotMold) {
                lines.add(
                    text(
                        "replaces_chain",
                        chain + " => " + output + " + " + GTCMItemList.WhiteDwarfMold_Ingot.get(1).func_82833_r()));
            }
        }
        if (source.upgrades.ingotMold) {
            lines.add(text("mold_finishing"));
        }
        return lines;
    }

    /**
     * Static (non-runtime) description: every value comes from the evaluated profile or from the
     * per-machine formulas.
     */
    public static List<String> describe(ItemStack controller, BottledChaosStructureCatalog.Structure structure,
        RecipeMap<?> pool, int quantitySpeedExponent, boolean compact) {
        return describe(controller, structure, pool, quantitySpeedExponent, compact, null);
    }

    /**
     * The runtime compound is read before any null check, so callers must pass one. With its debug
     * flag set, the method returns four raw lines straight from NBT. In that case the time is
     * divided by 1 + max(0, exponent), e.g. exponent 2 turns a stored 0.9 into 0.3.
     */
    public static List<String> describeForGui(ItemStack controller, BottledChaosStructureCatalog.Structure structure,
        RecipeMap<?> pool, int quantitySpeedExponent, NBTTagCompound runtime) {
        if (runtime.func_74767_n("debug")) {
            return Arrays.asList(
                EnumChatFormatting.GRAY + text(
                    "parallel",
                    EnumChatFormatting.GOLD + number(runtime.func_74763_f("parallel"))),
                EnumChatFormatting.GRAY + text(
                    "eu",
                    EnumChatFormatting.YELLOW + number(runtime.func_74769_h("eu"))),
                EnumChatFormatting.GRAY + text(
                    "time",
                    EnumChatFormatting.GREEN + number(
                        runtime.func_74769_h("time") / (1.0D + Math.max(0, quantitySpeedExponent)))),
                EnumChatFormatting.GRAY + text(
                    "oc",
                    EnumChatFormatting.AQUA
                        + clock(runtime.func_74769_h("power"), runtime.func_74769_h("divisor"))));
        }
        // Compact mode is forced here, so the limits line only appears when there is a
        // restriction. The source machine name is inserted at index 0, ahead of any lines
        // `describe` produced, and only this pool's replacement chains are appended.
        List<String> lines = describe(controller, structure, pool, quantitySpeedExponent, true, runtime);
        if (controller != null) {
            lines.add(0, text("source_machine", controller.func_82833_r()));
        }
        lines.addAll(replacementDescriptions(controller, structure, pool));
        return lines;
    }

    /**
     * Returns an empty list when either the controller or the pool is null. Otherwise it evaluates
     * the source with fixed arguments, empty item and fluid inputs and no source requirements.
     * Every later value is either derived from that base profile or overridden by machine-specific
     * formulas or by runtime NBT when its "numeric" flag is set.
     */
    private static List<String> describe(ItemStack controller, BottledChaosStructureCatalog.Structure structure,
        RecipeMap<?> pool, int quantitySpeedExponent, boolean compact, NBTTagCompound runtime) {
        List<String> lines = new ArrayList<>();
        if (controller == null || pool == null) {
            return lines;
        }
        InstalledSource source = new InstalledSource(controller, structure);
        Machine machine = source.machine;
        Evaluation evaluation = BottledChaosMachineParameters.evaluate(
            source,
            pool,
            1L,
            new Context(32L, 32L, new ItemStack[0], new FluidStack[0], 1.0D, 1.0D, 1L, OverclockType.NormalOverclock, false, false),
            BottledChaosSourceRequirements.NONE);
        Profile base = evaluation.profile();
        // The evaluation's own failure text is preferred; the generic invalid-configuration
        // message is used only when no failure was reported.
        String unavailable = evaluation.failure() == null
            ? StatCollector.func_74838_a("tst.machine.BottledChaos.result.invalid_source_configuration")
            : evaluation.failure().getDisplayString();
        // Without a profile, the result is a single yellow message, except for BIOSPHERE, QUANTUM
        // and FOUNDRY. Those three rebuild their values from their own upgrades in the switch
        // below, and fields they do not set stay "-".
        if (base == null && machine != Machine.BIOSPHERE
            && machine != Machine.QUANTUM
            && machine != Machine.FOUNDRY) {
            lines.add(EnumChatFormatting.YELLOW + unavailable);
            return lines;
        }
        // These two machines return early with their own short set of lines, so none of the
        // generic parallel, time or overclock lines are produced for them.
        if (machine == Machine.STELLAR_FORGE || machine == Machine.HEAT_CONVECTOR) {
            if (machine == Machine.STELLAR_FORGE) {
                // The EU value comes from the runtime "eu" when numeric, else from the profile
                // multiplier, else "-".
                String forgeEU = runtime != null && runtime.func_74767_n("numeric") ? number(runtime.func_74769_h("eu"))
                    : base == null ? "-" : number(base.euMultiplier());
                lines.add(text("eu", forgeEU));
                lines.add(text("energy_duration"));
                if (runtime == null) lines.add(text("critical_photon"));
                else {
                    // Index 1 is the energy_duration line just added after the EU line, so it is
                    // replaced in place by the scaled form when runtime data exists.
                    lines.set(1, text("energy_duration_scaled", forgeEU, 1 + Math.max(0, quantitySpeedExponent)));
                    lines.add(text("photon_demand", runtime.func_74763_f("quantity")));
                }
            } else lines.add(text("free_cooling"));
            return lines;
        }
        // A runtime "speed" wins when present; otherwise speed is (1 + max(0, exponent)) /
        // poolSpeedDivisor. For example, exponent 3 with divisor 2 gives 2.0, so a time multiplier
        // of 0.5 is shown as 0.25.
        double quantitySpeed = runtime != null && runtime.func_74764_b("speed") ? runtime.func_74769_h("speed")
            : (1.0D + Math.max(0, quantitySpeedExponent)) / source.poolSpeedDivisor();
        // Each field shows "-" when the evaluation produced no profile.
        String parallel = base == null ? "-" : number(base.parallel());
        String eu = base == null ? "-" : number(base.euMultiplier());
        String time = base == null ? "-" : number(base.timeMultiplier() / quantitySpeed);
        String oc = base == null ? "-" : clock(base.powerMultiplier(), base.timeDivisor());
        String restrictions = base == null ? unavailable
            : machine == Machine.BIO_VAT ? text("culture")
            : "";
        String special = "";
        Upgrades u = source.upgrades;
        // Without a structure, the shape profile defaults to 1, which selects the smallest-shape
        // formulas below.
        int shape = structure == null ? 1 : structure.profile();
        if (base != null && source.godforge != null) {
            special = text("godforge_configuration", source.godforge.rings(), godforgeUpgradeName(source.godforge));
        }
        // In static mode the purification note replaces the godforge note set just above.
        if (runtime == null && base != null && isPurificationPool(pool)) special = text("purification");
        boolean recipeHeat = BottledChaosStructureCatalog.requiresRecipeHeat(pool);
        // Formula-valued times set this flag so that the quantity-speed factor is prefixed after
        // the switch, instead of being divided into a number.
        boolean variableTime = false;
        if (machine != null) {
            // Cases replace values with formula strings in which T and P are symbols, and their
            // presence later triggers the host_tiers note.
            switch (machine) {
                case CUTTER -> {
                    if (base != null) {
                        // A negative maximum recipe tier means the parallel is unbounded. With
                        // parallel 4 and max tier 5 the result is "4 x min(T, 5)"; with no cap it
                        // is "4T".
                        parallel = number(base.parallel()) + (base.maximumRecipeTier() < 0 ? "T" : " x min(T, " + base.maximumRecipeTier() + ")");
                    }
                }
                case MANUFACTURING -> parallel = "2T";
                case AUTO_CRAFTER -> parallel = "2 x max(1, T)";
                case BREWERY, CHEMICAL_BATH, MAGNETAR_SEPARATOR, ELECTROLYZER, SIFTER -> parallel = "4T";
                case FLUID_HEATER, MIXER -> parallel = "8T";
                case BENDING -> parallel = "6T";
                case CENTRIFUGE -> parallel = "8T";
                case MEGA_ALLOY -> {
                    parallel = "256";
                    // With a coil tier of 7, time is (1 - 0.05 x 4) = 0.8 before speed. Without a
                    // tiered coil, a basic alloy coil fixes EU and time at 1, and with neither the
                    // profile values remain.
                    if (u.coil.getTier() >= 0) {
                        eu = "0.95^max(" + (u.coil.getTier() + 1) + " - " + text("recipe_tier") + ", 0)";
                        time = number((1.0D - 0.05D * Math.max(u.coil.getTier() - 3, 0)) / quantitySpeed);
                    } else if (u.basicAlloyCoil) {
                        eu = "1";
                        time = number(1.0D / quantitySpeed);
                    }
                    oc = clock(4.0D, 2.0D);
                }
                // The `long` cast happens before multiplying, so large glass and field counts
                // cannot overflow int; for example 3 and 4 give "12P".
                case CRYSTALLINE -> parallel = (long) u.glass * u.field + "P";
                case BLAST_FURNACE -> {
                    eu = text("thermal_eu", "0.95");
                    special = text("voltage_heat", structure == null ? 0L : structure.heat());
                }
                case ALLOY_BLAST -> restrictions = text("input_voltage_limit");
                case ARC_FURNACE -> {
                    // The electrode note is added only when no godforge or purification note was
                    // already set.
                    if (special.isEmpty()) special = text("electrode");
                }
                // Solenoid 0 still counts as 1, giving "6T"; solenoid 3 gives "18T".
                case FORGE_HAMMER -> parallel = 6L * Math.max(1, u.solenoid) + "T";
                case MACERATOR -> parallel = (shape > 1 ? "8" : "2") + "T";
                case DEHYDRATOR -> {
                    if (recipeHeat) eu = "0.5 x " + text("thermal_eu", "0.95");
                }
                case BIOSPHERE -> {
                    // Brewing and fermenting pools keep their evaluated values; every other pool
                    // is described by petri-dish culture formulas.
                    if (pool != RecipeMaps.brewingRecipes && pool != RecipeMaps.fermentingRecipes) {
                        parallel = text("dish_count");
                        eu = "1";
                        time = text("culture_time");
                        variableTime = true;
                        oc = clock(4.0D, 2.0D);
                        restrictions = text("culture");
                        special = text("automatic_culture");
                    }
                }
                case HOLY_SEPARATOR -> {
                    time = number(ValueEnum.SpeedBonus_MultiplyPerTier_HolySeparator) + "^P";
                    variableTime = true;
                }
                case SPINMATRON -> {
                    // Both parallels are floor(k x rotorScore) clamped to [1, Integer.MAX_VALUE];
                    // a score of 2.5 gives 10 and 12. The heavy addition for shape 3 and up uses
                    // floor(5 x score / 32), which is clamped to 1 for that same score.
                    parallel = text(
                        "rotor_parallel",
                        number(Math.min(Integer.MAX_VALUE, Math.max(1D, Math.floor(4D * u.rotorScore)))),
                        number(Math.min(Integer.MAX_VALUE, Math.max(1D, Math.floor(5D * u.rotorScore)))));
                    if (shape >= 3) {
                        parallel = append(
                            parallel,
                            text(
                                "rotor_heavy",
                                number(Math.min(Integer.MAX_VALUE, Math.max(1D, Math.floor(5D * u.rotorScore / 32D))))));
                    }
                    eu = shape >= 3 ? text("rotor_eu") : "0.7";
                    time = text(
                        "rotor_time",
                        number(0.25D / quantitySpeed),
                        number(1.0D / (3.0D * quantitySpeed)));
                    oc = clock(4.0D, 2.0D);
                    restrictions = shape >= 3 ? text("rotor_limits") : "";
                    special = text("rotor") + "; " + text("rotor_upkeep") + "; " + text("rotor_oc");
                }
                // With coil tier 3 and speed 1, this evaluates to 2/4 = 0.5, shown as "0.5 x
                // 0.8^P".
                case GIANT_DRYER -> time = number(2.0D / ((u.coil.getTier() + 1) * quantitySpeed)) + " x 0.8^P";
                // At glass tier 12 or higher only the fast time applies; below that, the text
                // names the glass tier together with both times.
                case MEGA_MACERATOR -> time = u.glass >= 12
                    ? number(0.125D / quantitySpeed)
                    : text(
                        "macerator_time",
                        tierName(u.glass),
                        number(0.125D / quantitySpeed),
                        number(1.0D / quantitySpeed));
                case PHYSICAL_SWITCHER, MOLECULE -> {
                    time = "0.9^P";
                    variableTime = true;
                }
                case THERMAL_CENTRIFUGE ->
                    parallel = u.solenoid <= 0 ? "8T" : "8T + " + (2 * u.solenoid);
                case THERMAL_DEVOURER -> time = number(0.5D / quantitySpeed) + "/(1 + P)";
                case MAGNETIC_MIXER, SCAVENGER -> {
                    time = "0.8^P";
                    variableTime = true;
                }
                case VACUUM_FILTER -> {
                    time = "1/(1 + P)";
                    variableTime = true;
                }
                case MAGNETIC_DOMAIN -> {
                    time = "0.75^P";
                    variableTime = true;
                }
                case ADVANCED_DISTILLATION -> {
                    // Integer division of shape by 3: shape 7 gives 2 x 2 = "4T", and shapes below
                    // 3 give "0T".
                    if (pool == RecipeMaps.distilleryRecipes) parallel = 2L * (shape / 3) + "T";
                }
                case SOLIDIFIER -> parallel = "10T";
                case INDISTINCT_PROTOTYPE, MODULAR_NEUTRON, MODULAR_PLASMA_FORGE -> {
                    parallel = text("master_parallel");
                    eu = text("master_eu");
                    time = text("master_time");
                    variableTime = true;
                    special = text("master");
                }
                case ADVANCED_BLAST -> {
                    if (recipeHeat) eu = "0.9 x " + text("thermal_eu", "0.95");
                }
                case GODFORGE_SMELTING, GODFORGE_MOLTEN -> {
                    GodforgeProfile preset = source.godforge;
                    // The EU prefix is omitted when the godforge EU multiplier is exactly 1.
                    if (preset != null && recipeHeat) eu = (preset.eu() == 1.0D ? "" : number(preset.eu()) + " x ") + text("thermal_eu", number(preset.heatDiscount()));
                }
                case FOUNDRY -> {
                    FoundryData foundry = source.foundry;
                    if (foundry != null) {
                        // The foundry parallel scale is floored, so 12.7 shows "12T". The
                        // overclock divisor is 2 plus the additive factor, and the configuration
                        // number shown is shape + 1.
                        parallel = number(Math.floor(foundry.parallelScaleAdj)) + "T";
                        eu = number(foundry.euEffAdj);
                        time = number(1.0D / (foundry.speedModifierAdj * quantitySpeed));
                        oc = clock(4.0D, 2.0F + foundry.ocFactorAdditive);
                        // The tier-10 restriction appears only when evaluation failed and
                        // module-only recipes are disabled.
                        restrictions = base == null && !foundry.moduleOnlyRecipesEnabled ? tierName(10) : "";
                        special = text("foundry_configuration", shape + 1, foundryUpgradeName(structure));
                        if (foundry.hypercoolerPresent) special = append(special, text("foundry_coolant", foundry.allowEternity ? " / " + text("foundry_eternity") : ""));
                        if (foundry.isHRPairPresent) special = append(special, text("foundry_random"));
                    }
                }
                case HEARTH -> {
                    if (recipeHeat) eu = text("thermal_eu", "0.95");
                }
                case SWELEGFYR -> {
                    if (recipeHeat) eu = text("thermal_eu", "0.9");
                    if (structure != null) {
                        // This tier line is added before the parallel line, so it heads the output
                        // for this machine.
                        lines.add(StatCollector.func_74837_a("GT5U.machines.tier.fmt", shape));
                    }
                }
                case QUANTUM -> {
                    parallel = text("catalyst_count");
                    eu = "1";
                    time = number(1.0D / quantitySpeed);
                    oc = clock(4.0D, 2.0D);
                    restrictions = text("catalyst");
                }
                case NEUTRON -> {
                    parallel = "1";
                    eu = "1";
                    // With a known structure the time is computed, e.g. shape 6 gives 0.9^2 = 0.81
                    // at speed 1. Without one, the symbolic form is kept and marked variable.
                    time = structure == null ? "0.9^(L - 4)" : number(Math.pow(0.9D, shape - 4) / quantitySpeed);
                    variableTime = structure == null;
                    oc = clock(1.0D, 1.0D);
                    special = text("neutron");
                    restrictions = text("neutron_layers", shape);
                }
                default -> {
                }
            }
        }
        // A master-inherited overclock replaces any case-specific overclock, although the numeric
        // runtime block below can still override it for machines other than INDISTINCT.
        if (source.inheritsMasterOverclock) oc = text("master_oc");
        // Numeric runtime data replaces formulas with measured values. The listed machines keep
        // their formula fields because those fields are counts or texts rather than single
        // figures. Clearing variableTime stops the speed prefix from being applied a second time
        // to a time already divided here.
        if (runtime != null && runtime.func_74767_n("numeric")) {
            if (machine != Machine.QUANTUM && machine != Machine.SPINMATRON && machine != Machine.FUSION
                && machine != Machine.BIO_VAT && machine != Machine.BIOSPHERE)
                parallel = number(runtime.func_74763_f("parallel"));
            if (machine != Machine.SPINMATRON && machine != Machine.BIO_VAT && machine != Machine.BIOSPHERE) {
                time = number(runtime.func_74769_h("time") / quantitySpeed);
                variableTime = false;
            }
            if (!recipeHeat && machine != Machine.MEGA_ALLOY && machine != Machine.SPINMATRON)
                eu = number(runtime.func_74769_h("eu"));
            if (machine != Machine.INDISTINCT) oc = clock(
                runtime.func_74769_h("power"),
                runtime.func_74769_h("divisor"));
            if (machine == Machine.BLAST_FURNACE) special = text("thermal_oc");
        }
        // The output order is fixed: parallel, EU, time and overclock, then any heat lines, then
        // limits, then one line per special note.
        lines.add(EnumChatFormatting.GRAY + text("parallel", EnumChatFormatting.GOLD + parallel));
        lines.add(EnumChatFormatting.GRAY + text("eu", EnumChatFormatting.YELLOW + eu));
        // A formula starting with "1/" has its numerator replaced, so "1/(1 + P)" at speed 2
        // becomes "0.5/(1 + P)". Any other formula is wrapped, for example "0.5 x (0.8^P)".
        if (variableTime && quantitySpeed != 1.0D) {
            time = time.startsWith("1/") ? number(1.0D / quantitySpeed) + time.substring(1)
                : number(1.0D / quantitySpeed) + " x (" + time + ")";
        }
        lines.add(EnumChatFormatting.GRAY + text("time", EnumChatFormatting.GREEN + time));
        // INDISTINCT shows an empty overclock header followed by two rules split at the component
        // tier. Each rule uses the better of the module's fixed ratio and the source's stored
        // overclock type, which is only read from numeric runtime data and otherwise is NONE.
        if (machine == Machine.INDISTINCT) {
            OverclockType sourceOverclock = runtime != null && runtime.func_74767_n("numeric") && runtime.func_74764_b("sourceOverclock")
                ? OverclockType.getFromID(runtime.func_74762_e("sourceOverclock"))
                : OverclockType.NONE;
            lines.add(EnumChatFormatting.GRAY + text("oc", ""));
            lines.add(
                EnumChatFormatting.GRAY + text(
                    "oc_below_tier",
                    tierName(u.component),
                    clock(4.0D, 4.0D, sourceOverclock)));
            lines.add(
                EnumChatFormatting.GRAY + text(
                    "oc_above_tier",
                    tierName(u.component),
                    clock(4.0D, 2.0D, sourceOverclock)));
        } else lines.add(EnumChatFormatting.GRAY + text("oc", EnumChatFormatting.AQUA + oc));
        // ALLOY_BLAST is excluded because its restriction is already the input-voltage text set in
        // the switch.
        int voltageLimit = base != null && machine != Machine.ALLOY_BLAST ? base.maximumRecipeTier() : -1;
        if (voltageLimit >= 0) {
            restrictions = append(restrictions, text("recipe_voltage_limit", tierName(voltageLimit)));
        }
        if (machine == Machine.BIO_VAT
            || machine == Machine.BIOSPHERE && pool != RecipeMaps.brewingRecipes
                && pool != RecipeMaps.fermentingRecipes) {
            restrictions = append(restrictions, text("recipe_glass_limit", tierName(u.glass)));
        }
        if (base != null && base.casingTier() >= 0) {
            restrictions = append(restrictions, text("casing_limit", base.casingTier()));
        }
        // The compression limit is shown only for the compressor pool, and only when the tier is
        // non-negative and below Integer.MAX_VALUE.
        if (base != null && pool == RecipeMaps.compressorRecipes && base.compressionTier() >= 0
            && base.compressionTier() < Integer.MAX_VALUE) {
            restrictions = append(restrictions, text("compression_limit", base.compressionTier()));
        }
        if (recipeHeat && base != null && base.heat() > 0) {
            // The limit is the runtime heat when numeric. Otherwise, blast furnace and SWELEGFYR
            // get the formula "structure heat + 100 x max(T - 2, 0)", and other machines get the
            // profile heat.
            String limit = runtime != null && runtime.func_74767_n("numeric")
                ? formatNumber(Long.valueOf(runtime.func_74763_f("heat")))
                : machine == Machine.BLAST_FURNACE || machine == Machine.SWELEGFYR
                    ? formatNumber(Long.valueOf(structure == null ? 0L : structure.heat())) + " + 100 x max(T - 2, 0)"
                    : formatNumber(Long.valueOf(base.heat()));
            // For SWELEGFYR with a structure and shape above 1, heat is floor(h^1.08 / 100) x 100
            // + 1. For example, h = 1000 gives 1737.8 -> 17 -> 1701. A separate heat-limit line is
            // added only when this string differs from the limit string.
            String heat = machine != Machine.SWELEGFYR || structure == null ? limit
                : formatNumber(
                    Long.valueOf(
                        shape > 1 ? (long) (Math.floor(Math.pow(structure.heat(), 1.08D) / 100.0D) * 100.0D + 1.0D)
                            : structure.heat()));
            if (!heat.equals(limit)) {
                lines.add(EnumChatFormatting.YELLOW + text("heat_limit", EnumChatFormatting.WHITE + limit));
            }
            lines.add(StatCollector.func_74837_a("GT5U.multiblock.heat", heat));
        }
        // The non-compact form always shows the limits line, using the localized "nil" text when
        // nothing is restricted.
        if (!compact || !restrictions.isEmpty()) {
            lines.add(
                EnumChatFormatting.GRAY + text(
                    "limits",
                    EnumChatFormatting.YELLOW + (restrictions.isEmpty() ? StatCollector.func_74838_a("GT5U.gui.text.nil")
                        : restrictions)));
        }
        if (machine == Machine.BIO_VAT
            || machine == Machine.BIOSPHERE && pool != RecipeMaps.brewingRecipes
                && pool != RecipeMaps.fermentingRecipes) special = append(special, text("radiation"));
        if (recipeHeat
            && (machine == Machine.DEHYDRATOR
                || machine == Machine.ADVANCED_BLAST
                || machine == Machine.GODFORGE_SMELTING
                || machine == Machine.GODFORGE_MOLTEN
                || machine == Machine.HEARTH
                || machine == Machine.SWELEGFYR))
            special = append(special, text("thermal_oc"));
        // Fluid upkeep is listed only in static mode, and not for SPINMATRON, whose rotor_upkeep
        // note covers it. Each amount is divided by the period in seconds, so 1000 every 20 s
        // reads "50".
        if (runtime == null && base != null && base.upkeep().length > 0 && machine != Machine.SPINMATRON) {
            for (FluidStack fluid : base.upkeep()) special = special + (special.isEmpty() ? "" : "; ") + text(
                "upkeep",
                fluid.getLocalizedName(),
                BigDecimal.valueOf(fluid.amount)
                    .divide(BigDecimal.valueOf(base.upkeepPeriodSeconds()))
                    .stripTrailingZeros()
                    .toPlainString());
        }
        if (base != null && base.perfectOverclocks() > 0 && machine == Machine.FRIDGE) {
            special = append(special, text("perfect_stages", base.perfectOverclocks()));
        }
        if (base != null && base.perfectOverclocks() > 0 && machine == Machine.DE_FUSION) {
            special = append(special, text("perfect_stages", base.perfectOverclocks()));
        }
        if (machine == Machine.QUANTUM && u.quantumTier >= 1) special = append(
            special,
            text("quantum_tiers", u.quantumTier, u.focusingTier));
        // The listed machines are skipped because they print their own overclock-limit notes, or
        // have limits represented elsewhere.
        if (base != null && base.maximumOverclocks() >= 0 && machine != Machine.FOUNDRY && machine != Machine.NEUTRON && machine != Machine.FUSION && machine != Machine.SPINMATRON && machine != Machine.LASER_ENGRAVER)
            special = append(special, text("oc_limit", base.maximumOverclocks()));
        if (machine == Machine.LASER_ENGRAVER) special = append(special, text("laser_oc_limit", tierName(u.laserTier + 1)));
        if (machine == Machine.FUSION) special = append(special, text("fusion_oc_limit"));
        // The tier-symbol explanation is added when any shown formula mentions T or P. It is also
        // added for static blast furnace and SWELEGFYR, whose heat formula uses T.
        if (parallel.contains("T") || parallel.contains("P") || time.contains("P")
            || (runtime == null || !runtime.func_74767_n("numeric"))
                && (machine == Machine.BLAST_FURNACE || machine == Machine.SWELEGFYR)) special = append(
                    special,
                    text("host_tiers"));
        // Notes joined with "; " are split back into separate white lines, and empty pieces are
        // dropped.
        for (String line : special.split(";\\s*")) if (!line.isEmpty()) lines.add(EnumChatFormatting.WHITE + line);
        return lines;
    }

    /**
     * Joins two note fragments with "; ", which the final split in `describe` turns back into
     * separate lines.
     */
    static String append(String value, String addition) {
        return value.isEmpty() ? addition : value + "; " + addition;
    }

    /**
     * Without arguments, the key is translated plainly; with arguments, it is formatted.
     */
    static String text(String suffix, Object... args) {
        String key = "item.tst.bottledchaos.machine_module.info." + suffix;
        return args.length == 0 ? StatCollector.func_74838_a(key) : StatCollector.func_74837_a(key, args);
    }

    /**
     * The exact Integer.MAX_VALUE and values at or above Long.MAX_VALUE are printed as those
     * maxima. Integral values drop the decimal point, so 3.0 gives "3", while 0.5 passes through
     * "%.6g" as "0.500000" and is shown as "0.5".
     */
    private static String number(double value) {
        if (value == Integer.MAX_VALUE) return formatNumber(Integer.MAX_VALUE);
        if (value >= Long.MAX_VALUE) return formatNumber(Long.MAX_VALUE);
        // six significant digits, then trailing zeros and a dangling decimal point are trimmed
        return value == Math.rint(value) ? Long.toString((long) value)
            : String.format(Locale.ROOT, "%.6g", value)
                .replaceFirst("(\\.\\d*?)0+(?=e|$)", "$1")
                .replaceFirst("\\.(?=e|$)", "");
    }

    /**
     * When the source's own overclock type is better than the given power and divisor ratio, its
     * values replace them before formatting.
     */
    private static String clock(double power, double divisor, OverclockType sourceOverclock) {
        if (BottledChaosOverclock.isBetterSourceOverclock(sourceOverclock, divisor, power)) {
            power = sourceOverclock.powerIncrease;
            divisor = sourceOverclock.timeReduction;
        }
        return EnumChatFormatting.AQUA + clock(power, divisor);
    }

    /**
     * A 1:1 ratio prints the localized "nil". A divisor of 1 uses the fixed-duration wording, and
     * anything else shows power and divisor, e.g. "4" and "2".
     */
    private static String clock(double power, double divisor) {
        if (power == 1.0D && divisor == 1.0D) return StatCollector.func_74838_a("GT5U.gui.text.nil");
        return divisor == 1.0D ? text("clock_fixed_duration", number(power)) : text("clock", number(power), number(divisor));
    }

    /**
     * Tiers that are negative or past the end of the voltage-name table print "-".
     */
    private static String tierName(int tier) {
        return tier >= 0 && tier < GTValues.VN.length ? GTValues.VN[tier] : "-";
    }
}
