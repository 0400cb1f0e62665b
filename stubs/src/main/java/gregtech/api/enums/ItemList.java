// Stand-in for GregTech's ItemList, written from this project's calls.
package gregtech.api.enums;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;

import gregtech.api.items.StandInContent;

/** Each entry is a plain named item (or a meta of a shared one); get(n) gives n of it. */
public enum ItemList {

    ActivatedCarbonFilterMesh, AutoclaveLuV, BlockExtremeCorrosionResistantCasing, BlockFlocculationCasing,
    BlockHighPressureResistantCasing, BlockNaquadahReinforcedWaterPlantCasing,
    BlockNaquadriaReinforcedWaterPlantCasing, BlockOzoneCasing, BlockPlasmaHeatingCasing,
    BlockQuarkContainmentCasing, BlockSterileWaterPlantCasing, BlockUltraVioletLaserEmitter,
    Brittle_Netherite_Scrap, CasingNaquadahReinforcedDistillation, Casing_Autoclave, Casing_Chemically_Inert,
    Casing_CleanStainlessSteel, Casing_Coil_Infinity, Casing_Coil_NaquadahAlloy, Casing_Pipe_Polybenzimidazole,
    Casing_Pipe_Polytetrafluoroethylene, Casing_RobustTungstenSteel, Cell_Universal_Fluid, CentrifugeUV,
    ChemicalBathZPM, ChemicalReactorUHV, Circuit_Board_Bio_Ultra, Circuit_Board_Optical,
    Circuit_Board_Wetware_Extreme, Circuit_Chip_Biocell, Circuit_Chip_CPU, Circuit_Chip_NAND, Circuit_Chip_NOR,
    Circuit_Chip_NPIC, Circuit_Chip_NeuroCPU, Circuit_Chip_Optical, Circuit_Chip_QPIC, Circuit_Chip_Ram,
    Circuit_Chip_Stemcell, Circuit_Chip_UHPIC, Circuit_Parts_CapacitorASMD, Circuit_Parts_Crystal_Chip_Elite,
    Circuit_Parts_Crystal_Chip_Master, Circuit_Parts_DiodeXSMD, Circuit_Parts_PetriDish,
    Circuit_Parts_RawCrystalChip, Circuit_Parts_RawCrystalParts, Circuit_Parts_TransistorASMD,
    Circuit_Parts_TransistorXSMD, Circuit_Wafer_Bioware, Component_Filter, Conveyor_Module_ZPM, Electric_Pump_UEV,
    Electric_Pump_UIV, Electric_Pump_UMV, Electric_Pump_UXV, ElectrolyzerUV,
    Electromagnet_Iron("gt.metaitem.01", 32345), Electromagnet_Neodymium("gt.metaitem.01", 32347),
    Electromagnet_Samarium("gt.metaitem.01", 32348), Electromagnet_Steel("gt.metaitem.01", 32346),
    Electromagnet_Tengam("gt.metaitem.01", 32349), Emitter_UHV, Emitter_ZPM, EnergisedTesseract, Energy_Module,
    ExtractorUHV, Field_Generator_LuV, Field_Generator_UEV, Field_Generator_UHV, Field_Generator_UIV,
    Field_Generator_UMV, Field_Generator_UXV, Field_Generator_ZPM, GlassOmniPurposeInfinityFused, GlassPHResistant,
    GlassQuarkContainment, GlassUVResistant, Gravistar, Hatch_Catalyst_Bulk, Hatch_DataAccess_LuV,
    Hatch_DegasifierControl, Hatch_Electromagnet, Hatch_Energy_LuV, Hatch_Energy_UEV, Hatch_Energy_UHV,
    Hatch_Energy_UV, Hatch_Energy_ZPM, Hatch_Input_Bus_ZPM, Hatch_LensHousing, Hatch_LensIndicator, Hatch_pHSensor,
    Heavy_Hellish_Mud, Hot_Netherite_Scrap, IC2_Energium_Dust, Intensely_Bonded_Netherite_Nanoparticles,
    KevlarFiber, Large_Fluid_Cell_Neutronium, Large_Fluid_Cell_Osmium, Large_Fluid_Cell_Titanium, MaceratorZPM,
    Machine_Multi_Assemblyline, Machine_Multi_PurificationPlant, MetaMaterial_FieldManipulator1,
    MetaMaterial_ResonanceChamber1, MetaMaterial_ResonanceChamber4, MetaMaterial_SensorArray4,
    MetaMaterial_Shielding3, MetaMaterial_Waveguide3, Naquarite_Universal_Insulator_Foil, Netherite_Nanoparticles,
    Neutron_Reflector, NuclearStar, Optically_Compatible_Memory, Optically_Perfected_CPU, Phononic_Seed_Crystal,
    PlasmaMembrane, PrecisionLaserEngraverUHV, Prismarine_Precipitate, Prismatic_Crystal, PseudoStar, QuantumEye,
    Quantum_Chest_MV, Quark_Catalyst_Housing, Quark_Creation_Catalyst_Bottom, Quark_Creation_Catalyst_Charm,
    Quark_Creation_Catalyst_Down, Quark_Creation_Catalyst_Strange, Quark_Creation_Catalyst_Top,
    Quark_Creation_Catalyst_Up, Radiation_Proof_Prismatic_Naquadah_Composite_Sheet, Relativistic_Heat_Capacitor,
    Robot_Arm_ZPM, Sensor_LuV, Sensor_UEV, Sensor_UHV, Sensor_UIV, Sensor_UMV, Sensor_UV, Sensor_UXV, Sensor_ZPM,
    Shape_Mold_Ingot, SiftingMachineUV, StableBosonContainmentUnit, Superconducting_Magnet_Solenoid_UEV,
    Superconducting_Magnet_Solenoid_UHV, Superconducting_Magnet_Solenoid_UV, T1Sawblade, T2Sawblade, T3Sawblade,
    T4Sawblade, TaHfCNanofibers, Tesseract, Thermal_Superconductor, Tool_DataOrb, UHTResistantMesh, UHV_Coil,
    WovenKevlar, Wrap_OpticalSMDCapacitors, Wrap_OpticalSMDDiodes, ZPM2, ZPM3, neutroniumHeatCapacitor;

    public static final Fluid sGreenVitriol = StandInContent.fluid("gregtech.greenvitriol");
    public static final Fluid sIndiumConcentrate = StandInContent.fluid("gregtech.indiumconcentrate");
    public static final Fluid sLeadZincSolution = StandInContent.fluid("gregtech.leadzincsolution");

    private final String itemName;
    private final int meta;

    ItemList() {
        itemName = "ItemList." + name();
        meta = 0;
    }

    ItemList(String itemName, int meta) {
        this.itemName = itemName;
        this.meta = meta;
    }

    private Item getItem() {
        return StandInContent.item("gregtech:" + itemName);
    }

    /**
     * This stub ignores the replacements, while GregTech's ItemList returns them when the entry
     * was never set.
     */
    public ItemStack get(long amount, Object... replacements) {
        return new ItemStack(getItem(), (int) amount, meta);
    }

    /**
     * This stub always returns true, while GregTech's ItemList reports whether the entry was ever
     * given an item.
     */
    public boolean hasBeenSet() {
        return true;
    }

    public boolean isStackEqual(Object stack, boolean wildcard, boolean ignoreNBT) {
        return stack instanceof ItemStack other && other.func_77973_b() == getItem()
            && (wildcard || other.func_77960_j() == meta)
            && (ignoreNBT || !other.func_77942_o());
    }
}
