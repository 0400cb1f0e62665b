/*
 * Declares the Kevlar recipe family for the bottled-chaos catalog: one main chain that turns
 * paraphenylenediamine into Kevlar plate, nine alternative chains under the same "kevlar" key that
 * each make one intermediate from a basic starting material, and a set of catalog-wide steps that
 * connect those starting materials to the chain recipes. Everything goes through a single
 * BottledChaosRecipeCatalog passed in by the caller. The file keeps no state of its own. Materials
 * and machines come from the wildcard static imports of BottledChaosRecipeResources and its
 * RecipePools.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.recipePool;

import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.*;
import static com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeResources.RecipePools.*;

import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeCatalog;

import gregtech.api.enums.TierEU;

/**
 * Has no fields or instance members; its only behaviour is the static registration method below.
 */
public final class BottledChaosKevlarRecipes {

    /**
     * Each chain object returned by the catalog is first given hideInputMarker, then any
     * chain-level extras. Only after all ten chains exist does it set the display order and add
     * the shared steps. The trailing integer on every markRecipe and step call is passed through
     * exactly as written; the values here range from -1 to 21.
     */
    public static void registerRecipeChains(BottledChaosRecipeCatalog catalog) {
        // 1. Kevlar
        var kevlar = catalog
            .registerChain(
                "kevlar",
                64,
                TierEU.RECIPE_UV,
                ParaphenylenediamineDust,
                new Object[] { KevlarPlate },
                new Object[0],
                catalog.markRecipe(
                    LargeChemicalReactor,
                    new Object[] { ParaphenylenediamineDust, TerephthaloylChlorideDust },
                    LiquidCrystalKevlar,
                    1),
                catalog.markRecipe(FluidSolidifier, LiquidCrystalKevlar, KevlarFiber, -1),
                catalog.markRecipe(Assembler, KevlarFiber, WovenKevlar, 8),
                catalog.markRecipe(ChemicalBath, new Object[] { WovenKevlar, PolyurethaneResin }, KevlarPlate, -1));
        // Every one of the ten chains in this method is given this call straight after
        // registration, before any step or circuit is attached to it.
        kevlar.hideInputMarker();
        // Produces the PolyurethaneResin that the ChemicalBath recipe above needs. Its five inputs
        // are the outputs of alternative chains 6 to 10, which is what ties those chains to the
        // main chain.
        kevlar.includeSynthesisStep(
            LargeChemicalReactor,
            PolyurethaneResin,
            new Object[] { KevlarCatalystDust, PentaerythritolDust, DiphenylmethaneDiisocyanateDust, EthyleneGlycol,
                SiliconeOil },
            1);

        // 2. para‑Phenylene Diamine
        var paraphenylenediamine = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            Benzene,
            new Object[] { ParaphenylenediamineDust },
            new Object[] { ParaphenylenediamineDust },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { Nitroaniline, PalladiumDust, NitrogenDioxideGas },
                ParaphenylenediamineDust,
                1));
        // The main chain names ParaphenylenediamineDust as its start. This chain lists it in both
        // arrays, where the main chain passes an empty third array.
        paraphenylenediamine.hideInputMarker();
        // Starts the route from this chain's Benzene: Benzene goes to Nitrobenzene here,
        // Nitrobenzene plus palladium goes to Aniline, and that route ends in Nitroaniline, the
        // first input of the recipe above. The last two steps are catalog-wide steps further down.
        paraphenylenediamine.includeSynthesisStep(
            LargeChemicalReactor,
            Nitrobenzene,
            new Object[] { Benzene, SulfuricAcid, NitricAcid, DistilledWater },
            1);

        // 3. Terephthaloyl Chloride
        var terephthaloylChloride = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            Benzene,
            new Object[] { TerephthaloylChlorideDust },
            new Object[] { TerephthaloylChlorideDust },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { ThionylChloride, DimethylTerephthalate, CarbonDioxideGas },
                TerephthaloylChlorideDust,
                1));
        // No chain-level step is added. Its inputs come only from catalog-wide steps: Benzene to
        // Paraxylene to TerephthalicAcid to DimethylTerephthalate, plus ThionylChloride from the
        // sulfur steps.
        terephthaloylChloride.hideInputMarker();

        // 4. n‑Methylpyrrolidone
        var nMethylpyrrolidone = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            CarbonDust,
            new Object[] { NMethylpyrrolidone },
            new Object[] { NMethylpyrrolidone },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { MethylamineGas, GammaButyrolactone },
                NMethylpyrrolidone,
                -1));
        // The CarbonDust start reaches this chain only through catalog-wide steps. CarbonDust plus
        // quicklime gives calcium carbide, then acetylene, butynediol, butanediol and
        // GammaButyrolactone.
        nMethylpyrrolidone.hideInputMarker();

        // 5. Calcium Chloride
        var calciumChloride = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            RedAlgaeBiomass,
            new Object[] { CalciumChlorideDust },
            new Object[] { CalciumChlorideDust },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { CalciumCarbonateDust, HydrochloricAcid },
                CalciumChlorideDust,
                8));
        // The start is RedAlgaeBiomass, not a calcium material; the link to CalciumCarbonateDust
        // is made by the step below.
        calciumChloride.hideInputMarker();
        // Completes the route algae to RedCelluloseFiber (a catalog-wide Assembler step) to
        // CalciumCarbonateDust here, which then feeds the CalciumChloride recipe with
        // HydrochloricAcid.
        calciumChloride.includeSynthesisStep(
            Extractor,
            CalciumCarbonateDust,
            RedCelluloseFiber,
            -1);

        // 6. Kevlar Catalyst Dust 凯夫拉催化剂
        var kevlarCatalystDust = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            TinDust,
            new Object[] { KevlarCatalystDust },
            new Object[] { KevlarCatalystDust },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { TinDust, Butanol, PropionicAcid, IronIIIChloride },
                KevlarCatalystDust,
                1));
        // TinDust is both this chain's start and a direct input of its recipe. The other three
        // inputs come from steps: Butanol below, PropionicAcid and IronIIIChloride from
        // catalog-wide steps.
        kevlarCatalystDust.hideInputMarker();
        // Both cellulose fibers used here are made from algae biomass by the two Assembler steps
        // that follow the display ordering.
        kevlarCatalystDust.includeSynthesisStep(
            ChemicalPlant,
            Butanol,
            new Object[] { GoldenBrownCelluloseFiber, RedCelluloseFiber, FermentationBase },
            5);

        // 7. Pentaerythritol Dust 季戊四醇
        var pentaerythritolDust = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            SodiumDust,
            new Object[] { PentaerythritolDust },
            new Object[] { PentaerythritolDust },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { SodiumHydroxideDust, Formaldehyde, AcetaldehydeGas },
                PentaerythritolDust,
                -1));
        // SodiumDust does not appear as an input anywhere in this file. SodiumHydroxideDust, which
        // the recipe uses, is listed among the materials given to includeSynthesisPath and
        // registerDeferredReagents.
        pentaerythritolDust.hideInputMarker();

        // 8. Diphenylmethane Diisocyanate Dust  二苯基甲烷二异氰酸酯 (MDI)
        var diphenylmethaneDiisocyanateDust = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            Benzene,
            new Object[] { DiphenylmethaneDiisocyanateDust },
            new Object[] { DiphenylmethaneDiisocyanateDust },
            catalog.markRecipe(
                DistillationTower,
                DiphenylmethaneDiisocyanateMixture,
                DiphenylmethaneDiisocyanateDust,
                -1));
        // Unlike the other chains, the final recipe runs in the DistillationTower and takes one
        // material rather than an array.
        diphenylmethaneDiisocyanateDust.hideInputMarker();
        // Identical arguments to the Nitrobenzene step on the paraphenylenediamine chain. Here it
        // begins Benzene to Nitrobenzene to Aniline, and Aniline with formaldehyde and HCl gives
        // the diamine mixture that phosgene turns into the MDI mixture.
        diphenylmethaneDiisocyanateDust.includeSynthesisStep(
            LargeChemicalReactor,
            Nitrobenzene,
            new Object[] { Benzene, SulfuricAcid, NitricAcid, DistilledWater },
            1);

        // 9. Ethylene Glycol 乙二醇
        var ethyleneGlycol = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            EthyleneGas,
            new Object[] { EthyleneGlycol },
            new Object[] { EthyleneGlycol },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { EthyleneOxideGas, Water },
                EthyleneGlycol,
                1));
        // Chains 9 and 10 both end in a LargeChemicalReactor recipe that takes EthyleneOxideGas
        // and Water. This chain is given circuit 1 and the silicone-oil chain circuit 2.
        ethyleneGlycol.hideInputMarker();
        ethyleneGlycol.requireCircuit(1);

        // 10. Silicone Oil 硅油
        var siliconeOil = catalog.registerAlternativeChain(
            "kevlar",
            TierEU.RECIPE_UV,
            SiliconDust,
            new Object[] { SiliconeOil },
            new Object[] { SiliconeOil },
            catalog.markRecipe(
                LargeChemicalReactor,
                new Object[] { EthyleneOxideGas, Dimethyldichlorosilane, Water },
                SiliconeOil,
                2));
        // Its SiliconDust start feeds the catalog-wide Dimethyldichlorosilane step, together with
        // chloromethane made from methanol and HCl.
        siliconeOil.hideInputMarker();
        siliconeOil.requireCircuit(2);

        // Comes after all ten "kevlar" registrations. It lists each distinct chain start once:
        // Benzene stands for chains 2, 3 and 8, and ParaphenylenediamineDust for the main chain.
        catalog.orderDisplayRecipes(
            "kevlar",
            Benzene,
            CarbonDust,
            RedAlgaeBiomass,
            TinDust,
            SodiumDust,
            EthyleneGas,
            SiliconDust,
            ParaphenylenediamineDust);

        // These two Assembler steps supply the cellulose fibers used by the Butanol step and the
        // calcium-carbonate Extractor step. Each takes a single material, not an array.
        catalog.includeSynthesisStep(
            Assembler,
            GoldenBrownCelluloseFiber,
            GoldenBrownAlgaeBiomass,
            -1); // 金褐色纤维素纤维 <-> 金褐色海藻生物质
        catalog.includeSynthesisStep(
            Assembler,
            RedCelluloseFiber,
            RedAlgaeBiomass,
            -1); // 赤色纤维素纤维 <-> 赤色海藻生物质
        // Together with the next two steps and the MixerNonCell step, this completes the
        // Nitroaniline input of the paraphenylenediamine chain. AceticAnhydride comes from
        // AceticAcid and NitrationMixture from the two acids.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Nitroaniline,
            new Object[] { Aniline, AceticAnhydride, NitrationMixture },
            2); // 硝基苯胺 <- 苯胺、乙酸酐、硝酸混合
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Aniline,
            new Object[] { Nitrobenzene, PalladiumDust },
            1); // 苯胺 <- 硝基苯、钯粉
        // AceticAcid has no producing step in this file; it is one of the materials handed to
        // includeSynthesisPath.
        catalog.includeSynthesisStep(ChemicalDehydratorNonCell, AceticAnhydride, AceticAcid, -1); // 乙酸酐 <- 乙酸 (脱水)
        catalog.includeSynthesisStep(
            MixerNonCell,
            NitrationMixture,
            new Object[] { NitricAcid, SulfuricAcid },
            1); // 硝酸混合液 <- 硝酸、硫酸
        // The following five steps carry the CarbonDust start of the N-methylpyrrolidone chain up
        // to GammaButyrolactone. Butanediol needs Raney nickel, whose ingot comes from the
        // BlastFurnace step lower down.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            GammaButyrolactone,
            new Object[] { Butanediol, CopperDust },
            1); // γ-丁内酯 <- 丁二醇、铜粉
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Butanediol,
            new Object[] { ButynediolDust, ActivatedRaneyNickelDust },
            1); // 丁二醇 <- 丁炔二醇、阮内镍 (加氢还原)
        // The three oxide and acetylene inputs are each made by the next three steps. Formaldehyde
        // comes from the ChemicalPlant step further down, which also serves the pentaerythritol
        // and MDI routes.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            ButynediolDust,
            new Object[] { CopperIIOxideDust, BismuthIIIOxideDust, SiliconDioxideDust, AcetyleneGas, Formaldehyde },
            1); // 丁炔二醇 <- 炔烃、甲醛
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            CopperIIOxideDust,
            new Object[] { CopperDust, OxygenGas },
            -1); // 氧化铜 <- 铜、氧气 (灼烧)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            BismuthIIIOxideDust,
            new Object[] { BismuthDust, OxygenGas },
            -1); // 三氧化二铋 <- 铋粉、氧气 (灼烧)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            AcetyleneGas,
            new Object[] { CalciumCarbideDust, Water },
            1); // 乙炔 <- 电石、水
        // QuicklimeDust has no producing step here; it is listed in the includeSynthesisPath call.
        catalog.includeSynthesisStep(
            BlastFurnace,
            CalciumCarbideDust,
            new Object[] { QuicklimeDust, CarbonDust },
            -1); // 电石 <- 生石灰、碳粉 (高温)
        // MethylamineGas is the other input of the N-methylpyrrolidone recipe; its Methanol and
        // AmmoniaGas both come from the includeSynthesisPath list.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            MethylamineGas,
            new Object[] { AluminiumOxideDust, SiliconDioxideDust, Methanol, AmmoniaGas },
            10); // 甲胺 <- 三氧化二铝、二氧化硅、甲醇、氨气 (催化剂)
        // Formaldehyde feeds three routes: butynediol, pentaerythritol and the MDI diamine
        // mixture.
        catalog.includeSynthesisStep(
            ChemicalPlant,
            Formaldehyde,
            new Object[] { Methanol, OxygenGas, FormaldehydeCatalyst },
            21); // 甲醛 <- 甲醇、氧气、甲醛催化剂
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            ActivatedRaneyNickelDust,
            new Object[] { NickelAluminideIngot, SodiumHydroxideDust, Water },
            -1); // 阮内镍 <- 镍铝合金锭、氢氧化钠、水
        catalog.includeSynthesisStep(
            BlastFurnace,
            NickelAluminideIngot,
            new Object[] { NickelDust, AluminiumDust },
            -1); // 镍铝合金锭 <- 镍粉、铝粉 (高温)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            DimethylTerephthalate,
            new Object[] { TerephthalicAcid, Methanol, SulfuricAcid },
            1); // 对苯二甲酸二甲酯 <- 对苯二甲酸、甲醇、硫酸
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            TerephthalicAcid,
            new Object[] { Paraxylene, CobaltNaphthenateDust, OxygenGas },
            -1); // 对苯二甲酸 <- 对二甲苯、环烷酸钴、氧气
        // Start of the terephthaloyl chloride route from Benzene. The next five steps supply the
        // cobalt catalyst that TerephthalicAcid needs.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Paraxylene,
            new Object[] { Benzene, MethaneGas },
            3); // 对二甲苯 <- 苯、甲烷 (高温、催化剂)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            CobaltNaphthenateDust,
            new Object[] { CobaltHydroxideDust, NaphthenicAcid },
            1); // 环烷酸钴 <- 氢氧化钴、环烷酸
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            CobaltHydroxideDust,
            new Object[] { CobaltNitrateDust, PotassiumHydroxideDust },
            -1); // 氢氧化钴 <- 硝酸钴、氢氧化钾
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            CobaltNitrateDust,
            new Object[] { CobaltDust, NitricAcid },
            -1); // 硝酸钴 <- 钴、硝酸
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            PotassiumHydroxideDust,
            new Object[] { PotassiumDust, Water },
            1); // 氢氧化钾 <- 钾、水
        // The next three steps build both ThionylChloride inputs from sulfur, chlorine and oxygen.
        // SulfurDioxideGas is also listed in registerDeferredReagents.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            ThionylChloride,
            new Object[] { SulfurTrioxideGas, SulfurDichloride },
            -1); // 氯化亚砜 <- 三氧化硫、二氯化硫 (高温、减压蒸馏)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            SulfurDichloride,
            new Object[] { SulfurDust, ChlorineGas },
            2); // 二氯化硫 <- 硫粉、氯气
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            SulfurTrioxideGas,
            new Object[] { SulfurDioxideGas, OxygenGas },
            1); // 三氧化硫 <- 二氧化硫、氧气 (高温)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            SulfurDioxideGas,
            new Object[] { SulfurDust, OxygenGas },
            3); // 二氧化硫 <- 硫、氧气 (燃烧)
        // These three steps make the mixture consumed by the MDI chain's DistillationTower recipe.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            DiphenylmethaneDiisocyanateMixture,
            new Object[] { DiaminodiphenylmethaneMixture, Phosgene },
            1); // 二苯基甲烷二异氰酸酯混合物 <- 4,4'-二氨基二苯甲烷、光气
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            DiaminodiphenylmethaneMixture,
            new Object[] { Formaldehyde, Aniline, HydrochloricAcid },
            1); // 4,4'-二氨基二苯甲烷 <- 甲醛、苯胺、盐酸
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Phosgene,
            new Object[] { CarbonMonoxideGas, ChlorineGas },
            2); // 光气 <- 一氧化碳、氯气
        // EthyleneOxideGas is shared by the ethylene glycol and silicone oil chains.
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            EthyleneOxideGas,
            new Object[] { EthyleneGas, OxygenGas, SilverDust, AluminiumOxideDust },
            2); // 环氧乙烷 <- 乙烯、氧气、银粉、三氧化二铝 (催化剂、高温)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            Dimethyldichlorosilane,
            new Object[] { SiliconDust, ChloromethaneGas },
            1); // 二甲基二氯硅烷 <- 硅粉、一氯甲烷 (高温)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            AcetaldehydeGas,
            new Object[] { EthyleneGas, OxygenGas },
            5); // 乙醛 <- 乙烯、氧气 (催化剂)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            PropionicAcid,
            new Object[] { EthyleneGas, CarbonMonoxideGas, NickelTetracarbonyl, Water },
            1); // 丙酸 <- 乙烯、一氧化碳、四羰基镍、水 (催化剂)
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            IronIIIChloride,
            new Object[] { IronDust, HydrochloricAcid },
            -1); // 三氯化铁 <- 铁、盐酸
        // Takes only materials, with no machine or integer. None of these nine is the output of
        // any step in this file, yet each is an input to a chain recipe or to a step above.
        catalog.includeSynthesisPath(
            QuicklimeDust,
            SodiumHydroxideDust,
            AceticAcid,
            AmmoniaGas,
            NickelTetracarbonyl,
            MethaneGas,
            Methanol,
            CarbonMonoxideGas,
            CarbonDioxideGas);
        // SodiumMethoxideDust is the only material given to this decomposition-path form and
        // appears in no other call in this method.
        catalog.includeDecompositionPath(SodiumMethoxideDust);
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            NitrogenDioxideGas,
            new Object[] { NitrogenMonoxideGas, OxygenGas },
            1); // 二氧化氮 <- 一氧化氮、氧气
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            NitrogenMonoxideGas,
            new Object[] { AmmoniaGas, OxygenGas },
            1); // 一氧化氮 <- 氨气、氧气
        catalog.includeSynthesisStep(
            LargeChemicalReactor,
            ChloromethaneGas,
            new Object[] { Methanol, HydrochloricAcid },
            2); // 一氯甲烷 <- 甲醇、盐酸 (高温)
        // The argument order matches includeSynthesisStep, with the product before its source. The
        // comment places HydrochloricAcid on the result side, made from DilutedHydrochloricAcid.
        catalog.includeDecompositionStep(
            DistillationTower,
            DilutedHydrochloricAcid,
            HydrochloricAcid,
            -1); // 盐酸 <- 稀盐酸 (减压蒸馏)

        // Last call of the method. Five of these seven materials are also in the
        // includeSynthesisPath list. Nitrobenzene and SulfurDioxideGas are outputs of steps
        // registered above.
        catalog.registerDeferredReagents(
            Nitrobenzene,
            AceticAcid,
            Methanol,
            SodiumHydroxideDust,
            CarbonMonoxideGas,
            CarbonDioxideGas,
            SulfurDioxideGas);
    }
}
