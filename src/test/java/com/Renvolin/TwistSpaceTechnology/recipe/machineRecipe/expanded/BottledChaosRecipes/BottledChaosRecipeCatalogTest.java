/*
 * Tests how BottledChaosRecipeCatalog turns marked host recipes into compiled routes. Each test
 * adds recipes to gregtech recipe maps and builds a catalog in which every tag it does not handle
 * runs a one-step filler chain. It then registers its own chains and compiles. The compiled
 * catalog is checked for balanced route inputs, outputs and machine times, capacity costs, links
 * between routes, entry order and lookup data. Compile errors are matched by the start of their
 * IllegalStateException message.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.ChainLink;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.CompiledCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.CompiledRoute;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog.Entry;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeSupport.RecipeData;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.Materials;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTUtility;

/** Catalogs compiled from host recipes each test puts into the stand-in maps after the mod's start. */
class BottledChaosRecipeCatalogTest {

    /**
     * These are the route indices, as CredentialModel numbers them, of the two tags the tests
     * register by hand.
     */
    private static final int TITANIUM = CredentialModel.indexForTag("titanium");
    private static final int TUNGSTEN = CredentialModel.indexForTag("tungsten");

    @BeforeAll
    static void start() {
        // Loads the host once, then adds the filler recipe: 1 Bismuth to 1 Cadmium on the hammer
        // map, at 20 ticks and 30 EU/t with no circuit.
        TestHost.load();
        // One host recipe that every tag a test leaves alone runs as its whole route.
        recipe(RecipeMaps.hammerRecipes, new Object[] { id(Materials.Bismuth), 1 }, id(Materials.Cadmium), 1);
    }

    private static TST_ItemID id(Materials material) {
        // Gives an id for one unit of the material's dust; amounts are set where stacks are made.
        return TST_ItemID.create(material.getDust(1));
    }

    /** Puts a host recipe into the map; inputs and outputs are resource, amount pairs. */
    private static void recipe(RecipeMap<?> map, int ticks, int eut, int circuit, Object[] inputs, Object... outputs) {
        List<ItemStack> items = new ArrayList<>(), itemOutputs = new ArrayList<>();
        List<FluidStack> fluids = new ArrayList<>(), fluidOutputs = new ArrayList<>();
        for (Object[] side : new Object[][] { inputs, outputs }) for (int i = 0; i < side.length; i += 2) {
            // side == inputs compares the arrays by identity to pick the input or output lists. A
            // resource that is not a TST_ItemID is cast to Fluid.
            int amount = (Integer) side[i + 1];
            if (side[i] instanceof TST_ItemID item) (side == inputs ? items : itemOutputs).add(item.getItemStack(amount));
            else (side == inputs ? fluids : fluidOutputs).add(new FluidStack((Fluid) side[i], amount));
        }
        // Only a positive circuit number adds an integrated circuit as an extra item input; -1
        // adds none.
        if (circuit > 0) items.add(GTUtility.getIntegratedCircuit(circuit));
        // Item and fluid stacks go into one builder with the given duration and EU/t, and the
        // recipe is then added to map.
        GTValues.RA.stdBuilder().itemInputs(items.toArray()).fluidInputs(fluids.toArray(new FluidStack[0]))
            .itemOutputs(itemOutputs.toArray(new ItemStack[0])).fluidOutputs(fluidOutputs.toArray(new FluidStack[0]))
            .duration(ticks).eut(eut).addTo(map);
    }

    private static void recipe(RecipeMap<?> map, Object[] inputs, Object... outputs) {
        recipe(map, 20, 30, -1, inputs, outputs);
    }

    /** A catalog whose other tags each run the filler recipe. */
    private static BottledChaosRecipeCatalog catalog(int... own) {
        BottledChaosRecipeCatalog catalog = new BottledChaosRecipeCatalog();
        // The filler mark passes -1, so it does not select by circuit.
        var filler = catalog.markRecipe(RecipeMaps.hammerRecipes, id(Materials.Bismuth), id(Materials.Cadmium), -1);
        // Tags in own get no filler, so the test must register their primary chain or compile
        // fails with missing recipe chain for tag. Every filler has capacity cost 1 and runs
        // Bismuth to Cadmium at 30 EU/t.
        List<Integer> skipped = Arrays.stream(own).boxed().toList();
        // Honeycomb never owns a route, so its primary also needs another tag, as the pools give it.
        for (int tag = 0; tag < CredentialModel.ROUTE_COUNT; tag++) if (!skipped.contains(tag))
            catalog.registerAuthorizedChain(CredentialModel.tag(tag), "indium", 1, 30, id(Materials.Bismuth),
                new Object[] { id(Materials.Cadmium) }, null, filler);
        return catalog;
    }

    private static Map<String, Long> times(CompiledRoute route) {
        Map<String, Long> times = new LinkedHashMap<>();
        // Each time key becomes the map name, then @, then the EU/t, such as gt.recipe.bender@30,
        // mapped to its total ticks.
        route.data().times.forEach((key, ticks) -> times.put(key.map().unlocalizedName + "@" + key.eut(), ticks));
        return times;
    }

    private static void assertFails(String message, Executable compile) {
        // Only the start of the exception's message is compared.
        assertTrue(assertThrows(IllegalStateException.class, compile).getMessage().startsWith(message));
    }

    @Test
    void aChainCompilesIntoOneBalancedRouteLinkedToTheRouteThatUsesItsOutput() {
        TST_ItemID gallium = id(Materials.Gallium), gold = id(Materials.Gold), indium = id(Materials.Indium),
            lead = id(Materials.Lead);
        Fluid acid = Materials.HydrochloricAcid.getFluid(1).getFluid();
        // The bender makes 3 gold from 2 gallium and 100 acid in 200 ticks at 30 EU/t. The cutter
        // makes 1 indium from 2 gold in 100 ticks at 120 EU/t.
        recipe(RecipeMaps.benderRecipes, 200, 30, -1, new Object[] { gallium, 2, acid, 100 }, gold, 3);
        recipe(RecipeMaps.cutterRecipes, 100, 120, -1, new Object[] { gold, 2 }, indium, 1);
        recipe(RecipeMaps.extruderRecipes, new Object[] { indium, 1 }, lead, 1);
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM, TUNGSTEN);
        // Titanium turns gallium into indium, and tungsten takes that indium on to lead, which
        // links the two routes.
        catalog.registerChain("titanium", 5, 480, gallium, new Object[] { indium },
            catalog.markRecipe(RecipeMaps.benderRecipes, gallium, gold, -1),
            catalog.markRecipe(RecipeMaps.cutterRecipes, gold, indium, -1));
        catalog.registerChain("tungsten", 7, 480, indium, new Object[] { lead },
            catalog.markRecipe(RecipeMaps.extruderRecipes, indium, lead, -1));
        CompiledCatalog compiled = catalog.compile();
        // 3 gold made and 2 used: the bender runs twice, the cutter three times.
        CompiledRoute titanium = compiled.routes()[TITANIUM];
        // The chain is balanced on 6 gold: 2 bender runs take 4 gallium and 200 acid, and 3 cutter
        // runs give 3 indium.
        assertEquals(Map.of(gallium, 4L, GTUtility.FluidId.create(acid), 200L), titanium.data().inputs);
        assertEquals(Map.of(indium, 3L), titanium.data().outputs);
        // Times are summed per map and EU/t: 2 × 200 = 400 and 3 × 100 = 300 ticks.
        assertEquals(Map.of("gt.recipe.bender@30", 400L, "gt.recipe.cutter@120", 300L), times(titanium));
        // The base EU/t is the 480 given at registration, not the steps' 30 or 120.
        assertEquals(480, titanium.baseEUt());
        // Capacity costs come from registration: 5, 7, and 1 for the filler tag after tungsten.
        assertEquals(5, compiled.capacityCosts()[TITANIUM]);
        assertEquals(7, compiled.capacityCosts()[TUNGSTEN]);
        assertEquals(1, compiled.capacityCosts()[TUNGSTEN + 1]);
        // The link names the producing route, the consuming route and the material they share.
        assertTrue(Arrays.asList(compiled.links()).contains(new ChainLink(TITANIUM, TUNGSTEN, indium)));
    }

    @Test
    void aMarkSelectsByCircuitAndMustMatchOneKindOfRecipe() {
        TST_ItemID lithium = id(Materials.Lithium), lutetium = id(Materials.Lutetium);
        recipe(RecipeMaps.compressorRecipes, 20, 30, 1, new Object[] { lithium, 1 }, lutetium, 1);
        // The two compressor recipes differ only by circuit and by output count.
        recipe(RecipeMaps.compressorRecipes, 20, 30, 2, new Object[] { lithium, 1 }, lutetium, 2);
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM);
        // Circuit 2 picks the recipe that makes 2 lutetium.
        catalog.registerChain("titanium", 1, 30, lithium, new Object[] { lutetium },
            catalog.markRecipe(RecipeMaps.compressorRecipes, lithium, lutetium, 2));
        // An entry's own native step must exist; a catalog-level one may be missing.
        catalog.includeSynthesisStep(RecipeMaps.compressorRecipes, id(Materials.Manganese), lutetium, -1);
        assertEquals(Map.of(lutetium, 2L), catalog.compile().routes()[TITANIUM].data().outputs);
        catalog = catalog(TITANIUM);
        catalog.registerChain("titanium", 1, 30, lithium, new Object[] { lutetium },
            catalog.markRecipe(RecipeMaps.compressorRecipes, lithium, lutetium, -1));
        // Without a circuit the mark matches both compressor recipes, so compile refuses it as
        // ambiguous.
        assertFails("ambiguous recipe mark", catalog::compile);
        catalog = catalog(TITANIUM);
        // Chained on the entry, the same missing Manganese step becomes the entry's own, and it
        // must exist.
        catalog.registerChain("titanium", 1, 30, lithium, new Object[] { lutetium },
            catalog.markRecipe(RecipeMaps.compressorRecipes, lithium, lutetium, 2))
            .includeSynthesisStep(RecipeMaps.compressorRecipes, id(Materials.Manganese), lutetium, -1);
        assertFails("missing recipe mark", catalog::compile);
    }

    @Test
    void aSubstitutedMarkTakesTheReplacementForTheOriginalInputTimesItsRatio() {
        TST_ItemID molybdenum = id(Materials.Molybdenum), niobium = id(Materials.Niobium), nickel = id(Materials.Nickel);
        recipe(RecipeMaps.extractorRecipes, new Object[] { molybdenum, 2 }, nickel, 1);
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM);
        catalog.registerChain("titanium", 1, 30, niobium, new Object[] { nickel },
            catalog.markRecipeWithSubstitutedInput(RecipeMaps.extractorRecipes, molybdenum, niobium, 3, nickel, -1));
        // The recipe's 2 molybdenum become 2 × 3 = 6 niobium.
        assertEquals(Map.of(niobium, 6L), catalog.compile().routes()[TITANIUM].data().inputs);
    }

    @Test
    void aSequenceIsOneStepFromItsInputToItsOutput() {
        TST_ItemID osmium = id(Materials.Osmium), palladium = id(Materials.Palladium), platinum = id(Materials.Platinum);
        recipe(RecipeMaps.sifterRecipes, new Object[] { osmium, 1 }, palladium, 2);
        recipe(RecipeMaps.thermalCentrifugeRecipes, new Object[] { palladium, 1 }, platinum, 1, id(Materials.Ash), 1);
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM);
        // The sequence runs the sifter mark and then the centrifuge mark as one step from osmium
        // to platinum.
        catalog.registerChain("titanium", 1, 30, osmium, new Object[] { platinum },
            catalog.markRecipeSequence(RecipeMaps.sifterRecipes, osmium, platinum,
                catalog.markRecipe(RecipeMaps.sifterRecipes, osmium, palladium, -1),
                catalog.markRecipe(RecipeMaps.thermalCentrifugeRecipes, palladium, platinum, -1)));
        RecipeData route = catalog.compile().routes()[TITANIUM].data();
        assertEquals(Map.of(osmium, 1L), route.inputs);
        // 1 osmium gives 2 palladium, so the centrifuge runs twice for 2 platinum and 2 ash.
        assertEquals(Map.of(platinum, 2L, id(Materials.Ash), 2L), route.outputs);
    }

    @Test
    void eachTagTakesOnePrimaryChainBeforeItsAlternatives() {
        BottledChaosRecipeCatalog catalog = new BottledChaosRecipeCatalog();
        var step = catalog.markRecipe(RecipeMaps.hammerRecipes, id(Materials.Bismuth), id(Materials.Cadmium), -1);
        Object[] outputs = { id(Materials.Cadmium) };
        // An alternative before any primary, a second primary and an unknown tag are each refused
        // at registration.
        assertThrows(IllegalArgumentException.class,
            () -> catalog.registerAlternativeChain("titanium", 30, id(Materials.Bismuth), outputs, step));
        catalog.registerChain("titanium", 1, 30, id(Materials.Bismuth), outputs, step);
        assertThrows(IllegalArgumentException.class,
            () -> catalog.registerChain("titanium", 1, 30, id(Materials.Bismuth), outputs, step));
        assertThrows(IllegalArgumentException.class,
            () -> catalog.registerChain("no_such_tag", 1, 30, id(Materials.Bismuth), outputs, step));
        // There are no fillers here, so every other tag lacks a primary and compile fails.
        assertFails("missing recipe chain for tag", catalog::compile);
    }

    @Test
    void anInputAlternativeIsThePrimaryRouteWithItsRootReplacedListedBeforeIt() {
        TST_ItemID bismuth = id(Materials.Bismuth), bauxite = id(Materials.Bauxite);
        BottledChaosRecipeCatalog catalog = catalog();
        // The alternative replaces the titanium primary's Bismuth root with 4 bauxite.
        catalog.registerInputAlternative("titanium", bauxite, 4);
        CompiledCatalog compiled = catalog.compile();
        // Alternatives are appended after the ROUTE_COUNT tag routes, so the first one sits at
        // index ROUTE_COUNT.
        CompiledRoute alternative = compiled.routes()[CredentialModel.ROUTE_COUNT];
        assertEquals(Map.of(bauxite, 4L), alternative.data().inputs);
        assertEquals(compiled.routes()[TITANIUM].data().outputs, alternative.data().outputs);
        assertEquals(4, alternative.inputMultiplier());
        assertEquals(bauxite, alternative.balanceRoot());
        // Finds where the titanium primary sits in the entry order; the alternative must sit right
        // before it.
        int at = Arrays.stream(compiled.entryOrder()).boxed().toList().indexOf(TITANIUM);
        // A primary goes before the first appended entry of its root, else after all of its tag.
        assertEquals(CredentialModel.ROUTE_COUNT, compiled.entryOrder()[at - 1]);
        // Bismuth is already the primary's root, so it cannot be an alternative.
        assertThrows(IllegalArgumentException.class, () -> catalog.registerInputAlternative("titanium", bismuth, 2));
    }

    @Test
    void entryOptionsAddTheSelectorCircuitHideTheMarkerAndCheckTargets() {
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM);
        Entry entry = catalog.registerChain("titanium", 1, 30, id(Materials.Bismuth),
            new Object[] { id(Materials.Cadmium) },
            catalog.markRecipe(RecipeMaps.hammerRecipes, id(Materials.Bismuth), id(Materials.Cadmium), -1));
        // Circuit 3 becomes a catalyst of one integrated circuit; circuit 25 is refused below.
        entry.requireCircuit(3);
        entry.hideInputMarker();
        entry.useAvailableInputsOnly();
        // Options set on the entry after registration still reach the compiled route.
        CompiledRoute route = catalog.compile().routes()[TITANIUM];
        assertEquals(Map.of(TST_ItemID.create(GTUtility.getIntegratedCircuit(3)), 1L), route.data().catalysts);
        // Hiding the marker leaves the route with no lookup input.
        assertNull(route.lookupInput());
        assertTrue(route.availableInputsOnly());
        assertThrows(IllegalArgumentException.class, () -> entry.requireCircuit(25));
        // setPlanningTargets names Bismuth, the route's input, so compile refuses it as a target
        // that is not an output.
        BottledChaosRecipeCatalog other = catalog(TITANIUM);
        other.registerChain("titanium", 1, 30, id(Materials.Bismuth), new Object[] { id(Materials.Cadmium) },
            other.markRecipe(RecipeMaps.hammerRecipes, id(Materials.Bismuth), id(Materials.Cadmium), -1))
            .setPlanningTargets(id(Materials.Bismuth));
        assertFails("execution target is not a route output", other::compile);
    }

    @Test
    void reagentsAreMadeAndBrokenDownThroughTheirHostSteps() {
        TST_ItemID lanthanum = id(Materials.Lanthanum), neodymium = id(Materials.Neodymium);
        // SodiumFluorosilicate comes from HexafluorosilicicAcid and 2 SaltWater, each made by its
        // own step. The engraver's MagnesiumChlorideDust byproduct is electrolysed.
        recipe(RecipePools.LargeChemicalReactor, new Object[] { SiliconDioxideDust, 1, HydrofluoricAcid, 2 },
            HexafluorosilicicAcid, 1);
        recipe(RecipePools.MixerNonCell, new Object[] { SodiumChlorideDust, 1, Water, 1 }, SaltWater, 1);
        recipe(RecipePools.LargeChemicalReactor, new Object[] { HexafluorosilicicAcid, 1, SaltWater, 2 },
            SodiumFluorosilicate, 1);
        recipe(RecipePools.ElectrolyzerNonCell, new Object[] { MagnesiumChlorideDust, 1 }, MagnesiumDust, 1, ChlorineGas, 2);
        recipe(RecipeMaps.laserEngraverRecipes, new Object[] { lanthanum, 1, SodiumFluorosilicate, 1 }, neodymium, 1,
            MagnesiumChlorideDust, 1);
        BottledChaosRecipeCatalog catalog = catalog(TITANIUM);
        catalog.registerChain("titanium", 1, 30, lanthanum, new Object[] { neodymium },
            catalog.markRecipe(RecipeMaps.laserEngraverRecipes, lanthanum, neodymium, -1));
        // Synthesis steps are included for each reagent the engraver needs, down to SaltWater.
        // MagnesiumChlorideDust gets a decomposition path instead.
        catalog.includeSynthesisStep(SodiumFluorosilicate);
        catalog.includeSynthesisStep(HexafluorosilicicAcid);
        catalog.includeSynthesisStep(SaltWater);
        catalog.includeDecompositionPath(MagnesiumChlorideDust);
        assertThrows(IllegalArgumentException.class, () -> catalog.includeSynthesisStep(neodymium));
        CompiledRoute route = catalog.compile().routes()[TITANIUM];
        // One engraver run needs 1 SodiumFluorosilicate. That takes 1 HexafluorosilicicAcid (1
        // SiliconDioxideDust and 2 HydrofluoricAcid) and 2 SaltWater (2 SodiumChlorideDust and 2
        // Water). Fluids are keyed by FluidId.
        assertEquals(Map.of(lanthanum, 1L, SiliconDioxideDust, 1L, GTUtility.FluidId.create(HydrofluoricAcid), 2L,
            SodiumChlorideDust, 2L, GTUtility.FluidId.create(Water), 2L), route.data().inputs);
        // The MagnesiumChlorideDust byproduct is broken down into 1 MagnesiumDust and 2
        // ChlorineGas and does not appear among the outputs itself.
        assertEquals(Map.of(neodymium, 1L, MagnesiumDust, 1L, GTUtility.FluidId.create(ChlorineGas), 2L),
            route.data().outputs);
    }

    @Test
    void aDirectLookupFindsTheRecipeOfItsOwnCircuitOnly() {
        TST_ItemID zinc = id(Materials.Zinc), tin = id(Materials.Tin), silver = id(Materials.Silver);
        // Two blast furnace recipes share the zinc input and differ only by circuit.
        recipe(RecipeMaps.blastFurnaceRecipes, 20, 30, 1, new Object[] { zinc, 1 }, tin, 1);
        recipe(RecipeMaps.blastFurnaceRecipes, 20, 30, 2, new Object[] { zinc, 1 }, silver, 1);
        // The pools pass circuits of size 0, as the host's recipes hold them.
        assertEquals(tin, output(zinc.getItemStack(1), GTUtility.getIntegratedCircuit(1)));
        assertEquals(silver, output(zinc.getItemStack(1), GTUtility.getIntegratedCircuit(2)));
        // Without a circuit the query finds neither recipe and returns null.
        assertNull(BottledChaosSourceResolver.query(RecipeMaps.blastFurnaceRecipes,
            new ItemStack[] { zinc.getItemStack(1) }));
    }

    private static TST_ItemID output(ItemStack... inputs) {
        // Takes the first output of the recipe the query returns; a null result would throw here.
        return TST_ItemID.create(BottledChaosSourceResolver.query(RecipeMaps.blastFurnaceRecipes, inputs).mOutputs[0]);
    }
}
