/*
 * Registers the lanthanide recipe chains (bastnasite, monazite, cerium and samarium) in a
 * BottledChaosRecipeCatalog, then adds the standalone decomposition and synthesis steps they lean
 * on. Each chain is an array of StepRefs made by markRecipe, markFixedRecipe or
 * markRecipeSequence. That array is handed to registerChain for the first entry of a group name
 * and to registerAlternativeChain for each further entry of the same name. The link arrays name
 * items that other chains here take as their input, which joins the groups into one network. Key
 * outputs are set per group and display order is fixed only after every chain of all four groups
 * has been registered.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RecipePools;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.TierEU;

import net.minecraftforge.fluids.FluidStack;

/**
 * Holds no state and offers one static entry point, so each call on a catalog registers the whole
 * lanthanide set again.
 */
public final class BottledChaosLanthanideRecipes {

    /**
     * Fills the given catalog in a fixed order: step arrays are marked before the chains that use
     * them are registered, and each group's key outputs are set only after all its entries exist.
     * Every markRecipe call returns a StepRef even when its result goes into an array that is then
     * partly replaced, so such calls still reach the catalog.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // Runs from raw bastnasite to roasted oxides. Only the first step is built explicitly with
        // the GregTech builder: 2 bastnasite dust and 700 units of nitric acid give 1 silicon
        // dioxide and 400 units of muddy solution, over 400 ticks at the EV tier. If the builder
        // yields no recipe, orElseThrow throws IllegalStateException and registration stops there.
        BottledChaosRecipeCatalog.StepRef[] bastnasitePreparationSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markFixedRecipe(
                RecipePools.Digester,
                BastnasiteDust,
                MuddyBastnasiteSolution,
                GTValues.RA.stdBuilder()
                    .itemInputs(BastnasiteDust.getItemStack(2))
                    .itemOutputs(SiliconDioxideDust.getItemStack(1))
                    .fluidInputs(new FluidStack(NitricAcid, 700))
                    .fluidOutputs(new FluidStack(MuddyBastnasiteSolution, 400))
                    .duration(400)
                    .eut(TierEU.RECIPE_EV)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid bastnasite dust digestion"))),
            catalog.markRecipe(
                RecipePools.OilCracker,
                MuddyBastnasiteSolution,
                SteamCrackedBastnasiteSolution,
                1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                SteamCrackedBastnasiteSolution,
                ConditionedBastnasiteMud,
                6),
            catalog.markRecipe(RecipePools.DissolutionTank, ConditionedBastnasiteMud, DilutedBastnasiteMud, -1),
            catalog.markRecipe(RecipePools.Sifter, DilutedBastnasiteMud, FilteredBastnasiteMud, -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                FilteredBastnasiteMud,
                BastnasiteRareEarthOxideDust,
                1),
            catalog.markRecipe(
                RecipePools.ChemicalBath,
                BastnasiteRareEarthOxideDust,
                LeachedBastnasiteRareEarthOxidesDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                LeachedBastnasiteRareEarthOxidesDust,
                RoastedRareEarthOxidesDust,
                1) };
        // Continues from roasted rare earth oxides to neodymic concentrate. Its input is the
        // terminal and link of the preparation chain, which is how the two alternatives join.
        BottledChaosRecipeCatalog.StepRef[] bastnasiteFinishingSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                RoastedRareEarthOxidesDust,
                WetRareEarthOxidesDust,
                7),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                WetRareEarthOxidesDust,
                CeriumOxidizedRareEarthOxidesDust,
                -1),
            catalog.markRecipe(
                RecipePools.CentrifugeNonCell,
                CeriumOxidizedRareEarthOxidesDust,
                BastnasiteRarerEarthOxidesDust,
                -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                BastnasiteRarerEarthOxidesDust,
                NitratedBastnasiteRarerEarthOxides,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                NitratedBastnasiteRarerEarthOxides,
                SaturatedBastnasiteRarerEarthOxides,
                -1),
            catalog.markRecipe(
                RecipePools.CentrifugeNonCell,
                SaturatedBastnasiteRarerEarthOxides,
                NeodymicRareEarthConcentrateDust,
                -1) };
        // The first step takes an Object[] of two inputs, the samaric concentrate plus samarium
        // ore concentrate. This two-input version is the one registered as the alternative further
        // down.
        BottledChaosRecipeCatalog.StepRef[] bastnasiteSamariumSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { SamaricRareEarthConcentrateDust, SamariumOreConcentrateDust },
                FluorinatedSamaricConcentrateDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                FluorinatedSamaricConcentrateDust,
                SamariumTerbiumMixtureDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                SamariumTerbiumMixtureDust,
                NitratedSamariumTerbiumMixtureDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                NitratedSamariumTerbiumMixtureDust,
                TerbiumNitrateDust,
                -1) };
        // This one array is passed to both the main chain and the SamaricRareEarthConcentrateDust
        // alternative below, so the two report the same terminals.
        Object[] bastnasiteSamariumTerminals = new Object[] { HolmiumDust, SamariumDust, GadoliniumDust, TerbiumDust };
        // clone copies only the array, so replacing slot 0 leaves bastnasiteSamariumSteps
        // untouched. The main chain then starts with a single-input reactor step whose trailing
        // argument is 1, while the alternative keeps the two-input first step with -1.
        BottledChaosRecipeCatalog.StepRef[] unboostedBastnasiteSamarium = bastnasiteSamariumSteps.clone();
        unboostedBastnasiteSamarium[0] = catalog.markRecipe(
            RecipePools.LargeChemicalReactor,
            SamaricRareEarthConcentrateDust,
            FluorinatedSamaricConcentrateDust,
            1);
        // Registers the main bastnasite entry from samaric concentrate, with 6 as the group number
        // argument and the UV tier. The empty link array means none of its outputs feed another
        // chain.
        BottledChaosRecipeCatalog.Entry bastnasiteSamarium = catalog.registerChain(
            "bastnasite",
            6,
            TierEU.RECIPE_UV,
            SamaricRareEarthConcentrateDust,
            bastnasiteSamariumTerminals,
            new Object[0],
            unboostedBastnasiteSamarium);
        // Only this main entry has requireCircuit(1). The later bastnasite alternatives are left
        // without a circuit requirement.
        bastnasiteSamarium.requireCircuit(1);
        // Terminals and links are both just roasted oxides, so this entry hands its whole output
        // to the finishing alternative registered next.
        catalog.registerAlternativeChain(
            "bastnasite",
            TierEU.RECIPE_UV,
            BastnasiteDust,
            new Object[] { RoastedRareEarthOxidesDust },
            new Object[] { RoastedRareEarthOxidesDust },
            bastnasitePreparationSteps);
        // Among the four terminals, cerium dioxide links to the cerium alternative and samaric
        // concentrate links to both bastnasite samarium entries. Lanthanum and neodymium are
        // terminals only.
        catalog.registerAlternativeChain(
            "bastnasite",
            TierEU.RECIPE_UV,
            RoastedRareEarthOxidesDust,
            new Object[] { LanthanumDust, NeodymiumDust, CeriumDioxideDust, SamaricRareEarthConcentrateDust },
            new Object[] { CeriumDioxideDust, SamaricRareEarthConcentrateDust },
            bastnasiteFinishingSteps);
        // Uses the unmodified array, whose first step also consumes samarium ore concentrate. It
        // shares its terminal array with the main entry.
        catalog.registerAlternativeChain(
            "bastnasite",
            TierEU.RECIPE_UV,
            SamaricRareEarthConcentrateDust,
            bastnasiteSamariumTerminals,
            new Object[0],
            bastnasiteSamariumSteps);

        // Uses the same digestion numbers as bastnasite: 2 dust and 700 nitric acid give 1 silicon
        // dioxide and 400 mud solution at EV for 400 ticks. It likewise throws
        // IllegalStateException if the builder fails.
        BottledChaosRecipeCatalog.StepRef[] monazitePreparationSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markFixedRecipe(
                RecipePools.Digester,
                MonaziteDust,
                MuddyMonaziteSolution,
                GTValues.RA.stdBuilder()
                    .itemInputs(MonaziteDust.getItemStack(2))
                    .itemOutputs(SiliconDioxideDust.getItemStack(1))
                    .fluidInputs(new FluidStack(NitricAcid, 700))
                    .fluidOutputs(new FluidStack(MuddyMonaziteSolution, 400))
                    .duration(400)
                    .eut(TierEU.RECIPE_EV)
                    .build()
                    .orElseThrow(() -> new IllegalStateException("invalid monazite dust digestion"))),
            catalog.markRecipe(
                RecipePools.DissolutionTank,
                MuddyMonaziteSolution,
                DilutedMonaziteMud,
                9) };
        // Takes diluted mud to acidic monazite dust. Each of its three steps feeds the next, with
        // the item produced at one step becoming the input of the following step.
        BottledChaosRecipeCatalog.StepRef[] monaziteAcidificationSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(RecipePools.Sifter, DilutedMonaziteMud, MonaziteSulfateDust, -1),
            catalog.markRecipe(RecipePools.MixerNonCell, MonaziteSulfateDust, DilutedMonaziteSulfate, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, DilutedMonaziteSulfate, AcidicMonaziteDust, 14) };
        // Takes acidic monazite to the nitric leached concentrate. The last step goes through
        // markRecipeWithRoundedOutputChances with an extra argument of 9. Slot 5, the water mixer,
        // is the step that the cerium variant replaces.
        BottledChaosRecipeCatalog.StepRef[] monaziteFinishingSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(RecipePools.Sifter, AcidicMonaziteDust, MonaziteRareEarthFiltrateDust, -1),
            catalog.markRecipe(
                RecipePools.ChemicalBath,
                MonaziteRareEarthFiltrateDust,
                NeutralizedMonaziteRareEarthFiltrateDust,
                -1),
            catalog.markRecipe(
                RecipePools.Sifter,
                NeutralizedMonaziteRareEarthFiltrateDust,
                MonaziteRareEarthHydroxideConcentrateDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                MonaziteRareEarthHydroxideConcentrateDust,
                DriedMonaziteRareEarthConcentrateDust,
                -1),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                DriedMonaziteRareEarthConcentrateDust,
                NitratedMonaziteConcentrate,
                -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                new Object[] { NitratedMonaziteConcentrate, Water },
                NitricLeachedMonaziteMixture,
                -1),
            catalog.markRecipeWithRoundedOutputChances(
                RecipePools.Sifter,
                NitricLeachedMonaziteMixture,
                NitricMonaziteLeachedConcentrate,
                -1,
                9) };
        // Repeats both link items among the terminals, so the finishing entries list them as
        // outputs as well as passing them on.
        Object[] monaziteFinishingTerminals = new Object[] { ThoriumDust, UraniumDust, Uranium235Dust, CeriumDioxideDust,
            NitricMonaziteLeachedConcentrate };
        // Cerium dioxide is the input of the cerium alternative, and the leached concentrate is
        // the input of both monazite samarium entries.
        Object[] monaziteFinishingLinks = new Object[] { CeriumDioxideDust, NitricMonaziteLeachedConcentrate };
        // Goes from the leached concentrate to samarium dust. Slot 3, the sodium chloride mixer,
        // is swapped out in the boosted copy below.
        BottledChaosRecipeCatalog.StepRef[] monaziteSamariumSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(
                RecipePools.VacuumFreezer,
                NitricMonaziteLeachedConcentrate,
                CooledMonaziteRareEarthConcentrateDust,
                -1),
            catalog.markRecipe(
                RecipePools.ElectromagneticSeparator,
                CooledMonaziteRareEarthConcentrateDust,
                MonaziteRarerEarthSedimentDust,
                -1),
            catalog.markRecipe(
                RecipePools.BlastFurnace,
                MonaziteRarerEarthSedimentDust,
                MonaziteHalogenicRareEarthMixtureDust,
                -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                new Object[] { MonaziteHalogenicRareEarthMixtureDust, SodiumChlorideDust },
                SaturatedMonaziteRareEarthMixtureDust,
                -1),
            catalog.markRecipe(
                RecipePools.CentrifugeNonCell,
                SaturatedMonaziteRareEarthMixtureDust,
                SamaricResidueDust,
                -1),
            catalog.markRecipe(RecipePools.Sifter, SamaricResidueDust, SamariumDust, -1) };
        Object[] monaziteSamariumTerminals = new Object[] { SamariumDust, GadoliniumDust, EuropiumDust };
        // Shallow copy: slot 5 gets cerium-rich mixture in place of water as the second mixer
        // input. All other StepRefs are shared with monaziteFinishingSteps.
        BottledChaosRecipeCatalog.StepRef[] ceriumBoostedMonazite = monaziteFinishingSteps.clone();
        ceriumBoostedMonazite[5] = catalog.markRecipe(
            RecipePools.MixerNonCell,
            new Object[] { NitratedMonaziteConcentrate, CeriumRichMixtureDust },
            NitricLeachedMonaziteMixture,
            -1);
        // Slot 3 gets samarium ore concentrate in place of sodium chloride. The original array,
        // with sodium chloride, stays in use for the main monazite entry.
        BottledChaosRecipeCatalog.StepRef[] samariumBoostedMonazite = monaziteSamariumSteps.clone();
        samariumBoostedMonazite[3] = catalog.markRecipe(
            RecipePools.MixerNonCell,
            new Object[] { MonaziteHalogenicRareEarthMixtureDust, SamariumOreConcentrateDust },
            SaturatedMonaziteRareEarthMixtureDust,
            -1);
        // The main monazite entry is the samarium stage rather than the raw dust preparation. Like
        // bastnasite it passes 6 and the UV tier, and it has no links.
        BottledChaosRecipeCatalog.Entry monaziteSamarium = catalog.registerChain(
            "monazite",
            6,
            TierEU.RECIPE_UV,
            NitricMonaziteLeachedConcentrate,
            monaziteSamariumTerminals,
            new Object[0],
            monaziteSamariumSteps);
        monaziteSamarium.requireCircuit(1);
        // Display outputs match the terminals exactly here. Other monazite entries pass only part
        // of their terminals.
        monaziteSamarium.setDisplayOutputs(monaziteSamariumTerminals);
        // Four terminals are declared, but setDisplayOutputs below shows just the mud and hafnium
        // dioxide. The mud is the only link, feeding the acidification alternative.
        BottledChaosRecipeCatalog.Entry monazitePreparation = catalog.registerAlternativeChain(
            "monazite",
            TierEU.RECIPE_UV,
            MonaziteDust,
            new Object[] { DilutedMonaziteMud, HafniumDioxideDust, ZirconiumDust, ThoriumDust },
            new Object[] { DilutedMonaziteMud },
            monazitePreparationSteps);
        // Hafnium dioxide is shown, while zirconium and thorium stay terminals only.
        monazitePreparation.setDisplayOutputs(DilutedMonaziteMud, HafniumDioxideDust);
        // setDisplayOutputs is chained on the returned Entry, because this entry needs no other
        // configuration.
        catalog.registerAlternativeChain(
            "monazite",
            TierEU.RECIPE_UV,
            DilutedMonaziteMud,
            new Object[] { AcidicMonaziteDust },
            new Object[] { AcidicMonaziteDust },
            monaziteAcidificationSteps).setDisplayOutputs(AcidicMonaziteDust);
        // Two entries take acidic monazite as input with the same terminals and links. They differ
        // only in the slot 5 mixer step and in the circuit requirement set on this one.
        BottledChaosRecipeCatalog.Entry monaziteFinishing = catalog.registerAlternativeChain(
            "monazite",
            TierEU.RECIPE_UV,
            AcidicMonaziteDust,
            monaziteFinishingTerminals,
            monaziteFinishingLinks,
            monaziteFinishingSteps);
        // The cerium-boosted entry registered next gets no requireCircuit call.
        monaziteFinishing.requireCircuit(1);
        monaziteFinishing.setDisplayOutputs(monaziteFinishingLinks);
        // Runs the cerium-rich mixture variant. Its display outputs are the same link array as the
        // water version.
        catalog.registerAlternativeChain(
            "monazite",
            TierEU.RECIPE_UV,
            AcidicMonaziteDust,
            monaziteFinishingTerminals,
            monaziteFinishingLinks,
            ceriumBoostedMonazite).setDisplayOutputs(monaziteFinishingLinks);
        // Uses the samarium-ore-boosted copy and shares its terminal array with the main monazite
        // samarium entry.
        catalog.registerAlternativeChain(
            "monazite",
            TierEU.RECIPE_UV,
            NitricMonaziteLeachedConcentrate,
            monaziteSamariumTerminals,
            new Object[0],
            samariumBoostedMonazite).setDisplayOutputs(monaziteSamariumTerminals);

        // Goes from cerium dioxide to cerium metal through chloride, oxalate and cerium(III)
        // oxide. Only the oxalate step carries 1 as its trailing argument.
        BottledChaosRecipeCatalog.StepRef[] ceriumSteps = new BottledChaosRecipeCatalog.StepRef[] {
            catalog.markRecipe(RecipePools.LargeChemicalReactor, CeriumDioxideDust, CeriumChlorideDust, -1),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, CeriumChlorideDust, CeriumOxalateDust, 1),
            catalog.markRecipe(RecipePools.BlastFurnace, CeriumOxalateDust, CeriumIIIOxideDust, -1),
            catalog.markRecipe(RecipePools.ElectrolyzerNonCell, CeriumIIIOxideDust, CeriumDust, -1) };
        // Replaces slot 0 so the main cerium chain starts from cerium-rich mixture. Steps 1 to 3
        // are shared with ceriumSteps.
        BottledChaosRecipeCatalog.StepRef[] ceriumRichMixtureSteps = ceriumSteps.clone();
        ceriumRichMixtureSteps[0] = catalog
            .markRecipe(RecipePools.LargeChemicalReactor, CeriumRichMixtureDust, CeriumChlorideDust, -1);
        // The main cerium entry uses 2 as its group number argument. Its terminals include
        // monazite dust, which is the input of the monazite preparation entry, but it declares no
        // links.
        catalog.registerChain(
            "cerium",
            2,
            TierEU.RECIPE_UV,
            CeriumRichMixtureDust,
            new Object[] { CeriumDust, MonaziteDust },
            new Object[0],
            ceriumRichMixtureSteps);
        // Starts from cerium dioxide, the item that the bastnasite finishing and monazite
        // finishing entries list as a link.
        catalog.registerAlternativeChain(
            "cerium",
            TierEU.RECIPE_UV,
            CeriumDioxideDust,
            new Object[] { CeriumDust },
            new Object[0],
            ceriumSteps);

        // Groups six marked steps into one StepRef running from muddy solution to samarium dust.
        // Java evaluates the inner markRecipe calls left to right before markRecipeSequence runs,
        // so they are marked in chain order. Several steps take an Object[] of the intermediate
        // plus a reagent such as nitric acid, water, oxalic acid or sodium chloride.
        BottledChaosRecipeCatalog.StepRef samariumSolutionProcessing = catalog.markRecipeSequence(
            RecipePools.DissolutionTank,
            MuddySamariumRareEarthSolution,
            SamariumDust,
            catalog
                .markRecipe(RecipePools.DissolutionTank, new Object[] { MuddySamariumRareEarthSolution, NitricAcid }, SamariumRareEarthMud, 9),
            catalog.markRecipe(
                RecipePools.DissolutionTank,
                new Object[] { SamariumRareEarthMud, Water },
                DilutedSamariumRareEarthSolution,
                9),
            catalog.markRecipe(
                RecipePools.LargeChemicalReactor,
                new Object[] { DilutedSamariumRareEarthSolution, OxalicAcid },
                SamariumOxalateDust,
                13),
            catalog.markRecipe(RecipePools.LargeChemicalReactor, SamariumOxalateDust, SamariumChlorideDust, -1),
            catalog.markRecipe(
                RecipePools.MixerNonCell,
                new Object[] { SamariumChlorideDust, SodiumChlorideDust },
                SamariumChlorideSodiumChlorideBlendDust,
                -1),
            catalog.markRecipe(
                RecipePools.ElectrolyzerNonCell,
                SamariumChlorideSodiumChlorideBlendDust,
                SamariumDust,
                9));
        // This chain has just two StepRefs: the digester step and the grouped sequence. Its links,
        // cerium dioxide and cerium-rich mixture, are exactly the inputs of the two cerium
        // entries.
        catalog.registerChain(
            "samarium",
            2,
            TierEU.RECIPE_UV,
            SamariumOreConcentrateDust,
            new Object[] { SamariumDust, CeriumDioxideDust, CeriumRichMixtureDust, LanthanumDust, NeodymiumDust,
                ThoriumDust, RarestEarthResidueDust },
            new Object[] { CeriumDioxideDust, CeriumRichMixtureDust },
            catalog
                .markRecipe(RecipePools.Digester, SamariumOreConcentrateDust, MuddySamariumRareEarthSolution, -1),
            samariumSolutionProcessing);
        // Adds a single centrifuge step that ends in samarium dust, apart from any chain
        // registered above.
        catalog.includeDecompositionStep(
            RecipePools.CentrifugeNonCell,
            DephosphatedSamariumConcentrateDust,
            SamariumDust,
            -1);
        // Runs after the samarium chain is registered. It names samarium dust and both cerium
        // links as the group's key outputs.
        catalog.setExistingEntriesKeyOutputs(
            "samarium",
            SamariumDust,
            CeriumDioxideDust,
            CeriumRichMixtureDust);
        // Lists the bastnasite key outputs: the roasted oxides link, the finishing terminals and
        // the samarium stage terminals.
        catalog.setExistingEntriesKeyOutputs(
            "bastnasite",
            RoastedRareEarthOxidesDust,
            LanthanumDust,
            NeodymiumDust,
            CeriumDioxideDust,
            SamaricRareEarthConcentrateDust,
            HolmiumDust,
            SamariumDust,
            GadoliniumDust,
            TerbiumDust);
        // Lists the monazite key outputs. They cover the items named across the monazite terminal
        // arrays, including hafnium dioxide, zirconium and thorium from the preparation entry.
        catalog.setExistingEntriesKeyOutputs(
            "monazite",
            DilutedMonaziteMud,
            HafniumDioxideDust,
            ZirconiumDust,
            ThoriumDust,
            AcidicMonaziteDust,
            UraniumDust,
            Uranium235Dust,
            CeriumDioxideDust,
            NitricMonaziteLeachedConcentrate,
            SamariumDust,
            GadoliniumDust,
            EuropiumDust);

        // Orders displays under the name "lanthanide" using the input of every chain registered
        // above, grouped as monazite, bastnasite, samarium, then cerium. Each entry's input
        // appears once.
        catalog.orderDisplayRecipes(
            "lanthanide",
            MonaziteDust,
            DilutedMonaziteMud,
            AcidicMonaziteDust,
            NitricMonaziteLeachedConcentrate,
            BastnasiteDust,
            RoastedRareEarthOxidesDust,
            SamaricRareEarthConcentrateDust,
            SamariumOreConcentrateDust,
            CeriumRichMixtureDust,
            CeriumDioxideDust);

        // Single decomposition steps that carry chain intermediates on toward terminal metals.
        // Neodymic concentrate leads to lanthanum dust, and terbium nitrate, europium oxides and
        // samaric residue lead to terbium, europium and samarium dust.
        catalog.includeDecompositionStep(RecipePools.LargeChemicalReactor, NeodymicRareEarthConcentrateDust, LanthanumChlorideDust, -1);
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, LanthanumChlorideDust, LanthanumDust, -1);
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, NeodymiumOxideDust, NeodymiumDust, -1);
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, TerbiumNitrateDust, TerbiumDust, -1);
        catalog.includeDecompositionStep(RecipePools.Sifter, SamaricResidueDust, SamariumDust, -1);
        catalog.includeDecompositionStep(RecipePools.LargeChemicalReactor, EuropiumIIIOxideDust, EuropiumOxideDust, -1);
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, EuropiumOxideDust, EuropiumDust, -1);
        // Thorium is reached two ways, from phosphate cake through concentrate and from thorium
        // dioxide by electrolysis. Uranium comes from its filtrate via a bath and a sifter.
        catalog.includeDecompositionStep(RecipePools.BlastFurnace, ThoriumPhosphateCakeDust, ThoriumPhosphateConcentrateDust, -1);
        catalog.includeDecompositionStep(RecipePools.ThermalCentrifuge, ThoriumPhosphateConcentrateDust, ThoriumDust, -1);
        catalog.includeDecompositionStep(RecipePools.ChemicalBath, UraniumFiltrateDust, NeutralizedUraniumFiltrateDust, -1);
        catalog.includeDecompositionStep(RecipePools.Sifter, NeutralizedUraniumFiltrateDust, UraniumDust, -1);
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, ThoriumDioxideDust, ThoriumDust, -1);
        // The only step here with an Object[] output: the oxide blend splits into hafnium dioxide
        // and zirconium dioxide.
        catalog.includeDecompositionStep(RecipePools.CentrifugeNonCell, HafniumZirconiumOxideBlendDust, new Object[] { HafniumDioxideDust, ZirconiumDioxideDust }, -1);
        // Chain of five steps: dioxide, tetrachloride, solution, hot ingot, ingot, then macerated
        // dust. It ends at zirconium dust, a monazite key output. The three middle steps pass 1, 1
        // and 2 as their trailing argument.
        catalog.includeDecompositionStep(RecipePools.LargeChemicalReactor, ZirconiumDioxideDust, ZirconiumTetrachlorideDust, 1);
        catalog.includeDecompositionStep(RecipePools.LargeChemicalReactor, ZirconiumTetrachlorideDust, ZirconiumTetrachlorideSolution, 1);
        catalog.includeDecompositionStep(RecipePools.BlastFurnace, ZirconiumTetrachlorideSolution, HotZirconiumIngot, 2);
        catalog.includeDecompositionStep(RecipePools.VacuumFreezer, HotZirconiumIngot, ZirconiumIngot, -1);
        catalog.includeDecompositionStep(RecipePools.Macerator, ZirconiumIngot, ZirconiumDust, -1);
        // These calls name only materials, with no pool or trailing argument. Acetone, ammonium
        // nitrate, oxalic acid and the fluorosilicates are pulled in as synthesis routes, while
        // diluted acetone gets a decomposition path.
        catalog.includeDecompositionPath(DilutedAcetone);
        catalog.includeSynthesisPath(Acetone);
        catalog.includeSynthesisPath(AmmoniumNitrateSolution, AmmoniumNitrateDust);
        catalog.includeSynthesisPath(OxalicAcid);
        catalog.includeSynthesisStep(SodiumFluorosilicate);
        catalog.includeSynthesisStep(HexafluorosilicicAcid);
        // A second route to zirconium dust, alongside the ingot chain above.
        catalog.includeDecompositionStep(RecipePools.ElectrolyzerNonCell, RedZirconDust, ZirconiumDust, -1);
        catalog.includeDecompositionPath(ChloromethaneGas);
        // The recycling step turns carbon dioxide into carbon monoxide in the large chemical
        // reactor. The two path calls after it add carbon dioxide synthesis and a decomposition
        // path from carbon monoxide that also names carbon dioxide.
        catalog.registerReagentRecycling(RecipePools.LargeChemicalReactor, CarbonDioxideGas, CarbonMonoxideGas, -1);
        catalog.includeSynthesisPath(CarbonDioxideGas);
        catalog.includeDecompositionPath(CarbonMonoxideGas, CarbonDioxideGas);
    }
}
