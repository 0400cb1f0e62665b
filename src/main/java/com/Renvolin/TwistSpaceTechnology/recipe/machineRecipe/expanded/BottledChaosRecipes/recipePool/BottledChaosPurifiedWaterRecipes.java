/*
 * Builds one recipe chain for each purified water grade from 1 to 8, each derived from a single
 * native recipe found in that grade's purification recipe map. registerStage uses findSource to
 * pick the source recipe and wraps it in a Stage. The Stage collects per-run inputs and outputs as
 * exact Amount fractions keyed by item or fluid id, then the switch adds that grade's extra
 * materials. prepare scales every fraction to whole numbers by one common factor, multiplies the
 * duration by the same factor, and the result is registered with the source's fluid input as root
 * and its fluid output as product. Grades 1 and 2 run at a boosted success percent, and the water
 * lost on failed runs is paid back at lower grades.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport;
import com.Renvolin.TwistSpaceTechnology.util.MathUtils;

import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.recipe.metadata.PurificationPlantBaseChanceKey;
import gregtech.api.util.GTModHandler;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitBaryonicPerfection;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitUVTreatment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public final class BottledChaosPurifiedWaterRecipes {

    /**
     * Both arrays are indexed by grade minus one. waters[g - 1] is the water that grade g
     * produces, and pools[g - 1] is the recipe map that produces it.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        Materials[] waters = new Materials[] {
            Materials.Grade1PurifiedWater,
            Materials.Grade2PurifiedWater,
            Materials.Grade3PurifiedWater,
            Materials.Grade4PurifiedWater,
            Materials.Grade5PurifiedWater,
            Materials.Grade6PurifiedWater,
            Materials.Grade7PurifiedWater,
            Materials.Grade8PurifiedWater
        };
        RecipeMap<?>[] pools = new RecipeMap<?>[] {
            RecipeMaps.purificationClarifierRecipes,
            RecipeMaps.purificationOzonationRecipes,
            RecipeMaps.purificationFlocculationRecipes,
            RecipeMaps.purificationPhAdjustmentRecipes,
            RecipeMaps.purificationPlasmaHeatingRecipes,
            RecipeMaps.purificationUVTreatmentRecipes,
            RecipeMaps.purificationDegasifierRecipes,
            RecipeMaps.purificationParticleExtractionRecipes
        };

        // The last argument becomes the chain's capacity cost. It grows with grade, from 2 at
        // grade 1 to 768 at grade 8.
        registerStage(catalog, pools[0], waters, 1, 2);
        registerStage(catalog, pools[1], waters, 2, 2);
        registerStage(catalog, pools[2], waters, 3, 6);
        registerStage(catalog, pools[3], waters, 4, 6);
        registerStage(catalog, pools[4], waters, 5, 24);
        registerStage(catalog, pools[5], waters, 6, 24);
        registerStage(catalog, pools[6], waters, 7, 192);
        registerStage(catalog, pools[7], waters, 8, 768);
        // Flocculation waste liquid comes out of grade 3 but is removed from that chain's product
        // list, so it is handed to a decomposition path here instead.
        catalog.includeDecompositionPath(BottledChaosRecipeResources.FlocculationWasteLiquid);
        catalog.includeSynthesisPath(
            BottledChaosRecipeResources.ActivatedCarbonFilterMesh,
            BottledChaosRecipeResources.OzoneGas,
            BottledChaosRecipeResources.PolyAluminiumChloride,
            BottledChaosRecipeResources.SuperCoolant,
            BottledChaosRecipeResources.SodiumHydroxideDust);
    }

    private static void registerStage(BottledChaosRecipeCatalog catalog, RecipeMap<?> pool, Materials[] waters, int grade,
        int capacityCost) {
        // Each grade consumes the grade below it, and grade 1 consumes plain water. For example,
        // grade 3 reads waters[1], which is Grade2PurifiedWater, and outputs waters[2].
        Materials inputWater = grade == 1 ? Materials.Water : waters[grade - 2];
        GTRecipe source = findSource(pool, inputWater, waters[grade - 1], grade);
        // For grades 3 to 8 the success percent is 100, so the constructor's success scaling
        // (success over 100) leaves amounts unchanged.
        int successPercent = grade <= 2 ? boostedSuccessPercent(source) : 100;
        Stage stage = new Stage(pool, source, successPercent);

        switch (grade) {
            case 1 -> {
                // The filter mesh is charged at 19/100 of the source's stack size per run. For a
                // stack of 1 that is 19/100 of a mesh.
                stage.itemInput(source.mInputs[0], source.mInputs[0].field_77994_a * 19L, 100L);
                stage.waterBoost();
                stage.failedWater(grade, waters, successPercent);
            }
            case 2 -> {
                stage.waterBoost();
                stage.failedWater(grade, waters, successPercent);
            }
            case 3 -> {
                // Polyaluminium chloride goes in and waste liquid comes out at the same 900,000
                // per run.
                stage.fluidInput(Materials.PolyAluminiumChloride.getFluid(1L), 900_000L, 1L);
                stage.fluidOutput(Materials.FlocculationWasteLiquid.getFluid(1L), 900_000L, 1L);
            }
            case 4 -> {
                // These are exact fractions per run. Sodium hydroxide is 121,045/2,000, about 60.5
                // dust, and hydrochloric acid is 1,210,090/2,000, about 605.0.
                stage.itemInput(Materials.SodiumHydroxide.getDust(1), 121_045L, 2_000L);
                stage.fluidInput(Materials.HydrochloricAcid.getFluid(1L), 1_210_090L, 2_000L);
            }
            case 5 -> {
                stage.fluidInput(Materials.Helium.getPlasma(1L), 300L, 1L);
                stage.fluidInput(Materials.SuperCoolant.getFluid(1L), 6_000L, 1L);
                stage.waterBoost();
            }
            case 6 -> {
                // Registration fails outright unless there are exactly nine lenses, so that a
                // changed lens list does not go through silently.
                if (MTEPurificationUnitUVTreatment.LENS_ITEMS.size() != 9) {
                    throw new IllegalStateException("unexpected purified-water lens sequence");
                }
                for (ItemStack lens : MTEPurificationUnitUVTreatment.LENS_ITEMS) {
                    // Lenses are only required as catalysts, with one of each, and are never
                    // consumed.
                    stage.requireItem(lens, 1L);
                }
                stage.waterBoost();
            }
            case 7 -> {
                // Grade 7 uses denominators of 10 and 5, so prepare scales this stage by 10.
                stage.fluidInput(Materials.SuperCoolant.getFluid(1L), 10_000L, 10L);
                stage.fluidInput(Materials.Helium.getGas(1L), 10_000L, 10L);
                stage.fluidInput(WerkstoffLoader.Neon.getFluidOrGas(1), 7_500L, 10L);
                stage.fluidInput(WerkstoffLoader.Krypton.getFluidOrGas(1), 5_000L, 10L);
                stage.fluidInput(WerkstoffLoader.Xenon.getFluidOrGas(1), 2_500L, 10L);
                stage.fluidInput(Materials.SuperconductorUMVBase.getMolten(1L), 2_880L, 5L);
                stage.fluidInput(Materials.Neutronium.getMolten(1L), 9_216L, 5L);
                // This merges with the source output already added by the constructor. With a
                // source output of A, the total becomes A + 2A/5 = 7A/5.
                stage.fluidOutput(source.mFluidOutputs[0], ((long) source.mFluidOutputs[0].amount) * 2L, 5L);
            }
            case 8 -> {
                ItemList[] catalysts = new ItemList[] {
                    ItemList.Quark_Creation_Catalyst_Up,
                    ItemList.Quark_Creation_Catalyst_Down,
                    ItemList.Quark_Creation_Catalyst_Bottom,
                    ItemList.Quark_Creation_Catalyst_Top,
                    ItemList.Quark_Creation_Catalyst_Strange,
                    ItemList.Quark_Creation_Catalyst_Charm
                };
                // Each catalyst is put in at 3, given back at 8/3 and required at 3, so prepare
                // scales grade 8 by 3.
                for (ItemList catalyst : catalysts) {
                    ItemStack stack = catalyst.get(1L);
                    stage.itemInput(stack, 3L, 1L);
                    stage.itemOutput(stack, 8L, 3L);
                    stage.requireItem(stack, 3L);
                }
                stage.fluidInput(Materials.Infinity.getMolten(1L), 6_048L, 1L);
                stage.fluidOutput(
                    Materials.StableBaryonicMatter.getFluid(1L),
                    MTEPurificationUnitBaryonicPerfection.BARYONIC_MATTER_OUTPUT,
                    1L);
            }
            // This is reached only if a grade outside 1 to 8 is passed in.
            default -> throw new IllegalStateException("unknown purified-water grade " + grade);
        }

        BottledChaosRecipeSupport.RecipeData data = stage.prepare();
        // The root and the product are the fluids, not the fluid stacks, of the source's first
        // fluid input and first fluid output.
        Object root = source.mFluidInputs[0].getFluid();
        Object product = source.mFluidOutputs[0].getFluid();
        // The product list is every output left in the prepared data except flocculation waste
        // liquid, which is matched by its FluidId.
        Object[] products = data.outputs.keySet()
            .stream()
            .filter(key -> !key.equals(GTUtility.FluidId.create(BottledChaosRecipeResources.FlocculationWasteLiquid)))
            .toArray();
        // The chain is named "purified_water_" plus the grade and runs at the source recipe's
        // EU/t.
        BottledChaosRecipeCatalog.Entry entry = catalog.registerChain(
            "purified_water_" + grade,
            capacityCost,
            source.mEUt,
            root,
            products,
            new Object[] { product },
            catalog.markPreparedRecipe(stage.pool, root, product, data));
        entry.setPlanningTargets(product);
        // Grade 8 also shows stable baryonic matter, the one extra fluid it produces.
        if (grade == 8) {
            entry.setDisplayOutputs(product, Materials.StableBaryonicMatter.getFluid(1L).getFluid());
        } else {
            entry.setDisplayOutputs(product);
        }
        if (grade < 8) {
            catalog.setExistingEntriesKeyOutputs("purified_water_" + grade, product);
        }
    }

    /**
     * Finds the one native recipe that turns the input water into the output water. It requires
     * positive EU/t and duration, and positive first fluid input and output amounts. Grade 2 needs
     * exactly two fluid inputs, the second being exactly 1,024,000 ozone. Grade 1 needs exactly
     * one item, an activated carbon filter mesh, and other grades need no items. If no recipe
     * qualifies, it throws.
     */
    private static GTRecipe findSource(RecipeMap<?> pool, Materials input, Materials output, int grade) {
        GTRecipe found = null;
        for (GTRecipe recipe : pool.getAllRecipes()) {
            if (!recipe.mEnabled || recipe.mFakeRecipe || recipe.mEUt <= 0 || recipe.mDuration <= 0
                || recipe.mFluidInputs.length != (grade == 2 ? 2 : 1) || recipe.mFluidOutputs.length == 0
                || recipe.mFluidInputs[0] == null
                || recipe.mFluidOutputs[0] == null
                || recipe.mFluidInputs[0].amount <= 0
                || recipe.mFluidOutputs[0].amount <= 0
                || !recipe.mFluidInputs[0].isFluidEqual(input.getFluid(1L))
                || !recipe.mFluidOutputs[0].isFluidEqual(output.getFluid(1L))
                || (grade == 1
                    && (recipe.mInputs.length != 1
                        || recipe.mInputs[0] == null
                        || !recipe.mInputs[0].func_77969_a(ItemList.ActivatedCarbonFilterMesh.get(1L))))
                || (grade != 1 && recipe.mInputs.length != 0)
                || (grade == 2
                    && (recipe.mFluidInputs[1] == null
                        || recipe.mFluidInputs[1].amount != 1_024_000
                        || !recipe.mFluidInputs[1].isFluidEqual(Materials.Ozone.getGas(1L))))) {
                continue;
            }
            // An equal EU/t is checked only against the current best. For example, with recipes at
            // 10, 20 and 10, the third is compared with 20 and no error is raised.
            if (found != null && recipe.mEUt == found.mEUt) {
                throw new IllegalStateException("ambiguous native purified-water grade " + grade);
            }
            // Prefer the recipe with the highest EU/t
            if (found == null || recipe.mEUt > found.mEUt) {
                found = recipe;
            }
        }
        if (found == null) {
            throw new IllegalStateException("missing native purified-water grade " + grade);
        }
        return found;
    }

    /**
     * The base chance defaults to 0 and must be a whole number from 0 to 100. The boost adds 15
     * points and caps at 100, so 70 becomes 85 and 90 becomes 100.
     */
    private static int boostedSuccessPercent(GTRecipe recipe) {
        float chance = recipe.getMetadataOrDefault(PurificationPlantBaseChanceKey.INSTANCE, 0f);
        if (!Float.isFinite(chance) || chance < 0f || chance > 100f || chance != (int) chance) {
            throw new IllegalStateException("unsupported native water success chance " + chance);
        }
        return Math.min(100, (int) chance + 15);
    }

    /**
     * Stage collects one source run as fractional per-run amounts. The helpers may be called in
     * any order before prepare, and amounts for the same key add up.
     */
    private static final class Stage {

        private final RecipeMap<?> pool;
        private final GTRecipe source;
        /**
         * The maps are linked so that prepare and the product list keep the order in which entries
         * were added. inputs and outputs hold Amount fractions, and catalysts holds plain counts.
         */
        private final Map<Object, Amount> inputs = new LinkedHashMap<>();
        private final Map<Object, Amount> outputs = new LinkedHashMap<>();
        private final Map<Object, Long> catalysts = new LinkedHashMap<>();

        private Stage(RecipeMap<?> pool, GTRecipe source, int successPercent) {
            this.pool = pool;
            this.source = source;
            // Every source fluid input is charged in full, one per run.
            for (FluidStack stack : source.mFluidInputs) {
                fluidInput(stack, stack.amount, 1L);
            }
            for (FluidStack stack : source.mFluidOutputs) {
                if (stack != null) {
                    // Each fluid output is scaled by success over 100. For example, 1,000 at 85
                    // percent is 85,000/100, or 850.
                    fluidOutput(stack, Math.multiplyExact((long) stack.amount, (long) successPercent), 100L);
                }
            }
            for (int i = 0; i < source.mOutputs.length; i++) {
                ItemStack stack = source.mOutputs[i];
                if (stack == null || stack.field_77994_a <= 0) {
                    continue;
                }
                // A missing or negative chance counts as 10,000, which is a certain output.
                int chance = source.mOutputChances == null || i >= source.mOutputChances.length
                    || source.mOutputChances[i] < 0
                        ? 10_000
                        : source.mOutputChances[i];
                if (chance > 10_000) {
                    throw new IllegalStateException("invalid native water output chance");
                }
                // The amount is stack size times chance (out of 10,000) times success percent (out
                // of 100), hence the 1,000,000 denominator. For example, 1 item at 5,000 and 100
                // percent gives 1/2.
                itemOutput(
                    stack,
                    Math.multiplyExact(
                        Math.multiplyExact((long) stack.field_77994_a, (long) chance),
                        successPercent),
                    1_000_000L);
            }
        }

        private void waterBoost() {
            // This adds one tenth of the source's first output fluid as an extra input. An output
            // of 900 costs 90 per run.
            fluidInput(source.mFluidOutputs[0], source.mFluidOutputs[0].amount, 10L);
        }

        // Failed runs give back water of every lower grade, in shrinking shares
        private void failedWater(int grade, Materials[] waters, int successPercent) {
            // A returned grade r gets A(100 - s) / (100 * 2^(grade - r + 1)), where r = 0 means
            // distilled water. For example, at grade 2 with A = 1,000 and s = 85, grade 1 water
            // gets 37.5 and distilled water gets 18.75.
            for (int returnedGrade = grade - 1; returnedGrade >= 0; returnedGrade--) {
                FluidStack returnedWater = returnedGrade == 0 ? GTModHandler.getDistilledWater(1L)
                    : waters[returnedGrade - 1].getFluid(1L);
                fluidOutput(
                    returnedWater,
                    Math.multiplyExact((long) source.mFluidOutputs[0].amount, (long) (100 - successPercent)),
                    100L << (grade - returnedGrade + 1));
            }
        }

        private void itemInput(ItemStack stack, long numerator, long denominator) {
            // Items are keyed by recipeItemId. A null id throws NullPointerException with the
            // given message.
            add(
                inputs,
                Objects.requireNonNull(BottledChaosRecipeResources.recipeItemId(stack), "purified-water item input"),
                numerator,
                denominator);
        }

        private void itemOutput(ItemStack stack, long numerator, long denominator) {
            add(
                outputs,
                Objects.requireNonNull(BottledChaosRecipeResources.recipeItemId(stack), "purified-water item output"),
                numerator,
                denominator);
        }

        private void requireItem(ItemStack stack, long amount) {
            // A repeated catalyst keeps the larger requirement rather than the sum, so 3 and 1
            // give 3.
            catalysts.merge(
                Objects.requireNonNull(BottledChaosRecipeResources.recipeItemId(stack), "purified-water catalyst"),
                amount,
                Math::max);
        }

        private void fluidInput(FluidStack stack, long numerator, long denominator) {
            add(
                inputs,
                GTUtility.FluidId.create(Objects.requireNonNull(stack, "purified-water fluid input")),
                numerator,
                denominator);
        }

        private void fluidOutput(FluidStack stack, long numerator, long denominator) {
            add(
                outputs,
                GTUtility.FluidId.create(Objects.requireNonNull(stack, "purified-water fluid output")),
                numerator,
                denominator);
        }

        // Scales all fractional amounts by the least common multiple of their denominators
        private BottledChaosRecipeSupport.RecipeData prepare() {
            // Each step computes lcm(batches, d) as batches / gcd * d, and multiplyExact throws on
            // overflow. For example, denominators 1, 10 and 5 give 10.
            long batches = 1L;
            for (Amount amount : inputs.values()) {
                batches = Math.multiplyExact(batches / MathUtils.getGCD(batches, amount.denominator), amount.denominator);
            }
            for (Amount amount : outputs.values()) {
                batches = Math.multiplyExact(batches / MathUtils.getGCD(batches, amount.denominator), amount.denominator);
            }
            // The time entry is keyed by the pool and the source EU/t, and holds the source
            // duration times batches. The data is then passed to netInputsAndOutputs with the root
            // fluid's id.
            return new BottledChaosRecipeSupport.RecipeData(
                wholeAmounts(inputs, batches),
                wholeAmounts(outputs, batches),
                catalysts,
                Collections.singletonMap(
                    new BottledChaosRecipeSupport.TimeKey(pool, source.mEUt),
                    Math.multiplyExact(source.mDuration, batches)))
                    .netInputsAndOutputs(GTUtility.FluidId.create(source.mFluidInputs[0]));
        }

        private static void add(Map<Object, Amount> amounts, Object key, long numerator, long denominator) {
            // A zero amount is skipped, so no key is ever stored with a zero fraction.
            if (numerator == 0L) {
                return;
            }
            amounts.merge(
                key,
                new Amount(numerator, denominator),
                (existing, added) -> existing.add(added));
        }

        /**
         * The division is exact because batches is a multiple of every denominator. For example,
         * 7/5 at 10 batches gives 14.
         */
        private static Map<Object, Long> wholeAmounts(Map<Object, Amount> fractions, long batches) {
            Map<Object, Long> amounts = new LinkedHashMap<>();
            fractions.forEach(
                (key, amount) -> amounts.put(
                    key,
                    Math.multiplyExact(amount.numerator, batches / amount.denominator)));
            return amounts;
        }
    }

    /**
     * Amount is a non-negative fraction with a positive denominator, kept in lowest terms by the
     * constructor.
     */
    private static final class Amount {

        private final long numerator;
        private final long denominator;

        private Amount(long numerator, long denominator) {
            if (numerator < 0L || denominator <= 0L) {
                throw new IllegalArgumentException("invalid water resource fraction");
            }
            long gcd = MathUtils.getGCD(numerator, denominator);
            this.numerator = numerator / gcd;
            this.denominator = denominator / gcd;
        }

        /**
         * The fractions are added over the least common denominator. For example, with 1/10 + 2/5,
         * the gcd is 5, the scales are 1 and 2, and the sum is 5/10, which the constructor reduces
         * to 1/2.
         */
        private Amount add(Amount other) {
            long gcd = MathUtils.getGCD(denominator, other.denominator);
            long leftScale = other.denominator / gcd;
            long rightScale = denominator / gcd;
            return new Amount(
                Math.addExact(
                    Math.multiplyExact(numerator, leftScale),
                    Math.multiplyExact(other.numerator, rightScale)),
                Math.multiplyExact(denominator, leftScale));
        }
    }
}
