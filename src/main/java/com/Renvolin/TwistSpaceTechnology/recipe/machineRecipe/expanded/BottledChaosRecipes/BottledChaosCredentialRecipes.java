/*
 * Builds and applies the table of recipes that bind one route onto an unbound Bottled Chaos
 * credential. registerRecipes empties the shared static list and refills it through register,
 * which turns each route tag into its tag index, puts four tier circuits and two tier sensors
 * before the listed components, and builds an NBT-sensitive recipe. The finished list is sorted by
 * tag index and must hold exactly one entry per route in the credential model. inject walks that
 * list against a machine inventory's material slots, writes the matching route bit onto a copy of
 * the credential, consumes the inputs and moves the copy to the output slot. registerRecipes has
 * to run first; until then the list is empty and inject returns null.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import bartworks.system.material.WerkstoffLoader;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import goodgenerator.items.GGMaterial;
import goodgenerator.util.ItemRefer;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.ItemList;
import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.common.items.ItemVolumetricFlask;

import gtPlusPlus.core.material.MaterialMisc;
import gtPlusPlus.core.material.MaterialsElements;
import gtPlusPlus.xmod.gregtech.api.enums.GregtechItemList;

import gtnhlanth.common.register.WerkstoffMaterialPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import tectech.thing.CustomItemList;
import tectech.thing.block.BlockGodforgeGlass;

public final class BottledChaosCredentialRecipes {

    /**
     * Pairs the bit position of a credential route with the recipe whose inputs bind that route.
     * Instances are compared and hashed by both fields, so two entries for the same tag with equal
     * ingredients count as equal.
     */
    public static final class InjectionRecipe {

        /**
         * Index returned by CredentialModel.indexForTag; inject turns it into the mask bit 1L <<
         * tagIndex. A Java long shift uses only the low six bits of the count, so only values 0 to
         * 63 give distinct bits.
         */
        private final int tagIndex;
        private final GTRecipe.GTRecipe_WithAlt ingredients;

        public InjectionRecipe(int tagIndex, GTRecipe.GTRecipe_WithAlt ingredients) {
            this.tagIndex = tagIndex;
            this.ingredients = ingredients;
        }

        public int tagIndex() {
            return tagIndex;
        }

        public GTRecipe.GTRecipe_WithAlt ingredients() {
            return ingredients;
        }

        @Override
        public String toString() {
            return "InjectionRecipe[" + "tagIndex=" + tagIndex + "," + "ingredients=" + ingredients + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + tagIndex;
            result = 31 * result + (ingredients != null ? ingredients.hashCode() : 0);
            return result;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (other == null) return false;
            if (other.getClass() != getClass()) return false;
            if (((InjectionRecipe) other).tagIndex != this.tagIndex) return false;
            if (!Objects.equals(((InjectionRecipe) other).ingredients, this.ingredients)) return false;
            return true;
        }
    }

    /**
     * Tier of a route; register adds four circuits of the tier's circuit material (through the
     * circuit ore prefix) and two of its sensor items to the front of every recipe in that tier.
     */
    private enum Stage {

        LuV(Materials.LuV, ItemList.Sensor_LuV),
        ZPM(Materials.ZPM, ItemList.Sensor_ZPM),
        UV(Materials.UV, ItemList.Sensor_UV),
        UHV(Materials.UHV, ItemList.Sensor_UHV),
        UEV(Materials.UEV, ItemList.Sensor_UEV),
        UIV(Materials.UIV, ItemList.Sensor_UIV),
        UMV(Materials.UMV, ItemList.Sensor_UMV),
        UXV(Materials.UXV, ItemList.Sensor_UXV);

        private final Materials circuit;
        private final ItemList sensor;

        Stage(Materials circuit, ItemList sensor) {
            this.circuit = circuit;
            this.sensor = sensor;
        }
    }

    /**
     * Shared, mutable table written only by registerRecipes and register, and read by recipes()
     * and inject. After registration it is in ascending tagIndex order.
     */
    private static final List<InjectionRecipe> RECIPES = new ArrayList<>();

    /** Rebuilds the credential injection recipe table. */
    public static void registerRecipes() {
        // Emptying the list first makes a second call rebuild the table instead of appending to
        // it; without this the size check at the end would see twice the route count and throw.
        RECIPES.clear();

        // Registered only when the model has this tag, because the last ingredient is looked up
        // from CredentialRoutes by that tag's index and a negative index cannot be passed to get.
        // The ingredient is 16 copies of that route's root start stack.
        if (BottledChaosRecipeResources.CredentialModel.indexForTag("honeycomb") >= 0) {
            register(
                "honeycomb",
                Stage.UV,
                ItemList.CentrifugeUV.get(4),
                ItemList.Casing_CleanStainlessSteel.get(8),
                ItemList.Component_Filter.get(8),
                GTUtility.copyAmountUnsafe(
                    16,
                    BottledChaosRecipeResources.CredentialRoutes
                        .get(BottledChaosRecipeResources.CredentialModel.indexForTag("honeycomb"))
                        .rootStartStack()));
        }
        // Tags without a guard still go through register, which returns without adding anything
        // when the model has no index for the tag. The ingredient stacks are built before that
        // check happens.
        register(
            "titanium",
            Stage.ZPM,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            GregtechItemList.Casing_Vacuum_Furnace.get(8),
            ItemList.UHTResistantMesh.get(8),
            Materials.Titanium.getIngots(64));
        register(
            "tungsten",
            Stage.ZPM,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            GregtechItemList.Casing_Adv_BlastFurnace.get(8),
            ItemList.UHTResistantMesh.get(8),
            Materials.Tungsten.getIngots(64));
        register(
            "indium",
            Stage.ZPM,
            ItemList.ChemicalBathZPM.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            Materials.Indium.getIngots(64));
        // The precious-metal routes share the UV electrolyzers, PTFE pipe casings and precious
        // metal alloy gears; only the dense plate and the output dusts differ between them.
        register(
            "platinum_metallic_powder",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            Materials.TPV.getPart(OrePrefixes.plateDense, 8),
            Materials.Platinum.getDust(64));
        register(
            "palladium_metallic_powder",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            WerkstoffLoader.RhodiumPlatedPalladium.getPart(OrePrefixes.plateDense, 8),
            Materials.Palladium.getDust(64));
        // A register call may list more than one output-material stack. Here there are two 64-dust
        // stacks, which gives six components and eight ingredient entries in total once the
        // circuits and sensors are added.
        register(
            "platinum_residue",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            WerkstoffLoader.Ruridit.getPart(OrePrefixes.plateDense, 8),
            BottledChaosRecipeResources.RhodiumDust.getItemStack(64),
            BottledChaosRecipeResources.RutheniumDust.getItemStack(64));
        register(
            "crude_rhodium_metal",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            WerkstoffLoader.RhodiumPlatedPalladium.getPart(OrePrefixes.plateDense, 8),
            BottledChaosRecipeResources.RhodiumDust.getItemStack(64));
        register(
            "leach_residue",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            WerkstoffLoader.Ruridit.getPart(OrePrefixes.plateDense, 8),
            BottledChaosRecipeResources.RutheniumDust.getItemStack(64));
        register(
            "rarest_metal_residue",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            Materials.Osmiridium.getPart(OrePrefixes.plateDense, 8),
            Materials.Osmium.getDust(64));
        register(
            "iridium_metal_residue",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            GGMaterial.preciousMetalAlloy.getPart(OrePrefixes.gearGt, 8),
            Materials.Osmiridium.getPart(OrePrefixes.plateDense, 8),
            Materials.Iridium.getDust(64));
        register(
            "monazite",
            Stage.UV,
            ItemList.SiftingMachineUV.get(4),
            GregtechItemList.Casing_Centrifuge1.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            Materials.Samarium.getIngots(64),
            Materials.Gadolinium.getIngots(64),
            Materials.Europium.getIngots(64));
        register(
            "bastnasite",
            Stage.UV,
            ItemList.CentrifugeUV.get(4),
            GregtechItemList.Casing_Centrifuge1.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            Materials.Lanthanum.getIngots(64),
            Materials.Neodymium.getIngots(64),
            Materials.Holmium.getIngots(64));
        register(
            "cerium",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            Materials.Cerium.getIngots(64));
        register(
            "samarium",
            Stage.UV,
            ItemList.ElectrolyzerUV.get(4),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            Materials.Samarium.getIngots(64));
        // Each resin ingredient is a single titanium large fluid cell holding 128_000 units, built
        // by filledContainer. If the cell cannot be filled, registration stops with a
        // NullPointerException.
        register(
            "nano_extraction",
            Stage.UHV,
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            ItemList.Field_Generator_UHV.get(2),
            filledContainer(
                WerkstoffMaterialPool.PraseodymiumExtractingNanoResin.getFluidOrGas(128_000),
                ItemList.Large_Fluid_Cell_Titanium.get(1)),
            filledContainer(
                WerkstoffMaterialPool.HolmiumExtractingNanoResin.getFluidOrGas(128_000),
                ItemList.Large_Fluid_Cell_Titanium.get(1)),
            Materials.Praseodymium.getIngots(64),
            Materials.Holmium.getIngots(64));
        // The P507 amounts grow with the tier: 32_768_000 here in an osmium cell, then 131_072_000
        // in a neutronium cell and 524_288_000 in a Klein bottle for the next two routes.
        register(
            "naquadah",
            Stage.UV,
            ItemRefer.Radiation_Proof_Steel_Frame_Box.get(8),
            ItemList.Superconducting_Magnet_Solenoid_UV.get(8),
            filledContainer(
                GGMaterial.P507.getFluidOrGas(32_768_000),
                ItemList.Large_Fluid_Cell_Osmium.get(1)),
            Materials.Naquadah.getIngots(64),
            ItemList.Radiation_Proof_Prismatic_Naquadah_Composite_Sheet.get(8));
        register(
            "enriched_naquadah",
            Stage.UHV,
            ItemRefer.Radiation_Proof_Steel_Frame_Box.get(8),
            ItemList.Superconducting_Magnet_Solenoid_UHV.get(8),
            filledContainer(
                GGMaterial.P507.getFluidOrGas(131_072_000),
                ItemList.Large_Fluid_Cell_Neutronium.get(1)),
            Materials.NaquadahEnriched.getIngots(64));
        register(
            "naquadria",
            Stage.UEV,
            ItemRefer.Radiation_Proof_Steel_Frame_Box.get(8),
            ItemList.Superconducting_Magnet_Solenoid_UEV.get(8),
            filledContainer(
                GGMaterial.P507.getFluidOrGas(524_288_000),
                GregtechItemList.KLEIN_BOTTLE.get(1)),
            Materials.Naquadria.getIngots(64),
            ItemList.Neutron_Reflector.get(8));
        // cells(fluid, 64) gives one stack of 64 universal fluid cells, each filled with the
        // 1_000-unit fluid stack passed in.
        register(
            "naquadah_fuel_preparation",
            Stage.UEV,
            ItemRefer.Naquadah_Fuel_Refinery_Casing.get(8),
            ItemRefer.Field_Restriction_Glass.get(8),
            ItemList.Neutron_Reflector.get(8),
            cells(GGMaterial.heavyNaquadahFuel.getFluidOrGas(1_000), 64),
            cells(GGMaterial.lightNaquadahFuel.getFluidOrGas(1_000), 64));
        register(
            "naquadah_fuel_3",
            Stage.UEV,
            ItemRefer.Naquadah_Fuel_Refinery_Casing.get(8),
            ItemRefer.Field_Restriction_Coil_T1.get(8),
            ItemList.Electric_Pump_UEV.get(2),
            ItemList.Neutron_Reflector.get(8),
            cells(GGMaterial.naquadahBasedFuelMkIII.getFluidOrGas(1_000), 64));
        register(
            "naquadah_fuel_4",
            Stage.UIV,
            ItemRefer.Naquadah_Fuel_Refinery_Casing.get(8),
            ItemRefer.Field_Restriction_Coil_T2.get(8),
            ItemList.Electric_Pump_UIV.get(2),
            ItemList.Neutron_Reflector.get(8),
            cells(GGMaterial.naquadahBasedFuelMkIV.getFluidOrGas(1_000), 64));
        register(
            "naquadah_fuel_5",
            Stage.UMV,
            ItemRefer.Naquadah_Fuel_Refinery_Casing.get(8),
            ItemRefer.Field_Restriction_Coil_T3.get(8),
            ItemList.Electric_Pump_UMV.get(2),
            ItemList.Neutron_Reflector.get(8),
            cells(GGMaterial.naquadahBasedFuelMkV.getFluidOrGas(1_000), 64));
        register(
            "naquadah_fuel_6",
            Stage.UXV,
            ItemRefer.Naquadah_Fuel_Refinery_Casing.get(8),
            ItemRefer.Field_Restriction_Coil_T4.get(8),
            ItemList.Electric_Pump_UXV.get(2),
            ItemList.Neutron_Reflector.get(8),
            cells(GGMaterial.naquadahBasedFuelMkVI.getFluidOrGas(1_000), 64));
        // Six components plus the two tier entries make eight ingredients, so this route needs
        // MATERIAL_SLOT_COUNT to be at least 8 or register throws.
        register(
            "fusion",
            Stage.UIV,
            CustomItemList.Machine_Multi_Infuser.get(1),
            ItemRefer.Compact_Fusion_Coil_T4.get(8),
            Materials.Duranium.getIngots(64),
            MaterialsElements.STANDALONE.CELESTIAL_TUNGSTEN.getIngot(64),
            MaterialsElements.STANDALONE.ASTRAL_TITANIUM.getIngot(64),
            MaterialsElements.STANDALONE.ADVANCED_NITINOL.getIngot(64));
        // Guarded in the same way as honeycomb: when the model has no ancient_debris tag, none of
        // the ingredient stacks below are built at all.
        if (BottledChaosRecipeResources.CredentialModel.indexForTag("ancient_debris") >= 0) {
            register(
                "ancient_debris",
                Stage.UV,
                ItemList.SiftingMachineUV.get(4),
                ItemList.Casing_RobustTungstenSteel.get(8),
                BottledChaosRecipeResources.IntenselyBondedNetheriteNanoparticles.getItemStack(64),
                Materials.Netherite.getPart(OrePrefixes.ring, 64));
        }
        // RedMud is wrapped directly into a FluidStack of 1_000 units before being put into cells,
        // like the other fluids from BottledChaosRecipeResources.
        register(
            "isamill",
            Stage.ZPM,
            ItemList.MaceratorZPM.get(4),
            GregtechItemList.Casing_IsaMill_Pipe.get(8),
            Materials.Indium.getDust(64),
            Materials.Lutetium.getDust(64),
            cells(new FluidStack(BottledChaosRecipeResources.RedMud, 1_000), 64));
        register(
            "prismatic_acid",
            Stage.UHV,
            ItemList.BlockExtremeCorrosionResistantCasing.get(8),
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            GregtechItemList.SolidAcidCatalyst.get(8),
            cells(Materials.PrismaticAcid.getFluid(1_000), 64));
        // The purified water routes go up one grade per recipe and move from ZPM up to UIV. Grade
        // 8 also asks for stable baryonic matter cells.
        register(
            "purified_water_1",
            Stage.ZPM,
            ItemList.BlockSterileWaterPlantCasing.get(8),
            ItemList.Casing_Pipe_Polytetrafluoroethylene.get(8),
            ItemList.ActivatedCarbonFilterMesh.get(8),
            cells(Materials.Grade1PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_2",
            Stage.ZPM,
            ItemList.BlockHighPressureResistantCasing.get(8),
            ItemList.BlockOzoneCasing.get(8),
            cells(Materials.Ozone.getGas(1_000), 8),
            cells(Materials.Grade2PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_3",
            Stage.UV,
            ItemList.BlockFlocculationCasing.get(8),
            ItemList.BlockNaquadahReinforcedWaterPlantCasing.get(8),
            cells(Materials.PolyAluminiumChloride.getFluid(1_000), 8),
            cells(Materials.Grade3PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_4",
            Stage.UV,
            ItemList.BlockExtremeCorrosionResistantCasing.get(8),
            ItemList.GlassPHResistant.get(8),
            Materials.SodiumHydroxide.getDust(8),
            cells(Materials.Grade4PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_5",
            Stage.UHV,
            ItemList.BlockPlasmaHeatingCasing.get(8),
            ItemList.neutroniumHeatCapacitor.get(8),
            ItemList.TaHfCNanofibers.get(8),
            cells(Materials.Grade5PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_6",
            Stage.UHV,
            ItemList.BlockUltraVioletLaserEmitter.get(8),
            ItemList.GlassUVResistant.get(8),
            ItemList.Emitter_UHV.get(2),
            cells(Materials.Grade6PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_7",
            Stage.UEV,
            ItemList.BlockNaquadriaReinforcedWaterPlantCasing.get(8),
            ItemList.GlassOmniPurposeInfinityFused.get(8),
            ItemList.Field_Generator_UEV.get(2),
            cells(Materials.Grade7PurifiedWater.getFluid(1_000), 64));
        register(
            "purified_water_8",
            Stage.UIV,
            ItemList.BlockQuarkContainmentCasing.get(8),
            ItemList.GlassQuarkContainment.get(8),
            ItemList.Quark_Catalyst_Housing.get(8),
            cells(Materials.Grade8PurifiedWater.getFluid(1_000), 64),
            cells(Materials.StableBaryonicMatter.getFluid(1_000), 64));
        register(
            "kevlar",
            Stage.UHV,
            ItemList.Casing_Autoclave.get(16),
            ItemList.Casing_Pipe_Polybenzimidazole.get(16),
            GregtechItemList.SolidAcidCatalyst.get(16),
            Materials.Infinity.getPart(OrePrefixes.wireFine, 4),
            Materials.Carbon.getDust(64),
            Materials.Polybenzimidazole.getPlates(64));
        register(
            "super_heavy_radox",
            Stage.UEV,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            cells(Materials.RadoxSuperHeavy.getFluid(1_000), 64),
            Materials.RadoxPolymer.getPart(OrePrefixes.plateDense, 64));
        register(
            "heavy_radox",
            Stage.UEV,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            cells(Materials.RadoxHeavy.getFluid(1_000), 64),
            Materials.RadoxPolymer.getPart(OrePrefixes.plateDouble, 64));
        register(
            "light_radox",
            Stage.UEV,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            cells(Materials.RadoxLight.getGas(1_000), 64),
            Materials.RadoxPolymer.getPlates(64));
        register(
            "super_light_radox",
            Stage.UEV,
            ItemList.Casing_Coil_NaquadahAlloy.get(8),
            ItemList.Casing_Pipe_Polybenzimidazole.get(8),
            cells(Materials.RadoxSuperLight.getGas(1_000), 64),
            Materials.RadoxPolymer.getPart(OrePrefixes.foil, 64));
        register(
            "xenoxene",
            Stage.UEV,
            ItemList.CasingNaquadahReinforcedDistillation.get(8),
            GregtechItemList.Casing_CokeOven_Coil2.get(8),
            cells(Materials.Xenoxene.getFluid(1_000), 64),
            cells(new FluidStack(BottledChaosRecipeResources.Mutagen, 1_000), 64));
        register(
            "growth_medium_sterilized",
            Stage.UEV,
            ItemList.BlockSterileWaterPlantCasing.get(8),
            ItemList.Casing_Autoclave.get(8),
            ItemList.Circuit_Parts_PetriDish.get(8),
            ItemList.PlasmaMembrane.get(8),
            cells(Materials.GrowthMediumSterilized.getFluid(1_000), 64));
        register(
            "stem_cells",
            Stage.UEV,
            ItemList.ChemicalReactorUHV.get(4),
            ItemList.BlockSterileWaterPlantCasing.get(8),
            ItemList.Circuit_Board_Wetware_Extreme.get(8),
            ItemList.Circuit_Chip_Stemcell.get(64));
        register(
            "seaweed_broth",
            Stage.UEV,
            ItemList.BlockSterileWaterPlantCasing.get(8),
            ItemList.Casing_Chemically_Inert.get(8),
            BottledChaosRecipeResources.TauCetiESeaweed.getItemStack(64),
            cells(new FluidStack(BottledChaosRecipeResources.SeaweedBroth, 1_000), 64));
        register(
            "tau_ceti_e_seaweed_extract",
            Stage.UEV,
            ItemList.ExtractorUHV.get(4),
            ItemList.BlockSterileWaterPlantCasing.get(8),
            ItemList.PlasmaMembrane.get(8),
            BottledChaosRecipeResources.TauCetiESeaweedExtract.getItemStack(64));
        register(
            "bio_medium_sterilized",
            Stage.UEV,
            ItemList.Casing_Autoclave.get(8),
            ItemList.GlassUVResistant.get(8),
            cells(MaterialMisc.MUTATED_LIVING_SOLDER.getFluidStack(1_000), 8),
            cells(Materials.BioMediumSterilized.getFluid(1_000), 64));
        register(
            "bio_cells",
            Stage.UEV,
            ItemList.ChemicalReactorUHV.get(4),
            ItemList.GlassUVResistant.get(8),
            ItemList.Circuit_Board_Bio_Ultra.get(8),
            ItemList.Circuit_Wafer_Bioware.get(8),
            ItemList.Circuit_Chip_Biocell.get(64));
        // Everything inside this block depends on the crystal_cycle tag. Without it,
        // cerium_lutetium_garnet, tesseract, eternity and phonon_medium are not registered either,
        // so the route count check passes only if the model also leaves those routes out.
        if (BottledChaosRecipeResources.CredentialModel.indexForTag("crystal_cycle") >= 0) {
            register(
                "crystal_cycle",
                Stage.LuV,
                ItemList.AutoclaveLuV.get(4),
                ItemList.Casing_Autoclave.get(8),
                ItemList.QuantumEye.get(8),
                ItemList.Circuit_Parts_RawCrystalChip.get(64));
            register(
                "cerium_lutetium_garnet",
                Stage.UHV,
                ItemList.PrecisionLaserEngraverUHV.get(4),
                ItemList.GlassUVResistant.get(8),
                GregtechItemList.Laser_Lens_WoodsGlass.get(8),
                ItemList.Emitter_UHV.get(2),
                BottledChaosRecipeResources.ExquisiteCeriumLutetiumAluminiumGarnet.getItemStack(64));
            register(
                "tesseract",
                Stage.UIV,
                ItemList.Casing_Coil_Infinity.get(8),
                Materials.TranscendentMetal.getPart(OrePrefixes.frameGt, 8),
                ItemList.Field_Generator_UIV.get(2),
                ItemList.NuclearStar.get(8),
                ItemList.EnergisedTesseract.get(64),
                ItemList.Tesseract.get(64));
            // Eternity needs its own tag in addition to crystal_cycle.
            if (BottledChaosRecipeResources.CredentialModel.indexForTag("eternity") >= 0) {
                register(
                    "eternity",
                    Stage.UMV,
                    GregtechItemList.Casing_Coil_QuantumForceTransformer.get(8),
                    GregtechItemList.CosmicFabricManipulator.get(8),
                    cells(Materials.PrimordialMatter.getFluid(1_000), 8),
                    ItemList.Field_Generator_UMV.get(2),
                    Materials.Eternity.getIngots(64));
            }
            register(
                "phonon_medium",
                Stage.UXV,
                CustomItemList.Godforge_HarmonicPhononTransmissionConduit.get(8),
                ItemList.Thermal_Superconductor.get(8),
                ItemList.Relativistic_Heat_Capacitor.get(8),
                ItemList.Naquarite_Universal_Insulator_Foil.get(8),
                cells(Materials.PhononMedium.getFluid(1_000), 64));
        }
        // Time and Space are added as molten fluids, eight cells of 1_000 units each, through the
        // same cells helper.
        register(
            "magmatter",
            Stage.UXV,
            CustomItemList.Godforge_StellarEnergySiphonCasing.get(8),
            Materials.MHDCSM.getPart(OrePrefixes.frameGt, 8),
            cells(Materials.Time.getMolten(1_000), 8),
            cells(Materials.Space.getMolten(1_000), 8),
            ItemList.PseudoStar.get(8),
            Materials.MagMatter.getDust(64));
        register(
            "quark_gluon_plasma",
            Stage.UXV,
            new ItemStack(BlockGodforgeGlass.INSTANCE, 8),
            GregtechItemList.CosmicFabricManipulator.get(8),
            ItemList.Field_Generator_UXV.get(2),
            ItemList.PseudoStar.get(8),
            cells(Materials.QuarkGluonPlasma.getFluid(1_000), 64));

        // Sorting makes inject try recipes in ascending tag order, so when one inventory satisfies
        // several recipes the lowest tag index wins. It also fixes the order seen through
        // recipes().
        RECIPES.sort(Comparator.comparingInt(InjectionRecipe::tagIndex));
        // Every route in the model must end up with exactly one recipe. If a tag was skipped,
        // whether by register or by one of the guards above, the counts differ and registration
        // fails.
        if (RECIPES.size() != BottledChaosRecipeResources.CredentialModel.ROUTE_COUNT) {
            throw new IllegalStateException("Incomplete Bottled Chaos credential injection recipes");
        }
    }

    /**
     * Returns a read-only view of the live list rather than a copy, so a later registerRecipes
     * call changes what earlier callers see.
     */
    public static List<InjectionRecipe> recipes() {
        return Collections.unmodifiableList(RECIPES);
    }

    /**
     * Returns null when nothing should happen: either the credential already carries a route
     * (nonzero mask) or no recipe matches the slots. A failure Result means a recipe matched but
     * the binding was refused, and in that case the inventory is left unchanged.
     */
    public static BottledChaosCrafting.Result inject(ItemStackHandler inventory, ItemStack credential) {
        // Only a credential with an empty route mask can be injected, so each credential receives
        // at most one route through this path.
        if (ItemBottledChaosCredential.getRouteMask(credential) != 0L) {
            return null;
        }

        // Snapshot of the material slots, where array index i is inventory slot
        // MATERIAL_SLOT_START + i. Empty slots may come back as null and are skipped by the filter
        // below.
        ItemStack[] inputs = new ItemStack[BottledChaosCrafting.MATERIAL_SLOT_COUNT];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = inventory.getStackInSlot(BottledChaosCrafting.MATERIAL_SLOT_START + i);
        }

        for (InjectionRecipe entry : RECIPES) {
            GTRecipe recipe = entry.ingredients();
            // Every occupied slot must match the type of at least one of the recipe's accepted
            // inputs. A single stray stack that belongs to no input, for example a dirt stack
            // beside the titanium ingredients, makes the loop skip this recipe.
            boolean allInputsBelongToRecipe = Arrays.stream(inputs)
                .filter(Objects::nonNull)
                .allMatch(
                    input -> Arrays.stream(recipe.getCachedCombinedItemInputs())
                        .anyMatch(accepted -> accepted.matchesType(input)));
            if (!allInputsBelongToRecipe) continue;
            // A dry run with consumption off checks that the required stacks and amounts are
            // present without changing anything.
            if (!recipe.isRecipeInputEqual(false, null, inputs)) continue;

            // Route bit for this entry; for example tagIndex 5 gives 32L. The required weight is
            // looked up per bit.
            long bit = 1L << entry.tagIndex();
            int weight = ItemBottledChaosCredential.getRequiredWeight(bit);
            // Capacity is checked before anything is consumed or copied, so an oversized route
            // fails without changing the inventory.
            if (weight > ItemBottledChaosCredential.getCapacity(credential)) {
                return BottledChaosCrafting.Result
                    .failure("tst.machine.BottledChaos.gui.credential_injection.capacity_exceeded");
            }

            // Works on a copy so that the credential passed in stays unchanged if setBinding
            // refuses the bit.
            ItemStack updated = credential.func_77946_l();
            if (!ItemBottledChaosCredential.setBinding(updated, bit, weight)) {
                return BottledChaosCrafting.Result
                    .failure("tst.machine.BottledChaos.gui.credential_injection.invalid_source");
            }

            // This second call runs with consumption on and lowers the sizes of the stacks held in
            // inputs. The loop then writes each one back to its slot and empties any slot whose
            // size dropped to zero or below.
            recipe.isRecipeInputEqual(true, null, inputs);
            for (int i = 0; i < inputs.length; i++) {
                ItemStack remainder = inputs[i];
                inventory.setStackInSlot(
                    BottledChaosCrafting.MATERIAL_SLOT_START + i,
                    remainder == null || remainder.field_77994_a <= 0 ? null : remainder);
            }
            // The carrier slot is emptied because the bound copy placed in the output slot takes
            // the place of the original credential.
            inventory.setStackInSlot(BottledChaosCrafting.CARRIER_SLOT, null);
            inventory.setStackInSlot(BottledChaosCrafting.OUTPUT_SLOT, updated);
            return BottledChaosCrafting.Result
                .success("tst.machine.BottledChaos.gui.credential_injection.success", updated);
        }
        // Reached when no registered recipe matched, including when the table has not been built
        // yet.
        return null;
    }

    /**
     * Adds one recipe for a route tag, or does nothing when the model has no index for the tag.
     * The ingredient layout is fixed: entry 0 is four circuits of the stage's tier given as an
     * ore-dictionary pair, entry 1 is two stage sensors, and the components follow in the order
     * given.
     */
    private static void register(String tag, Stage stage, ItemStack... components) {
        int tagIndex = BottledChaosRecipeResources.CredentialModel.indexForTag(tag);
        if (tagIndex < 0) return;

        // Two extra entries are reserved for the circuits and sensors, so at most
        // MATERIAL_SLOT_COUNT - 2 components fit. Each entry needs a slot of its own in inject.
        Object[] ingredients = new Object[components.length + 2];
        if (ingredients.length > BottledChaosCrafting.MATERIAL_SLOT_COUNT) {
            throw new IllegalStateException("Too many credential ingredients for " + tag);
        }
        ingredients[0] = new Object[] { OrePrefixes.circuit.get(stage.circuit), 4 };
        ingredients[1] = stage.sensor.get(2);
        System.arraycopy(components, 0, ingredients, 2, components.length);
        // Each entry must be non-null; ItemStack entries must also have an item and a size that is
        // not negative. The circuit entry is an Object[] rather than an ItemStack, so only the
        // null test applies to it.
        for (Object ingredient : ingredients) {
            if (ingredient == null || ingredient instanceof ItemStack stack
                && (stack.func_77973_b() == null || stack.field_77994_a < 0)) {
                throw new IllegalStateException("Missing credential ingredient for " + tag);
            }
        }

        // nbtSensitive makes NBT count when matching, which separates filled cells by their fluid
        // content. Within this file the recipe is used only for matching and consuming inputs in
        // inject, and an empty build result stops registration for that tag.
        GTRecipe.GTRecipe_WithAlt recipe = GTValues.RA.stdBuilder()
            .itemInputs(ingredients)
            .nbtSensitive()
            .duration(1)
            .eut(0)
            .buildWithAlt()
            .orElseThrow(() -> new IllegalStateException("Invalid credential ingredients for " + tag));
        // Entries are appended in call order; registerRecipes sorts them by tagIndex afterwards.
        RECIPES.add(new InjectionRecipe(tagIndex, recipe));
    }

    /**
     * Fills one universal fluid cell and then sets the stack size to count; for example a
     * 1_000-unit fluid and a count of 64 give 64 cells of 1_000 units each.
     */
    private static ItemStack cells(FluidStack fluid, int count) {
        return GTUtility.copyAmountUnsafe(count, filledContainer(fluid, ItemList.Cell_Universal_Fluid.get(1)));
    }

    /**
     * A volumetric flask has its capacity set to the fluid amount before filling, so all of the
     * fluid fits in it. A null result from fillFluidContainer raises a NullPointerException with a
     * message instead of producing a null ingredient.
     */
    private static ItemStack filledContainer(FluidStack fluid, ItemStack emptyContainer) {
        if (emptyContainer.func_77973_b() instanceof ItemVolumetricFlask flask) {
            flask.setCapacity(emptyContainer, fluid.amount);
        }
        return Objects.requireNonNull(
            GTUtility.fillFluidContainer(fluid, emptyContainer, false, true),
            "Missing credential fluid container");
    }
}
