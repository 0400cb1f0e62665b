/*
 * Builds complete-structure recipes for two multiblock families, the Forge of Gods with its
 * modules and the foundry, and later turns a recorded structure back into native performance data.
 * The registration methods registerFoundry and registerGodforge read structure rules through
 * readRule, fold them into flat material lists, fill the static maps below and append one Rule per
 * tier or upgrade profile to the caller's list. Later lookups such as godforge, foundry,
 * resolveFoundry and notes read those maps, so they find nothing until registration has run, and
 * clear empties every map and the cache. All material arithmetic goes through add and remove,
 * which merge stacks by TST_ItemID and throw on overflow or shortfall.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.readRule;
import static gregtech.api.GregTechAPI.sBlockCasingsFoundry;
import static java.lang.Math.floorMod;
import static java.lang.Math.max;
import static java.lang.Math.toIntExact;
import static java.util.Collections.unmodifiableSet;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Part;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Requirement;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Rule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Structure;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosSupportedMachine.Piece;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.Materials;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.tileentities.machines.multi.foundry.FoundryData;
import gregtech.common.tileentities.machines.multi.foundry.FoundryModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

import tectech.thing.casing.TTCasingsContainer;
import tectech.thing.metaTileEntity.multi.godforge.MTEBaseModule;
import tectech.thing.metaTileEntity.multi.godforge.MTEForgeOfGods;
import tectech.thing.metaTileEntity.multi.godforge.upgrade.ForgeOfGodsUpgrade;
import tectech.thing.metaTileEntity.multi.godforge.util.ForgeOfGodsData;
import tectech.thing.metaTileEntity.multi.godforge.util.GodforgeMath;

/**
 * Holds only static state and helpers, so every caller shares one set of registered profiles,
 * costs and combinations.
 */
public final class BottledChaosComplexStructures {

    /**
     * Computed output of a Godforge module for one ring count, upgrade set and fuel factor. The
     * parallel value is already multiplied by the module count, and the upgrade set is an
     * unmodifiable copy.
     */
    public record GodforgeProfile(ItemStack module, int rings, int modules, long parallel, long heat, long overclockHeat,
        double eu, double time, double overclock, double heatDiscount, int fuelFactor, long battery,
        Set<ForgeOfGodsUpgrade> upgrades, int plasmaTier, boolean multiStepPlasma, int fuelPerFiveSeconds) {}

    /**
     * Cache key for profiles computed at a fuel factor other than the preset's. Record equality
     * lets structures with the same machine key, profile number and factor share one entry.
     */
    private record GodforgeOperatingPoint(String machineKey, int profile, int fuelFactor) {}

    /**
     * Preset profiles at maximum fuel factor, keyed first by rule machine key (tower key, a colon,
     * then the module's enum name) and then by the path key such as 21 or 3.
     */
    private static final Map<String, Map<Integer, GodforgeProfile>> godforgeProfiles = new LinkedHashMap<>();
    /**
     * Holds profiles for circuit-chosen fuel factors, capped at 128 entries; an evicted entry is
     * simply rebuilt from its preset by godforge.
     */
    private static final Cache<GodforgeOperatingPoint, GodforgeProfile> godforgeOperatingProfiles = CacheBuilder
        .newBuilder()
        .maximumSize(128)
        .build();
    /**
     * Per tier, an array indexed by module ordinal holding that module's extra materials with the
     * shared controller removed; the UNSET slot stays null.
     */
    private static final Map<Integer, ItemStack[][]> foundryCosts = new LinkedHashMap<>();
    /**
     * Per tier, every allowed module combination as a count array indexed by module ordinal, with
     * counts summing to tier + 1.
     */
    private static final Map<Integer, List<int[]>> foundryChoices = new LinkedHashMap<>();

    /**
     * Registration only adds or overwrites entries, so this must run first when registering again
     * or stale profiles and operating points survive.
     */
    static void clear() {
        godforgeProfiles.clear();
        godforgeOperatingProfiles.invalidateAll();
        foundryCosts.clear();
        foundryChoices.clear();
    }

    /**
     * Registers one bare tower rule per foundry tier and records each module's extra cost and
     * every legal module combination for that tier.
     */
    static void registerFoundry(IMetaTileEntity machine, BottledChaosSupportedMachine supported, long pools,
        List<Rule> rules) {
        // Each tier becomes one rule whose profile equals the tier, matching the tier casing kept
        // by selectFoundryChassis.
        for (var tier = 1; tier <= 3; tier++) {
            var tower = selectFoundryChassis(
                readRule(machine, supported, tier, pools),
                tier);
            var costs = new ItemStack[FoundryModule.size()][];
            for (var module : FoundryModule.values()) {
                if (module == FoundryModule.UNSET) continue;
                var section = selectFoundryChassis(
                    readRule(
                        machine,
                        supported,
                        tier,
                        pools,
                        Collections.singletonList(new Piece(module.structureID, 0, 0, 0))),
                    tier);
                // module cost = module section minus the shared controller
                var materials = fixedMaterials(section);
                // Each module section read also contains the controller, so one controller is
                // subtracted to leave only what the module adds; remove throws if the section
                // lacks it.
                remove(materials, tower.controller(), 1);
                costs[module.ordinal()] = materials.values()
                    .toArray(new ItemStack[0]);
            }
            foundryCosts.put(tier, costs);
            var choices = new ArrayList<int[]>();
            // A tier-N foundry holds N + 1 modules, so tier 1 enumerates pairs and tier 3 sets of
            // four; starting at index 1 keeps ordinal 0 out of every combination.
            enumerateFoundryChoices(tier + 1, 1, new int[FoundryModule.size()], choices);
            foundryChoices.put(tier, choices);
            // Only the bare tower becomes a rule; module materials are layered on later by
            // foundryExample or resolveFoundry.
            rules.add(tower);
        }
    }

    /**
     * Flattens a foundry rule to one tier: the result has only group-0 parts and no requirements,
     * which fixedMaterials needs.
     */
    private static Rule selectFoundryChassis(Rule source, int tier) {
        List<Part> parts = new ArrayList<>();
        for (var part : source.parts()) {
            var item = part.material();
            // Foundry casings with damage 1 to 3 are tier variants and only the one equal to tier
            // survives, e.g. tier 2 keeps damage 2 and drops 1 and 3.
            if (item.func_77973_b() == Item.func_150898_a(sBlockCasingsFoundry) && item.func_77960_j() >= 1
                && item.func_77960_j() <= 3) {
                if (item.func_77960_j() == tier) parts.add(new Part(0, item.func_77946_l()));
            } else if (part.group() == 0) parts.add(new Part(0, item.func_77946_l()));
            else throw new IllegalArgumentException("Unexpected foundry structure variant");
        }
        return new Rule(
            source.machineKey(),
            tier,
            source.poolMask(),
            source.controller(),
            parts.toArray(new Part[0]),
            0,
            new Requirement[0]);
    }

    /**
     * Produces module multisets in non-decreasing ordinal order, so each combination appears once;
     * recursing with i rather than i + 1 lets a module repeat. With remaining 2 over two
     * non-unique modules at ordinals 1 and 2, the results are {1,1}, {1,2} and {2,2}.
     */
    private static void enumerateFoundryChoices(int remaining, int next, int[] counts, List<int[]> choices) {
        if (remaining == 0) {
            choices.add(
                counts.clone());
            return;
        }
        for (var i = next; i < counts.length; i++) {
            var module = FoundryModule.values()[i];
            // A unique module already counted is skipped, so it appears at most once per
            // combination.
            if (uniqueModule(module) && counts[i] != 0) continue;
            counts[i]++;
            enumerateFoundryChoices(remaining - 1, i, counts, choices);
            counts[i]--;
        }
    }

    /**
     * Modules limited to one per foundry; the limit is enforced both when enumerating choices and
     * when decoding counts from materials.
     */
    private static boolean uniqueModule(FoundryModule module) {
        return module == FoundryModule.UNIVERSAL_COLLAPSER || module == FoundryModule.HYPERCOOLER
            || module == FoundryModule.EFFICIENT_OC;
    }

    /**
     * Null-safe check that a stack holds a Forge of Gods machine.
     */
    public static boolean isGodforgeHost(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof ItemMachines
            && ItemMachines.getMetaTileEntity(stack) instanceof MTEForgeOfGods;
    }

    /**
     * Registers one rule per Godforge module type and upgrade path, combining the host tower for
     * the path's ring count with that module's section repeated in every slot.
     */
    static void registerGodforge(long[] machinePools, List<Rule> rules) {
        IMetaTileEntity host = null;
        // If several Forge of Gods entries exist, the last one in the array becomes the host.
        for (var machine : GregTechAPI.METATILEENTITIES) if (machine instanceof MTEForgeOfGods) host = machine;
        if (host == null) return;

        // profile key: tens digit = ring count, units digit = the single branch kept (3 = all branches)
        Map<Integer, EnumSet<ForgeOfGodsUpgrade>> maximumPaths = new LinkedHashMap<>();
        maximumPaths.put(11, maximumPath(1, EnumSet.of(ForgeOfGodsUpgrade.TCT, ForgeOfGodsUpgrade.GGEBE)));
        maximumPaths.put(12, maximumPath(1, EnumSet.of(ForgeOfGodsUpgrade.SEFCP, ForgeOfGodsUpgrade.GGEBE)));
        maximumPaths.put(13, maximumPath(1, EnumSet.of(ForgeOfGodsUpgrade.SEFCP, ForgeOfGodsUpgrade.TCT)));
        maximumPaths.put(21, maximumPath(2, EnumSet.of(ForgeOfGodsUpgrade.SEFCP)));
        maximumPaths.put(22, maximumPath(2, EnumSet.of(ForgeOfGodsUpgrade.TCT)));
        maximumPaths.put(23, maximumPath(2, EnumSet.of(ForgeOfGodsUpgrade.GGEBE)));
        maximumPaths.put(3, maximumPath(3, EnumSet.noneOf(ForgeOfGodsUpgrade.class)));
        Map<Integer, Rule> towers = new LinkedHashMap<>();

        // machinePools is indexed like the machine array; a zero entry means that machine belongs
        // to no pool and is skipped.
        for (var id = 0; id < machinePools.length; id++) {
            if (machinePools[id] == 0) continue;
            var module = GregTechAPI.METATILEENTITIES[id];
            var supported = module == null ? null : BottledChaosSupportedMachine.find(module);
            // Only four module types map to their entry upgrade; a path is used for a module only
            // if it contains that upgrade.
            var target = supported == BottledChaosSupportedMachine.MTESMELTING_MODULE ? ForgeOfGodsUpgrade.START
                : supported == BottledChaosSupportedMachine.MTEMOLTEN_MODULE ? ForgeOfGodsUpgrade.FDIM
                    : supported == BottledChaosSupportedMachine.MTEPLASMA_MODULE ? ForgeOfGodsUpgrade.GPCI
                        : supported == BottledChaosSupportedMachine.MTEEXOTIC_MODULE ? ForgeOfGodsUpgrade.EE : null;
            if (target == null) continue;
            try {
                // The module's own section is read once at profile 1 and reused for every path.
                var section = readRule(module, supported, 1, machinePools[id]);
                for (var entry : maximumPaths.entrySet()) {
                    var path = entry.getValue();
                    if (!path.contains(target)) continue;
                    // Ring count comes from the path rather than the key, e.g. a path with CD but
                    // without END gives 2.
                    var rings = 1 + (path.contains(ForgeOfGodsUpgrade.CD) ? 1 : 0)
                        + (path.contains(ForgeOfGodsUpgrade.END) ? 1 : 0);
                    // Tower rules are read once per ring count and shared by all modules.
                    var tower = towers.get(rings);
                    if (tower == null) {
                        tower = readRule(
                            host,
                            BottledChaosSupportedMachine.MTEFORGE_OF_GODS,
                            rings,
                            0);
                        towers.put(rings, tower);
                    }
                    registerGodforgeProfile(tower, section, module, path, entry.getKey(), machinePools[id], rules);
                }
            } catch (RuntimeException exception) {
                TwistSpaceTechnology.LOG.warn("Cannot cache complete Godforge module {}.", supported, exception);
            }
        }
    }

    /**
     * Builds one flat material list for a full Godforge with every module slot filled by the same
     * module plus all upgrade costs of the path, and stores its preset profile.
     */
    private static void registerGodforgeProfile(Rule tower, Rule section, IMetaTileEntity module,
        EnumSet<ForgeOfGodsUpgrade> path, int profile, long pools, List<Rule> rules) {
        var rings = tower.profile();
        // Slots grow by four per extra ring: 1 ring gives 8, 2 give 12, 3 give 16.
        var modules = 8 + 4 * (rings - 1);
        var materials = fixedMaterials(tower);
        // One damage-0 Godforge casing per slot is taken out of the tower materials before the
        // module sections are added; remove throws if the tower holds fewer.
        remove(materials, new ItemStack(TTCasingsContainer.GodforgeCasings, 1, 0), modules);
        // Section amounts are multiplied by the slot count with overflow checks, e.g. 3 of an item
        // with 12 slots adds 36.
        for (var part : section.parts()) add(
            materials,
            part.material(),
            Math.multiplyExact(
                modules,
                part.material().field_77994_a));
        var shards = 0;
        for (var upgrade : path) {
            shards = Math.addExact(shards, upgrade.getShardCost());
            // An empty extra cost on START is taken to mean the costs are not loaded yet, so the
            // profile is aborted rather than registered without them.
            if (upgrade == ForgeOfGodsUpgrade.START && !upgrade.hasExtraCost())
                throw new IllegalArgumentException("Godforge upgrade costs have not been registered");
            for (var cost : upgrade.getExtraCostNoNulls()) add(materials, cost, cost.field_77994_a);
        }
        // Shard costs of all upgrades are summed into a single graviton shard entry.
        if (shards > 0) add(
            materials,
            Materials.GravitonShard.getGems(1),
            shards);
        var key = tower.machineKey() + ":"
            + BottledChaosSupportedMachine.find(module)
                .name();
        var parts = new ArrayList<Part>();
        for (var item : materials.values()) parts.add(new Part(0, item));
        // The preset is computed at fuel factor -1, which nativeGodforgeProfile turns into the
        // maximum fuel factor.
        godforgeProfiles.computeIfAbsent(key, unused -> new LinkedHashMap<>())
            .put(profile, nativeGodforgeProfile(module, path, modules, rings, -1));
        // The rule's profile number is the path key, so godforgePreset can match a Structure from
        // this rule back to its preset.
        rules.add(
            new Rule(
                key,
                profile,
                pools,
                tower.controller(),
                parts.toArray(new Part[0]),
                0,
                new Requirement[0]));
    }

    /**
     * Greedily unlocks every upgrade allowed for the ring count and not excluded, repeating full
     * passes until one adds nothing, so upgrades whose prerequisites unlock later in the order are
     * still reached.
     */
    private static EnumSet<ForgeOfGodsUpgrade> maximumPath(int rings, Set<ForgeOfGodsUpgrade> excluded) {
        var path = EnumSet.noneOf(ForgeOfGodsUpgrade.class);
        var data = new ForgeOfGodsData();
        var changed = true;
        // unlock every reachable upgrade until nothing more can be added
        while (changed) {
            changed = false;
            for (var upgrade : ForgeOfGodsUpgrade.VALUES) {
                if (path.contains(upgrade) || excluded.contains(upgrade)) continue;
                // CD needs at least two rings and END needs three.
                if (upgrade == ForgeOfGodsUpgrade.CD && rings < 2) continue;
                if (upgrade == ForgeOfGodsUpgrade.END && rings < 3) continue;
                // Branch capacity passed to checkSplit grows with each ring upgrade already in the
                // path, from 1 up to 3.
                var availableBranches = 1 + (path.contains(ForgeOfGodsUpgrade.CD) ? 1 : 0)
                    + (path.contains(ForgeOfGodsUpgrade.END) ? 1 : 0);
                if (!data.getUpgrades()
                    .checkPrerequisites(upgrade)
                    || !data.getUpgrades()
                        .checkSplit(upgrade, availableBranches))
                    continue;
                // Unlocking into data lets later prerequisite checks in the same or next pass see
                // this upgrade.
                data.getUpgrades()
                    .unlockUpgrade(upgrade);
                path.add(upgrade);
                changed = true;
            }
        }
        // The path must reach the ring count's own upgrade (START, CD or END); otherwise the
        // profile would claim rings it cannot unlock.
        if (!path.contains(rings == 3 ? ForgeOfGodsUpgrade.END : rings == 2 ? ForgeOfGodsUpgrade.CD
            : ForgeOfGodsUpgrade.START)) throw new IllegalArgumentException("Incomplete Godforge ring upgrade path");
        return path;
    }

    /**
     * Computes a module's real figures by replaying the path into fresh Forge of Gods data and
     * running the native module calculations; the prototype must create an MTEBaseModule or the
     * cast throws.
     */
    private static GodforgeProfile nativeGodforgeProfile(IMetaTileEntity prototype, Set<ForgeOfGodsUpgrade> path,
        int modules, int rings, int fuelFactor) {
        var module = (MTEBaseModule) prototype.newMetaEntity(null);
        var data = new ForgeOfGodsData();
        for (var upgrade : path) data.getUpgrades()
            .unlockUpgrade(upgrade);
        data.setRingAmount(rings);
        data.setSelectedFuelType(2);
        // A negative fuelFactor selects the maximum computed from the prepared data; any other
        // value is used as given.
        data.setFuelConsumptionFactor(fuelFactor < 0 ? GodforgeMath.calculateMaxFuelFactor(data) : fuelFactor);
        data.setMaxBatteryCharge(Long.MAX_VALUE);
        data.setInternalBattery(data.getMaxBatteryCharge() / 2);
        // These calculations receive the fully prepared data and write their results onto the
        // module, so they must follow the setup above.
        GodforgeMath.calculateMaxHeatForModules(module, data);
        GodforgeMath.calculateMaxParallelForModules(module, data);
        GodforgeMath.calculateSpeedBonusForModules(module, data);
        GodforgeMath.calculateEnergyDiscountForModules(module, data);
        GodforgeMath.setMiscModuleParameters(module, data);
        // Parallel covers all slots, e.g. 8 modules at 100 each give 800, with multiplyExact
        // throwing on overflow; fuel per five seconds is at least 1 and toIntExact throws if it
        // exceeds the int range.
        return new GodforgeProfile(
            prototype.getStackForm(1),
            rings,
            modules,
            Math.multiplyExact(
                (long) modules,
                module.getCalculatedMaxParallel()),
            module.getHeat(),
            module.getHeatForOC(),
            module.getEnergyDiscount(),
            module.getSpeedBonus(),
            module.getOverclockTimeFactor(),
            module.getHeatEnergyDiscount(),
            data.getFuelConsumptionFactor(),
            data.getMaxBatteryCharge(),
            unmodifiableSet(EnumSet.copyOf(path)),
            module.getPlasmaTier(),
            module.isMultiStepPlasma(),
            toIntExact((long) max(GodforgeMath.calculateFuelConsumption(data) * 5, 1)));
    }

    /**
     * Null-safe lookup of the preset registered for the structure's machine key and profile; null
     * when none matches.
     */
    static GodforgeProfile godforgePreset(Structure structure) {
        if (structure == null) return null;
        var profiles = godforgeProfiles.get(structure.machineKey());
        return profiles == null ? null : profiles.get(structure.profile());
    }

    /**
     * Returns the profile for the structure's circuit parameter: the preset when the parameter is
     * unset or equals the preset fuel factor, otherwise a profile computed at that factor.
     */
    public static GodforgeProfile godforge(Structure structure) {
        var preset = godforgePreset(structure);
        if (preset == null || structure.circuitParameter() == BottledChaosCircuitParameter.UNSET
            || structure.circuitParameter() == preset.fuelFactor()) return preset;
        // Factors outside 1 to the preset maximum give null, e.g. a preset factor of 40 accepts
        // only 1 through 40.
        if (structure.circuitParameter() < 1 || structure.circuitParameter() > preset.fuelFactor()) return null;
        var key = new GodforgeOperatingPoint(
            structure.machineKey(),
            structure.profile(),
            (int) structure.circuitParameter());
        // Computed on demand and cached; after eviction the profile is rebuilt from the preset's
        // module, upgrades, slot count and rings.
        var profile = godforgeOperatingProfiles.getIfPresent(key);
        if (profile == null) {
            profile = nativeGodforgeProfile(
                ItemMachines.getMetaTileEntity(preset.module()),
                preset.upgrades(),
                preset.modules(),
                preset.rings(),
                key.fuelFactor());
            godforgeOperatingProfiles.put(key, profile);
        }
        return profile;
    }

    /**
     * Godforge structures are shown with their module as controller instead of the tower; all
     * others keep the given controller.
     */
    static ItemStack parameterController(ItemStack controller, Structure structure) {
        var preset = godforgePreset(structure);
        return preset == null ? controller : preset.module();
    }

    /**
     * True when the rule's controller machine resolves to the Exo Foundry.
     */
    static boolean isFoundry(Rule rule) {
        return BottledChaosSupportedMachine.find(ItemMachines.getMetaTileEntity(rule.controller()))
            == BottledChaosSupportedMachine.MTEEXO_FOUNDRY;
    }

    /**
     * Null-safe variant for recorded structures.
     */
    public static boolean isFoundry(Structure structure) {
        return structure != null && BottledChaosSupportedMachine
            .find(ItemMachines.getMetaTileEntity(structure.controller())) == BottledChaosSupportedMachine.MTEEXO_FOUNDRY;
    }

    /**
     * The tier must already be registered by registerFoundry.
     */
    static int foundryExampleCount(int tier) {
        return foundryChoices.get(tier)
            .size();
    }

    /**
     * Builds one complete foundry structure for a module combination; floorMod wraps any variant
     * into range, e.g. with 10 combinations variant -1 picks the last and 12 picks index 2.
     */
    static Structure foundryExample(Rule rule, int variant) {
        var materials = fixedMaterials(rule);
        var counts = foundryChoices.get(rule.profile())
            .get(floorMod(variant, foundryExampleCount(rule.profile())));
        addFoundryModules(materials, rule.profile(), counts);
        // Passing the built list through resolveFoundry checks it and returns it in canonical
        // order.
        return resolveFoundry(rule, materials.values()
            .toArray(new ItemStack[0]));
    }

    /**
     * Accepts a material list only if it equals the tower plus a legal module combination exactly,
     * and returns it in canonical order; any mismatch gives null.
     */
    static Structure resolveFoundry(Rule rule, ItemStack[] materials) {
        var counts = foundryModuleCounts(rule.profile(), materials);
        if (counts == null) return null;
        var expected = fixedMaterials(rule);
        addFoundryModules(expected, rule.profile(), counts);
        // The number of distinct item kinds must match, so extra or missing kinds fail before
        // per-item checks.
        if (expected.size() != materials.length) return null;
        // Canonical order is taken here because the loop below consumes expected.
        var canonical = expected.values()
            .toArray(new ItemStack[0]);
        for (var item : materials) {
            if (item == null || item.field_77994_a <= 0) return null;
            // Removing on match also rejects a kind listed twice, since the second lookup finds
            // nothing.
            var needed = expected.remove(TST_ItemID.create(item));
            if (needed == null || needed.field_77994_a != item.field_77994_a) return null;
        }
        if (!expected.isEmpty()) return null;
        return new Structure(rule.machineKey(), rule.profile(), rule.poolMask(), rule.controller(), canonical, 0L);
    }

    /**
     * Decodes how many of each module a material list holds by the amount of each module's icon
     * item; returns null when the amounts do not form a legal combination for the tier.
     */
    private static int[] foundryModuleCounts(int tier, ItemStack[] materials) {
        var costs = foundryCosts.get(tier);
        if (costs == null) return null;
        var counts = new int[FoundryModule.size()];
        var total = 0;
        for (var module : FoundryModule.values()) {
            if (module == FoundryModule.UNSET) continue;
            // each module is recognised by the amount of its icon item in the material list
            var marker = module.getItemIcon();
            var perModule = 0;
            // If the icon occurs more than once in a module's cost, the last entry wins; a missing
            // icon is a registration error rather than bad input, hence the exception.
            for (var cost : costs[module.ordinal()]) if (sameItem(cost, marker)) perModule = cost.field_77994_a;
            if (perModule <= 0) throw new IllegalStateException("No foundry module signature: " + module);
            var actual = 0L;
            for (var item : materials) if (item != null && sameItem(item, marker)) actual += item.field_77994_a;
            // Example: an icon costing 4 per module with 8 present gives 2 modules, while 6 is
            // rejected as not a multiple; a count above tier + 1 is rejected too. The sum is a
            // long, so large stacks cannot wrap.
            if (actual < 0 || actual % perModule != 0 || actual / perModule > tier + 1) return null;
            var count = (int) (actual / perModule);
            if (uniqueModule(module) && count > 1) return null;
            counts[module.ordinal()] = count;
            total += count;
        }
        // The total must equal tier + 1, e.g. three modules for tier 2.
        return total == tier + 1 ? counts : null;
    }

    /**
     * Adds each module's cost times its count, with overflow checks; index 0 is skipped and the
     * tier's costs must be registered.
     */
    private static void addFoundryModules(Map<TST_ItemID, ItemStack> materials, int tier, int[] counts) {
        var costs = foundryCosts.get(tier);
        for (var i = 1; i < counts.length; i++) {
            if (counts[i] <= 0) continue;
            for (var cost : costs[i]) add(
                materials,
                cost,
                Math.multiplyExact(
                    counts[i],
                    cost.field_77994_a));
        }
    }

    /**
     * Rebuilds native foundry data from a structure's materials, extending the heliocast bonus
     * beyond a single pair; returns null for non-foundry or undecodable structures.
     */
    public static FoundryData foundry(Structure structure) {
        if (!isFoundry(structure)) return null;
        var counts = foundryModuleCounts(structure.profile(), structure.materials());
        if (counts == null) return null;
        var data = new FoundryData();
        data.tier = structure.profile();
        var index = 0;
        // Modules are laid out in ordinal order, so repeats sit next to each other.
        for (var i = 1; i < counts.length; i++) for (var n = 0; n < counts[i]; n++) data.modules[index++] = FoundryModule
            .values()[i];
        var helio = counts[FoundryModule.HELIOCAST_REINFORCEMENT.ordinal()];
        // With fewer than three heliocasts the native check handles them unchanged.
        if (helio < 3) {
            data.checkSolidifierModules();
            return data;
        }
        // keep only one heliocast pair for the native check, then apply the averaged bonus of all of them
        var retained = 0;
        for (var i = 0; i < data.modules.length; i++)
            if (data.modules[i] == FoundryModule.HELIOCAST_REINFORCEMENT && ++retained > 2)
                data.modules[i] = FoundryModule.UNSET;
        data.checkSolidifierModules();
        // Example: 4 heliocasts give mean 2, adding 16 parallel scale, 2 speed, -0.3 EU efficiency
        // and 0.1 overclock factor; 3 give mean 1.5 and add 12 parallel scale.
        var mean = helio / 2.0;
        data.parallelScaleAdditive += (int) (8 * mean);
        data.speedAdditive += (float) mean;
        data.euEffAdditive -= (float) (0.15 * mean);
        data.ocFactorAdditive += (float) (0.05 * mean);
        // The adjusted values are recomputed here so they include the extra bonus added above.
        data.parallelScaleAdj = (16 + data.parallelScaleAdditive) * data.parallelScaleMultiplier;
        data.speedModifierAdj = (1.5f + data.speedAdditive) * data.speedMultiplier;
        data.euEffAdj = (1f + data.euEffAdditive) * data.euEffMultiplier;
        data.isHRPairPresent = true;
        return data;
    }

    /**
     * True only for a decodable foundry structure with exactly four heliocast modules.
     */
    public static boolean fourHeliocasts(Structure structure) {
        var counts = isFoundry(structure) ? foundryModuleCounts(structure.profile(), structure.materials()) : null;
        return counts != null && counts[FoundryModule.HELIOCAST_REINFORCEMENT.ordinal()] == 4;
    }

    /**
     * Every combination for the tier is checked because any of them may be chosen; one needing
     * more distinct item kinds than slots makes the rule unfit.
     */
    static boolean foundryFits(Rule rule, int slots) {
        for (var counts : foundryChoices.get(rule.profile())) {
            var materials = fixedMaterials(rule);
            addFoundryModules(materials, rule.profile(), counts);
            if (materials.size() > slots) return false;
        }
        return true;
    }

    /**
     * True when the rule has a Godforge preset whose module stack matches the controller in item,
     * damage and NBT.
     */
    static boolean hasGodforgeModule(Rule rule, ItemStack controller) {
        var profiles = godforgeProfiles.get(rule.machineKey());
        var preset = profiles == null ? null : profiles.get(rule.profile());
        return preset != null && sameItem(preset.module(), controller);
    }

    /**
     * Joins the kept branch upgrades in the fixed order heat, parallel, overclock with " + "; a
     * path with none of them gives an empty string.
     */
    public static String godforgeUpgradeName(GodforgeProfile profile) {
        var branches = new StringJoiner(" + ");
        if (profile.upgrades()
            .contains(ForgeOfGodsUpgrade.SEFCP)) branches
                .add(StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.godforge_heat"));
        if (profile.upgrades()
            .contains(ForgeOfGodsUpgrade.TCT)) branches
                .add(StatCollector.func_74838_a("tst.shared.general.word_parallel"));
        if (profile.upgrades()
            .contains(ForgeOfGodsUpgrade.GGEBE)) branches
                .add(StatCollector.func_74838_a("tst.shared.general.word_overclock"));
        return branches.toString();
    }

    /**
     * Formats each present module as its shorthand and count in ordinal order; the structure's
     * materials must decode to a legal combination.
     */
    public static String foundryUpgradeName(Structure structure) {
        var counts = foundryModuleCounts(structure.profile(), structure.materials());
        var modules = new StringJoiner(" + ");
        for (var module : FoundryModule.values()) if (counts[module.ordinal()] > 0) modules
            .add(module.shorthand + " x" + counts[module.ordinal()]);
        return modules.toString();
    }

    /**
     * Collects the localized tooltip lines: Godforge lines when a profile resolves, circuit
     * parameter lines when a description exists, and foundry lines for foundry structures.
     */
    public static List<String> notes(Structure structure) {
        var lines = new ArrayList<String>();
        var godforge = godforge(structure);
        if (godforge != null) {
            lines.add(
                StatCollector
                    .func_74837_a("tst.bottledchaos.recipe.structure.godforge_modules", godforge.rings()));
            lines.add(
                StatCollector
                    .func_74837_a("tst.bottledchaos.recipe.structure.godforge_upgrades", godforgeUpgradeName(godforge)));
            lines.add(StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.godforge_maximum_operation"));
        }
        var parameter = BottledChaosCircuitParameter.description(structure);
        if (parameter != null) {
            lines.add(parameter);
            lines.add(StatCollector.func_74838_a("tst.bottledchaos.shared.parameter.preview"));
            lines.add(BottledChaosCircuitParameter.instruction());
        }
        if (isFoundry(structure)) {
            lines.add(
                StatCollector.func_74837_a(
                    "tst.bottledchaos.recipe.structure.foundry_modules",
                    structure.profile() + 1,
                    foundryUpgradeName(structure)));
            lines.add(StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.foundry_expectation"));
        }
        return lines;
    }

    /**
     * Merges a rule's parts into one amount per item kind, in first-seen order; any part outside
     * group 0 is an unresolved choice, so it throws.
     */
    private static Map<TST_ItemID, ItemStack> fixedMaterials(Rule rule) {
        var materials = new LinkedHashMap<TST_ItemID, ItemStack>();
        for (var part : rule.parts()) {
            if (part.group() != 0) throw new IllegalArgumentException("Complex host contains an unspecified upgrade");
            add(
                materials,
                part.material(),
                part.material().field_77994_a);
        }
        return materials;
    }

    /**
     * Adds quantity of item to its merged entry; null items or non-positive amounts throw.
     */
    private static void add(Map<TST_ItemID, ItemStack> materials, ItemStack item, int quantity) {
        if (item == null || quantity <= 0) throw new IllegalArgumentException("Missing complete host material");
        var stored = materials.get(TST_ItemID.create(item));
        if (stored == null) {
            // The first stack is copied so the caller's stack is not modified; later adds only
            // raise its size, and addExact throws on overflow.
            stored = item.func_77946_l();
            stored.field_77994_a = quantity;
            materials.put(
                TST_ItemID.create(item),
                stored);
        } else stored.field_77994_a = Math.addExact(stored.field_77994_a, quantity);
    }

    /**
     * Subtracts quantity from the merged entry and throws if the entry is missing or too small.
     */
    private static void remove(Map<TST_ItemID, ItemStack> materials, ItemStack item, int quantity) {
        var stored = materials.get(TST_ItemID.create(item));
        if (stored == null || stored.field_77994_a < quantity)
            throw new IllegalArgumentException("Missing attachment position");
        stored.field_77994_a -= quantity;
        // Entries at zero are dropped so the map size counts only kinds still needed, which
        // resolveFoundry and foundryFits compare.
        if (stored.field_77994_a == 0) materials.remove(TST_ItemID.create(item));
    }

    /**
     * Same item and damage, and equal NBT tags.
     */
    private static boolean sameItem(ItemStack first, ItemStack second) {
        return first.func_77969_a(second) && ItemStack.func_77970_a(first, second);
    }

}
