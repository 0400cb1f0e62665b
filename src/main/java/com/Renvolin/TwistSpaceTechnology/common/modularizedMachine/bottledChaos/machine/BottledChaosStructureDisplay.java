/*
 * Builds what a recipe viewer shows for a bottled chaos structure, either from one fixed Frame or
 * on demand from a list of Rules steered by a choice map keyed by "profile", "group<N>" and
 * requirement names. selections lists every choice that has more than one option so the viewer can
 * cycle through them. frame turns the current choices into an example Structure plus an ordered
 * input list, and writes back the group alternative the example actually used. Choice values pass
 * through floorMod, so any integer, negative included, lands on a valid option.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Part;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Requirement;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Rule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog.Structure;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.interfaces.IHeatingCoil;
import gregtech.api.recipe.RecipeMetadataKey;
import gregtech.api.recipe.metadata.SimpleRecipeMetadataKey;
import gregtech.api.util.GlassTier;
import gregtech.common.blocks.ItemMachines;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.IntUnaryOperator;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;

public final class BottledChaosStructureDisplay {

    /**
     * As built by the private frame helper, materials are the example's ingredients in display
     * order, carrier is one machine module item, and outputs hold the single module made from the
     * structure.
     */
    public record Frame(ItemStack[] materials, ItemStack carrier, ItemStack[] outputs, int profile,
        BottledChaosStructureCatalog.Structure structure) {

        /**
         * Appends the carrier after the materials, so three materials give a four-element array
         * with the carrier at index 3.
         */
        public ItemStack[] inputs() {
            ItemStack[] result = new ItemStack[materials.length + 1];
            System.arraycopy(materials, 0, result, 0, materials.length);
            result[result.length - 1] = carrier;
            return result;
        }
    }

    /**
     * count is the number of options and offset is added to the zero-based index for display, so
     * text(2) with offset 1 gives "name: 3". Optional requirements use offset 0 so that index 0
     * reads as 0, meaning none.
     */
    public record Selection(String key, String name, int count, int offset, String detail) {

        public String text(int index) {
            return name + ": " + (index + offset);
        }
    }

    /**
     * Recipe metadata key under which a recipe carries its display object.
     */
    public static final RecipeMetadataKey<BottledChaosStructureDisplay> DISPLAY = SimpleRecipeMetadataKey
        .create(BottledChaosStructureDisplay.class, "bottled_chaos_structure_display");

    private final List<BottledChaosStructureCatalog.Rule> rules;
    private final Frame staticFrame;
    private final int selectionRows;

    /**
     * rules and staticFrame must be assigned before the loop, because selections reads them.
     * selectionRows is the largest selection count over all profiles, so a viewer can reserve a
     * fixed number of rows. With no rules the loop does not run and it stays 0.
     */
    public BottledChaosStructureDisplay(List<Rule> rules) {
        this.rules = Collections.unmodifiableList(new ArrayList<>(rules));
        this.staticFrame = null;
        int rows = 0;
        for (int profile = 0; profile < rules.size(); profile++) {
            rows = Math.max(rows, selections(Collections.singletonMap("profile", profile)).size());
        }
        this.selectionRows = rows;
    }

    /**
     * With a fixed frame there are no rules, so hasController and hasMachine return false,
     * poolOrder returns -1 and selections is empty.
     */
    public BottledChaosStructureDisplay(Frame frame) {
        this.rules = Collections.emptyList();
        this.staticFrame = frame;
        this.selectionRows = 0;
    }

    public int selectionRows() {
        return selectionRows;
    }

    /**
     * Index of the lowest set bit in the first rule's pool mask, for example mask 0b1000 gives 3.
     * A zero mask gives 64, and no rules gives -1.
     */
    public int poolOrder() {
        return rules.isEmpty() ? -1 : Long.numberOfTrailingZeros(rules.get(0)
            .poolMask());
    }

    /**
     * ORs the pool masks of every rule and of every module structure found among the fixed frame's
     * inputs and outputs, then names each set bit below poolCount. For example, mask 0b101 yields
     * the names of slots 0 and 2, joined by ", ".
     */
    public String poolNames() {
        long mask = 0;
        for (Rule rule : rules) mask |= rule.poolMask();
        if (staticFrame != null) {
            for (ItemStack item : staticFrame.inputs()) {
                Structure structure = ItemBottledChaosMachineModule.structure(item);
                if (structure != null) mask |= structure.poolMask();
            }
        }
        if (staticFrame != null) {
            for (ItemStack item : staticFrame.outputs()) {
                Structure structure = ItemBottledChaosMachineModule.structure(item);
                if (structure != null) mask |= structure.poolMask();
            }
        }
        StringJoiner names = new StringJoiner(", ");
        for (int slot = 0; slot < BottledChaosMachineConfiguration.poolCount(); slot++) {
            if ((mask & (1L << slot)) != 0) names.add(BottledChaosMachineConfiguration.poolName(slot));
        }
        return names.toString();
    }

    /**
     * True when any rule's controller matches the given stack through func_77969_a, or when the
     * godforge module check accepts the pair.
     */
    public boolean hasController(ItemStack controller) {
        for (Rule rule : rules)
            if (rule.controller()
                .func_77969_a(controller)
                || BottledChaosComplexStructures.hasGodforgeModule(rule, controller)) return true;
        return false;
    }

    public boolean hasMachine(String key) {
        for (Rule rule : rules) if (rule.machineKey()
            .equals(key)) return true;
        return false;
    }

    /**
     * Estimates the input slots each rule needs, and every rule must fit. Foundry rules use their
     * own check. Other rules count the distinct group-0 materials, plus one per choice group, plus
     * one per requirement with alternatives. Three group-0 parts of which two share an item, two
     * groups and one such requirement need 2+2+1=5 slots, so 4 slots fail.
     */
    public boolean fits(int slots) {
        if (staticFrame != null) return staticFrame.materials()
            .length <= slots;
        for (Rule rule : rules) {
            if (BottledChaosComplexStructures.isFoundry(rule)) {
                if (!BottledChaosComplexStructures.foundryFits(rule, slots)) return false;
                continue;
            }
            Set<TST_ItemID> materials = new HashSet<>();
            for (Part part : rule.parts()) if (part.group() == 0) materials.add(TST_ItemID.create(part.material()));
            int count = materials.size() + rule.groups();
            for (Requirement requirement : rule.requirements()) if (requirement.alternatives().length > 0) count++;
            if (count > slots) return false;
        }
        return true;
    }

    /**
     * Passes a fresh map, so the group indices that frame writes back are discarded.
     */
    public Frame frame() {
        return frame(new LinkedHashMap<>());
    }

    /**
     * The choice map is mutated, so callers must pass a modifiable map. A fixed frame is returned
     * as is, and null is returned when the rule yields no example.
     */
    public Frame frame(Map<String, Integer> choices) {
        if (staticFrame != null) return staticFrame;
        Rule rule = selectedRule(choices);
        Structure structure = rule.example(
            group -> choices.getOrDefault("group" + group, 0),
            index -> choices.getOrDefault(rule.requirements()[index].name(), 0));
        if (structure == null) return null;
        // For each group, finds which alternative the example really contains and stores its
        // position among that group's parts, the same order selections uses. The ordering and the
        // selection rows then agree with the example. If none matches, the earlier choice stays.
        for (int group = 1; group <= rule.groups(); group++) {
            int index = 0;
            for (Part part : rule.parts()) {
                if (part.group() != group) continue;
                for (ItemStack material : structure.materials())
                    if (material.func_77969_a(part.material())) {
                        choices.put("group" + group, index);
                        break;
                    }
                index++;
            }
        }
        return frame(rule, structure, group -> choices.getOrDefault("group" + group, 0));
    }

    public List<Selection> selections(Map<String, Integer> choices) {
        if (staticFrame != null) return Collections.emptyList();
        Rule rule = selectedRule(choices);
        List<Selection> result = new ArrayList<>();
        // A profile row appears only when there is more than one rule. Its label depends on
        // whether the controller's supported machine has a repeating piece.
        if (rules.size() > 1) {
            var machine = BottledChaosSupportedMachine.find(ItemMachines.getMetaTileEntity(rule.controller()));
            result.add(
                new Selection(
                    "profile",
                    StatCollector.func_74838_a(
                        machine != null && machine.hasRepeatingPiece()
                            ? "tst.bottledchaos.recipe.structure.layers"
                            : "tst.bottledchaos.recipe.structure.selection"),
                    rules.size(),
                    1,
                    rule.controller()
                        .func_82833_r()));
        }
        // Foundry rules get a module-count row whose detail names the upgrade of the chosen
        // example.
        if (BottledChaosComplexStructures.isFoundry(rule))
            result.add(
                new Selection(
                    "group0",
                    parameterName("modules"),
                    BottledChaosComplexStructures.foundryExampleCount(rule.profile()),
                    1,
                    BottledChaosComplexStructures.foundryUpgradeName(
                        BottledChaosComplexStructures
                            .foundryExample(rule, choices.getOrDefault("group0", 0)))));
        // Group rows appear only when a group has at least two alternatives, and the row is named
        // after the first one.
        for (int group = 1; group <= rule.groups(); group++) {
            List<ItemStack> alternatives = new ArrayList<>();
            for (Part part : rule.parts()) if (part.group() == group) alternatives.add(part.material());
            if (alternatives.size() > 1) {
                String key = "group" + group;
                ItemStack selected = alternatives.get(
                    Math.floorMod(
                        choices.getOrDefault(key, 0),
                        alternatives.size()));
                result.add(
                    new Selection(
                        key,
                        groupName(alternatives.get(0), group),
                        alternatives.size(),
                        1,
                        selected.func_82833_r()));
            }
        }
        // A requirement with minimum 0 and maximum 1 gets an extra leading "none" option. With two
        // alternatives, count is 3; choice 0 gives selected -1 and an empty detail, and choice 2
        // gives alternative 1.
        for (Requirement requirement : rule.requirements()) {
            boolean optional = requirement.minimum() == 0 && requirement.maximum() == 1;
            int count = requirement.alternatives().length + (optional ? 1 : 0);
            if (count > 1) {
                int selected = Math.floorMod(choices.getOrDefault(requirement.name(), 0), count) - (optional ? 1 : 0);
                String detail = selected < 0 ? ""
                    : requirement.alternatives()[selected].func_82833_r();
                result.add(
                    new Selection(
                        requirement.name(),
                        parameterName(requirement.name()),
                        count,
                        optional ? 0 : 1,
                        detail));
            }
        }
        return result;
    }

    /**
     * Classifies the first alternative and returns at the first hit: heating-coil block, glass
     * tier, then the Upgrades fields in the order written. If nothing matches, it returns the
     * generic material label plus the group number.
     */
    private static String groupName(ItemStack material, int group) {
        var block = Block.func_149634_a(material.func_77973_b());
        if (block instanceof IHeatingCoil) return parameterName("coil");
        if (GlassTier.getGlassBlockTier(block, material.func_77960_j()) != null)
            return parameterName("glass");
        var upgrades = new BottledChaosMachineParameters.Upgrades(new ItemStack[] { material });
        if (upgrades.field >= 0 || upgrades.ballField >= 0) return parameterName("field");
        if (upgrades.fusion >= 0) return parameterName("fusion_coil");
        if (upgrades.itemPipe >= 0) return parameterName("item_pipe");
        if (upgrades.fluidPipe >= 0) return parameterName("fluid_pipe");
        if (upgrades.solenoid >= 0) return parameterName("solenoid");
        if (upgrades.component >= 0) return parameterName("component_casing");
        if (upgrades.precision >= 0) return parameterName("precision_casing");
        if (upgrades.machineCasing >= 0) return parameterName("machine_casing");
        if (upgrades.solidCasing >= 0) return parameterName("solid_casing");
        if (upgrades.core >= 0) return parameterName("core");
        return parameterName("material") + " " + group;
    }

    /**
     * StatCollector returns the key itself when no translation exists, which is detected here and
     * replaced by the generic material label.
     */
    private static String parameterName(String name) {
        String key = "tst.bottledchaos.recipe.structure.parameter." + name;
        String text = StatCollector.func_74838_a(key);
        return text.equals(key) ? StatCollector.func_74838_a("tst.bottledchaos.recipe.structure.parameter.material")
            : text;
    }

    /**
     * floorMod wraps the profile, so -1 with three rules picks the last one. At least one rule is
     * required, because floorMod by zero throws.
     */
    private Rule selectedRule(Map<String, Integer> choices) {
        return rules.get(Math.floorMod(choices.getOrDefault("profile", 0), rules.size()));
    }

    private Frame frame(Rule rule, Structure structure, IntUnaryOperator groupChoice) {
        return new Frame(
            orderMaterials(rule, groupChoice, structure.materials()),
            GTCMItemList.BottledChaosMachineModule.get(1),
            new ItemStack[] { ItemBottledChaosMachineModule.create(structure, 1L) },
            rule.profile(),
            structure);
    }

    // Order: controller, chosen group materials, requirement matches, remaining parts, then anything left.
    private static ItemStack[] orderMaterials(Rule rule, IntUnaryOperator groupChoice, ItemStack[] materials) {
        // Stacks are keyed by TST_ItemID. A later stack with the same id replaces the value but
        // keeps the first one's position.
        Map<TST_ItemID, ItemStack> remaining = new LinkedHashMap<>();
        for (ItemStack material : materials) remaining.put(TST_ItemID.create(material), material.func_77946_l());
        List<ItemStack> ordered = new ArrayList<>();

        // The controller comes first when the example contains it.
        ItemStack controller = remaining.remove(TST_ItemID.create(rule.controller()));
        if (controller != null) ordered.add(controller);

        // Each group contributes at most one item. It tries the chosen alternative first, then the
        // first alternative of that group still remaining.
        for (int group = 1; group <= rule.groups(); group++) {
            List<Part> alternatives = new ArrayList<>();
            for (Part part : rule.parts()) if (part.group() == group) alternatives.add(part);
            ItemStack material = remaining.remove(
                TST_ItemID.create(
                    alternatives.get(Math.floorMod(groupChoice.applyAsInt(group), alternatives.size()))
                        .material()));
            if (material == null) for (Part part : alternatives) {
                material = remaining.remove(TST_ItemID.create(part.material()));
                if (material != null) break;
            }
            if (material != null) ordered.add(material);
        }

        // Each requirement takes every remaining item it accepts, in the current remaining order,
        // before any later requirement is checked.
        for (Requirement requirement : rule.requirements()) {
            Iterator<ItemStack> iterator = remaining.values()
                .iterator();
            while (iterator.hasNext()) {
                ItemStack material = iterator.next();
                if (requirement.accepts(material)) {
                    ordered.add(material);
                    iterator.remove();
                }
            }
        }

        // Ungrouped and unchosen parts follow in rule order, and anything still unclaimed keeps
        // its original order at the end.
        for (Part part : rule.parts()) {
            ItemStack material = remaining.remove(TST_ItemID.create(part.material()));
            if (material != null) ordered.add(material);
        }
        ordered.addAll(remaining.values());
        return ordered.toArray(new ItemStack[0]);
    }
}
