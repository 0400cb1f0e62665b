/*
 * Holds two static lookup tables of native reagent steps, filled once by the static initialiser
 * when the class loads. One maps a reagent to the step that makes it; the other maps a by-product
 * to the step that breaks it down. Each table keeps one step per key. The two tables are separate,
 * so a resource can have both kinds of step, as ammonia does. Lookups only read the tables and
 * return null for a resource with no entry.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;

import gregtech.api.recipe.RecipeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * How the shared reagents are made (synthesis) and how by-products are broken down
 * (decomposition) in the host's recipe maps. The catalog's path walkers follow these steps from
 * the targets the pools pass; an unknown target has no step.
 *
 * <p>Keys are the raw resource constants (Fluid or TST_ItemID), as the pools pass them.
 */
public final class BottledChaosReagentRecipes {

    /**
     * One native step: inputs and outputs are a single resource or an Object[] of them, and a
     * negative circuit accepts any circuit. A synthesis step's outputs are its target; a
     * decomposition step's inputs start with its target.
     */
    public record ReagentStep(RecipeMap<?> pool, Object inputs, Object outputs, int circuit) {}

    /**
     * Keyed by the step's output; HashMap.put replaces an earlier entry, so a second synthesis for
     * the same target keeps only the last one registered.
     */
    private static final Map<Object, ReagentStep> SYNTHESES = new HashMap<>();
    /**
     * Keyed by the by-product, which is also the first input of its step.
     */
    private static final Map<Object, ReagentStep> DECOMPOSITIONS = new HashMap<>();

    static {
        // Salt water, sodium fluorosilicate and hexafluorosilicic acid are asked for one by one
        // (catalog.includeSynthesisStep(target)), which throws when the step is missing.
        synthesis(RecipePools.MixerNonCell, SaltWater, new Object[] { SodiumChlorideDust, Water }, -1);
        // Both inputs are themselves synthesis keys, so a lookup on each finds the step that makes
        // it in turn: hexafluorosilicic acid from silica and hydrofluoric acid, and salt water
        // from salt and water.
        synthesis(RecipePools.LargeChemicalReactor, SodiumFluorosilicate, new Object[] { HexafluorosilicicAcid, SaltWater }, -1);
        synthesis(RecipePools.LargeChemicalReactor, HexafluorosilicicAcid, new Object[] { SiliconDioxideDust, HydrofluoricAcid }, -1);

        // The order of the calls in this block does not affect lookups, since none happen until
        // the block has finished; formic acid is registered before the sodium formate it needs.
        synthesis(RecipePools.LargeChemicalReactor, Nitrobenzene, new Object[] { Benzene, NitrationMixture }, -1);
        // A single input is passed as the resource itself, not as a one-element array.
        synthesis(RecipePools.VacuumFreezer, LiquidNitrogen, NitrogenGas, -1);
        synthesis(RecipePools.LargeChemicalReactor, SodiumNitrateDust, new Object[] { SodiumDust, NitricAcid }, -1);
        // Ammonium nitrate dust is dried out of the hydrated slurry; the solution is made directly.
        synthesis(RecipePools.ChemicalDehydratorNonCell, AmmoniumNitrateDust, HydratedAmmoniumNitrateSlurry, -1);
        synthesis(RecipePools.LargeChemicalReactor, HydratedAmmoniumNitrateSlurry, new Object[] { AmmoniaGas, NitricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, AmmoniumNitrateSolution, new Object[] { AmmoniaGas, NitricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, AmmoniaGas, new Object[] { NitrogenGas, HydrogenGas }, -1);
        // The vanadium pentoxide catalyst of this step is held, not consumed, so it is no marker.
        synthesis(RecipePools.LargeChemicalReactor, OxalicAcid, new Object[] { SugarDust, NitricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, AceticAcid, new Object[] { CarbonMonoxideGas, Methanol }, -1);
        synthesis(RecipePools.LargeChemicalReactor, BoricAcid, new Object[] { BoraxDust, HydrochloricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, FormicAcid, new Object[] { SodiumFormateFluid, SulfuricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, SodiumFormateFluid, new Object[] { CarbonMonoxideGas, SodiumHydroxideDust }, -1);
        synthesis(RecipePools.Distillery, DistilledWater, Water, -1);
        synthesis(RecipePools.BlastFurnace, QuicklimeDust, CalciteDust, -1);
        // Sodium hydroxide comes from salt water, which has its own synthesis entry above, so its
        // inputs trace back to salt and water.
        synthesis(RecipePools.ElectrolyzerNonCell, SodiumHydroxideDust, SaltWater, -1);
        synthesis(RecipePools.LargeChemicalReactor, NickelTetracarbonyl, new Object[] { NickelDust, CarbonMonoxideGas }, -1);
        synthesis(RecipePools.LargeChemicalReactor, MethaneGas, new Object[] { CarbonDust, HydrogenGas }, -1);
        synthesis(RecipePools.LargeChemicalReactor, Methanol, new Object[] { CarbonMonoxideGas, HydrogenGas }, -1);
        // Carbon burns to the monoxide on circuit 1 and to the dioxide on circuit 2.
        synthesis(RecipePools.LargeChemicalReactor, CarbonMonoxideGas, new Object[] { CarbonDust, OxygenGas }, 1);
        synthesis(RecipePools.LargeChemicalReactor, CarbonDioxideGas, new Object[] { CarbonDust, OxygenGas }, 2);
        synthesis(RecipePools.MixerNonCell, AquaRegia, new Object[] { NitricAcid, HydrochloricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, AmmoniumChlorideFluid, new Object[] { AmmoniaGas, HydrochloricAcid }, -1);
        synthesis(RecipePools.FluidExtractor, PotassiumDisulfateMolten, PotassiumDisulfateDust, -1);
        // Molten pulsating iron comes from its dust, the dust from iron and ender pearl dust, and
        // that from ender pearls: three steps found by successive lookups.
        synthesis(RecipePools.FluidExtractor, PulsatingIronMolten, PulsatingIronDust, -1);
        synthesis(RecipePools.MixerNonCell, PulsatingIronDust, new Object[] { IronDust, EnderPearlDust }, -1);
        synthesis(RecipePools.Macerator, EnderPearlDust, EnderPearl, -1);
        // Filter mesh: coal is soaked in phosphoric acid, activated in the furnace, then pressed.
        synthesis(RecipePools.Assembler, ActivatedCarbonFilterMesh, ActivatedCarbonDust, -1);
        synthesis(RecipePools.BlastFurnace, ActivatedCarbonDust, PreActivatedCarbonDust, -1);
        synthesis(RecipePools.ChemicalBath, PreActivatedCarbonDust, new Object[] { CoalDust, PhosphoricAcid }, -1);
        synthesis(RecipePools.LargeChemicalReactor, PolyAluminiumChloride, new Object[] { AluminiumDust, HydrochloricAcid }, -1);
        synthesis(RecipePools.MixerNonCell, SuperCoolant, IC2Coolant, -1);

        decomposition(RecipePools.ElectrolyzerNonCell, MagnesiumChlorideDust, new Object[] { MagnesiumDust, ChlorineGas }, -1);
        // Ammonia is split back into the same two gases its synthesis uses; the two entries sit in
        // different maps, so neither replaces the other.
        decomposition(RecipePools.ElectrolyzerNonCell, AmmoniaGas, new Object[] { NitrogenGas, HydrogenGas }, -1);
        // The nitrogen oxides and sulfur oxides are oxidised and absorbed back into their acids.
        decomposition(RecipePools.LargeChemicalReactor, NitrogenMonoxideGas, NitrogenDioxideGas, 1, OxygenGas);
        // With co-reagents, the stored inputs become an array with the target first: here it is
        // NitrogenDioxideGas, OxygenGas, Water, giving nitric acid. The monoxide step above yields
        // the dioxide, which is itself a key here.
        decomposition(RecipePools.LargeChemicalReactor, NitrogenDioxideGas, NitricAcid, -1, OxygenGas, Water);
        decomposition(RecipePools.LargeChemicalReactor, SulfurDioxideGas, SulfurTrioxideGas, -1, OxygenGas);
        decomposition(RecipePools.LargeChemicalReactor, SulfurTrioxideGas, SulfuricAcid, -1, Water);
        // The dehydrated dust is a decomposition key too, so the fluid ends as calcium and
        // fluorine after two steps.
        decomposition(RecipePools.ChemicalDehydratorNonCell, CalciumFluorideFluid, CalciumFluorideDust, -1);
        decomposition(RecipePools.ElectrolyzerNonCell, CalciumFluorideDust, new Object[] { CalciumDust, FluorineGas }, -1);
        decomposition(RecipePools.DistillationTower, DilutedAcetone, Acetone, -1);
        decomposition(RecipePools.ElectrolyzerNonCell, SodiumSulfateDust, new Object[] { SodiumDust, SulfurDust }, -1);
        decomposition(RecipePools.FluidSolidifier, PotassiumMolten, PotassiumIngot, -1);
        decomposition(RecipePools.Macerator, PotassiumIngot, PotassiumDust, -1);
        decomposition(RecipePools.ChemicalDehydratorNonCell, CalciumChlorideFluid, CalciumChlorideDust, -1);
        decomposition(RecipePools.ElectrolyzerNonCell, CalciumChlorideDust, new Object[] { CalciumDust, ChlorineGas }, -1);
        decomposition(RecipePools.ElectrolyzerNonCell, ZincSulfateDust, new Object[] { ZincDust, SulfurDust }, -1);
        decomposition(RecipePools.ElectrolyzerNonCell, SodiumChlorideDust, new Object[] { SodiumDust, ChlorineGas }, -1);
        // Its output, poly aluminium chloride, also has a synthesis entry; this decomposition
        // entry is stored apart from it.
        decomposition(RecipePools.DistillationTower, FlocculationWasteLiquid, PolyAluminiumChloride, -1);
    }

    /**
     * null when the target has no synthesis step.
     */
    public static ReagentStep getInputSynthesis(Object target) {
        // Any equal key matches: TST_ItemID keys compare by item, damage and NBT.
        return SYNTHESES.get(target);
    }

    /**
     * null when the target has no decomposition step.
     */
    public static ReagentStep getOutputDecomposition(Object target) {
        return DECOMPOSITIONS.get(target);
    }

    private static void synthesis(RecipeMap<?> pool, Object target, Object inputs, int circuit) {
        // The target is stored as the outputs, so a synthesis step always has exactly one output
        // object.
        SYNTHESES.put(target, new ReagentStep(pool, inputs, target, circuit));
    }

    /**
     * The co-reagents, if any, are marked after the target.
     */
    private static void decomposition(RecipeMap<?> pool, Object target, Object outputs, int circuit,
        Object... coReagents) {
        Object[] inputs = new Object[coReagents.length + 1];
        inputs[0] = target;
        System.arraycopy(coReagents, 0, inputs, 1, coReagents.length);
        // With no co-reagents, the target alone is stored rather than an array, matching how
        // single inputs are passed to synthesis.
        DECOMPOSITIONS.put(target, new ReagentStep(pool, coReagents.length == 0 ? target : inputs, outputs, circuit));
    }
}
