/*
 * Builds the fusion-related recipe chains of a catalog, plus the preparation chains for astral
 * titanium and celestial tungsten dust. registerRecipeChains creates a private instance and runs
 * four registration phases in a fixed order. Each chain has a root input, an output and step
 * references. Feedstock steps are attached to a chain entry through the synthesize and molten
 * helpers. Two pieces of state are shared across the phases: firstFusion, which makes only the
 * first fusion entry use registerChain, and moltenSources, which keeps one source step per molten
 * fluid so every later entry reuses it.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosSourceResolver;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.Materials;
import gregtech.api.enums.TierEU;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;

import gtPlusPlus.core.material.Material;
import gtPlusPlus.core.material.MaterialsAlloy;
import gtPlusPlus.core.material.MaterialsElements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

/**
 * Registers fusion recipe chains, the preparation chains for Astral Titanium and Celestial Tungsten dust,
 * and the molten-metal source steps the fusion inputs depend on.
 */
public final class BottledChaosFusionRecipes {

    /**
     * Tag for every chain made by registerFusion; the laser and plasma-cooling routes use
     * PREPARATION_TAG instead.
     */
    private static final String TAG = "fusion";
    private static final String PREPARATION_TAG = "naquadah_fuel_preparation";

    private final BottledChaosRecipeCatalog catalog;
    /**
     * Caches the source step built for each molten fluid, so the recipe lookups and the
     * markPreparedRecipe call happen once per fluid. The instance lives for one
     * registerRecipeChains call, so this cache does too.
     */
    private final Map<Fluid, BottledChaosRecipeCatalog.StepRef> moltenSources = new HashMap<>();
    /**
     * Stays true until registerFusion first runs. The laser and cooling routes call
     * registerAlternativeChain directly and leave it untouched, so the first fusion entry is
     * astral titanium from cobalt dust, made in registerSpecialPlasmas.
     */
    private boolean firstFusion = true;

    /**
     * Private so that instances, and with them the firstFusion flag and the molten cache, exist
     * only inside registerRecipeChains.
     */
    private BottledChaosFusionRecipes(BottledChaosRecipeCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * The order matters: registerSpecialPlasmas must run before registerNuclearPlasmas so that its
     * first entry is the one registered through registerChain. Molten sources cached in earlier
     * phases are reused by later ones, for example lithium and magnesium built inside
     * synthesizeForce.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        BottledChaosFusionRecipes registrar = new BottledChaosFusionRecipes(catalog);
        registrar.registerLaserRoutes();
        registrar.registerPlasmaCoolingRoutes();
        registrar.registerSpecialPlasmas();
        registrar.registerNuclearPlasmas();
    }

    /**
     * Two single-step laser engraver routes at UEV: titanium dust to astral titanium dust, and
     * tungsten dust to celestial tungsten dust.
     */
    private void registerLaserRoutes() {
        catalog.registerAlternativeChain(
            PREPARATION_TAG,
            TierEU.RECIPE_UEV,
            BottledChaosRecipeResources.recipeItemId(Materials.Titanium.getDust(1)),
            new Object[] { BottledChaosRecipeResources
                .recipeItemId(MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getDust(1)) },
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.LaserEngraver,
                BottledChaosRecipeResources.recipeItemId(Materials.Titanium.getDust(1)),
                BottledChaosRecipeResources.recipeItemId(MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getDust(1)),
                -1));
        catalog.registerAlternativeChain(
            PREPARATION_TAG,
            TierEU.RECIPE_UEV,
            BottledChaosRecipeResources.recipeItemId(Materials.Tungsten.getDust(1)),
            new Object[] { BottledChaosRecipeResources
                .recipeItemId(MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN.getDust(1)) },
            catalog.markRecipe(
                BottledChaosRecipeResources.RecipePools.LaserEngraver,
                BottledChaosRecipeResources.recipeItemId(Materials.Tungsten.getDust(1)),
                BottledChaosRecipeResources.recipeItemId(MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN.getDust(1)),
                -1));
    }

    /**
     * For each of the two materials, its plasma is the root and its dust the output, through three
     * steps: vacuum freezer from plasma to fluid, solidifier from fluid to ingot, then macerator
     * from ingot to dust.
     */
    private void registerPlasmaCoolingRoutes() {
        for (Material material : new Material[] { MaterialsElements.STANDALONE.ASTRAL_TITANIUM,
            MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN }) {
            TST_ItemID ingotId = BottledChaosRecipeResources.recipeItemId(material.getIngot(1));
            TST_ItemID dustId = BottledChaosRecipeResources.recipeItemId(material.getDust(1));
            catalog.registerAlternativeChain(
                PREPARATION_TAG,
                Math.max(TierEU.RECIPE_UEV, material.voltageMultiplier),
                material.getPlasma(),
                new Object[] { dustId },
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                    material.getPlasma(),
                    material.getFluid(),
                    -1),
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.FluidSolidifier,
                    material.getFluid(),
                    ingotId,
                    -1),
                catalog.markRecipe(BottledChaosRecipeResources.RecipePools.Macerator, ingotId, dustId, -1));
        }
    }

    /**
     * Index 0 is astral titanium, index 1 is advanced nitinol and index 2 is celestial tungsten.
     * The index picks both the fusion step and the roots used for that material.
     */
    private void registerSpecialPlasmas() {
        Material[] plasmas = {
            MaterialsElements.STANDALONE.ASTRAL_TITANIUM,
            MaterialsElements.STANDALONE.ADVANCED_NITINOL,
            MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN };
        for (int index = 0; index < plasmas.length; index++) {
            Material plasma = plasmas[index];
            // Index 0 fuses krypton plasma with force plasma, and index 1 fuses xenon plasma with
            // runite plasma. Index 2 fuses advanced nitinol plasma with molten tartarite.
            BottledChaosRecipeCatalog.StepRef fusion = index == 0 ? astralFusion()
                : index == 1 ? advancedNitinolFusion()
                    : catalog.markRecipe(
                        BottledChaosRecipeResources.RecipePools.Fusion,
                        new Object[] { MaterialsElements.STANDALONE.ADVANCED_NITINOL.getPlasma(),
                            Materials.Tartarite.getMolten(1L)
                                .getFluid() },
                        plasma.getPlasma(),
                        -1);
            // Celestial tungsten gets a single chain rooted at advanced nitinol plasma, with only
            // the tartarite molten source attached. The continue skips the infinity variants
            // below.
            if (index == 2) {
                BottledChaosRecipeCatalog.Entry finalFusion = registerFusion(
                    TierEU.RECIPE_UV,
                    MaterialsElements.STANDALONE.ADVANCED_NITINOL.getPlasma(),
                    plasma.getPlasma(),
                    fusion);
                molten(finalFusion, Materials.Tartarite);
                continue;
            }
            for (boolean infinity : new boolean[] { false, true }) {
                // Root trace: index 0 uses cobalt dust, or force dust for infinity. Index 1 uses
                // astral titanium plasma, or runite dust for infinity.
                Object root = index == 0 ? BottledChaosRecipeResources
                    .recipeItemId((infinity ? Materials.Force : Materials.Cobalt).getDust(1))
                    : infinity
                        ? BottledChaosRecipeResources.recipeItemId(MaterialsElements.STANDALONE.RUNITE.getDust(1))
                        : MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getPlasma();
                // Infinity variants run at UXV, the others at ZPM for index 0 or UV for index 1.
                // registerFusion raises both ZPM and UV to UEV.
                long voltage = infinity ? TierEU.RECIPE_UXV : index == 0 ? TierEU.RECIPE_ZPM : TierEU.RECIPE_UV;
                BottledChaosRecipeCatalog.Entry entry = registerFusion(voltage, root, plasma.getPlasma(), fusion);
                registerFusionInputs(entry, index, infinity);
            }
        }
    }

    /**
     * Fermium and neptunium plasma are each registered twice. The UEV pass is rooted at
     * thorium-232 or plutonium-241 dust and builds the full input chain. The UXV infinity pass is
     * rooted at force dust or xenon fluid and makes its plasma input in a single godforge step.
     */
    private void registerNuclearPlasmas() {
        MaterialsElements elements = MaterialsElements.getInstance();
        for (boolean infinity : new boolean[] { false, true }) {
            BottledChaosRecipeCatalog.Entry fermium = registerFusion(
                infinity ? TierEU.RECIPE_UXV : TierEU.RECIPE_UEV,
                BottledChaosRecipeResources
                    .recipeItemId(infinity ? Materials.Force.getDust(1) : elements.THORIUM232.getDust(1)),
                elements.FERMIUM.getPlasma(),
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.Fusion,
                    new Object[] { MaterialsElements.STANDALONE.FORCE.getPlasma(),
                        Materials.Rubidium.getMolten(1L)
                            .getFluid() },
                    elements.FERMIUM.getPlasma(),
                    -1));
            // The infinity variant makes force plasma directly from force dust. The other variant
            // attaches the whole neon, boron and calcium chain from synthesizeForce.
            if (infinity) {
                synthesize(
                    fermium,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    BottledChaosRecipeResources.recipeItemId(Materials.Force.getDust(1)),
                    MaterialsElements.STANDALONE.FORCE.getPlasma());
            } else {
                synthesizeForce(fermium);
            }
            // Both passes need molten rubidium. On the second pass the cached source step is
            // reused.
            molten(fermium, Materials.Rubidium);

            BottledChaosRecipeCatalog.Entry neptunium = registerFusion(
                infinity ? TierEU.RECIPE_UXV : TierEU.RECIPE_UEV,
                infinity ? elements.XENON.getFluid()
                    : BottledChaosRecipeResources.recipeItemId(Materials.Plutonium241.getDust(1)),
                elements.NEPTUNIUM.getPlasma(),
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.Fusion,
                    new Object[] { elements.XENON.getPlasma(), Materials.Yttrium.getMolten(1L)
                        .getFluid() },
                    elements.NEPTUNIUM.getPlasma(),
                    -1));
            if (infinity) {
                synthesize(
                    neptunium,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    elements.XENON.getFluid(),
                    elements.XENON.getPlasma());
            } else {
                synthesizeXenon(neptunium);
            }
            // As with rubidium, the yttrium source is built on the first pass and reused on the
            // second.
            molten(neptunium, Materials.Yttrium);
        }
    }

    /**
     * Every fusion entry goes through here, so each gets a root voltage of at least UEV and a
     * hidden input marker.
     */
    private BottledChaosRecipeCatalog.Entry registerFusion(long voltage, Object root, Object output,
        BottledChaosRecipeCatalog.StepRef... steps) {
        long rootVoltage = Math.max(TierEU.RECIPE_UEV, voltage);
        // Only the first call creates the chain under TAG through registerChain; every later call
        // adds an alternative chain under the same tag.
        BottledChaosRecipeCatalog.Entry entry = firstFusion
            ? catalog.registerChain(TAG, 128, rootVoltage, root, new Object[] { output }, steps)
            : catalog.registerAlternativeChain(TAG, rootVoltage, root, new Object[] { output }, steps);
        firstFusion = false;
        entry.hideInputMarker();
        return entry;
    }

    /**
     * Curium fluid from molten plutonium-241 and helium gas. Only synthesizeXenon uses it,
     * attaching it to the entry as the step for curium fluid.
     */
    private BottledChaosRecipeCatalog.StepRef curiumFusion() {
        return catalog.markRecipe(
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Plutonium241.getMolten(1L)
                .getFluid(), Materials.Helium.getGas(1L)
                    .getFluid() },
            MaterialsElements.getInstance().CURIUM.getFluid(),
            -1);
    }

    /**
     * Fusion step producing astral titanium plasma; registerSpecialPlasmas uses it for both
     * index-0 chains.
     */
    private BottledChaosRecipeCatalog.StepRef astralFusion() {
        return catalog.markRecipe(
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { MaterialsElements.getInstance().KRYPTON.getPlasma(),
                MaterialsElements.STANDALONE.FORCE.getPlasma() },
            MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getPlasma(),
            -1);
    }

    /**
     * Fusion step producing advanced nitinol plasma; both index-1 chains share it.
     */
    private BottledChaosRecipeCatalog.StepRef advancedNitinolFusion() {
        return catalog.markRecipe(
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { MaterialsElements.getInstance().XENON.getPlasma(),
                MaterialsElements.STANDALONE.RUNITE.getPlasma() },
            MaterialsElements.STANDALONE.ADVANCED_NITINOL.getPlasma(),
            -1);
    }

    /**
     * Attaches the steps that make the inputs of the fusion step chosen for the given index.
     * Infinity entries get one godforge plasma step per plasma input. The others get full fusion
     * and mixer chains ending in molten sources.
     */
    private void registerFusionInputs(BottledChaosRecipeCatalog.Entry entry, int index, boolean infinity) {
        MaterialsElements elements = MaterialsElements.getInstance();
        if (infinity) {
            if (index == 0) {
                synthesize(
                    entry,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    BottledChaosRecipeResources.recipeItemId(Materials.Force.getDust(1)),
                    MaterialsElements.STANDALONE.FORCE.getPlasma());
                synthesize(
                    entry,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    elements.KRYPTON.getFluid(),
                    elements.KRYPTON.getPlasma());
            } else {
                synthesize(
                    entry,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    BottledChaosRecipeResources.recipeItemId(MaterialsElements.STANDALONE.RUNITE.getDust(1)),
                    MaterialsElements.STANDALONE.RUNITE.getPlasma());
                synthesize(
                    entry,
                    BottledChaosRecipeResources.RecipePools.GodforgePlasma,
                    elements.XENON.getFluid(),
                    elements.XENON.getPlasma());
            }
            // Returning here keeps the non-infinity feedstock chains off the infinity entries.
            return;
        }
        if (index == 0) {
            synthesizeForce(entry);
            // Krypton plasma from niobium and zinc plasma. Niobium plasma comes from molten cobalt
            // and silicon, and zinc plasma from molten copper and tritium gas. Those three molten
            // sources are attached last.
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.Fusion,
                new Object[] { Materials.Niobium.getPlasma(1L)
                    .getFluid(), Materials.Zinc.getPlasma(1L)
                        .getFluid() },
                elements.KRYPTON.getPlasma());
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.Fusion,
                new Object[] { Materials.Cobalt.getMolten(1L)
                    .getFluid(), Materials.Silicon.getMolten(1L)
                        .getFluid() },
                Materials.Niobium.getPlasma(1L)
                    .getFluid());
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.Fusion,
                new Object[] { Materials.Copper.getMolten(1L)
                    .getFluid(), Materials.Tritium.getGas(1L)
                        .getFluid() },
                Materials.Zinc.getPlasma(1L)
                    .getFluid());
            molten(entry, Materials.Cobalt, Materials.Silicon, Materials.Copper);
        } else {
            // Runite plasma from astral titanium plasma and titansteel fluid. Xenon plasma comes
            // from synthesizeXenon, and titansteel fluid from its molten source.
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.Fusion,
                new Object[] { MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getPlasma(),
                    MaterialsAlloy.TITANSTEEL.getFluid() },
                MaterialsElements.STANDALONE.RUNITE.getPlasma());
            synthesizeXenon(entry);
            molten(entry, MaterialsAlloy.TITANSTEEL);
            // Dust chain back to titansteel: tungsten titanium carbide dust mixes into titansteel
            // dust, and tungsten carbide dust mixes into tungsten titanium carbide dust.
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosRecipeResources
                    .recipeItemId(MaterialsAlloy.TUNGSTEN_TITANIUM_CARBIDE.getDust(1)),
                BottledChaosRecipeResources.recipeItemId(MaterialsAlloy.TITANSTEEL.getDust(1)));
            synthesize(
                entry,
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosRecipeResources.recipeItemId(Materials.TungstenCarbide.getDust(1)),
                BottledChaosRecipeResources
                    .recipeItemId(MaterialsAlloy.TUNGSTEN_TITANIUM_CARBIDE.getDust(1)));
            // Called directly rather than through synthesize, because the last argument here is 1,
            // not the -1 that synthesize always passes. The argument order is output first, then
            // the tungsten and carbon dust inputs.
            entry.includeSynthesisStep(
                BottledChaosRecipeResources.RecipePools.MixerNonCell,
                BottledChaosRecipeResources.recipeItemId(Materials.TungstenCarbide.getDust(1)),
                new Object[] { BottledChaosRecipeResources.recipeItemId(Materials.Tungsten.getDust(1)),
                    BottledChaosRecipeResources.recipeItemId(Materials.Carbon.getDust(1)) },
                1);
        }
    }

    /**
     * Boron plasma from helium plasma and molten lithium, with helium plasma from deuterium and
     * tritium gas. Only synthesizeForce calls it.
     */
    private void synthesizeBoron(BottledChaosRecipeCatalog.Entry entry) {
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Helium.getPlasma(1L)
                .getFluid(), Materials.Lithium.getMolten(1L)
                    .getFluid() },
            Materials.Boron.getPlasma(1L)
                .getFluid());
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Deuterium.getGas(1L)
                .getFluid(), Materials.Tritium.getGas(1L)
                    .getFluid() },
            Materials.Helium.getPlasma(1L)
                .getFluid());
        molten(entry, Materials.Lithium);
    }

    /**
     * Force plasma from neon plasma and arcanite fluid. Neon plasma comes from boron and calcium
     * plasma, and calcium plasma from molten magnesium and oxygen gas. Mixer steps then cover
     * arcanite dust, from thorium-232 dust, and energy crystal dust, from infused air dust.
     */
    private void synthesizeForce(BottledChaosRecipeCatalog.Entry entry) {
        MaterialsElements elements = MaterialsElements.getInstance();
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { elements.NEON.getPlasma(), MaterialsAlloy.ARCANITE.getFluid() },
            MaterialsElements.STANDALONE.FORCE.getPlasma());
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Boron.getPlasma(1L)
                .getFluid(), Materials.Calcium.getPlasma(1L)
                    .getFluid() },
            elements.NEON.getPlasma());
        synthesizeBoron(entry);
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Magnesium.getMolten(1L)
                .getFluid(), Materials.Oxygen.getGas(1L)
                    .getFluid() },
            Materials.Calcium.getPlasma(1L)
                .getFluid());
        molten(entry, Materials.Magnesium);
        // ARCANITE is a gtPlusPlus Material, so this resolves to the overload that uses getIngot
        // and getFluid rather than the GregTech Materials one.
        molten(entry, MaterialsAlloy.ARCANITE);
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.MixerNonCell,
            BottledChaosRecipeResources.recipeItemId(elements.THORIUM232.getDust(1)),
            BottledChaosRecipeResources.recipeItemId(MaterialsAlloy.ARCANITE.getDust(1)));
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.MixerNonCell,
            BottledChaosRecipeResources.recipeItemId(Materials.InfusedAir.getDust(1)),
            BottledChaosRecipeResources.recipeItemId(MaterialsAlloy.ENERGYCRYSTAL.getDust(1)));
    }

    /**
     * Americium plasma from molten plutonium-241 and hydrogen gas, plus the plutonium-241 molten
     * source.
     */
    private void synthesizeAmericium(BottledChaosRecipeCatalog.Entry entry) {
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { Materials.Plutonium241.getMolten(1L)
                .getFluid(), Materials.Hydrogen.getGas(1L)
                    .getFluid() },
            Materials.Americium.getPlasma(1L)
                .getFluid());
        molten(entry, Materials.Plutonium241);
    }

    /**
     * Xenon plasma from curium fluid and americium plasma. Curium is attached as a ready step
     * reference from curiumFusion, and americium through synthesizeAmericium.
     */
    private void synthesizeXenon(BottledChaosRecipeCatalog.Entry entry) {
        synthesize(
            entry,
            BottledChaosRecipeResources.RecipePools.Fusion,
            new Object[] { MaterialsElements.getInstance().CURIUM.getFluid(),
                Materials.Americium.getPlasma(1L)
                    .getFluid() },
            MaterialsElements.getInstance().XENON.getPlasma());
        entry.includeSynthesisStep(MaterialsElements.getInstance().CURIUM.getFluid(), curiumFusion());
        synthesizeAmericium(entry);
    }

    /**
     * The parameter order here is inputs then outputs, but includeSynthesisStep takes outputs then
     * inputs, so the two are swapped on the call. The trailing -1 is fixed for every step added
     * this way.
     */
    private void synthesize(BottledChaosRecipeCatalog.Entry entry, RecipeMap<?> pool, Object inputs, Object outputs) {
        entry.includeSynthesisStep(pool, outputs, inputs, -1);
    }

    /**
     * Overload for GregTech Materials: it reads getIngots and getMolten(1L), and handles several
     * materials in one call.
     */
    private void molten(BottledChaosRecipeCatalog.Entry entry, Materials... materials) {
        for (Materials material : materials) {
            molten(entry, material.getDust(1), material.getIngots(1), material.getMolten(1L)
                .getFluid());
        }
    }

    /**
     * Overload for gtPlusPlus materials, whose ingot and molten fluid come from getIngot and
     * getFluid.
     */
    private void molten(BottledChaosRecipeCatalog.Entry entry, Material material) {
        molten(entry, material.getDust(1), material.getIngot(1), material.getFluid());
    }

    // Source steps are built once per fluid: direct extraction of the dust if it yields the fluid,
    // otherwise blast furnace smelting (optionally vacuum freezing) followed by extracting the ingot.
    private void molten(BottledChaosRecipeCatalog.Entry entry, ItemStack dust, ItemStack ingot, Fluid fluid) {
        // When the fluid is already cached, only the final includeSynthesisStep runs, so later
        // entries share the same step reference.
        BottledChaosRecipeCatalog.StepRef source = moltenSources.get(fluid);
        if (source == null) {
            // The recipe lookups use a stack of 64 dust, not the single dust passed in.
            ItemStack suppliedDust = GTUtility.copyAmount(64, dust);
            GTRecipe extraction = BottledChaosSourceResolver
                .query(BottledChaosRecipeResources.RecipePools.FluidExtractor, new ItemStack[] { suppliedDust });
            BottledChaosRecipeSupport.RecipeData prepared;
            // The extractor recipe is accepted only when it has exactly one fluid output and that
            // output is the same Fluid object, compared with ==. For example, an extractor giving
            // two fluids falls through to smelting.
            if (extraction != null && extraction.mFluidOutputs.length == 1
                && extraction.mFluidOutputs[0].getFluid() == fluid) {
                prepared = BottledChaosRecipeSupport.prepareSourceRecipe(
                    BottledChaosRecipeResources.RecipePools.FluidExtractor,
                    extraction);
            } else {
                // The blast furnace is tried first with circuit 11 and a maximal amount of
                // Oganesson fluid. If that finds nothing, it is tried again with circuit 1 and no
                // fluid.
                GTRecipe smelting = BottledChaosSourceResolver.query(
                    BottledChaosRecipeResources.RecipePools.BlastFurnace,
                    new ItemStack[] { suppliedDust, GTUtility.getIntegratedCircuit(11) },
                    WerkstoffLoader.Oganesson.getFluidOrGas(Integer.MAX_VALUE));
                if (smelting == null) {
                    smelting = BottledChaosSourceResolver.query(
                        BottledChaosRecipeResources.RecipePools.BlastFurnace,
                        new ItemStack[] { suppliedDust, GTUtility.getIntegratedCircuit(1) });
                }
                if (smelting == null) {
                    // Registration stops here when neither furnace lookup matches the dust.
                    throw new IllegalStateException("Missing fusion feedstock smelting: " + dust);
                }
                prepared = BottledChaosRecipeSupport
                    .prepareSourceRecipe(BottledChaosRecipeResources.RecipePools.BlastFurnace, smelting);
                // When the furnace's first output is not the ingot itself, a vacuum freezer step
                // on the furnace outputs is appended, balanced against that first output's id.
                if (!BottledChaosRecipeResources.recipeItemId(smelting.mOutputs[0])
                    .equals(BottledChaosRecipeResources.recipeItemId(ingot))) {
                    GTRecipe freeze = BottledChaosSourceResolver
                        .require(BottledChaosRecipeResources.RecipePools.VacuumFreezer, smelting.mOutputs);
                    prepared = prepared.appendBalancedRecipe(
                        BottledChaosRecipeSupport.prepareSourceRecipe(
                            BottledChaosRecipeResources.RecipePools.VacuumFreezer,
                            freeze),
                        BottledChaosRecipeResources.recipeItemId(smelting.mOutputs[0]));
                }
                // The ingot is then extracted to the fluid, and that step is appended balanced
                // against the ingot id.
                GTRecipe extract = BottledChaosSourceResolver
                    .require(BottledChaosRecipeResources.RecipePools.FluidExtractor, new ItemStack[] { ingot });
                prepared = prepared.appendBalancedRecipe(
                    BottledChaosRecipeSupport.prepareSourceRecipe(
                        BottledChaosRecipeResources.RecipePools.FluidExtractor,
                        extract),
                    BottledChaosRecipeResources.recipeItemId(ingot));
            }
            // Both paths are registered the same way: as a fluid extractor mark from the dust id
            // to the fluid, carrying the prepared recipe data. The result is cached under the
            // fluid.
            source = catalog.markPreparedRecipe(
                BottledChaosRecipeResources.RecipePools.FluidExtractor,
                BottledChaosRecipeResources.recipeItemId(dust),
                fluid,
                prepared);
            moltenSources.put(fluid, source);
        }
        // Runs for both cached and newly built sources, attaching the fluid's source step to this
        // entry.
        entry.includeSynthesisStep(fluid, source);
    }
}
