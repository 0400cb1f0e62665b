/*
 * Registers the recipes for the BottledChaos item line from one static method. Each recipe is one
 * GregTech builder chain started by GTValues.RA.stdBuilder() and registered by its final addTo
 * call into the named recipe map. Four groups are built in order. The first holds the BottledChaos
 * item and its recipe token hatch on the assembly line, added only when the modular machine config
 * flag is on. Next come BottledChaosMachineModule and five capacity tiers, then a chain of
 * credential frames made with ItemBottledChaosCredential.createEmptyFrame. Last, shapeless
 * crafting-table recipes each take the machine module or one frame tier and give back a fresh
 * stack of the same item.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.craftRecipe.machine;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.api.ModItemHandler;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.dreammaster.item.NHItemList;

import goodgenerator.items.GGMaterial;

import gregtech.api.enums.CondensateType;
import gregtech.api.enums.GTValues;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.Mods;
import gregtech.api.enums.NaniteTier;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.enums.TierEU;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTModHandler;
import gregtech.api.util.GTOreDictUnificator;
import gregtech.api.util.GTRecipeConstants;
import gregtech.api.util.recipe.Scanning;

import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.core.material.MaterialsAlloy;
import gtPlusPlus.core.material.MaterialsElements;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

import gtnhintergalactic.recipe.IGRecipeMaps;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import tectech.recipe.TecTechRecipeMaps;
import tectech.thing.CustomItemList;

/**
 * Declares no fields or constructors of its own, only the static loadRecipes, so all of its work
 * happens through that single call.
 */
public final class BottledChaosCraftingRecipes {

    /**
     * Each recipe is one builder chain, and its addTo call files it in the named map. An input
     * written as new Object[] { OrePrefixes.circuit.get(tier), n } asks for n circuits of that
     * tier by ore-dictionary name rather than one fixed item. Capacity tiers one to three chain on
     * the assembler with circuit 10: one Tier1 run gives 16, Tier2 turns 8 Tier1 into 8, and Tier3
     * turns 4 Tier2 into 4. So 16 Tier1 feed two Tier2 runs, and those 16 feed four Tier3 runs.
     * Tiers four and five start from raw parts in the condensate assembler, each with twelve item
     * inputs and a twelve-entry NaniteTier array.
     */
    public static void loadRecipes() {
        // Only the two assembly-line recipes inside this block, for BottledChaos and
        // BottledChaosRecipeTokenHatch, depend on Config.EnableModularizedMachineSystem. The flag
        // is read once per call, so it must be set before loadRecipes runs for a change to matter.
        // Everything after the block registers whatever the flag says, including
        // BottledChaosMachineModule, the capacity tiers and the credential frames. Both gated
        // recipes carry a research item and are scanned at ZPM voltage, with 2400 for BottledChaos
        // and 600 for the hatch as the first Scanning argument. The BottledChaos assembly takes
        // 36000 ticks, which is 30 minutes at 20 ticks per second.
        if (Config.EnableModularizedMachineSystem) {
            // region BottledChaosModule
            GTValues.RA.stdBuilder()
                .metadata(
                    GTRecipeConstants.RESEARCH_ITEM,
                    ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "tile.BlockCraftingMonitor", 1))
                .metadata(GTRecipeConstants.SCANNING, new Scanning(2400, TierEU.RECIPE_ZPM))
                .itemInputs(
                    GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.NaquadahAlloy, 8L),
                    ItemList.Machine_Multi_Assemblyline.get(1L),
                    ItemList.Quantum_Chest_MV.get(4L),
                    ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "tile.BlockCraftingUnit", 8, 3),
                    ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "tile.BlockWirelessHub", 4),
                    new Object[] { OrePrefixes.circuit.get(Materials.UV), 8 },
                    ItemList.Circuit_Parts_Crystal_Chip_Master.get(16L),
                    ItemList.Tool_DataOrb.get(64L),
                    ItemList.Field_Generator_ZPM.get(2L),
                    ItemList.Emitter_ZPM.get(4L),
                    ItemList.Sensor_ZPM.get(4L),
                    ItemList.Robot_Arm_ZPM.get(4L),
                    ItemList.Conveyor_Module_ZPM.get(8L),
                    GTOreDictUnificator.get(OrePrefixes.wireGt04, Materials.SuperconductorZPM, 16L),
                    MaterialsAlloy.TANTALLOY_61.getBolt(32),
                    MaterialsAlloy.ZERON_100.getPlateDense(8))
                .fluidInputs(
                    MaterialsAlloy.INDALLOY_140.getFluidStack(9216),
                    Materials.Polybenzimidazole.getMolten(4608L),
                    Materials.SuperCoolant.getFluid(32000L),
                    Materials.UUMatter.getFluid(8000L))
                .itemOutputs(GTCMItemList.BottledChaos.get(1))
                .duration(36000)
                .eut(TierEU.RECIPE_UV)
                .requireMods(Mods.AppliedEnergistics2)
                .addTo(GTRecipeConstants.AssemblyLine);

            // Recipe token hatch
            GTValues.RA.stdBuilder()
                .metadata(GTRecipeConstants.RESEARCH_ITEM, ItemList.Hatch_DataAccess_LuV.get(1L))
                .metadata(GTRecipeConstants.SCANNING, new Scanning(600, TierEU.RECIPE_ZPM))
                .itemInputs(
                    ItemList.Hatch_Input_Bus_ZPM.get(1L),
                    ItemList.Hatch_DataAccess_LuV.get(1L),
                    ModItemHandler.ModItem.getModItem(Mods.AE2FluidCraft.ID, "fluid_interface", 4),
                    ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "tile.BlockWirelessConnector", 1),
                    new Object[] { OrePrefixes.circuit.get(Materials.UV), 4 },
                    ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 8, 72),
                    ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 32, 28),
                    ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "item.ItemMultiMaterial", 16, 58),
                    ItemList.Tool_DataOrb.get(32L),
                    ItemList.Circuit_Chip_Ram.get(64L),
                    ItemList.Circuit_Chip_NAND.get(64L),
                    ItemList.Circuit_Chip_NOR.get(64L),
                    ItemList.Sensor_ZPM.get(2L),
                    ItemList.Robot_Arm_ZPM.get(2L),
                    GTOreDictUnificator.get(OrePrefixes.wireFine, Materials.Osmium, 64L),
                    GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 16L))
                .fluidInputs(
                    MaterialsAlloy.INDALLOY_140.getFluidStack(2304),
                    Materials.RubberSilicone.getMolten(2304L))
                .itemOutputs(GTCMItemList.BottledChaosRecipeTokenHatch.get(1))
                .duration(800)
                .eut(TierEU.RECIPE_UV)
                .requireMods(Mods.AppliedEnergistics2, Mods.AE2FluidCraft, Mods.OpenComputers)
                .addTo(GTRecipeConstants.AssemblyLine);
            // endregion BottledChaosModule
        }
        // region BottledChaosCapacityUpgrade

        // BottledChaosMachineModule
        GTValues.RA.stdBuilder()
            .metadata(
                GTRecipeConstants.RESEARCH_ITEM,
                ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "tile.BlockSpatialPylon", 1))
            .metadata(GTRecipeConstants.SCANNING, new Scanning(600, TierEU.RECIPE_ZPM))
            .itemInputs(
                GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.NaquadahAlloy, 1L),
                new Object[] { OrePrefixes.circuit.get(Materials.UV), 2 },
                ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "item.ItemMultiMaterial", 4, 34),
                ItemList.Emitter_ZPM.get(4L),
                ItemList.Tool_DataOrb.get(64L),
                ItemList.Circuit_Chip_Ram.get(64L),
                MaterialsAlloy.LAURENIUM.getFoil(64),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 8L))
            .fluidInputs(
                MaterialsAlloy.INDALLOY_140.getFluidStack(1152),
                WerkstoffLoader.LiquidHelium.getFluidOrGas(64000),
                Materials.SuperCoolant.getFluid(16000L))
            .itemOutputs(GTCMItemList.BottledChaosMachineModule.get(1))
            .duration(600)
            .eut(TierEU.RECIPE_UV)
            .requireMods(Mods.AppliedEnergistics2)
            .addTo(GTRecipeConstants.AssemblyLine);

        // BottledChaosCapacityTier1
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.NaquadahAlloy, 4L),
                new Object[] { OrePrefixes.circuit.get(Materials.ZPM), 4 },
                ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "item.ItemMultiMaterial", 16, 37),
                ItemList.Field_Generator_LuV.get(1L),
                ItemList.Circuit_Parts_Crystal_Chip_Elite.get(16L),
                ItemList.Tool_DataOrb.get(16L),
                GTOreDictUnificator.get(OrePrefixes.wireFine, Materials.NiobiumTitanium, 64L),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 16L))
            .circuit(10)
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(GTCMItemList.BottledChaosCapacityTier1.get(16))
            .duration(100)
            .eut(TierEU.RECIPE_ZPM)
            .requireMods(Mods.AppliedEnergistics2)
            .addTo(RecipeMaps.assemblerRecipes);

        // BottledChaosCapacityTier2
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTCMItemList.BottledChaosCapacityTier1.get(8),
                new Object[] { OrePrefixes.circuit.get(Materials.UV), 8 },
                ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "item.ItemMultiMaterial", 8, 59),
                ItemList.Sensor_UV.get(2L),
                ItemList.Circuit_Chip_NeuroCPU.get(16L),
                ItemList.Gravistar.get(4L),
                MaterialsAlloy.QUANTUM.getPlate(8),
                GTOreDictUnificator.get(OrePrefixes.foil, Materials.EnrichedHolmium, 16L))
            .circuit(10)
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(2304))
            .itemOutputs(GTCMItemList.BottledChaosCapacityTier2.get(8))
            .duration(100)
            .eut(TierEU.RECIPE_UV)
            .requireMods(Mods.AppliedEnergistics2)
            .addTo(RecipeMaps.assemblerRecipes);

        // BottledChaosCapacityTier3
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTCMItemList.BottledChaosCapacityTier2.get(4),
                new Object[] { OrePrefixes.circuit.get(Materials.UEV), 8 },
                ItemList.Field_Generator_UHV.get(1L),
                ModItemHandler.ModItem.getModItem(Mods.AppliedEnergistics2.ID, "item.ItemMultiMaterial", 4, 60),
                ItemList.UHV_Coil.get(4L),
                ItemList.Gravistar.get(16L),
                MaterialsAlloy.ABYSSAL.getPlate(16),
                ItemList.Naquarite_Universal_Insulator_Foil.get(16L))
            .circuit(10)
            .fluidInputs(Materials.RadoxPolymer.getMolten(1152L))
            .itemOutputs(GTCMItemList.BottledChaosCapacityTier3.get(4))
            .duration(200)
            .eut(TierEU.RECIPE_UHV)
            .requireMods(Mods.AppliedEnergistics2)
            .addTo(RecipeMaps.assemblerRecipes);

        // BottledChaosCapacityTier4
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.ProtoHalkonite, 4L),
                NHItemList.CircuitUIV.get(8),
                ItemList.MetaMaterial_ResonanceChamber1.get(8L),
                ItemList.MetaMaterial_FieldManipulator1.get(8L),
                GregtechItemList.CosmicFabricManipulator.get(2L),
                ItemList.Field_Generator_UIV.get(2L),
                ItemList.EnergisedTesseract.get(16L),
                ItemList.StableBosonContainmentUnit.get(4L),
                ItemList.ZPM2.get(1L),
                GTOreDictUnificator.get(OrePrefixes.plateDense, Materials.SixPhasedCopper, 4L),
                GTOreDictUnificator.get(OrePrefixes.plateDense, Materials.Creon, 4L),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.RadoxPolymer, 16L))
            .metadata(
                GTRecipeConstants.NANITE_TIERS,
                new NaniteTier[] { NaniteTier.Gold, NaniteTier.Transcendent, NaniteTier.Gold, NaniteTier.Transcendent,
                    NaniteTier.Transcendent, NaniteTier.Transcendent, NaniteTier.Gold, NaniteTier.Transcendent,
                    NaniteTier.Transcendent, NaniteTier.Gold, NaniteTier.Transcendent, NaniteTier.Gold, })
            .fluidInputs(
                CondensateType.Bedrockium.getEntangled(9216),
                CondensateType.CelestialTungsten.getEntangled(4608),
                CondensateType.Neutronium.getEntangled(9216),
                CondensateType.CosmicNeutronium.getEntangled(9216))
            .itemOutputs(GTCMItemList.BottledChaosCapacityTier4.get(4))
            .duration(200)
            .eut(TierEU.RECIPE_UIV)
            .requireMods(Mods.NewHorizonsCoreMod)
            .addTo(TecTechRecipeMaps.condensateAssemblingRecipes);

        // BottledChaosCapacityTier5
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTOreDictUnificator.get(OrePrefixes.frameGt, Materials.MHDCSM, 4L),
                GTOreDictUnificator.get(OrePrefixes.plateDense, Materials.Eternity, 8L),
                NHItemList.CircuitMAX.get(8),
                ItemList.MetaMaterial_ResonanceChamber4.get(4L),
                ItemList.MetaMaterial_Shielding3.get(8L),
                ItemList.MetaMaterial_Waveguide3.get(8L),
                ItemList.MetaMaterial_SensorArray4.get(4L),
                ItemList.Field_Generator_UXV.get(2L),
                ItemList.ZPM3.get(1L),
                GregtechItemList.SpaceTimeContinuumRipper.get(1L),
                ItemList.PseudoStar.get(4L),
                GTOreDictUnificator.get(OrePrefixes.foil, Materials.MagMatter, 16L))
            .metadata(
                GTRecipeConstants.NANITE_TIERS,
                new NaniteTier[] { NaniteTier.Eternity, NaniteTier.Eternity, NaniteTier.MagMatter, NaniteTier.BlackDwarf,
                    NaniteTier.Eternity, NaniteTier.Eternity, NaniteTier.BlackDwarf, NaniteTier.Universium,
                    NaniteTier.Eternity, NaniteTier.Universium, NaniteTier.BlackDwarf, NaniteTier.MagMatter, })
            .fluidInputs(
                CondensateType.BoundlessCosmicSolder.getEntangled(16000),
                CondensateType.SpaceTime.getEntangled(9216),
                CondensateType.Space.getEntangled(9216),
                CondensateType.QuarkGluonPlasma.getEntangled(32000))
            .itemOutputs(GTCMItemList.BottledChaosCapacityTier5.get(4))
            .duration(300)
            .eut(TierEU.RECIPE_UXV)
            .requireMods(Mods.NewHorizonsCoreMod)
            .addTo(TecTechRecipeMaps.condensateAssemblingRecipes);
        // endregion BottledChaosCapacityUpgrade

        // region BottleChaosCredential
        // Empty Frame
        GTValues.RA.stdBuilder()
            .itemInputs(
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polyethylene, 16L),
                new Object[] { OrePrefixes.circuit.get(Materials.LuV), 4 },
                ItemList.Circuit_Chip_CPU.get(16L),
                ItemList.Circuit_Chip_Ram.get(64L),
                ItemList.Circuit_Chip_NOR.get(64L),
                ItemList.Circuit_Chip_NAND.get(64L),
                GTOreDictUnificator.get(OrePrefixes.foil, Materials.Gold, 64L))
            .circuit(10)
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(0))
            .duration(600)
            .eut(TierEU.RECIPE_LuV)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier1
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemBottledChaosCredential.createEmptyFrame(0),
                ItemBottledChaosCredential.createEmptyFrame(0),
                ItemBottledChaosCredential.createEmptyFrame(0),
                ItemBottledChaosCredential.createEmptyFrame(0),
                new Object[] { OrePrefixes.circuit.get(Materials.ZPM), 4 },
                ItemList.Circuit_Chip_Ram.get(64L),
                ItemList.Circuit_Chip_NAND.get(64L))
            .circuit(10)
            .nbtSensitive()
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(1))
            .duration(1200)
            .eut(TierEU.RECIPE_ZPM)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier2
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemBottledChaosCredential.createEmptyFrame(1),
                ItemBottledChaosCredential.createEmptyFrame(1),
                ItemBottledChaosCredential.createEmptyFrame(1),
                ItemBottledChaosCredential.createEmptyFrame(1),
                new Object[] { OrePrefixes.circuit.get(Materials.UV), 4 },
                ItemList.Circuit_Parts_Crystal_Chip_Master.get(16L),
                ItemList.Circuit_Chip_UHPIC.get(16L))
            .circuit(10)
            .nbtSensitive()
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(2))
            .duration(2400)
            .eut(TierEU.RECIPE_UV)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier3
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemBottledChaosCredential.createEmptyFrame(2),
                ItemBottledChaosCredential.createEmptyFrame(2),
                ItemBottledChaosCredential.createEmptyFrame(2),
                ItemBottledChaosCredential.createEmptyFrame(2),
                new Object[] { OrePrefixes.circuit.get(Materials.UHV), 4 },
                ItemList.Circuit_Chip_NeuroCPU.get(16L),
                ItemList.Circuit_Chip_NPIC.get(16L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 16, 101))
            .circuit(10)
            .nbtSensitive()
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(3))
            .duration(4800)
            .eut(TierEU.RECIPE_UHV)
            .requireMods(Mods.OpenComputers)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier4
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemBottledChaosCredential.createEmptyFrame(3),
                ItemBottledChaosCredential.createEmptyFrame(3),
                ItemBottledChaosCredential.createEmptyFrame(3),
                ItemBottledChaosCredential.createEmptyFrame(3),
                new Object[] { OrePrefixes.circuit.get(Materials.UEV), 4 },
                ItemList.Circuit_Chip_Optical.get(16L),
                ItemList.Optically_Compatible_Memory.get(16L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 16, 102))
            .circuit(10)
            .nbtSensitive()
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(4))
            .duration(9600)
            .eut(TierEU.RECIPE_UEV)
            .requireMods(Mods.OpenComputers)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier5
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemBottledChaosCredential.createEmptyFrame(4),
                ItemBottledChaosCredential.createEmptyFrame(4),
                ItemBottledChaosCredential.createEmptyFrame(4),
                ItemBottledChaosCredential.createEmptyFrame(4),
                new Object[] { OrePrefixes.circuit.get(Materials.UIV), 4 },
                ItemList.Optically_Perfected_CPU.get(16L),
                ItemList.Optically_Compatible_Memory.get(16L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 16, 103))
            .circuit(10)
            .nbtSensitive()
            .fluidInputs(MaterialsAlloy.INDALLOY_140.getFluidStack(1152))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(5))
            .duration(19200)
            .eut(TierEU.RECIPE_UIV)
            .requireMods(Mods.OpenComputers)
            .addTo(RecipeMaps.assemblerRecipes);

        // Tier3
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemList.Circuit_Board_Bio_Ultra.get(1L),
                new Object[] { OrePrefixes.circuit.get(Materials.UEV), 2 },
                ItemList.Circuit_Chip_NeuroCPU.get(4L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 101),
                ItemList.Tool_DataOrb.get(4L),
                ItemList.Circuit_Chip_Ram.get(16L),
                ItemList.Circuit_Chip_NOR.get(16L),
                ItemList.Energy_Module.get(1L),
                ItemList.Circuit_Parts_TransistorASMD.get(8L),
                ItemList.Circuit_Parts_CapacitorASMD.get(8L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 72),
                CustomItemList.DATApipe.get(4L),
                GTOreDictUnificator.get(OrePrefixes.wireFine, Materials.NaquadahAlloy, 16L),
                GTOreDictUnificator.get(OrePrefixes.foil, Materials.Infinity, 4L),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 2L))
            .nbtSensitive()
            .fluidInputs(
                MaterialMisc.MUTATED_LIVING_SOLDER.getFluidStack(1152),
                Materials.RadoxPolymer.getMolten(576L),
                Materials.SuperconductorUEVBase.getMolten(288L))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(3))
            .metadata(IGRecipeMaps.MODULE_TIER, 1)
            .duration(200)
            .eut(TierEU.RECIPE_UHV)
            .requireMods(Mods.OpenComputers)
            .addTo(IGRecipeMaps.spaceAssemblerRecipes);

        // Tier4
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemList.Circuit_Board_Optical.get(1L),
                new Object[] { OrePrefixes.circuit.get(Materials.UMV), 2 },
                ItemList.Optically_Perfected_CPU.get(1L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 102),
                ItemList.Optically_Compatible_Memory.get(2L),
                ItemList.ZPM2.get(1L),
                ItemList.Circuit_Chip_QPIC.get(4L),
                ItemList.Circuit_Parts_DiodeXSMD.get(8L),
                ItemList.Circuit_Parts_TransistorXSMD.get(8L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 72),
                CustomItemList.DATApipe.get(4L),
                MaterialsElements.STANDALONE.HYPOGEN.getFineWire(16),
                GGMaterial.metastableOganesson.get(OrePrefixes.foil, 4),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 2L))
            .nbtSensitive()
            .fluidInputs(
                MaterialMisc.MUTATED_LIVING_SOLDER.getFluidStack(1152),
                Materials.RadoxPolymer.getMolten(576L),
                Materials.SuperconductorUMVBase.getMolten(288L))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(4))
            .metadata(IGRecipeMaps.MODULE_TIER, 2)
            .duration(200)
            .eut(TierEU.RECIPE_UIV)
            .requireMods(Mods.OpenComputers)
            .addTo(IGRecipeMaps.spaceAssemblerRecipes);

        // Tier5
        GTValues.RA.stdBuilder()
            .itemInputs(
                ItemList.Circuit_Board_Optical.get(1L),
                new Object[] { OrePrefixes.circuit.get(Materials.MAX), 2 },
                ItemList.Optically_Perfected_CPU.get(1L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 103),
                ItemList.Optically_Compatible_Memory.get(2L),
                ItemList.ZPM3.get(1L),
                ItemList.Circuit_Chip_QPIC.get(4L),
                ItemList.Wrap_OpticalSMDDiodes.get(1L),
                ItemList.Wrap_OpticalSMDCapacitors.get(1L),
                ModItemHandler.ModItem.getModItem(Mods.OpenComputers.ID, "item", 4, 72),
                CustomItemList.DATApipe.get(4L),
                GTOreDictUnificator.get(OrePrefixes.wireFine, Materials.Universium, 16L),
                GTOreDictUnificator.get(OrePrefixes.foil, Materials.MagMatter, 4L),
                GTOreDictUnificator.get(OrePrefixes.plate, Materials.Polybenzimidazole, 2L))
            .nbtSensitive()
            .fluidInputs(
                MaterialMisc.MUTATED_LIVING_SOLDER.getFluidStack(1152),
                Materials.RadoxPolymer.getMolten(576L),
                Materials.MHDCSM.getMolten(288L))
            .itemOutputs(ItemBottledChaosCredential.createEmptyFrame(5))
            .metadata(IGRecipeMaps.MODULE_TIER, 3)
            .duration(200)
            .eut(TierEU.RECIPE_UXV)
            .requireMods(Mods.OpenComputers)
            .addTo(IGRecipeMaps.spaceAssemblerRecipes);

        // endregion BottleChaosCredential

        // Reuse Machine
        GTModHandler.addShapelessCraftingRecipe(
            GTCMItemList.BottledChaosMachineModule.get(1),
            new Object[] { GTCMItemList.BottledChaosMachineModule.get(1) });

        // Reuse BottleChaosCredential
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(0),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(0) });
        // Credential frames chain on the assembler with circuit 10 and nbtSensitive. Each tier
        // from one to five merges four frames of the tier below with circuits and chips, and the
        // duration doubles per tier: 1200, 2400, 4800, 9600, 19200 ticks. A tier-one frame
        // therefore costs four empty frames, each assembled at LuV in 600 ticks from Polyethylene
        // plates, chips and gold foil. Like its neighbours, this shapeless recipe takes a single
        // frame of one tier and yields a new createEmptyFrame stack of that same tier.
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(1),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(1) });
        // A tier-two frame costs four tier-one frames, so sixteen empty frames in all, and its
        // assembler step runs 2400 ticks at UV. In this file the frame tiers differ only in the
        // argument passed to createEmptyFrame. The output and the ingredient here must therefore
        // pass the same number, or the recipe would turn one tier into another.
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(2),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(2) });
        // Tier three is the first frame with two routes. One is the assembler merge of four
        // tier-two frames, which is 64 empty frames in all and 4800 ticks at UHV. The other is a
        // space assembler recipe at module tier 1 that builds the frame directly from a bio
        // circuit board and parts in 200 ticks. Both routes list OpenComputers items among their
        // inputs and require that mod, and so do the tier-four and tier-five recipes of either
        // route.
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(3),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(3) });
        // Tier four can also be made two ways. The assembler takes four tier-three frames, which
        // is 256 empty frames, over 9600 ticks at UEV. The space assembler at module tier 2 builds
        // it from an optical circuit board in 200 ticks at UIV. The module tier metadata rises by
        // one per frame tier: 1, 2 and 3 for tiers three, four and five.
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(4),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(4) });
        // Tier five ends the chain. The assembler route needs four tier-four frames, which expands
        // to 4 to the power of 5, or 1024 empty frames, and runs 19200 ticks at UIV. The space
        // assembler route at module tier 3 needs no lower frames and runs 200 ticks at UXV. No
        // recipe in this file makes a frame above tier five, so this is the last shapeless frame
        // entry.
        GTModHandler.addShapelessCraftingRecipe(
            ItemBottledChaosCredential.createEmptyFrame(5),
            new Object[] { ItemBottledChaosCredential.createEmptyFrame(5) });
    }
}
