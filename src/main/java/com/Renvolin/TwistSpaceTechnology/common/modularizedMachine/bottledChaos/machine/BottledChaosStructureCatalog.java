package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.api.ModItemHandler;
import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import goodgenerator.blocks.tileEntity.base.MTELargeFusionComputer;
import goodgenerator.loader.Loaders;

import gregtech.api.GregTechAPI;
import gregtech.api.casing.Casings;
import gregtech.api.enums.HeatingCoilLevel;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.MetaTileEntityIDs;
import gregtech.api.enums.Mods;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.interfaces.IHeatingCoil;
import gregtech.api.interfaces.IToolStats;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.items.MetaGeneratedTool;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEBasicMachine;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipeConstants;
import gregtech.api.util.GlassTier;
import gregtech.common.GTDummyWorld;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.items.IDMetaTool01;
import gregtech.common.items.MetaGeneratedTool01;
import gregtech.common.tileentities.machines.multi.MTEFusionComputer;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationPlant;

import gtPlusPlus.core.block.ModBlocks;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntUnaryOperator;

import kubatech.loaders.ArcFurnaceElectrode;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import tectech.thing.CustomItemList;
import tectech.thing.metaTileEntity.hatch.MTEHatchDynamoTunnel;

/** Complete formed structures. Matching is exact: unexpected material fails the check. */
public final class BottledChaosStructureCatalog {

    /**
     * Decides how Requirement.accepts tests a candidate item: EXACT compares it against the
     * alternatives list, while ROTOR and ELECTRODE ignore that list and test the item's own
     * properties.
     */
    public enum MaterialKind {

        EXACT,
        /**
         * Accepts any MetaGeneratedTool01 item with meta 170 to 179 whose tool stats and primary
         * material both report a positive speed.
         */
        ROTOR,
        /**
         * Accepts any stack that ArcFurnaceElectrode.getByStack resolves to an electrode.
         */
        ELECTRODE
    }

    /**
     * Result of a successful match: the machine key, profile and pool mask of the rule that
     * matched, the controller, the input materials in canonical order with their real counts, the
     * highest coil heat found among them, and a circuit parameter. The arrays and stacks are
     * stored as passed in, not copied.
     */
    public static final class Structure {

        private final String machineKey;
        private final int profile;
        private final long poolMask;
        private final ItemStack controller;
        private final ItemStack[] materials;
        private final long heat;
        /**
         * -1 is what the six-argument constructor stores when no circuit parameter is given.
         */
        private final long circuitParameter;

        public Structure(String machineKey, int profile, long poolMask, ItemStack controller, ItemStack[] materials,
            long heat) {
            // Delegates with -1 as the circuit parameter; resolve always builds its result through
            // this form.
            this(machineKey, profile, poolMask, controller, materials, heat, -1L);
        }

        public Structure(String machineKey, int profile, long poolMask, ItemStack controller, ItemStack[] materials,
            long heat, long circuitParameter) {
            this.machineKey = machineKey;
            this.profile = profile;
            this.poolMask = poolMask;
            this.controller = controller;
            this.materials = materials;
            this.heat = heat;
            this.circuitParameter = circuitParameter;
        }

        /**
         * Produces a new Structure that shares every field, including the same materials array and
         * controller stack, and differs only in the circuit parameter.
         */
        public Structure withCircuitParameter(long circuitParameter) {
            return new Structure(
                machineKey,
                profile,
                poolMask,
                controller,
                materials,
                heat,
                circuitParameter);
        }

        /**
         * Writes each material as an NBT compound of a one-item copy plus an integer "amount"
         * holding the real count, so a stack of 162 casings becomes the tag of one casing with
         * amount 162.
         */
        public NBTTagList materialTag() {
            NBTTagList list = new NBTTagList();
            for (ItemStack material : materials) {
                // The copy is taken before the size is forced to 1 so the Structure's own material
                // stack keeps its count.
                ItemStack shape = material.func_77946_l();
                shape.field_77994_a = 1;
                NBTTagCompound tag = shape.func_77955_b(new NBTTagCompound());
                tag.func_74768_a("amount", material.field_77994_a);
                list.func_74742_a(tag);
            }
            return list;
        }

        /**
         * Compares machine key, profile, circuit parameter and the material arrays position by
         * position, ignoring pool mask, controller and heat. Position matters, which works because
         * resolve always sorts materials into the same canonical order for the same input.
         */
        public boolean sameConfiguration(Structure other) {
            if (other == null || !machineKey.equals(other.machineKey)
                || profile != other.profile
                || circuitParameter != other.circuitParameter
                || materials.length != other.materials.length) {
                return false;
            }
            for (int i = 0; i < materials.length; i++) {
                // This static ItemStack comparison also checks stack size, so the same items with
                // a different count are a different configuration.
                if (!ItemStack.func_77989_b(materials[i], other.materials[i])) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return "Structure[machineKey=" + machineKey
                + ",profile="
                + profile
                + ",poolMask="
                + poolMask
                + ",controller="
                + controller
                + ",materials="
                + materials
                + ",heat="
                + heat
                + ",circuitParameter="
                + circuitParameter
                + "]";
        }

        @Override
        public int hashCode() {
            // Mixes every field with the usual 31-multiplier scheme; the materials array
            // contributes through its element hashes.
            int result = Objects.hashCode(machineKey);
            result = 31 * result + profile;
            result = 31 * result + Long.hashCode(poolMask);
            result = 31 * result + Objects.hashCode(controller);
            result = 31 * result + Arrays.hashCode(materials);
            result = 31 * result + Long.hashCode(heat);
            result = 31 * result + Long.hashCode(circuitParameter);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Structure structure = (Structure) other;
            return Objects.equals(structure.machineKey, machineKey) && structure.profile == profile
                && structure.poolMask == poolMask
                && Objects.equals(structure.controller, controller)
                && Objects.equals(structure.materials, materials)
                && structure.heat == heat
                && structure.circuitParameter == circuitParameter;
        }

        public String machineKey() {
            return machineKey;
        }

        public int profile() {
            return profile;
        }

        public long poolMask() {
            return poolMask;
        }

        public ItemStack controller() {
            return controller;
        }

        public ItemStack[] materials() {
            return materials;
        }

        public long heat() {
            return heat;
        }

        public long circuitParameter() {
            return circuitParameter;
        }
    }

    /**
     * One material of a Rule with its required count as stack size. Group 0 means the part is
     * always needed; any other group number means exactly one of the parts sharing that number is
     * needed.
     */
    public static final class Part {

        private final int group;
        private final ItemStack material;

        public Part(int group, ItemStack material) {
            this.group = group;
            this.material = material;
        }

        @Override
        public String toString() {
            return "Part[group=" + group + ",material=" + material + "]";
        }

        @Override
        public int hashCode() {
            // Combines the group number with the material's own hash.
            int result = group;
            result = 31 * result + Objects.hashCode(material);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Part part = (Part) other;
            return part.group == group && Objects.equals(part.material, material);
        }

        public int group() {
            return group;
        }

        public ItemStack material() {
            return material;
        }
    }

    /**
     * A dedicated slot counted by total quantity over every accepted item. Quantity must lie in
     * minimum..maximum inclusive; mixed allows more than one distinct accepted item. Items taken
     * by a requirement with replacements stand in for missing part positions of the replacement
     * items, up to each replacement stack's size.
     */
    public static final class Requirement {

        private final String name;
        private final ItemStack[] alternatives;
        private final int minimum;
        private final int maximum;
        /**
         * When false, resolve rejects the input if two different accepted items are present, even
         * if their sum fits the range.
         */
        private final boolean mixed;
        /**
         * Stack sizes here are limits, not demands: matchSubstitutions uses the largest size
         * naming an item as the most positions of that item any requirement may take over.
         */
        private final ItemStack[] replacements;
        private final MaterialKind kind;

        public Requirement(String name, ItemStack[] alternatives, int minimum, int maximum, boolean mixed,
            ItemStack[] replacements, MaterialKind kind) {
            this.name = name;
            this.alternatives = alternatives;
            this.minimum = minimum;
            this.maximum = maximum;
            this.mixed = mixed;
            this.replacements = replacements;
            this.kind = kind;
        }

        /**
         * Called on every remaining input item during resolve; for EXACT, matching is by item,
         * damage and NBT through sameItem, so stack size never matters.
         */
        boolean accepts(ItemStack material) {
            if (kind == MaterialKind.ROTOR) {
                // The meta range is checked before the tool stats are read, so stats are only
                // queried for items in range.
                if (!(material.func_77973_b() instanceof MetaGeneratedTool01 tool)
                    || material.func_77960_j() < 170
                    || material.func_77960_j() > 179) {
                    return false;
                }
                IToolStats stats = tool.getToolStats(material);
                Materials primary = MetaGeneratedTool.getPrimaryMaterial(material);
                // A null stat object or material counts as a rejection rather than an error.
                return stats != null && stats.getSpeedMultiplier() > 0F
                    && primary != null
                    && primary.mToolSpeed > 0F;
            }
            if (kind == MaterialKind.ELECTRODE) {
                return ArcFurnaceElectrode.getByStack(material) != null;
            }
            // EXACT falls through here; an empty alternatives list therefore accepts nothing.
            for (ItemStack alternative : alternatives) {
                if (sameItem(material, alternative)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True when the material is one of the replacement items, by item, damage and NBT;
         * replacement sizes are not consulted here.
         */
        boolean replaces(ItemStack material) {
            for (ItemStack replacement : replacements) {
                if (sameItem(material, replacement)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "Requirement[name=" + name
                + ",alternatives="
                + alternatives
                + ",minimum="
                + minimum
                + ",maximum="
                + maximum
                + ",mixed="
                + mixed
                + ",replacements="
                + replacements
                + ",kind="
                + kind
                + "]";
        }

        @Override
        public int hashCode() {
            // Hashes the arrays by content and the remaining fields individually.
            int result = Objects.hashCode(name);
            result = 31 * result + Arrays.hashCode(alternatives);
            result = 31 * result + minimum;
            result = 31 * result + maximum;
            result = 31 * result + (mixed ? 1 : 0);
            result = 31 * result + Arrays.hashCode(replacements);
            result = 31 * result + Objects.hashCode(kind);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Requirement requirement = (Requirement) other;
            return Objects.equals(requirement.name, name) && Objects.equals(requirement.alternatives, alternatives)
                && requirement.minimum == minimum
                && requirement.maximum == maximum
                && requirement.mixed == mixed
                && Objects.equals(requirement.replacements, replacements)
                && Objects.equals(requirement.kind, kind);
        }

        public String name() {
            return name;
        }

        public ItemStack[] alternatives() {
            return alternatives;
        }

        public int minimum() {
            return minimum;
        }

        public int maximum() {
            return maximum;
        }

        public boolean mixed() {
            return mixed;
        }

        public ItemStack[] replacements() {
            return replacements;
        }

        public MaterialKind kind() {
            return kind;
        }
    }

    /**
     * Matching recipe for one machine at one profile: fixed and grouped parts, the number of
     * groups and the dedicated requirements. resolve uses it to check inputs and example uses it
     * to build a display structure.
     */
    public static final class Rule {

        private final String machineKey;
        private final int profile;
        private final long poolMask;
        private final ItemStack controller;
        private final Part[] parts;
        /**
         * Highest group number; example and matchGroups walk groups 1 to this value, and example
         * needs at least one part in each of them or floorMod by zero throws.
         */
        private final int groups;
        private final Requirement[] requirements;

        public Rule(String machineKey, int profile, long poolMask, ItemStack controller, Part[] parts, int groups,
            Requirement[] requirements) {
            this.machineKey = machineKey;
            this.profile = profile;
            this.poolMask = poolMask;
            this.controller = controller;
            this.parts = parts;
            this.groups = groups;
            this.requirements = requirements;
        }

        public Structure example() {
            // Picks the first part of each group and choice 0 for each requirement; for an
            // optional 0..1 requirement choice 0 means leaving it out.
            return example(group -> 0, index -> 0);
        }

        /** Builds one example structure from the chosen group and requirement alternatives. */
        public Structure example(IntUnaryOperator groupChoice, IntUnaryOperator requirementChoice) {
            // Foundry rules are built elsewhere, and only the choice for group 0 is passed on.
            if (BottledChaosComplexStructures.isFoundry(this)) {
                return BottledChaosComplexStructures.foundryExample(this, groupChoice.applyAsInt(0));
            }
            // Keyed by item identity so parts of the same item accumulate into one stack, with
            // insertion order kept for the later lookup order.
            Map<TST_ItemID, ItemStack> materials = new LinkedHashMap<>();
            // Fixed parts go in first at their full count, before any requirement takes positions
            // away from them.
            for (Part part : parts) {
                if (part.group == 0) {
                    addMaterial(materials, part.material, part.material.field_77994_a);
                }
            }
            for (int group = 1; group <= groups; group++) {
                List<Part> alternatives = new ArrayList<>();
                for (Part part : parts) {
                    if (part.group == group) {
                        alternatives.add(part);
                    }
                }
                // floorMod maps any choice, including negatives, into range: with three
                // alternatives, choice 4 picks index 1 and choice -1 picks index 2.
                Part selected = alternatives.get(
                    Math.floorMod(groupChoice.applyAsInt(group), alternatives.size()));
                addMaterial(materials, selected.material, selected.material.field_77994_a);
            }
            for (int i = 0; i < requirements.length; i++) {
                Requirement requirement = requirements[i];
                int amount = requirement.minimum;
                int choice = requirementChoice.applyAsInt(i);
                // For an optional single item the choice is taken modulo alternatives+1, where 0
                // means absent and k means alternative k-1; with two alternatives, choice 4 gives
                // 4 mod 3 = 1 and selects alternatives[0].
                if (amount == 0 && requirement.maximum == 1) {
                    choice = Math.floorMod(choice, requirement.alternatives.length + 1);
                    amount = choice == 0 ? 0 : 1;
                    choice--;
                }
                if (amount == 0) {
                    continue;
                }
                // A requirement that must appear but has no alternatives cannot yield an example.
                if (requirement.alternatives.length == 0) {
                    return null;
                }
                addMaterial(
                    materials,
                    requirement.alternatives[Math.floorMod(choice, requirement.alternatives.length)],
                    amount);
                // The requirement's items sit in positions of a replacement part, so the first
                // replacement that has at least amount in the map loses that many; if none has
                // enough the example is abandoned.
                if (requirement.replacements.length > 0) {
                    ItemStack replaced = null;
                    for (ItemStack replacement : requirement.replacements) {
                        ItemStack available = materials.get(TST_ItemID.create(replacement));
                        if (available != null && available.field_77994_a >= amount) {
                            // A copy is reduced, not the map entry, so removeMaterial can subtract
                            // it from the live entry and drop the key when it reaches zero.
                            replaced = available.func_77946_l();
                            replaced.field_77994_a = amount;
                            break;
                        }
                    }
                    if (replaced == null || !removeMaterial(materials, replaced)) {
                        return null;
                    }
                }
            }
            // Laser engravers need glass at least as high as the chosen laser tier, so the glass
            // choice is adjusted before resolving.
            if (BottledChaosSupportedMachine.find(ItemMachines.getMetaTileEntity(controller))
                == BottledChaosSupportedMachine.MTEINDUSTRIAL_LASER_ENGRAVER) {
                matchLaserGlass(this, materials);
            }
            // The example goes through the same matching as real input, so it comes back null
            // whenever its own materials would not form a valid structure.
            return resolve(this, materials.values().toArray(new ItemStack[0]));
        }

        /**
         * Shows a part's count with each requirement that can replace it taking its minimum; 13
         * casings with two replacing requirements of minimum 1 display as 11.
         */
        public int displayAmount(Part part) {
            int amount = part.material.field_77994_a;
            for (Requirement requirement : requirements) {
                if (requirement.replaces(part.material)) {
                    amount -= requirement.minimum;
                }
            }
            return amount;
        }

        @Override
        public String toString() {
            return "Rule[machineKey=" + machineKey
                + ",profile="
                + profile
                + ",poolMask="
                + poolMask
                + ",controller="
                + controller
                + ",parts="
                + parts
                + ",groups="
                + groups
                + ",requirements="
                + requirements
                + "]";
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(machineKey);
            // Combines all seven fields, hashing the part and requirement arrays by content.
            result = 31 * result + profile;
            result = 31 * result + Long.hashCode(poolMask);
            result = 31 * result + Objects.hashCode(controller);
            result = 31 * result + Arrays.hashCode(parts);
            result = 31 * result + groups;
            result = 31 * result + Arrays.hashCode(requirements);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Rule rule = (Rule) other;
            return Objects.equals(rule.machineKey, machineKey) && rule.profile == profile
                && rule.poolMask == poolMask
                && Objects.equals(rule.controller, controller)
                && Objects.equals(rule.parts, parts)
                && rule.groups == groups
                && Objects.equals(rule.requirements, requirements);
        }

        public String machineKey() {
            return machineKey;
        }

        public int profile() {
            return profile;
        }

        public long poolMask() {
            return poolMask;
        }

        public ItemStack controller() {
            return controller;
        }

        public Part[] parts() {
            return parts;
        }

        public int groups() {
            return groups;
        }

        public Requirement[] requirements() {
            return requirements;
        }
    }

    /**
     * Relative coordinate inside a structure piece; equality on all three axes lets a later
     * element at the same coordinate overwrite an earlier one in readRule's position map.
     */
    private static final class Position {

        private final int a;
        private final int b;
        private final int c;

        private Position(int a, int b, int c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        public String toString() {
            return "Position[a=" + a + ",b=" + b + ",c=" + c + "]";
        }

        @Override
        public int hashCode() {
            // Standard three-field hash so equal coordinates land in the same bucket.
            int result = a;
            result = 31 * result + b;
            result = 31 * result + c;
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Position position = (Position) other;
            return position.a == a && position.b == b && position.c == c;
        }

        public int a() {
            return a;
        }

        public int b() {
            return b;
        }

        public int c() {
            return c;
        }
    }

    /**
     * Template for a machine whose structure grows linearly with profile: the base rule at its
     * lowest profile and, in the same order as base.parts, the count each part gains per profile
     * step, capped at maximum.
     */
    private static final class Repeat {

        private final Rule base;
        private final Part[] increments;
        private final int maximum;

        private Repeat(Rule base, Part[] increments, int maximum) {
            this.base = base;
            this.increments = increments;
            this.maximum = maximum;
        }

        /**
         * Each part count becomes base + (profile - base profile) * increment; with base 20,
         * increment 4 and base profile 1, profile 5 gives 20 + 4 * 4 = 36.
         */
        Rule at(int profile) {
            // Profiles below the base or above the cap have no rule.
            if (profile < base.profile || profile > maximum) {
                return null;
            }
            Part[] parts = new Part[base.parts.length];
            try {
                for (int i = 0; i < parts.length; i++) {
                    ItemStack material = base.parts[i].material.func_77946_l();
                    material.field_77994_a = Math.addExact(
                        material.field_77994_a,
                        Math.multiplyExact(profile - base.profile, increments[i].material.field_77994_a));
                    parts[i] = new Part(base.parts[i].group, material);
                }
            } catch (ArithmeticException ignored) {
                return null;
            }
            return new Rule(
                base.machineKey,
                profile,
                base.poolMask,
                base.controller,
                parts,
                base.groups,
                base.requirements);
        }

        /**
         * Guesses the profile from the first fixed part that grows and cannot be replaced by a
         * requirement: the input's extra count over the base must be a non-negative multiple of
         * the increment. Returns -1 when no part fits, which at turns into null when -1 is below
         * the base profile.
         */
        int infer(ItemStack[] materials) {
            for (int i = 0; i < increments.length; i++) {
                Part increment = increments[i];
                // Grouped parts and parts that do not grow say nothing about the profile.
                if (increment.group != 0 || increment.material.field_77994_a <= 0) {
                    continue;
                }
                boolean substitutable = false;
                for (Requirement requirement : base.requirements) {
                    if (requirement.replaces(increment.material)) {
                        substitutable = true;
                    }
                }
                // Requirement items may take some of these positions, so their count does not pin
                // down the profile.
                if (substitutable) {
                    continue;
                }
                for (ItemStack material : materials) {
                    if (sameItem(material, increment.material)) {
                        // With base 20, increment 4 and base profile 1, an input of 36 gives extra
                        // 16 and profile 5; an input of 22 gives extra 2, which is not a multiple,
                        // so the next part is tried.
                        int extra = material.field_77994_a - base.parts[i].material.field_77994_a;
                        if (extra >= 0 && extra % increment.material.field_77994_a == 0) {
                            return base.profile + extra / increment.material.field_77994_a;
                        }
                    }
                }
            }
            return -1;
        }

        @Override
        public String toString() {
            return "Repeat[base=" + base + ",increments=" + increments + ",maximum=" + maximum + "]";
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(base);
            result = 31 * result + Arrays.hashCode(increments);
            result = 31 * result + maximum;
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || other.getClass() != getClass()) {
                return false;
            }
            Repeat repeat = (Repeat) other;
            return Objects.equals(repeat.base, base) && Objects.equals(repeat.increments, increments)
                && repeat.maximum == maximum;
        }

        public Rule base() {
            return base;
        }

        public Part[] increments() {
            return increments;
        }

        public int maximum() {
            return maximum;
        }
    }

    /**
     * Every cached rule in build order; match returns matches from here ahead of those from
     * repeats.
     */
    private static final List<Rule> rules = new ArrayList<>();
    /**
     * Growth templates consulted for profiles beyond the explicit display rules.
     */
    private static final List<Repeat> repeats = new ArrayList<>();
    /**
     * Recipe maps where at least one recipe needs coil heat, as found by initialize.
     */
    private static final Set<RecipeMap<?>> heatedPools = new HashSet<>();
    /**
     * Incremented at the end of every rebuild and volatile so other threads read the newest value;
     * a reader holding an older value can tell the catalog changed.
     */
    private static volatile long revision;

    /**
     * machinePools is indexed by meta tile entity id and holds each machine's pool bitmask; zero
     * leaves the machine out. All cached state is cleared first, so a call fully replaces the
     * previous catalog.
     */
    public static void initialize(long[] machinePools) {
        rules.clear();
        repeats.clear();
        heatedPools.clear();
        BottledChaosComplexStructures.clear();
        for (int slot = 0; slot < BottledChaosMachineConfiguration.poolCount(); slot++) {
            RecipeMap<?> pool = BottledChaosMachineConfiguration.pool(slot);
            // A pool counts as heated if any recipe carries positive coil-heat metadata, or, only
            // for the blast and vacuum furnace maps, a positive special value.
            if (pool != null && pool.getAllRecipes()
                .stream()
                .anyMatch(
                    recipe -> recipe.getMetadataOrDefault(GTRecipeConstants.COIL_HEAT, 0) > 0
                        || (pool == RecipeMaps.blastFurnaceRecipes || pool == RecipeMaps.vacuumFurnaceRecipes)
                            && recipe.mSpecialValue > 0)) {
                heatedPools.add(pool);
            }
        }
        // GregTechAPI.METATILEENTITIES must be at least as long as machinePools, since each index
        // is read directly.
        for (int id = 0; id < machinePools.length; id++) {
            IMetaTileEntity machine = GregTechAPI.METATILEENTITIES[id];
            if (machinePools[id] == 0L || machine == null) {
                continue;
            }
            BottledChaosSupportedMachine supported = BottledChaosSupportedMachine.find(machine);
            if (supported == null) {
                continue;
            }
            // The purification plant gets a hand-built rule instead of one read from its
            // structure.
            if (supported.structureKind == BottledChaosSupportedMachine.StructureKind.PURIFICATION_PLANT) {
                rules.add(readPlant(machine, machinePools[id]));
                continue;
            }
            // Single-block machines need only their own controller item: one fixed part, profile
            // 1, no groups and no requirements.
            if (supported.structureKind == BottledChaosSupportedMachine.StructureKind.SINGLE_BLOCK) {
                ItemStack controller = machine.getStackForm(1L);
                rules.add(
                    new Rule(
                        controller.func_77977_a(),
                        1,
                        machinePools[id],
                        controller,
                        new Part[] { new Part(0, controller.func_77946_l()) },
                        0,
                        new Requirement[0]));
                continue;
            }
            // Only enhanced multiblocks can be read through their structure definition; godforge
            // rules are added after the loop instead.
            if (!(machine instanceof MTEEnhancedMultiBlockBase)
                || supported.structureKind == BottledChaosSupportedMachine.StructureKind.GODFORGE) {
                continue;
            }
            // Any runtime failure while reading one machine is logged below and that machine is
            // skipped, so one bad structure does not stop the rest.
            try {
                long pools = machinePools[id];
                if (supported.structureKind == BottledChaosSupportedMachine.StructureKind.FOUNDRY) {
                    BottledChaosComplexStructures.registerFoundry(machine, supported, pools, rules);
                    continue;
                }
                // An empty profile list means the machine has nothing to display or match.
                int[] profiles = supported.displayProfiles();
                if (profiles.length == 0) {
                    continue;
                }
                // Growth is derived by reading the structure at the first profile and the next one
                // and subtracting counts part by part.
                if (supported.hasRepeatingPiece()) {
                    Rule base = readRule(machine, supported, profiles[0], pools);
                    Rule next = readRule(machine, supported, profiles[0] + 1, pools);
                    Part[] increments = new Part[base.parts.length];
                    // Subtraction is only meaningful when both readings list the same items in the
                    // same order and groups, otherwise the machine is rejected.
                    if (base.parts.length != next.parts.length || base.groups != next.groups) {
                        throw new IllegalArgumentException("Repeated structure changes material identities");
                    }
                    for (int i = 0; i < increments.length; i++) {
                        if (base.parts[i].group != next.parts[i].group
                            || !sameItem(base.parts[i].material, next.parts[i].material)) {
                            throw new IllegalArgumentException(
                                "Repeated structure changes upgrade groups");
                        }
                        // Increment copies the base material and stores the per-profile difference
                        // as its count.
                        ItemStack increment = base.parts[i].material.func_77946_l();
                        increment.field_77994_a = next.parts[i].material.field_77994_a
                            - increment.field_77994_a;
                        if (increment.field_77994_a < 0) {
                            throw new IllegalArgumentException("Negative repeat material count");
                        }
                        increments[i] = new Part(base.parts[i].group, increment);
                    }
                    // The neutron activator's growth stops at profile 249; other repeating
                    // machines are unbounded apart from int overflow in at.
                    Repeat repeat = new Repeat(
                        base,
                        increments,
                        supported == BottledChaosSupportedMachine.MTENEUTRON_ACTIVATOR ? 249
                            : Integer.MAX_VALUE);
                    repeats.add(repeat);
                    // Display rules for repeating machines come from the template itself, so they
                    // agree exactly with what matching derives for the same profile.
                    for (int profile : profiles) {
                        rules.add(repeat.at(profile));
                    }
                } else {
                    for (int profile : profiles) {
                        rules.add(readRule(machine, supported, profile, pools));
                    }
                }
            } catch (RuntimeException exception) {
                // The machine entry and the exception are both logged, and the loop moves on to
                // the next id.
                TwistSpaceTechnology.LOG.warn(
                    "Cannot cache complete Bottled Chaos structure {}.",
                    supported,
                    exception);
            }
        }
        // Godforge rules are appended after all other machines, so they come last in rules.
        BottledChaosComplexStructures.registerGodforge(machinePools, rules);
        TwistSpaceTechnology.LOG
            .info("Cached {} Bottled Chaos structure rules with independent upgrades.", rules.size());
        // Bumped only after every list is rebuilt.
        revision++;
    }

    public static long revision() {
        return revision;
    }

    /**
     * Only items of ItemMachines qualify, and among those enhanced multiblocks or electric basic
     * machines.
     */
    public static boolean isController(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemMachines)) {
            return false;
        }
        IMetaTileEntity machine = ItemMachines.getMetaTileEntity(stack);
        if (machine instanceof MTEEnhancedMultiBlockBase) {
            return true;
        }
        return machine instanceof MTEBasicMachine basic && basic.isElectric();
    }

    public static Collection<Rule> displayRules() {
        // A read-only view over the live list, so it shows the new rules after a later initialize.
        return Collections.unmodifiableList(rules);
    }

    public static boolean requiresRecipeHeat(RecipeMap<?> pool) {
        // Answers from the set filled in initialize; before that, every pool reports false.
        return heatedPools.contains(pool);
    }

    public static boolean isAuxiliaryController(ItemStack stack) {
        // A controller that is also a purification plant.
        return isController(stack) && ItemMachines.getMetaTileEntity(stack) instanceof MTEPurificationPlant;
    }

    public static Structure match(ItemStack controller, ItemStack[] materials) {
        // First match wins: explicit rules in build order, then structures found through repeats.
        List<Structure> matches = matches(controller, materials);
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Tries every rule whose controller equals the given one, then every repeat for that
     * controller at its inferred profile. An empty list means either no controller or no rule
     * fitting the materials.
     */
    public static List<Structure> matches(ItemStack controller, ItemStack[] materials) {
        List<Structure> matches = new ArrayList<>();
        if (!isController(controller)) {
            return matches;
        }
        for (Rule rule : rules) {
            // Compares item and damage, not count, so a stack of several controllers still selects
            // the rule.
            if (!rule.controller.func_77969_a(controller)) {
                continue;
            }
            Structure structure = resolve(rule, materials);
            if (structure != null) {
                matches.add(structure);
            }
        }
        for (Repeat repeat : repeats) {
            if (!repeat.base.controller.func_77969_a(controller)) {
                continue;
            }
            Rule rule = repeat.at(repeat.infer(materials));
            if (rule == null) {
                continue;
            }
            Structure structure = resolve(rule, materials);
            // A repeat can reach a profile that was already cached as a display rule, so equal
            // configurations are dropped instead of listed twice.
            if (structure != null
                && matches.stream()
                    .noneMatch(structure::sameConfiguration)) {
                matches.add(structure);
            }
        }
        return matches;
    }

    /**
     * Takes the first explicit rule with this key and profile and returns its result even if that
     * is null; repeats are only consulted when no explicit rule exists for the pair.
     */
    public static Structure resolve(String machineKey, int profile, ItemStack[] materials) {
        for (Rule rule : rules) {
            if (rule.machineKey.equals(machineKey) && rule.profile == profile) {
                return resolve(rule, materials);
            }
        }
        for (Repeat repeat : repeats) {
            if (!repeat.base.machineKey.equals(machineKey)) {
                continue;
            }
            Rule rule = repeat.at(profile);
            if (rule != null) {
                return resolve(rule, materials);
            }
        }
        return null;
    }

    public static Structure resolve(String machineKey, int profile, ItemStack[] materials, long circuitParameter) {
        // Resolves first and hands the result, possibly null, to
        // BottledChaosCircuitParameter.configure with the requested parameter.
        return BottledChaosCircuitParameter.configure(
            resolve(machineKey, profile, materials),
            circuitParameter);
    }

    /**
     * Checks that the materials form this rule exactly, with nothing left over and nothing short,
     * and builds the Structure. Works on copies, so the caller's stacks are never changed.
     */
    private static Structure resolve(Rule rule, ItemStack[] materials) {
        if (BottledChaosComplexStructures.isFoundry(rule)) {
            return BottledChaosComplexStructures.resolveFoundry(rule, materials);
        }
        Map<TST_ItemID, ItemStack> remaining = new LinkedHashMap<>();
        for (ItemStack material : materials) {
            // Every input stack must be present and positive.
            if (material == null || material.field_77994_a <= 0) {
                return null;
            }
            // Each item identity may appear only once; the same item split over two stacks is
            // rejected rather than merged.
            if (remaining.containsKey(TST_ItemID.create(material))) {
                return null;
            }
            addMaterial(remaining, material, material.field_77994_a);
        }
        // Holds, for each requirement with replacements, how much it took; these quantities are
        // what may fill part gaps later.
        int[] replaced = new int[rule.requirements.length];
        // Requirements run in order and each removes every accepted item it finds, so an item
        // accepted by two requirements always goes to the earlier one.
        for (int i = 0; i < rule.requirements.length; i++) {
            Requirement requirement = rule.requirements[i];
            long quantity = 0;
            int types = 0;
            Iterator<ItemStack> iterator = remaining.values()
                .iterator();
            while (iterator.hasNext()) {
                ItemStack material = iterator.next();
                if (!requirement.accepts(material)) {
                    continue;
                }
                quantity += material.field_77994_a;
                types++;
                iterator.remove();
            }
            // For spinmatron rotors at profile 3 the quantity must be exactly 6; because that
            // requirement is mixed, 4 of one rotor and 2 of another pass, while an unmixed one
            // would fail with two types.
            if (quantity < requirement.minimum || quantity > requirement.maximum
                || !requirement.mixed && types > 1) {
                return null;
            }
            if (requirement.replacements.length > 0) {
                replaced[i] = (int) quantity;
            }
        }
        // Fixed parts are consumed next; any shortfall is recorded in missing rather than failing
        // at once, since requirement items may cover it.
        Map<TST_ItemID, ItemStack> missing = new LinkedHashMap<>();
        for (Part part : rule.parts) {
            if (part.group == 0) {
                consumePart(remaining, missing, part.material);
            }
        }
        // Total quantity held by replacing requirements, the most the part gaps may add up to.
        int substitutions = java.util.Arrays.stream(replaced)
            .sum();
        // Rejects early when fixed gaps already exceed what requirements can cover, before the
        // group search.
        if (total(missing) > substitutions
            || !matchGroups(rule, 1, remaining, missing, replaced, substitutions)) {
            return null;
        }
        // Rebuilds the materials from the original input in part order, then requirement order,
        // keeping the first copy of each item; after the checks above every input item appears
        // here.
        Map<TST_ItemID, ItemStack> ordered = new LinkedHashMap<>();
        for (Part part : rule.parts) {
            for (ItemStack material : materials) {
                if (sameItem(material, part.material)) {
                    ordered.putIfAbsent(TST_ItemID.create(material), material.func_77946_l());
                }
            }
        }
        for (Requirement requirement : rule.requirements) {
            for (ItemStack material : materials) {
                if (requirement.accepts(material)) {
                    ordered.putIfAbsent(TST_ItemID.create(material), material.func_77946_l());
                }
            }
        }
        // Heat is the highest coil heat among the matched blocks, or 0 when there is no coil.
        long heat = 0;
        for (ItemStack material : ordered.values()) {
            Block block = Block.func_149634_a(material.func_77973_b());
            if (block instanceof IHeatingCoil coil) {
                heat = Math.max(
                    heat,
                    coil.getCoilHeat(material.func_77960_j())
                        .getHeat());
            }
        }
        // Above profile 16 the industrial coke oven also needs a coil whose tier is above
        // HeatingCoilLevel.MAX's tier.
        if (rule.profile > 16
            && BottledChaosSupportedMachine.find(
                ItemMachines
                    .getMetaTileEntity(rule.controller)) == BottledChaosSupportedMachine.MTEINDUSTRIAL_COKE_OVEN) {
            boolean eternal = false;
            for (ItemStack material : ordered.values()) {
                Block block = Block.func_149634_a(material.func_77973_b());
                if (block instanceof IHeatingCoil coil && coil.getCoilHeat(material.func_77960_j())
                    .getTier() > HeatingCoilLevel.MAX.getTier()) {
                    eternal = true;
                }
            }
            if (!eternal) {
                return null;
            }
        }
        // Sorting by item id, then damage, then the NBT text makes the result independent of input
        // order, which sameConfiguration relies on.
        List<ItemStack> canonical = new ArrayList<>(ordered.values());
        canonical.sort(
            Comparator.comparingInt((ItemStack item) -> Item.func_150891_b(item.func_77973_b()))
                .thenComparingInt(ItemStack::func_77960_j)
                .thenComparing(item -> item.func_77942_o() ? item.func_77978_p().toString() : ""));
        ItemStack[] actualMaterials = canonical.toArray(new ItemStack[0]);
        // Machine-specific limits on the chosen upgrades come last, once the exact material set is
        // known.
        if (!isValidStructure(rule.controller, actualMaterials)) {
            return null;
        }
        return new Structure(
            rule.machineKey,
            rule.profile,
            rule.poolMask,
            rule.controller,
            actualMaterials,
            heat);
    }

    /**
     * Four machines have extra limits computed by BottledChaosMachineParameters.Upgrades from the
     * materials; every other machine passes.
     */
    private static boolean isValidStructure(ItemStack controller, ItemStack[] materials) {
        BottledChaosMachineParameters.Machine machine = BottledChaosMachineParameters.Machine
            .find(ItemMachines.getMetaTileEntity(controller));
        if (machine == BottledChaosMachineParameters.Machine.BALL_LIGHTNING
            || machine == BottledChaosMachineParameters.Machine.PRECISE_ASSEMBLER
            || machine == BottledChaosMachineParameters.Machine.LASER_ENGRAVER
            || machine == BottledChaosMachineParameters.Machine.DE_FUSION) {
            BottledChaosMachineParameters.Upgrades upgrades = new BottledChaosMachineParameters.Upgrades(
                materials);
            return switch (machine) {
                // The coil must be at least UMV tier.
                case BALL_LIGHTNING -> upgrades.coil.getTier() >= HeatingCoilLevel.UMV.getTier();
                // Precise assembler: precision at least -1, a casing found (0 or more) and glass
                // tier at least 4.
                case PRECISE_ASSEMBLER -> upgrades.precision >= -1 && upgrades.machineCasing >= 0
                    && upgrades.glass >= 4;
                // Laser engraver: a laser tier must be found and the glass tier must reach it.
                case LASER_ENGRAVER -> upgrades.laserTier >= 0 && upgrades.glass >= upgrades.laserTier;
                // Draconic tier must be at least 1, and above 3 also needs a draconic fusion tier
                // of at least 2.
                case DE_FUSION -> upgrades.draconicTier >= 1
                    && (upgrades.draconicTier <= 3 || upgrades.draconicFusionTier >= 2);
                default -> true;
            };
        }
        return true;
    }

    /**
     * Adjusts an example's glass so it reaches the laser tier. The tier comes from the last dynamo
     * tunnel in the map; with none it stays -1, which any known glass tier reaches.
     */
    private static void matchLaserGlass(Rule rule, Map<TST_ItemID, ItemStack> materials) {
        int laserTier = -1;
        for (ItemStack material : materials.values()) {
            IMetaTileEntity hatch = material.func_77973_b() instanceof ItemMachines
                ? ItemMachines.getMetaTileEntity(material)
                : null;
            // Only dynamo tunnel hatches set the laser tier.
            if (hatch instanceof MTEHatchDynamoTunnel laser) {
                laserTier = (int) laser.getOutputTier();
            }
        }
        // Keep the selection when a chosen glass already reaches the laser tier.
        for (ItemStack material : materials.values()) {
            // Blocks that are not glass give a null tier and are skipped.
            Integer tier = GlassTier.getGlassBlockTier(Block.func_149634_a(material.func_77973_b()), material.func_77960_j());
            if (tier != null && tier >= laserTier) {
                return;
            }
        }
        // Otherwise swap the chosen part of that group for the first glass that is good enough.
        for (Part part : rule.parts) {
            // Parts are searched in rule order, so the first part whose glass tier reaches the
            // laser tier is chosen.
            Integer glassTier = GlassTier.getGlassBlockTier(Block.func_149634_a(part.material.func_77973_b()), part.material.func_77960_j());
            if (glassTier == null || glassTier < laserTier) {
                continue;
            }
            for (Part current : rule.parts) {
                // The chosen glass takes the place of whichever part of its group is currently
                // selected; the whole map entry for that item is dropped and the new glass is
                // added at the chosen part's full count.
                if (current.group == part.group && materials.containsKey(TST_ItemID.create(current.material))) {
                    materials.remove(TST_ItemID.create(current.material));
                    addMaterial(materials, part.material, part.material.field_77994_a);
                    return;
                }
            }
        }
    }

    /**
     * Takes as much of the needed item as is left and records any shortfall; needing 20 with 15
     * remaining removes the entry and adds 5 to missing. Counts in remaining are changed in place,
     * which is why matchGroups works on copies.
     */
    private static void consumePart(
        Map<TST_ItemID, ItemStack> remaining,
        Map<TST_ItemID, ItemStack> missing,
        ItemStack needed) {
        TST_ItemID id = TST_ItemID.create(needed);
        ItemStack available = remaining.get(id);
        int taken = available == null ? 0 : Math.min(available.field_77994_a, needed.field_77994_a);
        if (taken > 0) {
            available.field_77994_a -= taken;
            if (available.field_77994_a == 0) {
                remaining.remove(id);
            }
        }
        if (taken < needed.field_77994_a) {
            addMaterial(missing, needed, needed.field_77994_a - taken);
        }
    }

    /**
     * Summed as long so large counts over many stacks cannot wrap.
     */
    private static long total(Map<TST_ItemID, ItemStack> materials) {
        long total = 0;
        for (ItemStack material : materials.values()) {
            total += material.field_77994_a;
        }
        return total;
    }

    /**
     * Depth-first search choosing one part for each group from group up to rule.groups, each try
     * on fresh copies so a failed branch leaves the caller's maps as they were. Returns at the
     * first full combination that passes the final checks.
     */
    private static boolean matchGroups(
        Rule rule,
        int group,
        Map<TST_ItemID, ItemStack> remaining,
        Map<TST_ItemID, ItemStack> missing,
        int[] replaced,
        int substitutions) {
        if (group > rule.groups) {
            // At the end nothing may be left over and the gaps must equal the replaced quantity
            // exactly: needing 13 casings, supplying 12 and one replacing item gives missing 1 =
            // substitutions 1.
            return remaining.isEmpty() && total(missing) == substitutions
                && matchSubstitutions(rule, missing, replaced);
        }
        for (Part part : rule.parts) {
            if (part.group != group) {
                continue;
            }
            Map<TST_ItemID, ItemStack> next = copyMaterials(remaining);
            Map<TST_ItemID, ItemStack> gaps = copyMaterials(missing);
            consumePart(next, gaps, part.material);
            // Branches whose gaps already exceed what requirements can fill are cut before going
            // deeper.
            if (total(gaps) <= substitutions
                && matchGroups(rule, group + 1, next, gaps, replaced, substitutions)) {
                return true;
            }
        }
        return false;
    }

    /** Max-flow check that the replaced requirement positions can cover every missing part. */
    private static boolean matchSubstitutions(
        Rule rule,
        Map<TST_ItemID, ItemStack> missing,
        int[] replaced) {
        // Each gap's count must first fit the largest replacement stack naming that item; with a
        // replacement of 13 casings, a gap of 14 casings fails here.
        List<ItemStack> gaps = new ArrayList<>(missing.values());
        for (ItemStack gap : gaps) {
            int legalPositions = 0;
            for (Requirement requirement : rule.requirements) {
                for (ItemStack replacement : requirement.replacements) {
                    if (sameItem(gap, replacement)) {
                        legalPositions = Math.max(legalPositions, replacement.field_77994_a);
                    }
                }
            }
            if (gap.field_77994_a > legalPositions) {
                return false;
            }
        }
        // Nodes: 0 is the source, 1..R the requirements, R+1..R+G the gaps and the last is the
        // sink; capacity is an adjacency matrix over them.
        int requirementCount = replaced.length;
        int sink = requirementCount + gaps.size() + 1;
        int[][] capacity = new int[sink + 1][sink + 1];
        for (int i = 0; i < requirementCount; i++) {
            // Each requirement can give at most what it took; requirements without replacements
            // took 0 and carry no flow.
            capacity[0][i + 1] = replaced[i];
            for (int j = 0; j < gaps.size(); j++) {
                if (rule.requirements[i].replaces(gaps.get(j))) {
                    // A requirement connects only to gaps it may replace, limited by its own
                    // quantity.
                    capacity[i + 1][requirementCount + j + 1] = replaced[i];
                }
            }
        }
        for (int j = 0; j < gaps.size(); j++) {
            // Each gap can absorb only its missing count.
            capacity[requirementCount + j + 1][sink] = gaps.get(j).field_77994_a;
        }
        // Repeats breadth-first searches for a path with spare capacity and pushes its bottleneck
        // along it, until none remains.
        int flow = 0;
        while (true) {
            int[] previous = new int[sink + 1];
            java.util.Arrays.fill(previous, -1);
            previous[0] = 0;
            int[] queue = new int[sink + 1];
            int head = 0;
            int end = 1;
            // The search stops as soon as the sink has a predecessor.
            while (head < end && previous[sink] < 0) {
                int from = queue[head++];
                for (int to = 1; to <= sink; to++) {
                    if (previous[to] >= 0 || capacity[from][to] <= 0) {
                        continue;
                    }
                    previous[to] = from;
                    queue[end++] = to;
                }
            }
            // With no path left the flow is maximal, and every gap is covered only if it equals
            // the total missing.
            if (previous[sink] < 0) {
                return flow == total(missing);
            }
            // Bottleneck: the smallest remaining capacity along the path found.
            int amount = Integer.MAX_VALUE;
            for (int to = sink; to != 0; to = previous[to]) {
                amount = Math.min(amount, capacity[previous[to]][to]);
            }
            for (int to = sink; to != 0; to = previous[to]) {
                capacity[previous[to]][to] -= amount;
                // Adding reverse capacity lets a later path undo an earlier assignment of
                // requirement items to gaps.
                capacity[to][previous[to]] += amount;
            }
            flow = Math.addExact(flow, amount);
        }
    }

    /**
     * Copies each stack as well as the map, because consumePart lowers counts inside the stacks.
     */
    private static Map<TST_ItemID, ItemStack> copyMaterials(Map<TST_ItemID, ItemStack> materials) {
        Map<TST_ItemID, ItemStack> copy = new LinkedHashMap<>();
        for (Map.Entry<TST_ItemID, ItemStack> entry : materials.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().func_77946_l());
        }
        return copy;
    }

    static Rule readRule(
        IMetaTileEntity machine,
        BottledChaosSupportedMachine supported,
        int shape,
        long pools) {
        // Uses the pieces the supported machine lists for this shape.
        return readRule(machine, supported, shape, pools, supported.pieces(machine, shape));
    }

    /**
     * Creates the machine in a one-block MaterialWorld, walks each piece's structure elements to
     * find the occupied positions, counts positions per element and turns each element's possible
     * blocks into parts. Machine-specific fixed parts, requirements and the photon regrouping are
     * then added; failures throw IllegalArgumentException.
     */
    static Rule readRule(
        IMetaTileEntity machine,
        BottledChaosSupportedMachine supported,
        int shape,
        long pools,
        List<BottledChaosSupportedMachine.Piece> pieces) {
        ItemStack controller = machine.getStackForm(1L);
        MaterialWorld world = new MaterialWorld();
        BaseMetaTileEntity base = new BaseMetaTileEntity();
        // The base tile gets the world and a height of 128, and is linked both ways to the new
        // machine and its meta id, so element checks calling back into the machine find a complete
        // controller.
        base.func_145834_a(world);
        base.field_145848_d = 128;
        MTEEnhancedMultiBlockBase context = (MTEEnhancedMultiBlockBase) machine.newMetaEntity(base);
        context.setBaseMetaTileEntity(base);
        base.setMetaTileEntity(context);
        base.setMetaTileID((short) controller.func_77960_j());
        Map<Position, IStructureElement> positions = new LinkedHashMap<>();
        for (BottledChaosSupportedMachine.Piece piece : pieces) {
            // Each piece's cursor starts at the negated piece offset.
            int a = -piece.a();
            int b = -piece.b();
            int c = -piece.c();
            for (IStructureElement element : context.getStructureDefinition()
                .getStructureFor(piece.name())) {
                if (element.isNavigating()) {
                    // A navigating element moves the cursor, first returning an axis to the piece
                    // start when its reset flag is set.
                    a = (element.resetA() ? -piece.a() : a) + element.getStepA();
                    b = (element.resetB() ? -piece.b() : b) + element.getStepB();
                    c = (element.resetC() ? -piece.c() : c) + element.getStepC();
                } else {
                    // Every other element occupies the cursor position and then advances one step
                    // along a.
                    positions.put(new Position(a++, b, c), element);
                }
            }
        }
        Map<IStructureElement, Integer> counts = new LinkedHashMap<>();
        for (IStructureElement element : positions.values()) {
            // Air positions are not materials.
            if (element != StructureUtility.isAir()) {
                // Counting by element object gives how many positions each element fills; one
                // element used at 24 positions counts 24.
                counts.merge(element, 1, Integer::sum);
            }
        }
        List<Part> parts = new ArrayList<>();
        // The controller is always the first fixed part.
        parts.add(new Part(0, controller.func_77946_l()));
        int groups = 0;
        // The large chemical reactor gets fixed casing counts and a single coil choice group
        // instead of parts read from each element.
        if (supported == BottledChaosSupportedMachine.MTELARGE_CHEMICAL_REACTOR) {
            parts.add(new Part(0, new ItemStack(GregTechAPI.sBlockCasings8, 24, 0)));
            parts.add(new Part(0, new ItemStack(GregTechAPI.sBlockCasings8, 1, 1)));
            List<ItemStack> coils = new ArrayList<>();
            for (IStructureElement element : counts.keySet()) {
                for (ItemStack choice : choices(context, world, element, controller, supported)) {
                    if (Block.func_149634_a(choice.func_77973_b()) instanceof IHeatingCoil) {
                        addChoice(coils, choice);
                    }
                }
            }
            // Without any coil variant no valid rule can exist for this machine.
            if (coils.isEmpty()) {
                throw new IllegalArgumentException("No LCR coil variants");
            }
            groups = appendParts(parts, coils, 1, groups);
        } else
            for (Map.Entry<IStructureElement, Integer> entry : counts.entrySet()) {
                List<ItemStack> alternatives = choices(context, world, entry.getKey(), controller, supported);
                // Macerator shape 2 keeps only one casing and other shapes the other; a kept
                // casing must then be the element's only choice.
                if (supported == BottledChaosSupportedMachine.MTEINDUSTRIAL_MACERATOR) {
                    Casings selected = shape == 2 ? Casings.MacerationStackCasing
                        : Casings.StableTitaniumMachineCasing;
                    Casings other = shape == 2 ? Casings.StableTitaniumMachineCasing
                        : Casings.MacerationStackCasing;
                    alternatives.removeIf(item -> sameItem(item, casing(other, 1)));
                    if (alternatives.stream()
                        .anyMatch(item -> sameItem(item, casing(selected, 1)))
                        && alternatives.size() != 1) {
                        throw new IllegalArgumentException("Mixed macerator casing tiers");
                    }
                }
                // Each element becomes fixed parts or a choice group holding its position count.
                groups = appendParts(parts, alternatives, entry.getValue(), groups);
            }
        if (supported == BottledChaosSupportedMachine.MTEDISTILLATION_TOWER) {
            // The distillation tower gets one extra position of this casing as a fixed part.
            groups = appendParts(parts, Collections.singletonList(new ItemStack(GregTechAPI.sBlockCasings4, 1, 1)), 1, groups);
        }
        // These machines get extra positions added to parts, merged into a matching fixed part
        // where one exists.
        switch (supported) {
            case MTEPURIFICATION_UNIT_PH_ADJUSTMENT ->
                groups = appendParts(parts, Collections.singletonList(new ItemStack(GregTechAPI.sBlockCasings9, 1, 8)), 2, groups);
            case MTEPURIFICATION_UNIT_PLASMA_HEATER -> {
                groups = appendParts(parts, Collections.singletonList(new ItemStack(GregTechAPI.sBlockCasings9, 1, 5)), 1, groups);
                groups = appendParts(parts, Collections.singletonList(new ItemStack(GregTechAPI.sBlockCasings9, 1, 11)), 1, groups);
            }
            case MTEELECTRIC_BLAST_FURNACE ->
                groups = appendParts(parts, Collections.singletonList(casing(Casings.HeatProofMachineCasing, 1)), 1, groups);
            case MTEMULTI_FURNACE ->
                groups = appendParts(parts, Collections.singletonList(new ItemStack(GregTechAPI.sBlockCasings1, 1, 11)), 1, groups);
            case MTEMEGA_ALLOY_BLAST_SMELTER ->
                groups = appendParts(parts, Collections.singletonList(new ItemStack(ModBlocks.blockCasingsMisc, 1, 15)), 1, groups);
            case MTEEXOTHERMIC_HEARTH ->
                groups = appendParts(parts, Collections.singletonList(casing(Casings.StructuralCokeOvenCasing, 1)), 1, groups);
            default -> {}
        }
        // Dedicated requirements start from the per-machine table, then fusion hatches are added.
        List<Requirement> requirements = dedicatedMaterials(supported, shape);
        if (machine instanceof MTEFusionComputer fusion) {
            // Fusion computers need exactly 16 energy hatches of their tier, taking positions of
            // their own casing, up to 16.
            require(
                requirements,
                "fusion_energy_hatches",
                16,
                16,
                false,
                items(fusionEnergyHatch(fusion.tier())),
                new ItemStack(fusion.getCasing(), 16, fusion.getCasingMeta()));
        } else if (machine instanceof MTELargeFusionComputer fusion) {
            // Large fusion computers need 32 hatches, which may take up to 32 casing positions.
            require(
                requirements,
                "fusion_energy_hatches",
                32,
                32,
                false,
                items(fusionEnergyHatch(fusion.tier())),
                new ItemStack(fusion.getCasingBlock(), 32, fusion.getCasingMeta()));
        }
        groups = moveMixedPhotonUpgrades(supported, parts, requirements, groups);
        // Only the controller means no structure material was found.
        if (parts.size() <= 1) {
            throw new IllegalArgumentException("No structure materials");
        }
        // The key is taken from the controller stack, and shape becomes the profile.
        return new Rule(
            controller.func_77977_a(),
            shape,
            pools,
            controller,
            parts.toArray(new Part[0]),
            groups,
            requirements.toArray(new Requirement[0]));
    }

    /**
     * Per-machine dedicated items. Most need exactly one unmixed item, and several name a casing
     * whose positions that item may take; the miracle door's mold is optional, and two machines
     * need a chip only at profile 2.
     */
    private static List<Requirement> dedicatedMaterials(
        BottledChaosSupportedMachine supported,
        int profile) {
        List<Requirement> requirements = new ArrayList<>();
        switch (supported) {
            case MTEPURIFICATION_UNIT_PH_ADJUSTMENT -> require(requirements, "ph_sensor", 1, 1, false, new ItemStack[] { ItemList.Hatch_pHSensor.get(1L) }, new ItemStack(GregTechAPI.sBlockCasings9, 2, 7));
            case MTEINDUSTRIAL_CUTTING_MACHINE -> require(requirements, "sawblade", 1, 1, false, items(BottledChaosMachineParameters.CUTTER_BLADES));
            case TST_MIRACLE_DOOR -> require(requirements, "ingot_mold", 0, 1, false, new ItemStack[] { GTCMItemList.WhiteDwarfMold_Ingot.get(1) });
            case MTESPINMATRON -> {
                require(requirements, "rotor_assemblies", 8, 8, false, new ItemStack[] { GregtechItemList.Hatch_Turbine_Rotor.get(1L) });
                // Rotors need exactly two per profile (8 at profile 4), mixed and judged by ROTOR,
                // so the example alternatives only serve display.
                requirements.add(new Requirement("rotors", rotorExamples(), profile * 2, profile * 2, true, new ItemStack[0], MaterialKind.ROTOR));
            }
            case MTEINDUSTRIAL_ELECTROMAGNETIC_SEPARATOR -> {
                require(requirements, "electromagnet_housing", 1, 1, false, new ItemStack[] { ItemList.Hatch_Electromagnet.get(1L) });
                require(requirements, "electromagnet", 1, 1, false, items(
                    ItemList.Electromagnet_Iron, ItemList.Electromagnet_Steel,
                    ItemList.Electromagnet_Neodymium, ItemList.Electromagnet_Samarium, ItemList.Electromagnet_Tengam));
            }
            case MTEINDUSTRIAL_LASER_ENGRAVER -> require(requirements, "laser_source", 1, 1, false, laserSources());
            case MTEISA_MILL -> require(requirements, "ball_housing", 1, 1, false, new ItemStack[] { GregtechItemList.Bus_Milling_Balls.get(1L) }, new ItemStack(ModBlocks.blockCasings5Misc, 1, 0));
            case MTECRYOGENIC_FREEZER -> require(requirements, "cryotheum_hatch", 1, 1, false, new ItemStack[] { GregtechItemList.Hatch_Input_Cryotheum.get(1L) }, casing(Casings.AdvancedCryogenicCasing, 12));
            case MTEADV_EBF -> require(requirements, "pyrotheum_hatch", 1, 1, false, new ItemStack[] { GregtechItemList.Hatch_Input_Pyrotheum.get(1L) }, new ItemStack(ModBlocks.blockCasings3Misc, 6, 11));
            case MTEQUANTUM_FORCE_TRANSFORMER -> require(requirements, "bulk_catalyst_housing", 1, 1, false, new ItemStack[] { ItemList.Hatch_Catalyst_Bulk.get(1L) }, new ItemStack(ModBlocks.blockCasings2Misc, 33, 12));
            case MTECHEMICAL_PLANT -> require(requirements, "chemical_catalyst_housing", 1, 1, false, new ItemStack[] { GregtechItemList.Bus_Catalysts.get(1L) }, solidChemicalCasings());
            case MTEINDUSTRIAL_ARC_FURNACE -> {
                // The electrode hatch and detector may each take up to 162 solid steel casing
                // positions.
                require(requirements, "electrode_hatch", 1, 1, false, new ItemStack[] { kubatech.api.enums.ItemList.ElectrodeHatch.get(1L) }, casing(Casings.SolidSteelMachineCasing, 162));
                require(requirements, "electrode_detector", 1, 1, false, new ItemStack[] { kubatech.api.enums.ItemList.ElectrodeDetectorHatch.get(1L) }, casing(Casings.SolidSteelMachineCasing, 162));
                List<ItemStack> electrodes = new ArrayList<>();
                for (ArcFurnaceElectrode electrode : ArcFurnaceElectrode.values()) {
                    // Electrode items are reduced to distinct one-item copies before becoming the
                    // electrode alternatives.
                    addActualChoice(electrodes, electrode.getElectrodeItem(1));
                }
                requirements.add(new Requirement("electrode", electrodes.toArray(new ItemStack[0]), 1, 1, false, new ItemStack[0], MaterialKind.ELECTRODE));
            }
            case MTEBIO_VAT, TST_BIOSPHERE_III -> {
                require(requirements, "radiation_hatch", 1, 1, false, new ItemStack[] { registeredMachine(MetaTileEntityIDs.RadioHatch_HV) }, new ItemStack(GregTechAPI.sBlockCasings4, 1, 1));
                require(requirements, "naquadria_singularity", 1, 1, false, new ItemStack[] { naquadriaSingularity() });
            }
            case MTEPURIFICATION_UNIT_DEGASSER -> require(requirements, "degasifier_control", 1, 1, false, new ItemStack[] { ItemList.Hatch_DegasifierControl.get(1L) }, new ItemStack(GregTechAPI.sBlockCasings9, 1, 11));
            case MTEPURIFICATION_UNIT_UVTREATMENT -> {
                require(requirements, "lens_housing", 1, 1, false, new ItemStack[] { ItemList.Hatch_LensHousing.get(1L) });
                require(requirements, "lens_indicator", 1, 1, false, new ItemStack[] { ItemList.Hatch_LensIndicator.get(1L) }, new ItemStack(GregTechAPI.sBlockCasings9, 1, 12));
            }
            case MTENEUTRON_ACTIVATOR -> {
                require(requirements, "neutron_accelerator", 1, 1, false, new ItemStack[] { Loaders.NeutronAccelerators[12] }, new ItemStack(GregTechAPI.sBlockCasings4, 13, 1));
                require(requirements, "neutron_sensor", 1, 1, false, new ItemStack[] { Loaders.NS }, new ItemStack(GregTechAPI.sBlockCasings4, 13, 1));
            }
            case MTEMASS_SOLIDIFIER -> require(requirements, "solidifier_hatches", 1, 1, false, new ItemStack[] { GregtechItemList.Hatch_Solidifier_IV.get(1L) }, new ItemStack(GregTechAPI.sBlockCasings10, 49, 13));
            case TST_SWELEGFYR_BLAST_FURNACE -> {
                // Only shape 2 adds the chip.
                if (profile == 2) require(requirements, "tier_two_chip", 1, 1, false, new ItemStack[] { GTCMItemList.SwelegfyrUpgradeChip.get(1) });
            }
            case MTEINDUSTRIAL_MACERATOR -> {
                if (profile == 2) require(requirements, "maceration_chip", 1, 1, false, new ItemStack[] { GregtechItemList.Maceration_Upgrade_Chip.get(1L) });
            }
            default -> {}
        }
        return requirements;
    }

    /**
     * Machines where an element with no placeable material is tolerated by choices instead of
     * aborting the rule.
     */
    private static boolean hasPureHatch(BottledChaosSupportedMachine supported) {
        return switch (supported) {
            case MTEPURIFICATION_UNIT_PH_ADJUSTMENT, MTEPURIFICATION_UNIT_PLASMA_HEATER, MTEELECTRIC_BLAST_FURNACE,
                MTEMULTI_FURNACE, MTEMEGA_ALLOY_BLAST_SMELTER, MTEEXOTHERMIC_HEARTH, MTESPINMATRON,
                MTEINDUSTRIAL_ELECTROMAGNETIC_SEPARATOR, MTEINDUSTRIAL_LASER_ENGRAVER,
                MTEPURIFICATION_UNIT_UVTREATMENT -> true;
            default -> false;
        };
    }

    /**
     * Purification plant rule with fixed casing and frame counts plus one group of tinted glass,
     * all at profile 1.
     */
    private static Rule readPlant(IMetaTileEntity plant, long pools) {
        if (!(plant instanceof MTEPurificationPlant)) {
            throw new IllegalArgumentException("Missing purification plant controller");
        }
        List<Part> parts = new ArrayList<>();
        parts.add(
            new Part(
                0,
                ItemList.Machine_Multi_PurificationPlant.get(1L)));
        parts.add(new Part(0, new ItemStack(GregTechAPI.sBlockCasings9, 56, 3)));
        parts.add(new Part(0, new ItemStack(GregTechAPI.sBlockCasings9, 74, 4)));
        parts.add(new Part(0, new ItemStack(GregTechAPI.sBlockCasings9, 77, 5)));
        parts.add(new Part(0, GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.Tungsten, 30L)));
        // Group 1 holds 16 alternatives, one per color, so any one color of 6 glass blocks fits.
        for (int color = 0; color < 16; color++) {
            parts.add(new Part(1, new ItemStack(GregTechAPI.sBlockTintedGlass, 6, color)));
        }
        return new Rule(
            plant.getStackForm(1L)
                .func_77977_a(),
            1,
            pools,
            plant.getStackForm(1L),
            parts.toArray(new Part[0]),
            1,
            new Requirement[0]);
    }

    /**
     * Turns the photon controller upgrade group into one mixed requirement and renumbers the later groups.
     */
    private static int moveMixedPhotonUpgrades(
        BottledChaosSupportedMachine supported,
        List<Part> parts,
        List<Requirement> requirements,
        int groups) {
        // Only the photonic quantum master is regrouped.
        if (supported != BottledChaosSupportedMachine.GT_TILE_ENTITY_PRECISE_HIGH_ENERGY_PHOTONIC_QUANTUM_MASTER) {
            return groups;
        }
        List<ItemStack> variants = new ArrayList<>();
        int removedGroup = 0;
        int amount = 0;
        // Collects every photon upgrade variant; the group and count kept are those of the last
        // such part.
        for (Part part : parts) {
            if (Block.func_149634_a(part.material.func_77973_b()) == TstBlocks.PhotonControllerUpgrade) {
                addActualChoice(variants, part.material);
                removedGroup = part.group;
                amount = part.material.field_77994_a;
            }
        }
        // Nothing to do if no upgrade exists or the upgrades are fixed parts.
        if (variants.isEmpty() || removedGroup == 0) {
            return groups;
        }
        int group = removedGroup;
        // Removing the group and shifting later ones down keeps groups contiguous; with 3 groups
        // and group 2 removed, old group 3 becomes 2 and 2 is returned.
        parts.removeIf(candidate -> candidate.group == group);
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (part.group > group) {
                parts.set(i, new Part(part.group - 1, part.material));
            }
        }
        // The variants become a mixed requirement with the same exact count, so different upgrade
        // types may be combined.
        require(
            requirements,
            "photon_upgrades",
            amount,
            amount,
            true,
            variants.toArray(new ItemStack[0]));
        return groups - 1;
    }

    /**
     * Reduces alternatives to distinct one-item copies and adds an EXACT requirement; a
     * requirement with positive minimum left without alternatives throws, which drops that
     * machine's rule. Replacement stacks are stored as passed in.
     */
    private static void require(
        List<Requirement> requirements,
        String name,
        int minimum,
        int maximum,
        boolean mixed,
        ItemStack[] alternatives,
        ItemStack... replacements) {
        List<ItemStack> valid = new ArrayList<>();
        for (ItemStack alternative : alternatives) {
            addActualChoice(valid, alternative);
        }
        if (minimum > 0 && valid.isEmpty()) {
            throw new IllegalArgumentException("Missing dedicated material " + name);
        }
        requirements.add(
            new Requirement(
                name, valid.toArray(new ItemStack[0]), minimum, maximum, mixed, replacements, MaterialKind.EXACT));
    }

    /**
     * Unlike addChoice, keeps machine items and fluid blocks; only null stacks and stacks with a
     * null item are dropped.
     */
    private static void addActualChoice(List<ItemStack> choices, ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) {
            return;
        }
        for (ItemStack choice : choices) {
            if (sameItem(choice, stack)) {
                return;
            }
        }
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = 1;
        choices.add(copy);
    }

    private static ItemStack casing(Casings casing, int positions) {
        // The position count travels as the stack size.
        return new ItemStack(casing.getBlock(), positions, casing.getBlockMeta());
    }

    private static ItemList fusionEnergyHatch(int tier) {
        // Tiers 6 to 10 map to a hatch; any other tier throws and drops that fusion machine's
        // rule.
        return switch (tier) {
            case 6 -> ItemList.Hatch_Energy_LuV;
            case 7 -> ItemList.Hatch_Energy_ZPM;
            case 8 -> ItemList.Hatch_Energy_UV;
            case 9 -> ItemList.Hatch_Energy_UHV;
            case 10 -> ItemList.Hatch_Energy_UEV;
            default -> throw new IllegalArgumentException("Unsupported fusion energy hatch tier " + tier);
        };
    }

    private static ItemStack[] items(ItemList... entries) {
        List<ItemStack> items = new ArrayList<>();
        // Entries never set are skipped.
        for (ItemList entry : entries) if (entry.hasBeenSet()) addActualChoice(items, entry.get(1L));
        return items.toArray(new ItemStack[0]);
    }

    private static ItemStack[] laserSources() {
        CustomItemList[] sources = {
            CustomItemList.eM_dynamoTunnel1_IV, CustomItemList.eM_dynamoTunnel2_LuV,
            CustomItemList.eM_dynamoTunnel3_ZPM, CustomItemList.eM_dynamoTunnel4_UV,
            CustomItemList.eM_dynamoTunnel5_UHV, CustomItemList.eM_dynamoTunnel6_UEV,
            CustomItemList.eM_dynamoTunnel7_UIV, CustomItemList.eM_dynamoTunnel8_UMV,
            CustomItemList.eM_dynamoTunnel9001
        };
        List<ItemStack> items = new ArrayList<>();
        // Only the sources that have been set become alternatives.
        for (CustomItemList source : sources) if (source.hasBeenSet()) addActualChoice(items, source.get(1L));
        return items.toArray(new ItemStack[0]);
    }

    private static ItemStack[] rotorExamples() {
        // Steel rotors of four sizes, used only as example alternatives; ROTOR matching does not
        // look at them.
        return new ItemStack[] {
            MetaGeneratedTool01.INSTANCE.getToolWithStats(IDMetaTool01.TURBINE_HUGE.ID, 1, Materials.Steel,
                Materials.Steel, null),
            MetaGeneratedTool01.INSTANCE.getToolWithStats(IDMetaTool01.TURBINE_LARGE.ID, 1, Materials.Steel,
                Materials.Steel, null),
            MetaGeneratedTool01.INSTANCE.getToolWithStats(IDMetaTool01.TURBINE.ID, 1, Materials.Steel, Materials.Steel,
                null),
            MetaGeneratedTool01.INSTANCE.getToolWithStats(IDMetaTool01.TURBINE_SMALL.ID, 1, Materials.Steel,
                Materials.Steel, null) };
    }

    private static ItemStack[] solidChemicalCasings() {
        // Alternatives for the chemical plant's catalyst housing requirement, used as its
        // replacement items.
        return new ItemStack[] { new ItemStack(ModBlocks.blockCustomMachineCasings, 1, 0),
            new ItemStack(GregTechAPI.sBlockCasings2, 1, 0), new ItemStack(ModBlocks.blockCustomMachineCasings, 1, 1),
            new ItemStack(GregTechAPI.sBlockCasings4, 1, 1), new ItemStack(GregTechAPI.sBlockCasings4, 1, 2),
            new ItemStack(GregTechAPI.sBlockCasings4, 1, 0), new ItemStack(ModBlocks.blockCustomMachineCasings, 1, 2),
            new ItemStack(ModBlocks.blockCustomMachineCasings, 1, 3) };
    }

    private static ItemStack registeredMachine(MetaTileEntityIDs id) {
        // Throws, dropping the rule, when the radiation hatch id has no registered machine.
        IMetaTileEntity registered = GregTechAPI.METATILEENTITIES[id.ID];
        if (registered == null) {
            throw new IllegalArgumentException("Missing dedicated machine " + id);
        }
        return registered.getStackForm(1L);
    }

    private static ItemStack naquadriaSingularity() {
        // Passed through require, which drops a null stack.
        return ModItemHandler.ModItem.getModItem(Mods.UniversalSingularities.ID, "universal.general.singularity", 1,
            26);
    }

    /**
     * Merges one element's choices into parts. A single choice adds its count to a matching fixed
     * part or becomes a new fixed part; several choices add to an existing group with exactly the
     * same items or open group ++groups. Returns the updated group count.
     */
    private static int appendParts(List<Part> parts, List<ItemStack> choices, int amount, int groups) {
        if (choices.isEmpty()) return groups;
        if (choices.size() == 1) {
            for (Part part : parts) {
                if (part.group == 0 && sameItem(part.material, choices.get(0))) {
                    // addExact throws instead of letting a position count wrap.
                    part.material.field_77994_a = Math.addExact(part.material.field_77994_a, amount);
                    return groups;
                }
            }
        } else
            for (int group = 1; group <= groups; group++) {
                int matched = 0;
                int count = 0;
                for (Part part : parts) {
                    if (part.group != group) {
                        continue;
                    }
                    count++;
                    for (ItemStack choice : choices) {
                        if (sameItem(part.material, choice)) {
                            matched++;
                        }
                    }
                }
                // Both counts must equal the choice count so only a group with exactly these items
                // is reused; 24 positions of three glasses plus 6 more of the same three give 30
                // each.
                if (matched == choices.size() && count == choices.size()) {
                    for (Part part : parts) {
                        if (part.group == group) {
                            part.material.field_77994_a = Math.addExact(part.material.field_77994_a, amount);
                        }
                    }
                    return groups;
                }
            }
        // The choice stacks themselves become part materials, with their size set to the position
        // count.
        int group = choices.size() == 1 ? 0 : ++groups;
        for (ItemStack choice : choices) {
            choice.field_77994_a = amount;
            parts.add(new Part(group, choice));
        }
        return groups;
    }

    /**
     * Finds every block an element can hold. An element that passes its check on an empty world is
     * optional and gives no choices; otherwise the placement hints and the block it places are
     * collected for trigger sizes 1 to 16, then filtered per machine.
     */
    private static List<ItemStack> choices(
        Object context,
        MaterialWorld world,
        IStructureElement element,
        ItemStack controller,
        BottledChaosSupportedMachine supported) {
        List<ItemStack> choices = new ArrayList<>();
        // Clearing the block makes every coordinate read as air for the check.
        world.block = null;
        if (element.check(context, world, 0, 128, 0)) {
            return choices;
        }
        ItemStack trigger = controller.func_77946_l();
        boolean fluidPosition = false;
        for (int tier = 1; tier <= 16; tier++) {
            // The controller copy's stack size is varied from 1 to 16 as the trigger, collecting
            // whatever each size yields.
            trigger.field_77994_a = tier;
            IStructureElement.BlocksToPlace candidates = element.getBlocksToPlace(context, world, 0, 128, 0, trigger, null);
            if (candidates != null && candidates.getStacks() != null) {
                for (Object candidate : candidates.getStacks()) {
                    addChoice(choices, (ItemStack) candidate);
                }
            }
            // The world is cleared before each placement so the recorded block comes only from
            // this trigger size.
            world.block = null;
            element.placeBlock(context, world, 0, 128, 0, trigger);
            // A fluid placement marks the element as a fluid position, which excuses an empty
            // choice list; addChoice drops the fluid itself.
            if (world.block != null && Block.func_149634_a(world.block.func_77973_b()).func_149688_o().func_76224_d()) fluidPosition = true;
            addChoice(choices, world.block);
        }
        // Ball lightning drops coils below UMV and the precise assembler drops glass below tier 4,
        // matching the limits in isValidStructure.
        choices.removeIf(
            stack -> {
                Block block = Block.func_149634_a(stack.func_77973_b());
                if (supported == BottledChaosSupportedMachine.TST_BALL_LIGHTNING
                    && block instanceof IHeatingCoil coil) return coil.getCoilHeat(stack.func_77960_j())
                    .getTier() < HeatingCoilLevel.UMV.getTier();
                Integer glassTier = GlassTier.getGlassBlockTier(block, stack.func_77960_j());
                return supported == BottledChaosSupportedMachine.MTEPRECISE_ASSEMBLER && glassTier != null && glassTier < 4;
            });
        // An element with nothing usable is an error unless it is a fluid position or the machine
        // is listed in hasPureHatch.
        if (choices.isEmpty() && !fluidPosition && !hasPureHatch(supported)) {
            throw new IllegalArgumentException(
                "No explicit material for " + element.getClass()
                    .getName());
        }
        return choices;
    }

    private static void addChoice(List<ItemStack> choices, ItemStack stack) {
        // Null stacks, machine items, air and liquid blocks are not structure materials.
        if (stack == null || stack.func_77973_b() == null || stack.func_77973_b() instanceof ItemMachines
            || Block.func_149634_a(stack.func_77973_b()) == Blocks.field_150350_a
            || Block.func_149634_a(stack.func_77973_b()) != null
            && Block.func_149634_a(stack.func_77973_b())
                .func_149688_o()
                .func_76224_d()) {
            return;
        }
        for (ItemStack choice : choices) {
            if (sameItem(choice, stack)) {
                return;
            }
        }
        // Choices are stored as one-item copies so the caller's stack is never aliased.
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = 1;
        choices.add(copy);
    }

    private static boolean sameItem(ItemStack first, ItemStack second) {
        // Same item and damage and equal NBT; stack size is ignored.
        return first.func_77969_a(second) && ItemStack.func_77970_a(first, second);
    }

    /**
     * All or nothing: fails without change when the entry is missing or too small, and removes the
     * entry when it reaches zero.
     */
    private static boolean removeMaterial(Map<TST_ItemID, ItemStack> materials, ItemStack needed) {
        TST_ItemID id = TST_ItemID.create(needed);
        ItemStack available = materials.get(id);
        if (available == null || available.field_77994_a < needed.field_77994_a) {
            return false;
        }
        available.field_77994_a -= needed.field_77994_a;
        if (available.field_77994_a == 0) {
            materials.remove(id);
        }
        return true;
    }

    private static void addMaterial(
        Map<TST_ItemID, ItemStack> materials,
        ItemStack stack,
        int amount) {
        // The first stack of an item is copied with count 0, so the map never shares the caller's
        // stack; addExact throws on overflow.
        TST_ItemID id = TST_ItemID.create(stack);
        ItemStack existing = materials.get(id);
        if (existing == null) {
            existing = stack.func_77946_l();
            existing.field_77994_a = 0;
            materials.put(id, existing);
        }
        existing.field_77994_a = Math.addExact(existing.field_77994_a, amount);
    }

    /** Single-block dummy world that remembers the last block placed into it. */
    private static final class MaterialWorld extends GTDummyWorld {

        /**
         * The only block in this world; null stands for air.
         */
        ItemStack block;

        @Override
        public boolean func_72899_e(int x, int y, int z) {
            // Reports true for every coordinate.
            return true;
        }

        @Override
        public boolean func_147465_d(int x, int y, int z, Block value, int meta, int flags) {
            // Setting air clears the stored block; any other block is kept as a one-item stack
            // with its meta.
            block = value == Blocks.field_150350_a ? null : new ItemStack(value, 1, meta);
            return true;
        }

        @Override
        public Block func_147439_a(int x, int y, int z) {
            // Every coordinate reads back the one stored block, or air when none is set.
            return block == null ? Blocks.field_150350_a : Block.func_149634_a(block.func_77973_b());
        }

        @Override
        public int func_72805_g(int x, int y, int z) {
            // Meta of the stored block, or 0 for air.
            return block == null ? 0 : block.func_77960_j();
        }
    }
}
