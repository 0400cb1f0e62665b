/*
 * Maps machines to their Bottled Chaos entries, each holding a class name, a main structure piece
 * name, a parameter set, a structure kind and a recipe pool policy. find resolves a machine
 * instance to an entry, first by type for the Purification Plant and electric basic machines, then
 * by exact class name, and parameters, recipeMaps and poolMask all build on that lookup.
 * recipeMaps takes the machine's own recipe maps and keeps, narrows or swaps them according to the
 * entry's pool policy, and poolMask folds the result into a bit mask through
 * BottledChaosMachineConfiguration. displayProfiles lists the size values offered per machine,
 * pieces turns one such size into named structure pieces with offsets, and replacements lists
 * recipe map chains that a single pool stands in for.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;

import goodgenerator.blocks.tileEntity.base.MTELargeFusionComputer;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.RecipeMapWorkable;
import gregtech.api.metatileentity.implementations.MTEBasicMachine;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.common.tileentities.machines.multi.MTEFusionComputer;
import gregtech.common.tileentities.machines.multi.purification.MTEPurificationPlant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tectech.recipe.TecTechRecipeMaps;

/** Machines supported by Bottled Chaos, with their structure pieces and recipe pools. */
public enum BottledChaosSupportedMachine {

    /**
     * Each constant gives the fully qualified class name that find compares against, the main
     * structure piece name used by the default branch of pieces, and the parameter set returned by
     * parameters; constants that omit the structure kind or pool policy get STANDARD and NATIVE
     * from the shorter constructors.
     */
    MTEBIO_VAT("bartworks.common.tileentities.multis.MTEBioVat", "main", BottledChaosMachineParameters.Machine.BIO_VAT),
    GTCM_CRYSTALLINE_INFINITIER("com.Renvolin.TwistSpaceTechnology.common.machine.GTCM_CrystallineInfinitier", "mainCrystallineInfinitier", BottledChaosMachineParameters.Machine.CRYSTALLINE),
    /**
     * REPEATING here makes hasRepeatingPiece true, and pieces builds this machine from a main, a
     * run of middle pieces and an end piece whose count follows the size.
     */
    GT_TILE_ENTITY_HOLY_SEPARATOR("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_HolySeparator", "mainHolySeparator", BottledChaosMachineParameters.Machine.HOLY_SEPARATOR, StructureKind.REPEATING),
    GT_TILE_ENTITY_INTENSIFY_CHEMICAL_DISTORTER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_IntensifyChemicalDistorter", "main", BottledChaosMachineParameters.Machine.CHEMICAL_DISTORTER),
    GT_TILE_ENTITY_MAGNETIC_DOMAIN_CONSTRUCTOR("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_MagneticDomainConstructor", "mainMagneticDomainConstructor", BottledChaosMachineParameters.Machine.MAGNETIC_DOMAIN, StructureKind.REPEATING),
    GT_TILE_ENTITY_MAGNETIC_DRIVE_PRESSURE_FORMER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_MagneticDrivePressureFormer", "main", BottledChaosMachineParameters.Machine.PRESSURE_FORMER),
    GT_TILE_ENTITY_MAGNETIC_MIXER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_MagneticMixer", "main", BottledChaosMachineParameters.Machine.MAGNETIC_MIXER),
    GT_TILE_ENTITY_MOLECULE_DECONSTRUCTOR("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_MoleculeDeconstructor", "mainMoleculeDeconstructor", BottledChaosMachineParameters.Machine.MOLECULE, StructureKind.REPEATING),
    GT_TILE_ENTITY_PHYSICAL_FORM_SWITCHER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_PhysicalFormSwitcher", "main", BottledChaosMachineParameters.Machine.PHYSICAL_SWITCHER),
    GT_TILE_ENTITY_PRECISE_HIGH_ENERGY_PHOTONIC_QUANTUM_MASTER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_PreciseHighEnergyPhotonicQuantumMaster", "main", BottledChaosMachineParameters.Machine.PHOTON_MASTER),
    GT_TILE_ENTITY_SPACE_SCALER("com.Renvolin.TwistSpaceTechnology.common.machine.GT_TileEntity_SpaceScaler", "mainSpaceScaler", BottledChaosMachineParameters.Machine.SPACE_SCALER),
    TST_ADVANCED_MEGA_OIL_CRACKER("com.Renvolin.TwistSpaceTechnology.common.machine.TST_AdvancedMegaOilCracker", "mainAdvancedMegaOilCracker", BottledChaosMachineParameters.Machine.ADVANCED_OIL_CRACKER),
    /**
     * ARC_ONLY means recipeMaps reduces this machine's pools to the arc furnace map alone, or to
     * nothing if the machine does not list that map.
     */
    TST_BALL_LIGHTNING("com.Renvolin.TwistSpaceTechnology.common.machine.TST_BallLightning", "BallLightningMK1", BottledChaosMachineParameters.Machine.BALL_LIGHTNING, PoolPolicy.ARC_ONLY),
    TST_BIOSPHERE_III("com.Renvolin.TwistSpaceTechnology.common.machine.TST_BiosphereIII", "mainBiosphereIII", BottledChaosMachineParameters.Machine.BIOSPHERE),
    TST_CORE_DEVICE_OF_HUMAN_POWER_GENERATION_FACILITY("com.Renvolin.TwistSpaceTechnology.common.machine.TST_CoreDeviceOfHumanPowerGenerationFacility", "mainCoreDeviceOfHumanPowerGenerationFacility", BottledChaosMachineParameters.Machine.HUMAN_POWER),
    /**
     * The main piece is VacuumPump, but pieces has its own branch for this machine, so the stored
     * name is not read there.
     */
    TST_GIANT_VACUUM_DRYING_FURNACE("com.Renvolin.TwistSpaceTechnology.common.machine.TST_GiantVacuumDryingFurnace", "VacuumPump", BottledChaosMachineParameters.Machine.GIANT_DRYER, StructureKind.REPEATING),
    TST_HEPHAESTUS_ATELIER("com.Renvolin.TwistSpaceTechnology.common.machine.TST_HephaestusAtelier", "mainHephaestusAtelier", BottledChaosMachineParameters.Machine.HEPHAESTUS),
    TST_INDISTINCT_TENTACLE("com.Renvolin.TwistSpaceTechnology.common.machine.TST_IndistinctTentacle", "mainIndistinctTentacle", BottledChaosMachineParameters.Machine.INDISTINCT),
    TST_INDUSTRIAL_MAGNETAR_SEPARATOR("com.Renvolin.TwistSpaceTechnology.common.machine.TST_IndustrialMagnetarSeparator", "STRUCTURE_PIECE_MAIN", BottledChaosMachineParameters.Machine.MAGNETAR_SEPARATOR),
    TST_MANUFACTURING_CENTER("com.Renvolin.TwistSpaceTechnology.common.machine.TST_ManufacturingCenter", "main", BottledChaosMachineParameters.Machine.MANUFACTURING),
    TST_MIRACLE_DOOR("com.Renvolin.TwistSpaceTechnology.common.machine.TST_MiracleDoor", "mainMiracleDoor", BottledChaosMachineParameters.Machine.STELLAR_FORGE),
    TST_HYPER_THERMAL_CONVECTOR("com.Renvolin.TwistSpaceTechnology.common.machine.TST_HyperThermalConvector", "main", BottledChaosMachineParameters.Machine.HEAT_CONVECTOR),
    TST_MEGA_MACERATOR("com.Renvolin.TwistSpaceTechnology.common.machine.TST_MegaMacerator", "mainMegaMacerator", BottledChaosMachineParameters.Machine.MEGA_MACERATOR),
    TST_SCAVENGER("com.Renvolin.TwistSpaceTechnology.common.machine.TST_Scavenger", "mainScavenger", BottledChaosMachineParameters.Machine.SCAVENGER),
    /**
     * A main piece of "$" tells the default branch of pieces to take the piece name from the
     * machine's item name with the "gt.blockmachines." prefix removed; this machine has its own
     * branch, so only entries without a case use that rule.
     */
    TST_SWELEGFYR_BLAST_FURNACE("com.Renvolin.TwistSpaceTechnology.common.machine.TST_SwelegfyrBlastFurnace", "$", BottledChaosMachineParameters.Machine.SWELEGFYR),
    TST_THERMAL_ENERGY_DEVOURER("com.Renvolin.TwistSpaceTechnology.common.machine.TST_ThermalEnergyDevourer", "mainThermalEnergyDevourer", BottledChaosMachineParameters.Machine.THERMAL_DEVOURER),
    TST_VACUUM_FILTER_EXTRACTOR("com.Renvolin.TwistSpaceTechnology.common.machine.TST_VacuumFilterExtractor", "mainVacuumFilterExtractor", BottledChaosMachineParameters.Machine.VACUUM_FILTER),

    /**
     * The modularized machines are matched by class name like the rest; nothing in this file
     * treats them differently.
     */
    MM_INDISTINCT_TENTACLE_PROTOTYPE_MK2("com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_IndistinctTentaclePrototypeMK2", "mainIndistinctTentaclePrototypeMK2", BottledChaosMachineParameters.Machine.INDISTINCT_PROTOTYPE),
    MM_DIMENSIONALLY_TRANSCENDENT_MATTER_PLASMA_FORGE_PROTOTYPE_MK2("com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_DimensionallyTranscendentMatterPlasmaForgePrototypeMK2", "main", BottledChaosMachineParameters.Machine.MODULAR_PLASMA_FORGE),
    MM_LARGE_NEUTRON_OSCILLATOR("com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_LargeNeutronOscillator", "main", BottledChaosMachineParameters.Machine.MODULAR_NEUTRON),
    /**
     * This is the only entry with the NEUTRON policy, so recipeMaps ignores its own maps and
     * returns the single NeutronActivatorWithEURecipeMap, and its piece names are built from the
     * item name plus a bottom, mid and top suffix.
     */
    MTENEUTRON_ACTIVATOR("goodgenerator.blocks.tileEntity.MTENeutronActivator", "$", BottledChaosMachineParameters.Machine.NEUTRON, StructureKind.REPEATING, PoolPolicy.NEUTRON),
    MTEPRECISE_ASSEMBLER("goodgenerator.blocks.tileEntity.MTEPreciseAssembler", "$", BottledChaosMachineParameters.Machine.PRECISE_ASSEMBLER),

    MTEPLASMA_FORGE("gregtech.common.tileentities.machines.multi.MTEPlasmaForge", "main", BottledChaosMachineParameters.Machine.PLASMA_FORGE),
    MTECRYOGENIC_FREEZER("gregtech.common.tileentities.machines.multi.MTECryogenicFreezer", "main", BottledChaosMachineParameters.Machine.CRYOGENIC_FREEZER),

    /**
     * All ten fusion entries from here on share the FUSION parameter set; the gregtech and
     * gtPlusPlus ones use the piece "main" while the goodgenerator ones use "largeFusion".
     */
    MTEFUSION_COMPUTER_1("gregtech.common.tileentities.machines.multi.MTEFusionComputer1", "main", BottledChaosMachineParameters.Machine.FUSION),
    MTEFUSION_COMPUTER_2("gregtech.common.tileentities.machines.multi.MTEFusionComputer2", "main", BottledChaosMachineParameters.Machine.FUSION),
    MTEFUSION_COMPUTER_3("gregtech.common.tileentities.machines.multi.MTEFusionComputer3", "main", BottledChaosMachineParameters.Machine.FUSION),
    MTEADV_FUSION_MK4("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.advanced.MTEAdvFusionMk4", "main", BottledChaosMachineParameters.Machine.FUSION),
    MTEADV_FUSION_MK5("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.advanced.MTEAdvFusionMk5", "main", BottledChaosMachineParameters.Machine.FUSION),
    MTELARGE_FUSION_COMPUTER_1("goodgenerator.blocks.tileEntity.MTELargeFusionComputer1", "largeFusion", BottledChaosMachineParameters.Machine.FUSION),
    MTELARGE_FUSION_COMPUTER_2("goodgenerator.blocks.tileEntity.MTELargeFusionComputer2", "largeFusion", BottledChaosMachineParameters.Machine.FUSION),
    MTELARGE_FUSION_COMPUTER_3("goodgenerator.blocks.tileEntity.MTELargeFusionComputer3", "largeFusion", BottledChaosMachineParameters.Machine.FUSION),
    MTELARGE_FUSION_COMPUTER_4("goodgenerator.blocks.tileEntity.MTELargeFusionComputer4", "largeFusion", BottledChaosMachineParameters.Machine.FUSION),
    MTELARGE_FUSION_COMPUTER_5("goodgenerator.blocks.tileEntity.MTELargeFusionComputer5", "largeFusion", BottledChaosMachineParameters.Machine.FUSION),
    MTEDISTILLATION_TOWER("gregtech.common.tileentities.machines.multi.MTEDistillationTower", "base", BottledChaosMachineParameters.Machine.DISTILLATION_TOWER),
    MTEELECTRIC_BLAST_FURNACE("gregtech.common.tileentities.machines.multi.MTEElectricBlastFurnace", "main", BottledChaosMachineParameters.Machine.BLAST_FURNACE),
    MTEENDOTHERMIC_FRIDGE("gregtech.common.tileentities.machines.multi.MTEEndothermicFridge", "main", BottledChaosMachineParameters.Machine.FRIDGE),
    MTEEXOTHERMIC_HEARTH("gregtech.common.tileentities.machines.multi.MTEExothermicHearth", "main", BottledChaosMachineParameters.Machine.HEARTH),
    MTEFROTH_FLOTATION_CELL("gregtech.common.tileentities.machines.multi.MTEFrothFlotationCell", "main", BottledChaosMachineParameters.Machine.FLOTATION),
    MTEINDUSTRIAL_BENDING_MACHINE("gregtech.common.tileentities.machines.multi.MTEIndustrialBendingMachine", "main", BottledChaosMachineParameters.Machine.BENDING),
    MTEINDUSTRIAL_BREWERY("gregtech.common.tileentities.machines.multi.MTEIndustrialBrewery", "main", BottledChaosMachineParameters.Machine.BREWERY),
    MTEINDUSTRIAL_CENTRIFUGE("gregtech.common.tileentities.machines.multi.MTEIndustrialCentrifuge", "main", BottledChaosMachineParameters.Machine.CENTRIFUGE),
    MTEINDUSTRIAL_CHEMICAL_BATH("gregtech.common.tileentities.machines.multi.MTEIndustrialChemicalBath", "main", BottledChaosMachineParameters.Machine.CHEMICAL_BATH),
    MTEINDUSTRIAL_COKE_OVEN("gregtech.common.tileentities.machines.multi.MTEIndustrialCokeOven", "main", BottledChaosMachineParameters.Machine.COKE_OVEN, StructureKind.REPEATING),
    MTEINDUSTRIAL_CUTTING_MACHINE("gregtech.common.tileentities.machines.multi.MTEIndustrialCuttingMachine", "main", BottledChaosMachineParameters.Machine.CUTTER),
    MTEINDUSTRIAL_ELECTROLYZER("gregtech.common.tileentities.machines.multi.MTEIndustrialElectrolyzer", "main", BottledChaosMachineParameters.Machine.ELECTROLYZER),
    MTEINDUSTRIAL_ELECTROMAGNETIC_SEPARATOR("gregtech.common.tileentities.machines.multi.MTEIndustrialElectromagneticSeparator", "main", BottledChaosMachineParameters.Machine.MAGNET_SEPARATOR),
    MTEINDUSTRIAL_EXTRACTOR("gregtech.common.tileentities.machines.multi.MTEIndustrialExtractor", "main", BottledChaosMachineParameters.Machine.EXTRACTOR),
    MTEINDUSTRIAL_FORGE_HAMMER("gregtech.common.tileentities.machines.multi.MTEIndustrialForgeHammer", "main", BottledChaosMachineParameters.Machine.FORGE_HAMMER),
    MTEINDUSTRIAL_LASER_ENGRAVER("gregtech.common.tileentities.machines.multi.MTEIndustrialLaserEngraver", "main", BottledChaosMachineParameters.Machine.LASER_ENGRAVER),
    MTEINDUSTRIAL_MACERATOR("gregtech.common.tileentities.machines.multi.MTEIndustrialMacerator", "$", BottledChaosMachineParameters.Machine.MACERATOR),
    MTEINDUSTRIAL_MIXER("gregtech.common.tileentities.machines.multi.MTEIndustrialMixer", "main", BottledChaosMachineParameters.Machine.MIXER),
    MTEINDUSTRIAL_SIFTER("gregtech.common.tileentities.machines.multi.MTEIndustrialSifter", "main", BottledChaosMachineParameters.Machine.SIFTER),
    MTEINDUSTRIAL_THERMAL_CENTRIFUGE("gregtech.common.tileentities.machines.multi.MTEIndustrialThermalCentrifuge", "main", BottledChaosMachineParameters.Machine.THERMAL_CENTRIFUGE),
    MTELARGE_CHEMICAL_REACTOR("gregtech.common.tileentities.machines.multi.MTELargeChemicalReactor", "main", BottledChaosMachineParameters.Machine.LARGE_CHEMICAL),
    MTELARGE_FLUID_EXTRACTOR("gregtech.common.tileentities.machines.multi.MTELargeFluidExtractor", "main", BottledChaosMachineParameters.Machine.LARGE_FLUID_EXTRACTOR),
    MTEMASS_SOLIDIFIER("gregtech.common.tileentities.machines.multi.MTEMassSolidifier", "main", BottledChaosMachineParameters.Machine.SOLIDIFIER),
    MTEMEGA_CHEMICAL_REACTOR("gregtech.common.tileentities.machines.multi.MTEMegaChemicalReactor", "main", BottledChaosMachineParameters.Machine.MEGA_CHEMICAL),
    MTEMEGA_DISTILLATION_TOWER("gregtech.common.tileentities.machines.multi.MTEMegaDistillationTower", "base", BottledChaosMachineParameters.Machine.MEGA_DISTILLATION),
    MTEMEGA_OIL_CRACKER("gregtech.common.tileentities.machines.multi.MTEMegaOilCracker", "main", BottledChaosMachineParameters.Machine.MEGA_OIL_CRACKER),
    MTEMULTI_AUTOCLAVE("gregtech.common.tileentities.machines.multi.MTEMultiAutoclave", "main", BottledChaosMachineParameters.Machine.AUTOCLAVE),
    MTEMULTI_FURNACE("gregtech.common.tileentities.machines.multi.MTEMultiFurnace", "main", BottledChaosMachineParameters.Machine.MULTI_FURNACE),
    MTEOIL_CRACKER("gregtech.common.tileentities.machines.multi.MTEOilCracker", "main", BottledChaosMachineParameters.Machine.OIL_CRACKER),
    MTENAQUADAH_FUEL_REFINERY("gregtech.common.tileentities.machines.multi.MTENaquadahFuelRefinery", "$", BottledChaosMachineParameters.Machine.NAQUADAH_REFINERY),
    MTESPINMATRON("gregtech.common.tileentities.machines.multi.MTESpinmatron", "t1", BottledChaosMachineParameters.Machine.SPINMATRON),
    MTEVACUUM_FREEZER("gregtech.common.tileentities.machines.multi.MTEVacuumFreezer", "$", BottledChaosMachineParameters.Machine.VACUUM_FREEZER),
    /**
     * The FOUNDRY structure kind is stored on the entry; in this file pieces handles this machine
     * by constant and places one piece whatever size is passed.
     */
    MTEEXO_FOUNDRY("gregtech.common.tileentities.machines.multi.foundry.MTEExoFoundry", "main", BottledChaosMachineParameters.Machine.FOUNDRY, StructureKind.FOUNDRY),
    /**
     * Parameters are null here, so parameters returns null for this machine, since find does match
     * it and the fusion fallback is never reached.
     */
    MTEFORGE_OF_GODS("tectech.thing.metaTileEntity.multi.godforge.MTEForgeOfGods", "main", null),
    /**
     * The four Godforge modules carry the GODFORGE kind, while the Forge of Gods entry above keeps
     * STANDARD.
     */
    MTESMELTING_MODULE("tectech.thing.metaTileEntity.multi.godforge.MTESmeltingModule", "main", BottledChaosMachineParameters.Machine.GODFORGE_SMELTING, StructureKind.GODFORGE),
    MTEMOLTEN_MODULE("tectech.thing.metaTileEntity.multi.godforge.MTEMoltenModule", "main", BottledChaosMachineParameters.Machine.GODFORGE_MOLTEN, StructureKind.GODFORGE),
    MTEPLASMA_MODULE("tectech.thing.metaTileEntity.multi.godforge.MTEPlasmaModule", "main", BottledChaosMachineParameters.Machine.GODFORGE_PLASMA, StructureKind.GODFORGE),
    MTEEXOTIC_MODULE("tectech.thing.metaTileEntity.multi.godforge.MTEExoticModule", "main", BottledChaosMachineParameters.Machine.GODFORGE_EXOTIC, StructureKind.GODFORGE),
    /**
     * The eight purification unit entries are the ones isPurificationUnit recognises by their
     * class name prefix.
     */
    MTEPURIFICATION_UNIT_BARYONIC_PERFECTION("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitBaryonicPerfection", "main", BottledChaosMachineParameters.Machine.PURIFICATION_BARYONIC),
    MTEPURIFICATION_UNIT_CLARIFIER("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitClarifier", "main", BottledChaosMachineParameters.Machine.PURIFICATION_CLARIFIER),
    MTEPURIFICATION_UNIT_DEGASSER("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitDegasser", "main", BottledChaosMachineParameters.Machine.PURIFICATION_DEGASSER),
    MTEPURIFICATION_UNIT_FLOCCULATION("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitFlocculation", "main", BottledChaosMachineParameters.Machine.PURIFICATION_FLOCCULATION),
    MTEPURIFICATION_UNIT_OZONATION("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitOzonation", "main", BottledChaosMachineParameters.Machine.PURIFICATION_OZONATION),
    MTEPURIFICATION_UNIT_PH_ADJUSTMENT("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitPhAdjustment", "main", BottledChaosMachineParameters.Machine.PURIFICATION_PH),
    MTEPURIFICATION_UNIT_PLASMA_HEATER("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitPlasmaHeater", "main", BottledChaosMachineParameters.Machine.PURIFICATION_PLASMA),
    MTEPURIFICATION_UNIT_UVTREATMENT("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnitUVTreatment", "main", BottledChaosMachineParameters.Machine.PURIFICATION_UV),
    MTEINDUSTRIAL_DEHYDRATOR("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.MTEIndustrialDehydrator", "$", BottledChaosMachineParameters.Machine.DEHYDRATOR),
    MTEINDUSTRIAL_FLUID_HEATER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.MTEIndustrialFluidHeater", "$", BottledChaosMachineParameters.Machine.FLUID_HEATER),
    MTEISA_MILL("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.MTEIsaMill", "$", BottledChaosMachineParameters.Machine.ISA_MILL),
    MTEADV_DISTILLATION_TOWER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.advanced.MTEAdvDistillationTower", "base", BottledChaosMachineParameters.Machine.ADVANCED_DISTILLATION),
    MTEADV_EBF("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.processing.advanced.MTEAdvEBF", "$", BottledChaosMachineParameters.Machine.ADVANCED_BLAST),
    MTEALLOY_BLAST_SMELTER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.MTEAlloyBlastSmelter", "$", BottledChaosMachineParameters.Machine.ALLOY_BLAST),
    MTEAUTO_CRAFTER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.MTEAutoCrafter", "$", BottledChaosMachineParameters.Machine.AUTO_CRAFTER),
    MTEQUANTUM_FORCE_TRANSFORMER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.MTEQuantumForceTransformer", "main", BottledChaosMachineParameters.Machine.QUANTUM),
    MTECHEMICAL_PLANT("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.chemplant.MTEChemicalPlant", "$", BottledChaosMachineParameters.Machine.CHEMICAL_PLANT),
    MTEMEGA_ALLOY_BLAST_SMELTER("gtPlusPlus.xmod.gregtech.common.tileentities.machines.multi.production.mega.MTEMegaAlloyBlastSmelter", "main", BottledChaosMachineParameters.Machine.MEGA_ALLOY),

    MTEDIGESTER("gtnhlanth.common.tileentity.MTEDigester", "$", BottledChaosMachineParameters.Machine.DIGESTER),
    MTEDISSOLUTION_TANK("gtnhlanth.common.tileentity.MTEDissolutionTank", "$", BottledChaosMachineParameters.Machine.DISSOLUTION),
    MTEINDUSTRIAL_ARC_FURNACE("kubatech.tileentity.gregtech.multiblock.MTEIndustrialArcFurnace", "main", BottledChaosMachineParameters.Machine.ARC_FURNACE, PoolPolicy.ARC_ONLY),
    MTEDEFUSION_CRAFTER("kubatech.tileentity.gregtech.multiblock.MTEDEFusionCrafter", "main", BottledChaosMachineParameters.Machine.DE_FUSION),
    /**
     * The class name is set but find returns this entry by an instanceof check before the name
     * lookup; its null main piece and parameters leave poolMask to use the dedicated purification
     * plant mask.
     */
    MTEPURIFICATION_PLANT("gregtech.common.tileentities.machines.multi.purification.MTEPurificationPlant", null, null, StructureKind.PURIFICATION_PLANT),
    /**
     * SINGLE_BLOCK has no class name, so it is reached only through the electric basic machine
     * check in find and never through the name lookup.
     */
    SINGLE_BLOCK(null, null, null, StructureKind.SINGLE_BLOCK);

    /**
     * Inside this file, poolMask tests for PURIFICATION_PLANT and hasRepeatingPiece tests for
     * REPEATING; the kind is otherwise only stored.
     */
    enum StructureKind {
        STANDARD,
        REPEATING,
        SINGLE_BLOCK,
        PURIFICATION_PLANT,
        FOUNDRY,
        GODFORGE
    }

    /**
     * Decides how recipeMaps treats the machine's own maps: NATIVE keeps them, ARC_ONLY narrows
     * them to the arc furnace map, and NEUTRON replaces them with one fixed map.
     */
    private enum PoolPolicy {
        NATIVE,
        NEUTRON,
        ARC_ONLY
    }

    /**
     * Exact runtime class name compared in find; null only for SINGLE_BLOCK.
     */
    final String className;
    /**
     * Structure piece name, or "$" to derive it from the item name in pieces; null for the
     * purification plant and single block entries.
     */
    final String mainPiece;
    /**
     * Null for the Forge of Gods, purification plant and single block entries.
     */
    final BottledChaosMachineParameters.Machine parameters;
    final StructureKind structureKind;
    /**
     * Private, so code outside the enum sees its effect only through recipeMaps and poolMask.
     */
    private final PoolPolicy poolPolicy;

    /**
     * One rule saying that pool stands in for the listed chain of recipe maps; in this file
     * solidify is true only for chains that do not end in fluid extraction, and moldBypass is true
     * only for Stellar Forge rules whose chain ends in the freezer, the blast furnace or the
     * solidifier.
     */
    public record Replacement(
            RecipeMap<?> pool,
            List<RecipeMap<?>> chain,
            boolean solidify,
            boolean removeGas,
            boolean moldBypass) {}

    /** Structure piece name and its offsets. */
    record Piece(String name, int a, int b, int c) {}

    /** Returns the recipe pool replacement rules for this machine. */
    public List<Replacement> replacements() {
        // A new list is built on each call, so callers may change it, and machines without a case
        // get an empty list.
        List<Replacement> rules = new ArrayList<>();
        switch (this) {
            case TST_MIRACLE_DOOR -> {
                // Stellar Forge gets the four metal chains with mold set, then two alloy smelter
                // rules, for six rules in all.
                metalReplacements(rules, GTCMRecipe.StellarForgeRecipeMap, true);
                // The alloy smelter plus solidifier chain comes before the alloy smelter alone,
                // keeping the longer-first order used for the metal chains.
                rules.add(new Replacement(GTCMRecipe.StellarForgeAlloySmelterRecipeMap,
                        Arrays.asList(RecipeMaps.alloyBlastSmelterRecipes, RecipeMaps.fluidSolidifierRecipes), true, false, true));
                // The plain alloy smelter rule sets no flags, so its output is left as it leaves
                // the smelter.
                rules.add(new Replacement(GTCMRecipe.StellarForgeAlloySmelterRecipeMap,
                        Collections.singletonList(RecipeMaps.alloyBlastSmelterRecipes), false, false, false));
            }
            // Passing false leaves removeGas and moldBypass off in all four molten module rules,
            // so only the solidify flag differs between them.
            case MTEMOLTEN_MODULE -> metalReplacements(rules, TecTechRecipeMaps.godforgeMoltenRecipes, false);
            // One rule: the rapid cooling pool stands in for a single vacuum freezer step.
            case TST_HYPER_THERMAL_CONVECTOR -> rules.add(new Replacement(GTCMRecipe.RapidCoolingDownRecipeMap,
                    Collections.singletonList(RecipeMaps.vacuumFreezerRecipes), false, false, false));
            default -> {}
        }
        return rules;
    }

    /**
     * Adds exactly four rules on the same pool, each chain starting with the blast furnace; mold
     * is copied into removeGas for every rule and into moldBypass for the two chains ending
     * without fluid extraction.
     */
    private static void metalReplacements(List<Replacement> rules, RecipeMap<?> pool, boolean mold) {
        // Longer chains are added before shorter ones.
        rules.add(new Replacement(pool, Arrays.asList(RecipeMaps.blastFurnaceRecipes, RecipeMaps.vacuumFreezerRecipes,
                RecipeMaps.fluidExtractionRecipes), false, mold, false));
        // Example with mold true: this rule is blast furnace then fluid extraction with solidify
        // false, removeGas true, moldBypass false.
        rules.add(new Replacement(pool, Arrays.asList(RecipeMaps.blastFurnaceRecipes, RecipeMaps.fluidExtractionRecipes),
                false, mold, false));
        // Chains without a fluid extraction step end in a solid, so solidify is true for this rule
        // and the next.
        rules.add(new Replacement(pool, Arrays.asList(RecipeMaps.blastFurnaceRecipes, RecipeMaps.vacuumFreezerRecipes),
                true, mold, mold));
        rules.add(new Replacement(pool, Collections.singletonList(RecipeMaps.blastFurnaceRecipes), true, mold, mold));
    }

    /**
     * Shortest form, used by most constants, filling in STANDARD and NATIVE.
     */
    BottledChaosSupportedMachine(String className, String mainPiece, BottledChaosMachineParameters.Machine parameters) {
        this(className, mainPiece, parameters, StructureKind.STANDARD, PoolPolicy.NATIVE);
    }

    /**
     * Used by entries that need a non-standard structure kind but keep their own recipe maps.
     */
    BottledChaosSupportedMachine(String className, String mainPiece, BottledChaosMachineParameters.Machine parameters, StructureKind structureKind) {
        this(className, mainPiece, parameters, structureKind, PoolPolicy.NATIVE);
    }

    /**
     * Used by entries that need a pool policy but keep the STANDARD structure kind.
     */
    BottledChaosSupportedMachine(String className, String mainPiece, BottledChaosMachineParameters.Machine parameters, PoolPolicy poolPolicy) {
        this(className, mainPiece, parameters, StructureKind.STANDARD, poolPolicy);
    }

    /**
     * Every other constructor delegates here, so each field is set once and structureKind and
     * poolPolicy are never null.
     */
    BottledChaosSupportedMachine(String className, String mainPiece, BottledChaosMachineParameters.Machine parameters, StructureKind structureKind, PoolPolicy poolPolicy) {
        this.className = className;
        this.mainPiece = mainPiece;
        this.parameters = parameters;
        this.structureKind = structureKind;
        this.poolPolicy = poolPolicy;
    }

    /**
     * Returns null for a null machine or for a class with no matching entry.
     */
    static BottledChaosSupportedMachine find(IMetaTileEntity machine) {
        if (machine == null) return null;
        // Tested before the basic machine check so the plant always resolves to its own entry.
        if (machine instanceof MTEPurificationPlant) return MTEPURIFICATION_PLANT;
        // Any electric basic machine maps to SINGLE_BLOCK whatever its class; non-electric ones
        // fall through to the name lookup.
        if (machine instanceof MTEBasicMachine basic && basic.isElectric()) return SINGLE_BLOCK;
        String className = machine.getClass().getName();
        // The comparison is on the exact runtime class name, so a subclass of a listed machine
        // finds no entry unless its own name is listed; values() is scanned in declaration order
        // and the first match is returned.
        for (BottledChaosSupportedMachine supported : values()) if (className.equals(supported.className)) return supported;
        return null;
    }

    /**
     * Entry parameters win, even when they are null for a matched entry; the fusion check runs
     * only when find returned null.
     */
    static BottledChaosMachineParameters.Machine parameters(IMetaTileEntity machine) {
        BottledChaosSupportedMachine supported = find(machine);
        if (supported != null) return supported.parameters;
        // Any fusion computer or large fusion computer subclass not listed by name still gets the
        // FUSION parameters; anything else gets null.
        return machine instanceof MTEFusionComputer || machine instanceof MTELargeFusionComputer
                ? BottledChaosMachineParameters.Machine.FUSION : null;
    }

    /**
     * Machines that are not RecipeMapWorkable yield an empty list, and so a zero mask in poolMask.
     */
    static Collection<RecipeMap<?>> recipeMaps(IMetaTileEntity machine) {
        if (machine instanceof RecipeMapWorkable workable) {
            Collection<RecipeMap<?>> nativePools = workable.getAvailableRecipeMaps();
            // Swap GT's fake cutter map for the real cutter recipes, keeping the order.
            if (nativePools.contains(RecipeMaps.cutterFakeRecipes)) {
                // The native collection is copied before replacing, so the machine's own
                // collection is left as it was.
                ArrayList<RecipeMap<?>> actualPools = new ArrayList<>(nativePools);
                actualPools.replaceAll(pool -> pool == RecipeMaps.cutterFakeRecipes ? RecipeMaps.cutterRecipes : pool);
                nativePools = actualPools;
            }
            BottledChaosSupportedMachine supported = find(machine);
            // Unmatched machines keep their native maps just like NATIVE entries.
            if (supported == null || supported.poolPolicy == PoolPolicy.NATIVE) return nativePools;
            if (supported.poolPolicy == PoolPolicy.ARC_ONLY) {
                // Example: an arc furnace machine that lists the arc furnace map and others gets a
                // one-element list with only the arc furnace map; one that does not list it gets
                // an empty list.
                return nativePools.contains(RecipeMaps.arcFurnaceRecipes)
                        ? Collections.singletonList(RecipeMaps.arcFurnaceRecipes) : Collections.emptyList();
            }
            // Only NEUTRON reaches this line, since NATIVE and ARC_ONLY return above.
            return Collections.singletonList(GTCMRecipe.NeutronActivatorWithEURecipeMap);
        }
        return Collections.emptyList();
    }

    /**
     * Each pool contributes its own bits through BottledChaosMachineConfiguration.mask and the
     * bits are ORed, so repeated pools change nothing and an empty pool list gives 0.
     */
    long poolMask(IMetaTileEntity machine) {
        // The purification plant takes a fixed mask and never looks at its recipe maps.
        if (structureKind == StructureKind.PURIFICATION_PLANT) return BottledChaosMachineConfiguration.purificationPlantMask();
        long mask = 0L;
        for (RecipeMap<?> pool : recipeMaps(machine)) mask |= BottledChaosMachineConfiguration.mask(pool);
        return mask;
    }

    /**
     * Returns the size values offered for a machine, which pieces accepts as its size argument;
     * entries without a case offer only size 1.
     */
    int[] displayProfiles() {
        return switch (this) {
            // The basic distillation tower offers only height 12, while the advanced tower offers
            // 3 to 12.
            case MTEDISTILLATION_TOWER -> new int[]{12};
            case MTEADV_DISTILLATION_TOWER -> range(3, 12);
            case MTEMEGA_DISTILLATION_TOWER -> range(1, 5);
            // range is inclusive at both ends, so this gives 246 values, from 4 to 249.
            case MTENEUTRON_ACTIVATOR -> range(4, 249);
            case MTESPINMATRON -> range(1, 4);
            case MTEINDUSTRIAL_MACERATOR, TST_SWELEGFYR_BLAST_FURNACE -> range(1, 2);
            // Only three coke oven sizes are offered: 1, 2 and 16.
            case MTEINDUSTRIAL_COKE_OVEN -> new int[]{1, 2, 16};
            case GT_TILE_ENTITY_HOLY_SEPARATOR, GT_TILE_ENTITY_MAGNETIC_DOMAIN_CONSTRUCTOR,
                 GT_TILE_ENTITY_MOLECULE_DECONSTRUCTOR, TST_GIANT_VACUUM_DRYING_FURNACE -> range(1, 64);
            // Three sizes are offered, though pieces returns the same single piece for each.
            case MTEEXO_FOUNDRY -> range(1, 3);
            default -> new int[]{1};
        };
    }

    /**
     * Only REPEATING entries answer true; the distillation towers, Spinmatron and Exo Foundry also
     * take a size in pieces but keep another kind.
     */
    boolean hasRepeatingPiece() { return structureKind == StructureKind.REPEATING; }

    boolean isPurificationUnit() {
        // Matches the eight purification unit entries but not the purification plant, whose class
        // name has a different ending, and answers false for SINGLE_BLOCK's null class name.
        return className != null && className.startsWith("gregtech.common.tileentities.machines.multi.purification.MTEPurificationUnit");
    }

    /**
     * Inclusive range: for minimum 3 and maximum 12 the array has 12 - 3 + 1 = 10 values, 3
     * through 12.
     */
    private static int[] range(int minimum, int maximum) {
        int[] profiles = new int[maximum - minimum + 1];
        for (int i = 0; i < profiles.length; i++) profiles[i] = minimum + i;
        return profiles;
    }

    /**
     * Builds the structure pieces for the given size, each with a name and three offsets; the
     * machine is read only to derive names from its item name.
     */
    List<Piece> pieces(IMetaTileEntity machine, int size) {
        List<Piece> pieces = new ArrayList<>();
        switch (this) {
            case MTEDISTILLATION_TOWER, MTEADV_DISTILLATION_TOWER -> {
                // For height 3: base at 0, one layerHint at 1 and topHint at 2, so the pieces span
                // height rows.
                int height = size;
                pieces.add(new Piece("base", 1, 0, 0));
                for (int i = 1; i < height - 1; i++) pieces.add(new Piece("layerHint", 1, i, 0));
                pieces.add(new Piece("topHint", 1, height - 1, 0));
            }
            case MTEMEGA_DISTILLATION_TOWER -> {
                int height = size;
                pieces.add(new Piece("base", 6, 9, 0));
                // Layers step 6 apart from the base; for size 2: base at 9, layers at 15 and 21,
                // top at 21 + 12 = 33.
                for (int i = 1; i <= height; i++) pieces.add(new Piece("layer", 6, 9 + 6 * i, 0));
                pieces.add(new Piece("top", 6, 21 + 6 * height, 0));
            }
            case MTENEUTRON_ACTIVATOR -> {
                // The piece prefix comes from the machine's item name with "gt.blockmachines."
                // removed, so each activator tier uses its own set of pieces.
                String name = machine.getStackForm(1L).func_77977_a().replace("gt.blockmachines.", "");
                pieces.add(new Piece(name + "buttom", 2, 0, 0));
                // For size 4: the bottom piece at 0, mids at 1 to 4, top at 5.
                for (int i = 1; i <= size; i++) pieces.add(new Piece(name + "mid", 2, i, 0));
                pieces.add(new Piece(name + "top", 2, size + 1, 0));
            }
            case MTESPINMATRON -> pieces.add(new Piece("t" + size, 0, 0, 0));
            // Any size other than 1 selects the second tier piece.
            case MTEINDUSTRIAL_MACERATOR -> pieces.add(new Piece(size == 1 ? "main_t1" : "main_t2", 0, 0, 0));
            // Sizes 1 and 2 from displayProfiles give mainT1 and mainT2.
            case TST_SWELEGFYR_BLAST_FURNACE -> pieces.add(new Piece("mainT" + size, 0, 0, 0));
            case MTEINDUSTRIAL_COKE_OVEN -> {
                pieces.add(new Piece("main", 1, 5, 1));
                // Size counts the main piece, so size 16 adds 15 slices stepping 2 apart, the
                // first at -3 and the last at -31; size 1 adds none.
                for (int i = 1; i < size; i++) pieces.add(new Piece("slice", -1 - 2 * i, 5, 1));
            }
            case GT_TILE_ENTITY_HOLY_SEPARATOR -> {
                pieces.add(new Piece("mainHolySeparator", 7, 2, 0));
                // Here size counts only the middles: for size 2, middles at 4 and 10... the main
                // sits at 2, middles at 6 and 10, and the end at 6 + 8 = 14.
                for (int i = 1; i <= size; i++) pieces.add(new Piece("middleHolySeparator", 7, 2 + 4 * i, 0));
                pieces.add(new Piece("endHolySeparator", 7, 6 + 4 * size, 0));
            }
            case GT_TILE_ENTITY_MAGNETIC_DOMAIN_CONSTRUCTOR, GT_TILE_ENTITY_MOLECULE_DECONSTRUCTOR -> {
                String suffix = this == GT_TILE_ENTITY_MAGNETIC_DOMAIN_CONSTRUCTOR ? "MagneticDomainConstructor" : "MoleculeDeconstructor";
                int y = this == GT_TILE_ENTITY_MAGNETIC_DOMAIN_CONSTRUCTOR ? 15 : 9;
                pieces.add(new Piece("main" + suffix, 7, y, 0));
                // Unlike the holy separator, size counts the main piece: for size 3, middles at -4
                // and -8 and the end at -12.
                for (int i = 1; i < size; i++) pieces.add(new Piece("middle" + suffix, 7, y, -4 * i));
                pieces.add(new Piece("end" + suffix, 7, y, -4 * size));
            }
            case TST_GIANT_VACUUM_DRYING_FURNACE -> {
                pieces.add(new Piece("VacuumPump", 10, 4, 0));
                pieces.add(new Piece("MainFrame", 1, 3, 0));
                pieces.add(new Piece("DryingTowerBase", -2, 1, 0));
                // For size 2: middles at 8 and 15, hat at 4 + 14 = 18.
                for (int i = 0; i < size; i++) pieces.add(new Piece("DryingTowerMiddle", -2, 8 + 7 * i, 0));
                pieces.add(new Piece("DryingTowerHat", -2, 4 + 7 * size, 0));
            }
            case MTEEXO_FOUNDRY -> pieces.add(new Piece("main", 7, 53, 0));
            case TST_BALL_LIGHTNING -> pieces.add(new Piece("BallLightningMK1", 12, 20, 7));
            case MTEFORGE_OF_GODS -> {
                pieces.add(new Piece("main", 63, 14, 1));
                // The rings are added cumulatively, so size 3 places the main piece and both
                // rings.
                if (size >= 2) pieces.add(new Piece("second_ring", 55, 11, -67));
                if (size >= 3) pieces.add(new Piece("third_ring", 47, 13, -76));
            }
            // Without a case, one piece goes at the origin, named from the item name when the
            // entry's main piece is "$" and from mainPiece otherwise.
            default -> pieces.add(new Piece(mainPiece.equals("$")
                    ? machine.getStackForm(1L).func_77977_a().replace("gt.blockmachines.", "") : mainPiece, 0, 0, 0));
        }
        return pieces;
    }
}
