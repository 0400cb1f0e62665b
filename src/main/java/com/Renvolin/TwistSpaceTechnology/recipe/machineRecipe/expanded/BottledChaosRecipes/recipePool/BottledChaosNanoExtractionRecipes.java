/*
 * Registers the rare-earth nano-resin extraction chains for Bottled Chaos in a
 * BottledChaosRecipeCatalog, all under the key "nano_extraction" at UHV tier. A table of fourteen
 * elements drives two passes. The first pass links each element's crushed ore, plus a concentrate
 * dust for two of the elements, through digestion and resin preparation to the shared chlorinated
 * rare-earth concentrate and the molten metal. The second pass links that concentrate through
 * three resin washes and an electrolyzer recovery to each molten metal. Step references from
 * markRecipe are assembled into chains, and the collected root inputs then fix the display order.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import bartworks.system.material.Werkstoff;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import goodgenerator.items.GGMaterial;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.util.GTOreDictUnificator;

import gtnhlanth.common.register.WerkstoffMaterialPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

/**
 * Holds only static registration code with no state of its own; everything it builds goes into the
 * catalog passed in.
 */
public final class BottledChaosNanoExtractionRecipes {

    /**
     * One element row: the metal whose molten fluid is the end product, an optional concentrate
     * material that is null for every element but Cerium and Samarium, the chloride concentrate,
     * the extracting resin, and that resin once filled.
     */
    private record Element(Materials metal, Werkstoff concentrate, Werkstoff chloride, Werkstoff resin,
        Werkstoff filled) {}

    /**
     * Registers the primary chain first through registerChain, then every later chain as an
     * alternative under the same "nano_extraction" key.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        Element[] elements = new Element[] { new Element(
            Materials.Lanthanum,
            null,
            WerkstoffMaterialPool.LanthanumChlorideConcentrate,
            WerkstoffMaterialPool.LanthanumExtractingNanoResin,
            WerkstoffMaterialPool.FilledLanthanumExtractingNanoResin),
            new Element(
                Materials.Praseodymium,
                null,
                WerkstoffMaterialPool.PraseodymiumChlorideConcentrate,
                WerkstoffMaterialPool.PraseodymiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledPraseodymiumExtractingNanoResin),
            new Element(
                Materials.Cerium,
                WerkstoffMaterialPool.CeriumRichMixture,
                WerkstoffMaterialPool.CeriumChlorideConcentrate,
                WerkstoffMaterialPool.CeriumExtractingNanoResin,
                WerkstoffMaterialPool.FilledCeriumExtractingNanoResin),
            new Element(
                Materials.Neodymium,
                null,
                WerkstoffMaterialPool.NeodymiumChlorideConcentrate,
                WerkstoffMaterialPool.NeodymiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledNeodymiumExtractingNanoResin),
            new Element(
                Materials.Samarium,
                WerkstoffMaterialPool.SamariumOreConcentrate,
                WerkstoffMaterialPool.SamariumChlorideConcentrate,
                WerkstoffMaterialPool.SamariumExtractingNanoResin,
                WerkstoffMaterialPool.FilledSamariumExtractingNanoResin),
            new Element(
                Materials.Europium,
                null,
                WerkstoffMaterialPool.EuropiumChlorideConcentrate,
                WerkstoffMaterialPool.EuropiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledEuropiumExtractingNanoResin),
            new Element(
                Materials.Gadolinium,
                null,
                WerkstoffMaterialPool.GadoliniumChlorideConcentrate,
                WerkstoffMaterialPool.GadoliniumExtractingNanoResin,
                WerkstoffMaterialPool.FilledGadoliniumExtractingNanoResin),
            new Element(
                Materials.Terbium,
                null,
                WerkstoffMaterialPool.TerbiumChlorideConcentrate,
                WerkstoffMaterialPool.TerbiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledTerbiumExtractingNanoResin),
            new Element(
                Materials.Dysprosium,
                null,
                WerkstoffMaterialPool.DysprosiumChlorideConcentrate,
                WerkstoffMaterialPool.DysprosiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledDysprosiumExtractingNanoResin),
            new Element(
                Materials.Holmium,
                null,
                WerkstoffMaterialPool.HolmiumChlorideConcentrate,
                WerkstoffMaterialPool.HolmiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledHolmiumExtractingNanoResin),
            new Element(
                Materials.Erbium,
                null,
                WerkstoffMaterialPool.ErbiumChlorideConcentrate,
                WerkstoffMaterialPool.ErbiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledErbiumExtractingNanoResin),
            new Element(
                Materials.Thulium,
                null,
                WerkstoffMaterialPool.ThuliumChlorideConcentrate,
                WerkstoffMaterialPool.ThuliumExtractingNanoResin,
                WerkstoffMaterialPool.FilledThuliumExtractingNanoResin),
            new Element(
                Materials.Ytterbium,
                null,
                WerkstoffMaterialPool.YtterbiumChlorideConcentrate,
                WerkstoffMaterialPool.YtterbiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledYtterbiumExtractingNanoResin),
            new Element(
                Materials.Lutetium,
                null,
                WerkstoffMaterialPool.LutetiumChlorideConcentrate,
                WerkstoffMaterialPool.LutetiumExtractingNanoResin,
                WerkstoffMaterialPool.FilledLutetiumExtractingNanoResin) };
        // The FluidStack of amount 1 only serves to reach its Fluid. This single concentrate fluid
        // is the output of every element's preparation and the input of every extraction chain,
        // and that is what joins the two loops.
        Fluid concentrate = WerkstoffMaterialPool.ChlorinatedRareEarthConcentrate.getFluidOrGas(1)
            .getFluid();
        // Root inputs in display order. The first loop adds the ore feeds and the concentrate goes
        // last, giving 14 crushed ores, with the two powder feeds placed right after Cerium's and
        // Samarium's, then the concentrate: 17 roots in all.
        List<Object> roots = new ArrayList<>();
        for (int i = 0; i < elements.length; i++) {
            Element element = elements[i];
            Fluid chloride = element.chloride()
                .getFluidOrGas(1)
                .getFluid();
            Fluid molten = element.metal()
                .getMolten(1L)
                .getFluid();
            // One crushed ore of the element, looked up by prefix and material. The stack is kept
            // for the display grouping below, while its id is used as the chain and digestion
            // input.
            ItemStack crushed = GTOreDictUnificator.get(OrePrefixes.crushed, element.metal(), 1L);
            TST_ItemID feed = BottledChaosRecipeResources.recipeItemId(crushed);
            // Preparation is a sequence from the element's chloride to the shared concentrate. A
            // Large Chemical Reactor step mixes the chloride with the element's resin into
            // concentrate, and then the electrolyzer step turns the filled resin back into molten
            // metal. The powder alternative below reuses this same StepRef.
            BottledChaosRecipeCatalog.StepRef preparation = catalog.markRecipeSequence(
                BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                chloride,
                concentrate,
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                    new Object[] { chloride, element.resin()
                        .getFluidOrGas(1)
                        .getFluid() },
                    concentrate,
                    -1),
                recovery(catalog, element));
            // Digestion turns the crushed-ore feed into the element's chloride fluid, which is
            // where the preparation sequence starts.
            BottledChaosRecipeCatalog.StepRef digestion = catalog
                .markRecipe(BottledChaosRecipeResources.RecipePools.Digester, feed, chloride, -1);
            // Only the first element, Lanthanum, calls registerChain with 48. The other thirteen
            // ore routes and both powder routes become alternatives. Each chain runs digestion and
            // then preparation, and lists the concentrate and the molten metal as its outputs.
            BottledChaosRecipeCatalog.Entry ore = i == 0
                ? catalog.registerChain(
                    "nano_extraction",
                    48,
                    TierEU.RECIPE_UHV,
                    feed,
                    new Object[] { concentrate, molten },
                    digestion,
                    preparation)
                : catalog.registerAlternativeChain(
                    "nano_extraction",
                    TierEU.RECIPE_UHV,
                    feed,
                    new Object[] { concentrate, molten },
                    digestion,
                    preparation);
            // Planning and display both target the concentrate only, not the molten metal that is
            // also listed as an output.
            ore.setPlanningTargets(concentrate);
            ore.setDisplayOutputs(concentrate);
            roots.add(feed);
            // True only for Cerium and Samarium, which add a second feed route.
            if (element.concentrate() != null) {
                // Three dusts of the concentrate material form the alternative feed, which goes
                // straight into its own Digester step.
                ItemStack powder = element.concentrate()
                    .get(OrePrefixes.dust, 3);
                TST_ItemID powderFeed = BottledChaosRecipeResources.recipeItemId(powder);
                BottledChaosRecipeCatalog.Entry alternative = catalog.registerAlternativeChain(
                    "nano_extraction",
                    TierEU.RECIPE_UHV,
                    powderFeed,
                    new Object[] { concentrate, molten },
                    catalog.markRecipe(BottledChaosRecipeResources.RecipePools.Digester, powderFeed, chloride, -1),
                    preparation);
                alternative.setPlanningTargets(concentrate);
                alternative.setDisplayOutputs(concentrate);
                // Groups the ore entry and the powder entry for display, passing the crushed stack
                // and the powder stack together in one inner array.
                catalog.groupDisplayRecipes(Arrays.asList(ore, alternative), new ItemStack[][] { { crushed, powder } });
                roots.add(powderFeed);
            }
        }
        // Second pass: one chain per element from the shared concentrate back to that element's
        // molten metal, each registered as an alternative.
        for (int i = 0; i < elements.length; i++) {
            Element element = elements[i];
            Fluid resin = element.resin()
                .getFluidOrGas(1)
                .getFluid();
            Fluid molten = element.metal()
                .getMolten(1L)
                .getFluid();
            // The enriched and diluted solutions are the same fluids for every element; only the
            // resin and the recovered metal change.
            Fluid enriched = WerkstoffMaterialPool.ChlorinatedRareEarthEnrichedSolution.getFluidOrGas(1)
                .getFluid();
            Fluid diluted = WerkstoffMaterialPool.ChlorinatedRareEarthDilutedSolution.getFluidOrGas(1)
                .getFluid();
            // The concentrate meets the element's resin three times, producing enriched solution,
            // then diluted solution, then waste liquid, and the filled resin is then electrolysed
            // into molten metal. The circuit numbers below run from 1 for Lanthanum to 14 for
            // Lutetium.
            BottledChaosRecipeCatalog.Entry extraction = catalog.registerAlternativeChain(
                "nano_extraction",
                TierEU.RECIPE_UHV,
                concentrate,
                new Object[] { molten },
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                    new Object[] { concentrate, resin },
                    enriched,
                    -1),
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                    new Object[] { enriched, resin },
                    diluted,
                    -1),
                catalog.markRecipe(
                    BottledChaosRecipeResources.RecipePools.LargeChemicalReactor,
                    new Object[] { diluted, resin },
                    GGMaterial.wasteLiquid.getFluidOrGas(1)
                        .getFluid(),
                    -1),
                recovery(catalog, element));
            // each element's extraction chain is told apart by its own circuit number
            extraction.requireCircuit(i + 1);
        }
        // Added after all the feeds, so the concentrate's extraction chains are ordered after the
        // ore routes.
        roots.add(concentrate);
        catalog.orderDisplayRecipes("nano_extraction", roots.toArray());
    }

    /**
     * Electrolyzer (non-cell pool) step from the element's filled extracting resin to its molten
     * metal. Both the preparation sequence and each extraction chain end with it, and each use
     * makes a new markRecipe call.
     */
    private static BottledChaosRecipeCatalog.StepRef recovery(BottledChaosRecipeCatalog catalog, Element element) {
        return catalog.markRecipe(
            BottledChaosRecipeResources.RecipePools.ElectrolyzerNonCell,
            element.filled()
                .getFluidOrGas(1)
                .getFluid(),
            element.metal()
                .getMolten(1L)
                .getFluid(),
            -1);
    }
}
