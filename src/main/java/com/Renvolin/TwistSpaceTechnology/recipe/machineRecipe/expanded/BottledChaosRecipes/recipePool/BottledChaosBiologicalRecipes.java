/*
 * Registers six biological recipe chains and a set of supporting synthesis steps on the catalog
 * that is passed in. The chains feed one another through their inputs: growth_medium_sterilized
 * yields the input of stem_cells, StemCells starts seaweed_broth, and SeaweedBroth feeds
 * tau_ceti_e_seaweed_extract. That extract in turn feeds bio_medium_sterilized, whose product is
 * the input of bio_cells. Before the seaweed chains are registered, the index of the Tau Ceti E
 * seaweed variant is looked up in the ore dictionary. If that lookup fails, registration stops
 * partway through.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID.create;
import static gregtech.api.enums.TierEU.RECIPE_UHV;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

import java.util.ArrayList;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public final class BottledChaosBiologicalRecipes {

    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // The chain's input, GrowthMediumSterilized, comes from the growth_medium_sterilized
        // chain. Mutagen in the second array is produced by the final distillery step, and the
        // stem cells come from the first reactor step. Only StemCells is set as a display output.
        catalog.registerChain(
            "stem_cells",
            48,
            RECIPE_UHV,
            GrowthMediumSterilized,
            new Object[] { StemCells },
            new Object[] { StemCells, Mutagen },
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { UnknownCrystal, OsmiridiumDust },
                new Object[] { StemCells, BacterialSludge },
                -1),
            catalog.markRecipe(
                RecipePools.Brewery,
                new Object[] { BacterialSludge, UraniumDust },
                EnrichedBacterialSludge,
                -1),
            catalog.markRecipe(RecipePools.Fermenter, EnrichedBacterialSludge, FermentedBacterialSludge, -1),
            catalog.markRecipe(RecipePools.Distillery, FermentedBacterialSludge, Mutagen, 3))
            .setDisplayOutputs(StemCells);

        catalog.registerChain(
            "growth_medium_sterilized",
            16,
            RECIPE_UHV,
            RawMeatDust,
            new Object[] { GrowthMediumSterilized },
            new Object[] { GrowthMediumSterilized },
            catalog.markRecipe(
                RecipePools.BacterialVat,
                new Object[] { RawMeatDust, Agar, Mutagen },
                GrowthMediumRaw,
                -1),
            catalog.markRecipe(RecipePools.FluidHeater, GrowthMediumRaw, GrowthMediumSterilized, -1))
            .hideInputMarker();

        // Zero means not found, because a match stores the 1-based index. If TauCetiESeaweed is
        // the third entry (i = 2), seaweedCircuit becomes 3.
        int seaweedCircuit = 0;
        ArrayList<ItemStack> seaweedStacks = OreDictionary.getOres("cropTcetiESeaweed");
        for (int i = 0; i < seaweedStacks.size(); i++) {
            // The comparison goes through create so that ore dictionary stacks are compared as the
            // catalog's resource type rather than as raw ItemStack instances.
            if (TauCetiESeaweed.equals(create(seaweedStacks.get(i)))) {
                seaweedCircuit = i + 1;
                break;
            }
        }
        // Throwing here aborts everything after this point, so stem_cells and
        // growth_medium_sterilized stay registered while the remaining chains and synthesis steps
        // are skipped.
        if (seaweedCircuit == 0) {
            throw new IllegalStateException("missing Tau Ceti E seaweed crop variant");
        }

        // The single reactor step yields Mutagen together with BioCells. The same reactor inputs
        // appear as the first step of bio_medium_sterilized, where they are listed with BioCells
        // as the only output.
        catalog.registerChain(
            "bio_cells",
            96,
            RECIPE_UHV,
            BioMediumSterilized,
            new Object[] { BioCells },
            new Object[] { Mutagen },
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { StemCells, CosmicNeutroniumDust },
                new Object[] { BioCells, Mutagen },
                -1))
            .setDisplayOutputs(BioCells);

        catalog.registerChain(
            "seaweed_broth",
            16,
            RECIPE_UHV,
            StemCells,
            new Object[] { SeaweedBroth },
            new Object[] { SeaweedBroth },
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { Agar, StemCells, MeatExtract },
                UnknownNutrientAgar,
                -1),
            catalog.markRecipe(
                RecipePools.BacterialVat,
                new Object[] { EnergiumDust, MytrylDust, PamSeaweed },
                SeaweedBroth,
                -1));

        // The seaweed variant's 1-based ore dictionary index is passed as the final argument of
        // the centrifuge step. The extractor then turns that seaweed into the extract.
        catalog.registerChain(
            "tau_ceti_e_seaweed_extract",
            48,
            RECIPE_UHV,
            SeaweedBroth,
            new Object[] { TauCetiESeaweedExtract },
            new Object[] { TauCetiESeaweedExtract },
            catalog.markRecipe(RecipePools.CentrifugeNonCell, SeaweedBroth, TauCetiESeaweed, seaweedCircuit),
            catalog.markRecipe(RecipePools.Extractor, TauCetiESeaweed, TauCetiESeaweedExtract, -1));

        catalog.registerChain(
            "bio_medium_sterilized",
            32,
            RECIPE_UHV,
            TauCetiESeaweedExtract,
            new Object[] { BioMediumSterilized },
            new Object[] { BioMediumSterilized },
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { StemCells, CosmicNeutroniumDust },
                BioCells,
                -1),
            catalog.markRecipe(
                RecipePools.BacterialVat,
                new Object[] { BioCells, TauCetiESeaweedExtract, InfinityCatalystDust },
                BioMediumRaw,
                -1),
            catalog.markRecipe(RecipePools.FluidHeater, BioMediumRaw, BioMediumSterilized, -1));

        // Each call names a pool, the resource produced, its inputs and a trailing integer, so
        // that these intermediates used by the chains above get their own synthesis steps.
        catalog.includeSynthesisStep(
            RecipePools.BacterialVat,
            GrowthMediumRaw,
            new Object[] { Agar, Mutagen },
            -1);
        catalog.includeSynthesisStep(
            RecipePools.Autoclave,
            UnknownCrystal,
            new Object[] { MysteriousCrystalDust, DistilledWater },
            -1);
        catalog.includeSynthesisStep(
            RecipePools.MixerNonCell,
            OsmiridiumDust,
            new Object[] { OsmiumDust, IridiumDust },
            1);
        catalog.includeSynthesisStep(RecipePools.FluidExtractor, MeatExtract, RawMeatDust, -1);
        catalog.includeSynthesisStep(RecipePools.MixerNonCell, EnergiumDust, new Object[] { RedstoneDust, RubyDust }, -1);
        // This takes three resources without a pool, unlike the includeSynthesisStep calls around
        // it.
        catalog.includeSynthesisPath(SodiumChlorideDust, PhosphoricAcid, DistilledWater);
        catalog.includeSynthesisStep(
            RecipePools.LargeChemicalReactor,
            DilutedSulfuricAcid,
            new Object[] { HydrogenSulfideGas, Water },
            -1);
        catalog.includeSynthesisStep(
            RecipePools.LargeChemicalReactor,
            HydrogenSulfideGas,
            new Object[] { SulfurDust, HydrogenGas },
            1);

        // Key outputs are set for only two of the six chains, and both list Mutagen alongside the
        // cell product.
        catalog.setExistingEntriesKeyOutputs("stem_cells", StemCells, Mutagen);
        catalog.setExistingEntriesKeyOutputs("bio_cells", BioCells, Mutagen);
    }
}
