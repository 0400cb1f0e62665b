/*
 * Runs a multiblock with up to fifteen processing groups, each made of a credential hatch, up to
 * two dedicated input slots and one BottledChaosThread with its own BottledChaosProcessingLogic.
 * checkMachineMM walks the structure and collects hatches, glass tiers, generator level and
 * capacity blocks, then binds credential hatches to slots and splits the remaining inputs into
 * central buses and hatches. Each tick runMachine refreshes the allocation and the power round,
 * advances busy threads, pays EU and upkeep, and delivers finished outputs; every 20 ticks, or on
 * completion, it calls checkProcessingMM to start idle threads. A thread start goes through
 * prepareThread, which scopes inputs to the group and its peers, runs the logic, and reserves
 * inputs in an InputTransaction before committing them. The remaining methods build NBT summaries
 * for Waila and the GUI, and static client methods turn those summaries back into text lines.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;

import com.Renvolin.TwistSpaceTechnology.common.init.TstBlocks;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2.TST_Gui_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_AEStorageCellHelper;
import com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch.TST_BottledChaosRecipeTokenHatch;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.misc.StructureErrorDefs.SimpleStructureErrors;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedHatchElement;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineParameters;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialSummary;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosOutputBuffer;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosPowerAllocator;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosProcessingLogic;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosStatus;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosThread;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosResultData;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.IModularHatch;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches.ModularHatchBase;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.util.TSTUtils;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.Renvolin.TwistSpaceTechnology.util.text.ID;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTMultiblockTooltipBuilder;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTSharedLocalization;
import com.cleanroommc.modularui.drawable.UITexture;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.google.common.collect.ImmutableList;
import com.gtnewhorizon.gtnhlib.util.numberformatting.NumberFormatUtil;
import com.gtnewhorizon.structurelib.alignment.IAlignmentLimits;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.IStructureElementCheckOnly;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;
import gregtech.api.GregTechAPI;
import gregtech.api.casing.Casings;
import gregtech.api.enums.GTValues;
import gregtech.api.enums.HatchElement;
import gregtech.api.enums.Materials;
import gregtech.api.enums.Textures;
import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.logic.ProcessingLogic;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchInput;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.recipe.check.SimpleCheckRecipeResult;
import gregtech.api.render.TextureFactory;
import gregtech.api.structure.error.ErrorType;
import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrorRegistry;
import gregtech.api.structure.error.StructureErrors;
import gregtech.api.structure.error.TranslatableText;
import gregtech.api.util.GTStructureUtility;
import gregtech.api.util.GTUtility;
import gregtech.api.util.GTWaila;
import gregtech.api.util.HatchElementBuilder;
import gregtech.api.util.MultiblockTooltipBuilder;
import gregtech.api.util.shutdown.ShutDownReason;
import gregtech.api.util.shutdown.ShutDownReasonRegistry;
import gregtech.common.blocks.ItemMachines;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;
import gregtech.common.misc.WirelessNetworkManager;
import gregtech.common.tileentities.machines.IDualInputHatch;
import gregtech.common.tileentities.machines.IDualInputInventory;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Supplier;
import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.SpecialChars;
import mcp.mobius.waila.overlay.tooltiprenderers.TTRenderStack;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;


@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    /**
     * Name of the single structure piece, used by checkPiece, buildPiece and survivalBuildPiece
     * alike.
     */
    private static final String STRUCTURE_PIECE_MAIN = "main";
    /**
     * The three offsets place the controller inside SHAPE; checkPiece, buildPiece and
     * survivalBuildPiece must all use the same trio or the shape is read at the wrong position.
     */
    private static final int HORIZONTAL_OFFSET = 14;
    private static final int VERTICAL_OFFSET = 35;
    private static final int DEPTH_OFFSET = 12;
    /**
     * Four capacity regions, one per quadrant around the controller; checkCapacityElement picks
     * the region index from the block's side and depth.
     */
    private static final int CAPACITY_REGION_COUNT = 4;
    /**
     * A region counts only when exactly this many capacity blocks of one tier sit in it;
     * calculateCapacity rejects any other non-zero count.
     */
    private static final int CAPACITY_REGION_BLOCK_COUNT = 64;
    /**
     * Capacity block metas 0 to 4 are the valid tiers; capacityTierCounts has one column per tier
     * and checkCapacityElement rejects higher metas.
     */
    private static final int CAPACITY_LEVEL_COUNT = 5;
    /**
     * Delay before a finished thread whose outputs did not fit tries to deliver them again.
     */
    private static final int OUTPUT_RETRY_TICKS = 20;
    /**
     * Prefix for per-slot keys of the credential injection inventory; the slot index is appended,
     * giving one key per slot.
     */
    private static final String CREDENTIAL_INJECTION_ITEM_NBT = "bottledChaosCredentialInjectionItem";
    /**
     * Keys shared by getWailaNBTData on the server and getWailaBody on the client; both sides must
     * use the same strings.
     */
    private static final String WAILA_CAPACITY = "bottledChaosCapacity";
    private static final String WAILA_USED_CAPACITY = "bottledChaosUsedCapacity";
    private static final String WAILA_CREDENTIAL_HATCHES = "bottledChaosCredentialHatches";
    private static final String WAILA_CREDENTIAL_HATCH_LIMIT = "bottledChaosCredentialHatchLimit";
    /**
     * Fifteen groups keep every per-slot bitmask within an int: slot 14 is bit 1 << 14, and the
     * NBT load masks the power round to (1 << 15) - 1.
     */
    public static final int THREAD_COUNT = 15;
    /**
     * NBT list key holding one compound per thread, saved and loaded in slot order.
     */
    private static final String THREAD_NBT = "bottledChaosThreads";
    /**
     * Module hatch types this machine accepts; checkSingleModularHatch later allows at most one of
     * each.
     */
    private static final Collection<ModularHatchTypes> SUPPORTED_MODULE_TYPES = ImmutableList.of(
        ModularHatchTypes.PARALLEL_CONTROLLER,
        ModularHatchTypes.SPEED_CONTROLLER,
        ModularHatchTypes.POWER_CONSUMPTION_CONTROLLER,
        ModularHatchTypes.OVERCLOCK_CONTROLLER);
    /**
     * Structure layers of 29-character rows; getStructureDefinition transposes them and maps each
     * letter to a block, glass, frame or hatch element, and spaces are not checked.
     */
    private static final String[][] SHAPE = {
        { "                             ", "                             ", "                             ",
            "     JJJJJJ       JJJJJJ     ", "    J                   J    ", "   J                     J   ",
            "   J                     J   ", "   J                     J   ", "   J                     J   ",
            "   J                     J   ", "   J                     J   ", "                             ",
            "                             ", "                             ", "                             ",
            "                             ", "                             ", "                             ",
            "   J                     J   ", "   J                     J   ", "   J                     J   ",
            "   J                     J   ", "   J                     J   ", "   J                     J   ",
            "    J                   J    ", "     JJJJJJ       JJJJJJ     ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "          J       J          ",
            "     DDDDDDDDDDDDDDDDDDD     ", "    D     J       J     D    ", "   D      J       J      D   ",
            "   D      J       J      D   ", "   D      J       J      D   ", "   D     J         J     D   ",
            "   D    J           J    D   ", "  JDJJJJ             JJJJDJ  ", "   D                     D   ",
            "   D                     D   ", "   D                     D   ", "   D                     D   ",
            "   D                     D   ", "   D                     D   ", "   D                     D   ",
            "  JDJJJJ             JJJJDJ  ", "   D    J           J    D   ", "   D     J         J     D   ",
            "   D      J       J      D   ", "   D      J       J      D   ", "   D      J       J      D   ",
            "    D     J       J     D    ", "     DDDDDDDDDDDDDDDDDDD     ", "          J       J          ",
            "                             ", "                             " },
        { "                             ", "          JJJJJJJJJ          ", "     EEEEEEEEEEEEEEEEEEE     ",
            "    DCCCCCCDDDDDDDCCCCCCD    ", "   DCFFFFFCDDDDDDDCFFFFFCD   ", "  ECFFFFFFCFFFFFFFCFFFFFFCE  ",
            "  ECFFFFFFCDDDDDDDCFFFFFFCE  ", "  ECFFFFFFCDDDDDDDCFFFFFFCE  ", "  ECFFFFFCDDAAAAADDCFFFFFCE  ",
            "  ECFFFFCDAAAAAAAAADCFFFFCE  ", " JECCCCCDAAAAAAAAAAADCCCCCEJ ", " JEDDFDDDAAAAAAAAAAADDDFDDEJ ",
            " JEDDFDDAAAAAAAAAAAAADDFDDEJ ", " JEDDFDDAAAAAAAAAAAAADDFDDEJ ", " JEDDFDDAAAAAAAAAAAAADDFDDEJ ",
            " JEDDFDDAAAAAAAAAAAAADDFDDEJ ", " JEDDFDDAAAAAAAAAAAAADDFDDEJ ", " JEDDFDDDAAAAAAAAAAADDDFDDEJ ",
            " JECCCCCDAAAAAAAAAAADCCCCCEJ ", "  ECFFFFCDAAAAAAAAADCFFFFCE  ", "  ECFFFFFCDDAAAAADDCFFFFFCE  ",
            "  ECFFFFFFCDDDDDDDCFFFFFFCE  ", "  ECFFFFFFCDDDDDDDCFFFFFFCE  ", "  ECFFFFFFCFFFFFFFCFFFFFFCE  ",
            "   DCFFFFFCDDDDDDDCFFFFFCD   ", "    DCCCCCCDDDDDDDCCCCCCD    ", "     EEEEEEEEEEEEEEEEEEE     ",
            "          JJJJJJJJJ          ", "                             " },
        { "                             ", "          DDDDDDDDD          ", "    EDDDDDDEEEEEEEDDDDDDE    ",
            "   ECPNNNNNCCCCCCCNNNNNPCE   ", "  ECPN    NI     IN    NPCE  ", "  DPN     N       N     NPD  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DN     N         N     ND  ",
            "  DN    N           N    ND  ", " DDNNNNN             NNNNNDD ", " DECI                   ICED ",
            " DEC                     CED ", " DEC                     CED ", " DEC                     CED ",
            " DEC                     CED ", " DEC                     CED ", " DECI                   ICED ",
            " DDNNNNN             NNNNNDD ", "  DN    N           N    ND  ", "  DN     N         N     ND  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DPN     N       N     NPD  ",
            "  ECPN    NI     IN    NPCE  ", "   ECPNNNNNCCCCCCCNNNNNPCE   ", "    EDDDDDDEEEEEEEDDDDDDE    ",
            "          DDDDDDDDD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDEEEEEEEDDDDDDDE   ",
            "  ECPPNNNNNCDDDDDCNNNNNPPCE  ", "  DPPN    NI     IN    NPPD  ", "  DPN     N       N     NPD  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DN     N         N     ND  ",
            "  DN    N           N    ND  ", " DDNNNNN             NNNNNDD ", " AECI                   ICEA ",
            " AED                     DEA ", " AED                     DEA ", " AED                     DEA ",
            " AED                     DEA ", " AED                     DEA ", " AECI                   ICEA ",
            " DDNNNNN             NNNNNDD ", "  DN    N           N    ND  ", "  DN     N         N     ND  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DPN     N       N     NPD  ",
            "  DPPN    NI     IN    NPPD  ", "  ECPPNNNNNCDDDDDCNNNNNPPCE  ", "   EDDDDDDDEEEEEEEDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNJJNNCJJJJJCNNJJNPPCE  ", "  DPPN    NI     IN    NPPD  ", "  DPN     J       J     NPD  ",
            "  DN      J       J      ND  ", "  DJ      J       J      JD  ", "  DJ     J         J     JD  ",
            "  DN    J           J    ND  ", " DDNNJJJ             JJJNNDD ", " AKCI                   ICKA ",
            " A J                     J A ", " A J                     J A ", " A J                     J A ",
            " A J                     J A ", " A J                     J A ", " AKCI                   ICKA ",
            " DDNNJJJ             JJJNNDD ", "  DN    J           J    ND  ", "  DJ     J         J     JD  ",
            "  DJ      J       J      JD  ", "  DN      J       J      ND  ", "  DPN     J       J     NPD  ",
            "  DPPN    NI     IN    NPPD  ", "  ECPPNJJNNCJJJJJCNNJJNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNCDDDDDCNNNNNPPCE  ", "  DPPN    NI     IN    NPPD  ", "  DPN     N       N     NPD  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DN     N         N     ND  ",
            "  DN    N           N    ND  ", " DDNNNNN             NNNNNDD ", " AKCI                   ICKA ",
            " A D                     D A ", " A D                     D A ", " A D                     D A ",
            " A D                     D A ", " A D                     D A ", " AKCI                   ICKA ",
            " DDNNNNN             NNNNNDD ", "  DN    N           N    ND  ", "  DN     N         N     ND  ",
            "  DN      N       N      ND  ", "  DN      N       N      ND  ", "  DPN     N       N     NPD  ",
            "  DPPN    NI     IN    NPPD  ", "  ECPPNNNNNCDDDDDCNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNCQQQQQCNNNNNPPCE  ", "  DPPN    NI     IN    NPPD  ", "  DPN JJJ N       N JJJ NPD  ",
            "  DN JEEJ N       N JEEJ ND  ", "  DN JEEJ N       N JEEJ ND  ", "  DN JJJ N         N JJJ ND  ",
            "  DN    N           N    ND  ", " DDNNNNN             NNNNNDD ", " AKCI                   ICKA ",
            " A Q                     Q A ", " A Q                     Q A ", " A Q                     Q A ",
            " A Q                     Q A ", " A Q                     Q A ", " AKCI                   ICKA ",
            " DDNNNNN             NNNNNDD ", "  DN    N           N    ND  ", "  DN JJJ N         N JJJ ND  ",
            "  DN JEEJ N       N JEEJ ND  ", "  DN JEEJ N       N JEEJ ND  ", "  DPN JJJ N       N JJJ NPD  ",
            "  DPPN    NI     IN    NPPD  ", "  ECPPNNNNNCQQQQQCNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPEEEENCEEEEECNEEEEPPCE  ", "  DPPE    EE     EE    EPPD  ", "  DPE EEE E       E EEE EPD  ",
            "  DE ECCE E       E ECCE ED  ", "  DE ECCE E       E ECCE ED  ", "  DE EEE E         E EEE ED  ",
            "  DE    E           E    ED  ", " DDNEEEE             EEEENDD ", " AKCE                   ECKA ",
            " A E                     E A ", " A E                     E A ", " A E                     E A ",
            " A E                     E A ", " A E                     E A ", " AKCE                   ECKA ",
            " DDNEEEE             EEEENDD ", "  DE    E           E    ED  ", "  DE EEE E         E EEE ED  ",
            "  DE ECCE E       E ECCE ED  ", "  DE ECCE E       E ECCE ED  ", "  DPE EEE E       E EEE EPD  ",
            "  DPPE    EE     EE    EPPD  ", "  ECPPEEEENCEEEEECNEEEEPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPCCCENCCCCCCCNECCCPPCE  ", "  DPPC    EC     CE    CPPD  ", "  DPC aaa C       C aaa CPD  ",
            "  DC aGGa C       C aGGa CD  ", "  DC aGGa C       C aGGa CD  ", "  DC aaa C         C aaa CD  ",
            "  DE    C           C    ED  ", " DDNECCC             CCCENDD ", " AKCC                   CCKA ",
            " A C                     C A ", " A C                     C A ", " A C                     C A ",
            " A C                     C A ", " A C                     C A ", " AKCC                   CCKA ",
            " DDNECCC             CCCENDD ", "  DE    C           C    ED  ", "  DC aaa C         C aaa CD  ",
            "  DC aGGa C       C aGGa CD  ", "  DC aGGa C       C aGGa CD  ", "  DPC aaa C       C aaa CPD  ",
            "  DPPC    EC     CE    CPPD  ", "  ECPPCCCENCCCCCCCNECCCPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPEEEENCEEEEECNEEEEPPCE  ", "  DPPE    EE     EE    EPPD  ", "  DPE aaa E       E aaa EPD  ",
            "  DE aGGa E       E aGGa ED  ", "  DE aGGa E       E aGGa ED  ", "  DE aaa E         E aaa ED  ",
            "  DE    E           E    ED  ", " DDNEEEE             EEEENDD ", " AKCE                   ECKA ",
            " A E                     E A ", " A E                     E A ", " A E                     E A ",
            " A E                     E A ", " A E                     E A ", " AKCE                   ECKA ",
            " DDNEEEE             EEEENDD ", "  DE    E           E    ED  ", "  DE aaa E         E aaa ED  ",
            "  DE aGGa E       E aGGa ED  ", "  DE aGGa E       E aGGa ED  ", "  DPE aaa E       E aaa EPD  ",
            "  DPPE    EE     EE    EPPD  ", "  ECPPEEEENCEEEEECNEEEEPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDK     KDDDDDDDE   ",
            "  ECPPNNNNNC     CNNNNNPPCE  ", "  DPPN    AI     IA    NPPD  ", "  DPN aaa A       A aaa NPD  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DN aaa A         A aaa ND  ",
            "  DN    A           A    ND  ", " DDNAAAA             AAAANDD ", " AKCI                   ICKA ",
            " A                         A ", " A                         A ", " A                         A ",
            " A                         A ", " A                         A ", " AKCI                   ICKA ",
            " DDNAAAA             AAAANDD ", "  DN    A           A    ND  ", "  DN aaa A         A aaa ND  ",
            "  DN aGGa A       A aGGa ND  ", "  DN aGGa A       A aGGa ND  ", "  DPN aaa A       A aaa NPD  ",
            "  DPPN    AI     IA    NPPD  ", "  ECPPNNNNNC     CNNNNNPPCE  ", "   EDDDDDDDK     KDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DAAAAAAAD          ", "   EDDDDDDDEEEEEEEDDDDDDDE   ",
            "  ECPPEEEENC     CNEEEEPPCE  ", "  DPPE    ED     DE    EPPD  ", "  DPE aaa E       E aaa EPD  ",
            "  DE aGGa E       E aGGa ED  ", "  DE aGGa E       E aGGa ED  ", "  DE aaa E         E aaa ED  ",
            "  DE    E           E    ED  ", " DDNEEEE             EEEENDD ", " AECD                   DCEA ",
            " AE                       EA ", " AE                       EA ", " AE                       EA ",
            " AE                       EA ", " AE                       EA ", " AECD                   DCEA ",
            " DDNEEEE             EEEENDD ", "  DE    E           E    ED  ", "  DE aaa E         E aaa ED  ",
            "  DE aGGa E       E aGGa ED  ", "  DE aGGa E       E aGGa ED  ", "  DPE aaa E       E aaa EPD  ",
            "  DPPE    ED     DE    EPPD  ", "  ECPPEEEENC     CNEEEEPPCE  ", "   EDDDDDDDEEEEEEEDDDDDDDE   ",
            "          DAAAAAAAD          ", "                             " },
        { "                             ", "          DDDDDDDDD          ", "    EDDDDDDEEEEEEEDDDDDDE    ",
            "   ECPEEEENCDDDDDCNEEEEPCE   ", "  ECPEJJJJED     DEJJJJEPCE  ", "  DPEJPPPJE       EJPPPJEPD  ",
            "  DEJPOOPJE       EJPOOPJED  ", "  DEJPOOPJE       EJPOOPJED  ", "  DEJPPPJE         EJPPPJED  ",
            "  DEJJJJE           EJJJJED  ", " DDNEEEE             EEEENDD ", " DECD                   DCED ",
            " DED                     DED ", " DED                     DED ", " DED                     DED ",
            " DED                     DED ", " DED                     DED ", " DECD                   DCED ",
            " DDNEEEE             EEEENDD ", "  DEJJJJE           EJJJJED  ", "  DEJPPPJE         EJPPPJED  ",
            "  DEJPOOPJE       EJPOOPJED  ", "  DEJPOOPJE       EJPOOPJED  ", "  DPEJPPPJE       EJPPPJEPD  ",
            "  ECPEJJJJED     DEJJJJEPCE  ", "   ECPEEEENCDDDDDCNEEEEPCE   ", "    EDDDDDDEEEEEEEDDDDDDE    ",
            "          DDDDDDDDD          ", "                             " },
        { "                             ", "          D       D          ", "     EEEEEEEEEEEEEEEEEEE     ",
            "    ECCCCCCQQQQQQQCCCCCCE    ", "   EQQQQQQQQQQQQQQQQQQQQQE   ", "  ECQQQQQQQQQQQQQQQQQQQQQCE  ",
            "  ECQQPPQQQQQQQQQQQQQPPQQCE  ", "  ECQQPPQQQQQQQQQQQQQPPQQCE  ", "  ECQQQQQQQQQQQQQQQQQQQQQCE  ",
            "  ECQQQQQQQQAAAAAQQQQQQQQCE  ", " DECQQQQQQQAAAAAAAQQQQQQQCED ", "  EQQQQQQQAAAAAAAAAQQQQQQQE  ",
            "  EQQQQQQAAAAAAAAAAAQQQQQQE  ", "  EQQQQQQAAAAAAAAAAAQQQQQQE  ", "  EQQQQQQAAAAAAAAAAAQQQQQQE  ",
            "  EQQQQQQAAAAAAAAAAAQQQQQQE  ", "  EQQQQQQAAAAAAAAAAAQQQQQQE  ", "  EQQQQQQQAAAAAAAAAQQQQQQQE  ",
            " DECQQQQQQQAAAAAAAQQQQQQQCED ", "  ECQQQQQQQQAAAAAQQQQQQQQCE  ", "  ECQQQQQQQQQQQQQQQQQQQQQCE  ",
            "  ECQQPPQQQQQQQQQQQQQPPQQCE  ", "  ECQQPPQQQQQQQQQQQQQPPQQCE  ", "  ECQQQQQQQQQQQQQQQQQQQQQCE  ",
            "   EQQQQQQQQQQQQQQQQQQQQQE   ", "    ECCCCCCQQQQQQQCCCCCCE    ", "     EEEEEEEEEEEEEEEEEEE     ",
            "          D       D          ", "                             " },
        { "                             ", "          D       D          ", "          DDDDDDDDD          ",
            "         DD       DD         ", "       DD           DD       ", "     DDM             MDD     ",
            "     DMBM           MBMD     ", "    DMBBM           MBBMD    ", "    D MM             MM D    ",
            "   D                     D   ", " DDD                     DDD ", "  D                       D  ",
            "  D                       D  ", "  D                       D  ", "  D                       D  ",
            "  D                       D  ", "  D                       D  ", "  D                       D  ",
            " DDD                     DDD ", "   D                     D   ", "    D MM             MM D    ",
            "    DMBBM           MBBMD    ", "     DMBM           MBMD     ", "     DDM             MDD     ",
            "       DD           DD       ", "         DD       DD         ", "          DDDDDDDDD          ",
            "          D       D          ", "                             " },
        { "                             ", "                             ", "           DDDDDDD           ",
            "         DD       DD         ", "       DD           DD       ", "     DDM             MDD     ",
            "     DMBM           MBMD     ", "    DMBBM           MBBMD    ", "    D MM             MM D    ",
            "   D                     D   ", "   D                     D   ", "  D                       D  ",
            "  D                       D  ", "  D                       D  ", "  D                       D  ",
            "  D                       D  ", "  D                       D  ", "  D                       D  ",
            "   D                     D   ", "   D                     D   ", "    D MM             MM D    ",
            "    DMBBM           MBBMD    ", "     DMBM           MBMD     ", "     DDM             MDD     ",
            "       DD           DD       ", "         DD       DD         ", "           DDDDDDD           ",
            "                             ", "                             " },
        { "                             ", "                             ", "           DDDDDDD           ",
            "         DD       DD         ", "       DD           DD       ", "     DDM             MDD     ",
            "     DMBM           MBMD     ", "    DMBBM           MBBMD    ", "    D MMM           MMM D    ",
            "   D                     D   ", "   D                     D   ", "  D                       D  ",
            "  D                       D  ", "  D          NNN          D  ", "  D          NNN          D  ",
            "  D          NNN          D  ", "  D                       D  ", "  D                       D  ",
            "   D                     D   ", "   D                     D   ", "    D MMM           MMM D    ",
            "    DMBBM           MBBMD    ", "     DMBM           MBMD     ", "     DDM             MDD     ",
            "       DD           DD       ", "         DD       DD         ", "           DDDDDDD           ",
            "                             ", "                             " },
        { "                             ", "                             ", "                             ",
            "           EEEEEEE           ", "         EE       EE         ", "       EE           EE       ",
            "      EMM           MME      ", "     EMBBM         MBBME     ", "     EMBBM         MBBME     ",
            "    E  MM           MM  E    ", "    E                   E    ", "   EE                   EE   ",
            "   E         NNN         E   ", "   E        N   N        E   ", "   E        N R N        E   ",
            "   E        N   N        E   ", "   E         NNN         E   ", "   EE                   EE   ",
            "    E                   E    ", "    E  MM           MM  E    ", "     EMBBM         MBBME     ",
            "     EMBBM         MBBME     ", "      EMM           MME      ", "       EE           EE       ",
            "         EEE     EEE         ", "           EEEEEEE           ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "                             ",
            "           QE   EQ           ", "         QQ       QQ         ", "       QQ           QQ       ",
            "      QMM           MMQ      ", "     QMBBM         MBBMQ     ", "     QMBBM         MBBMQ     ",
            "    Q  MM           MM  Q    ", "    Q                   Q    ", "   QE                   EQ   ",
            "   QE        aaa        EQ   ", "   QE       a   a       EQ   ", "   QE       a R a       EQ   ",
            "   QE       a   a       EQ   ", "   QE        aaa        EQ   ", "   QE                   EQ   ",
            "    Q                   Q    ", "    Q  MM           MM  Q    ", "     QMBBM         MBBMQ     ",
            "     QMBBM         MBBMQ     ", "      QMM           MMQ      ", "       QQ           QQ       ",
            "         QQEEEEEEEQQ         ", "           QQQQQQQ           ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "                             ",
            "           QE   EQ           ", "         QQ       QQ         ", "       QQ           QQ       ",
            "      QMM           MMQ      ", "     QMBBM         MBBMQ     ", "     QMBBM         MBBMQ     ",
            "    Q  MM           MM  Q    ", "    Q                   Q    ", "   QE                   EQ   ",
            "   QU        aaa        UQ   ", "   QU       a   a       UQ   ", "   QU       a T a       UQ   ",
            "   QU       a   a       UQ   ", "   QU        aaa        UQ   ", "   QE                   EQ   ",
            "    Q                   Q    ", "    Q  MM           MM  Q    ", "     QMBBM         MBBMQ     ",
            "     QMBBM         MBBMQ     ", "      QMM           MMQ      ", "       QQ           QQ       ",
            "         QQEUUUUUEQQ         ", "           QQQQQQQ           ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "                             ",
            "           QE   EQ           ", "         QQ       QQ         ", "       QQ           QQ       ",
            "      QMM           MMQ      ", "     QMBBM         MBBMQ     ", "     QMBBM         MBBMQ     ",
            "    Q  MM           MM  Q    ", "    Q                   Q    ", "   QE                   EQ   ",
            "   QV        aaa        VQ   ", "   QV       a   a       VQ   ", "   QV       a R a       VQ   ",
            "   QV       a   a       VQ   ", "   QV        aaa        VQ   ", "   QE                   EQ   ",
            "    Q                   Q    ", "    Q  MM           MM  Q    ", "     QMBBM         MBBMQ     ",
            "     QMBBM         MBBMQ     ", "      QMM           MMQ      ", "       QQ           QQ       ",
            "         QQEVVVVVEQQ         ", "           QQQQQQQ           ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "                             ",
            "           EE   EE           ", "         EE       EE         ", "       EE           EE       ",
            "      EMM           MME      ", "     EMBBM         MBBME     ", "     EMBBM         MBBME     ",
            "    E  MM           MM  E    ", "    E                   E    ", "   EE                   EE   ",
            "   EW        NNN        WE   ", "   EW       N   N       WE   ", "   EW       N R N       WE   ",
            "   EW       N   N       WE   ", "   EW        NNN        WE   ", "   EE                   EE   ",
            "    E                   E    ", "    E  MM           MM  E    ", "     EMBBM         MBBME     ",
            "     EMBBM         MBBME     ", "      EMM           MME      ", "       EE           EE       ",
            "         EEEWWWWWEEE         ", "           EEEEEEE           ", "                             ",
            "                             ", "                             " },
        { "                             ", "                             ", "           DDDDDDD           ",
            "         DDCCEEECCDD         ", "       DDCCDDDDDDDCCDD       ", "     DDCCDDD     DDDCCDD     ",
            "     DCMMDDJ     JDDMMCD     ", "    DCMBBMJ       JMBBMCD    ", "    DCMBBMJ       JMBBMCD    ",
            "   DCDDMMJ         JMMDDCD   ", "   DCDDJJ           JJDDCD   ", "  DCDDJ               JDDCD  ",
            "  DCR       XX~XX       RCD  ", "  DCR       XNNNX       RCD  ", "  DCR       XNSNX       RCD  ",
            "  DCR       XNNNX       RCD  ", "  DCR       XXXXX       RCD  ", "  DCDDJ               JDDCD  ",
            "   DCDDJJ           JJDDCD   ", "   DCDDMMJ         JMMDDCD   ", "    DCMBBMJ       JMBBMCD    ",
            "    DCMBBMJ       JMBBMCD    ", "     DCMMDDJ     JDDMMCD     ", "     DDCCDDD     DDDCCDD     ",
            "       DDCCDRRRRRDCCDD       ", "         DDCCCCCCCDD         ", "           DDDDDDD           ",
            "                             ", "                             " },
        { "          L       L          ", "   LLLLLLLLLLLLLLLLLLLLLLL   ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ",
            " LLLLLLLLLLQQQQQQQLLLLLLLLLL ", " LLLLLLLLQCHDDDDDHQQLLLLLLLL ", " LLLLLLQQHHHDDDDDHHHQQLLLLLL ",
            " LLLLLQMMHHEJDDDJEHHMMQLLLLL ", " LLLLQMBBME JDDDJ EMBBMQLLLL ", " LLLLQMBBME JDDDJ EMBBMQLLLL ",
            " LLLQHHMMM  JDDDJ  MMMHHQLLL ", "LLLLQHHEE  JDDDDDJ  EEHHCLLLL", " LLQHHE   JDDHHHDDJ   EHHQLL ",
            " LLQHDJJJJDDHHHHHDDJJJJDHQLL ", " LLQHDDDDDDHHHHHHHDDDDDDHQLL ", " LLQHHHHHHHHHHOHHHHHHHHHHQLL ",
            " LLQHDDDDDDHHHHHHHDDDDDDHQLL ", " LLQHDJJJJDDHHHHHDDJJJJDHQLL ", " LLQHHE   JDDHHHDDJ   EHHQLL ",
            "LLLLCHHEE  JDDHDDJ  EEHHQLLLL", " LLLQHHMMM  JDHDJ  MMMHHQLLL ", " LLLLQMBBME JDHDJ EMBBMQLLLL ",
            " LLLLQMBBME JDHDJ EMBBMQLLLL ", " LLLLLQMMHHEJDHDJEHHMMQLLLLL ", " LLLLLLQQHHHDDHDDHHHQQLLLLLL ",
            " LLLLLLLLQQHHHHHHHCQLLLLLLLL ", " LLLLLLLLLLQQQQQQQLLLLLLLLLL ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ",
            "   LLLLLLLLLLLLLLLLLLLLLLL   ", "          L       L          " },
        { "          L       L          ", "   LLLLLLLLLLLLLLLLLLLLLLL   ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ",
            " LLLLLLLLLLQQQQQQQLLLLLLLLLL ", " LLLLLLLLQQLLLLLLLQQLLLLLLLL ", " LLLLLLQQLLLLLLLLLLLQQLLLLLL ",
            " LLLLLQMMLLDDDDDDDLLMMQLLLLL ", " LLLLQMBBMDDDDDDDDDMBBMQLLLL ", " LLLLQMBBMDDDDDDDDDMBBMQLLLL ",
            " LLLQLLMMMMDDDDDDDDMMMLLQLLL ", "LLLLQLLDDDMMMCCCCDMMDDLLQLLLL", " LLQLLDDDDDCMCCCCCMDDDDLLQLL ",
            " LLQLLDMDDCCMMMCMMMDDMDLLQLL ", " LLQLLDMDDCCCCMCMCCDDMDLLQLL ", " LLQLLDMDDCCMMOMMCCDDMDLLQLL ",
            " LLQLLDMDDCCMCMCCCCDDMDLLQLL ", " LLQLLDMDDMMMCMMMCCDDMDLLQLL ", " LLQLLDDDDMCCCCCMCDDDDDLLQLL ",
            "LLLLQLLDDMMDCCCCMMMDDDLLQLLLL", " LLLQLLMMMDDDDDDDDMMMMLLQLLL ", " LLLLQMBBMDDDDDDDDDMBBMQLLLL ",
            " LLLLQMBBMDDMMMMMDDMBBMQLLLL ", " LLLLLQMMLLDDDDDDDLLMMQLLLLL ", " LLLLLLQQLLLLLLLLLLLQQLLLLLL ",
            " LLLLLLLLQQLLLLLLLQQLLLLLLLL ", " LLLLLLLLLLQQQQQQQLLLLLLLLLL ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ",
            "   LLLLLLLLLLLLLLLLLLLLLLL   ", "          L       L          " },
        { "   LLLLLLLLLLLLLLLLLLLLLLL   ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "LLLLLLLLLLLQQQQQQQLLLLLLLLLLL", "LLLLLLLLLQQLLLLLLLQQLLLLLLLLL", "LLLLLLLQQLLLLLLLLLLLQQLLLLLLL",
            "LLLLLLQMMLLLLLLLLLLLMMQLLLLLL", "LLLLLQMBBMLLLLLLLLLMBBMQLLLLL", "LLLLLQMBBMLLLLLLLLMBBBMQLLLLL",
            "LLLLQLLMBBBMMLLLLLMBMMLLQLLLL", "LLLLQLLLMMBBBMCCCMBBLLLLQLLLL", "LLLQLLLLLLMMBMMCMMBMLLLLLQLLL",
            "LLLQLLLLLLCMBBBMBBBMLLLLLQLLL", "LLLQLLLLLLCCMMBMBMMLLLLLLQLLL", "LLLQLLLLLLCMBBBBBMCLLLLLLQLLL",
            "LLLQLLLLLLMMBMBMMCCLLLLLLQLLL", "LLLQLLLLLMBBBMBBBMCLLLLLLQLLL", "LLLQLLLLLMBMMCMMBMMLLLLLLQLLL",
            "LLLLQLLLLBBMCCCMBBBMMLLLQLLLL", "LLLLQLLMMBMLLLLLMMBBBMLLQLLLL", "LLLLLQMBBBMLLLLLLLLMBBMQLLLLL",
            "LLLLLQMBBMLLLLLLLLLMBBMQLLLLL", "LLLLLLQMMLLLLLLLLLLLMMQLLLLLL", "LLLLLLLQQLLLLLLLLLLLQQLLLLLLL",
            "LLLLLLLLLQQLLLLLLLQQLLLLLLLLL", "LLLLLLLLLLLQQQQQQQLLLLLLLLLLL", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", "   LLLLLLLLLLLLLLLLLLLLLLL   " },
        { "   LLLLLLLLLLLLLLLLLLLLLLL   ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "LLLLLLLLLLLQQQQQQQLLLLLLLLLLL", "LLLLLLLLLQQQQQQQQQQQLLLLLLLLL", "LLLLLLLQQQQQQQQQQQQQQQLLLLLLL",
            "LLLLLLQQQQQQQQQQQQQQQQQLLLLLL", "LLLLLQQMMQQQQQQQQQQQMMQQLLLLL", "LLLLLQQMMQQQQQQQQQQMMMQQLLLLL",
            "LLLLQQQQMMMQQQQQQQQMQQQQQLLLL", "LLLLQQQQQQMMMCCCCQMMQQQQQLLLL", "LLLQQQQQQQQCMCCCCCMQQQQQQQLLL",
            "LLLQQQQQQQCCMMMCMMMQQQQQQQLLL", "LLLQQQQQQQCCCCMCMCCQQQQQQQLLL", "LLLQQQQQQQCCMMDMMCCQQQQQQQLLL",
            "LLLQQQQQQQCCMCMCCCCQQQQQQQLLL", "LLLQQQQQQQMMMCMMMCCQQQQQQQLLL", "LLLQQQQQQQMCCCCCMCQQQQQQQQLLL",
            "LLLLQQQQQMMQCCCCMMMQQQQQQLLLL", "LLLLQQQQQMQQQQQQQQMMMQQQQLLLL", "LLLLLQQMMMQQQQQQQQQQMMQQLLLLL",
            "LLLLLQQMMQQQQQQQQQQQMMQQLLLLL", "LLLLLLQQQQQQQQQQQQQQQQQLLLLLL", "LLLLLLLQQQQQQQQQQQQQQQLLLLLLL",
            "LLLLLLLLLQQQQQQQQQQQLLLLLLLLL", "LLLLLLLLLLLQQQQQQQLLLLLLLLLLL", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", "   LLLLLLLLLLLLLLLLLLLLLLL   " },
        { "   LLLLLLLLLLLLLLLLLLLLLLL   ", "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLCCCCCLLLLLLLLLLLL",
            "LLLLLLLLLLLCCYYYCCLLLLLLLLLLL", "LLLLLLLLLLLCYYYYYCLLLLLLLLLLL", "LLLLLLLLLLLCYYYYYCLLLLLLLLLLL",
            "LLLLLLLLLLLCYYYYYCLLLLLLLLLLL", "LLLLLLLLLLLCCYYYCCLLLLLLLLLLL", "LLLLLLLLLLLLCCCCCLLLLLLLLLLLL",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL",
            "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLLLLLLLLL", " LLLLLLLLLLLLLLLLLLLLLLLLLLL ",
            "  LLLLLLLLLLLLLLLLLLLLLLLLL  ", "   LLLLLLLLLLLLLLLLLLLLLLL   " } };

    /**
     * Built once on first use by getStructureDefinition and shared by every instance.
     */
    private static IStructureDefinition<MM_BottledChaos> structureDefinition;
    /**
     * Built once on first use by createTooltip and shared by every instance.
     */
    private static MultiblockTooltipBuilder tooltip;

    /**
     * Count of capacity blocks seen per region and tier during the current structure check; reset
     * at the start of checkMachineMM and read by calculateCapacity.
     */
    private final int[][] capacityTierCounts = new int[CAPACITY_REGION_COUNT][CAPACITY_LEVEL_COUNT];
    /**
     * Any configuration change forces the credential authorization and the recipe-pool user table
     * to be rebuilt before they are next read.
     */
    private final BottledChaosMachineConfiguration machineConfiguration = new BottledChaosMachineConfiguration(
        () -> {
            authorizationDirty = true;
            poolUsersDirty = true;
            func_70296_d();
        });
    /**
     * Holds the item being injected and its ingredients; credentialCrafting reads it and is
     * invalidated whenever a slot changes.
     */
    private final ItemStackHandler credentialInjectionInventory = new ItemStackHandler(BottledChaosCrafting.SLOT_COUNT) {

        // Slots 1 to 8 take full stacks, every other slot holds a single item.
        public int getSlotLimit(int slot) {
            return slot >= 1 && slot < 9 ? 64 : 1;
        }

        // Slot 0 takes only a credential with capacity above zero or a machine module; slots 1 to
        // 8 take anything and slots from 9 up accept no insertion.
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == 0) return ItemBottledChaosCredential.getCapacity(stack) > 0
                || ItemBottledChaosMachineModule.isModule(stack);
            return slot < 9;
        }

        protected void onContentsChanged(int slot) {
            // credentialCrafting is declared after this handler, so it can still be null if a slot
            // changes during field initialization.
            if (credentialCrafting != null) credentialCrafting.invalidate();
            MM_BottledChaos.this.func_70296_d();
        }
    };
    /**
     * Works on the injection inventory above and calls func_70296_d() when it changes state.
     */
    private final BottledChaosCrafting credentialCrafting = new BottledChaosCrafting(
        credentialInjectionInventory,
        this::func_70296_d);

    /**
     * Credential hatch per processing group slot, filled by addThreadHatch during the structure
     * check; a null entry means the group is absent.
     */
    private final TST_BottledChaosRecipeTokenHatch[] credentialHatches = new TST_BottledChaosRecipeTokenHatch[THREAD_COUNT];
    /**
     * Two dedicated input entries per slot: index slot * 2 holds the kind 1 input and slot * 2 + 1
     * the kind 2 input, either a bus or a hatch.
     */
    private final MTEHatch[] threadInputs = new MTEHatch[THREAD_COUNT * 2];
    /**
     * One thread per slot holds that group's running job, progress, outputs and status; these
     * survive structure checks and are saved to NBT.
     */
    private final BottledChaosThread[] threads = new BottledChaosThread[THREAD_COUNT];
    /**
     * Per-slot processing logic; replaced by a fresh instance whenever the slot's credential or
     * peer grouping changes so no stale recipe state carries over.
     */
    private final BottledChaosProcessingLogic[] threadLogics = new BottledChaosProcessingLogic[THREAD_COUNT];
    /**
     * Copy of each hatch's authorization stack as last seen by refreshAllocation; every cost, pool
     * and peer calculation reads this copy, not the live hatch.
     */
    private final ItemStack[] installedCredentials = new ItemStack[THREAD_COUNT];
    /**
     * True when the credential the thread started with equals the installed copy; a busy thread
     * without a match is refused by canRunThread.
     */
    private final boolean[] matchingCredentials = new boolean[THREAD_COUNT];
    /**
     * Bitmask of other slots whose installed credentials are equal to this slot's; such peers
     * share dedicated inputs and only one of them may execute.
     */
    private final int[] inputPeerMasks = new int[THREAD_COUNT];
    /**
     * Capacity each group consumes; the sum is compared with capacity to decide overCapacity.
     */
    private final int[] credentialCosts = new int[THREAD_COUNT];
    /**
     * Weight of each group when wired input power is split proportionally; zero removes the group
     * from the split.
     */
    private final int[] powerWeights = new int[THREAD_COUNT];
    /**
     * Last result of exportMaterialCache, shown only until cacheExportResultExpiresAt.
     */
    private CheckRecipeResult cacheExportResult = CheckRecipeResultRegistry.NONE;
    private int cacheExportSlot = -1;
    private long cacheExportResultExpiresAt;
    /**
     * Bitmask of groups that the current operation or failure concerns; getThreadDisplayResult
     * shows a global failure only on groups set here.
     */
    private int processingGroupMask;
    /**
     * EU/t each wired group may draw during the current power round; canRunThread refuses a thread
     * whose eut exceeds its budget.
     */
    private final long[] powerBudgets = new long[THREAD_COUNT];
    /**
     * Per-tick scratch arrays filled by runMachine: advancing marks threads that consume power
     * this tick, runnable marks threads that passed canRunThread.
     */
    private final boolean[] advancing = new boolean[THREAD_COUNT];
    /**
     * Tracks fluid upkeep owed by the running threads; saved with the machine.
     */
    private final BottledChaosUpkeep structureUpkeep = new BottledChaosUpkeep();
    private final boolean[] runnable = new boolean[THREAD_COUNT];
    /**
     * Input buses and hatches that are not dedicated to any group; every group draws from these in
     * addition to its own inputs.
     */
    private final ArrayList<MTEHatchInputBus> centralInputBuses = new ArrayList<>();
    private final ArrayList<MTEHatchInput> centralInputHatches = new ArrayList<>();
    /**
     * Per display pool slot, a bitmask of groups that need that pool; rebuilt lazily by
     * getRecipePoolUsers.
     */
    private final int[] recipePoolUsers = new int[64];
    /**
     * Bit per display pool slot that some group needs but the configuration has not installed.
     */
    private long missingRecipePools;
    private boolean poolUsersDirty = true;
    /**
     * Set whenever the set of running threads or their demands changes, so payRunningCosts
     * rebuilds the active upkeep demands.
     */
    private boolean upkeepDirty = true;
    /**
     * Running mask the current upkeep demands were built for; starts at -1 so the first payment
     * always rebuilds.
     */
    private int upkeepGroupMask = -1;
    /**
     * After a failed upkeep payment, payments are not retried before this tick, and upkeepFailure
     * is reported meanwhile.
     */
    private long upkeepRetryTick;
    private CheckRecipeResult upkeepFailure = CheckRecipeResultRegistry.SUCCESSFUL;
    /**
     * Tick the cached statusSummary was built on; Long.MIN_VALUE forces a rebuild on the next
     * read.
     */
    private long statusSummaryTick = Long.MIN_VALUE;

    private NBTTagCompound statusSummary;
    /**
     * Tier of the generator blocks found in the structure, from -1 when none was matched up to 4;
     * drives the recipe voltage limit, the glass requirement and wireless mode.
     */
    private int generatorLevel = -1;
    /**
     * Lowest and highest tier among the upgrade glass; the check requires them to be equal and at
     * least 9 + generatorLevel.
     */
    private int minimumUpgradeGlassTier;
    private int maximumUpgradeGlassTier;
    /**
     * Total capacity from the four regions, computed by calculateCapacity; zero until a structure
     * check succeeds.
     */
    private int capacity;
    /**
     * Capacity the last allocation used; -1 forces refreshAllocation to treat the state as
     * changed.
     */
    private int allocatedCapacity = -1;
    /**
     * Input EU/t used for budgets, refreshed every 20 ticks or on change; -1 means not yet read
     * and forces a refresh.
     */
    private long inputPower = -1L;
    /**
     * Wireless state at the last allocation, so a switch between wired and wireless triggers a
     * refresh.
     */
    private boolean allocationWireless;

    /**
     * Sum of thread power for all ACTIVE unfinished threads this tick; used as the denominator of
     * the wireless power share.
     */
    private BigInteger runningPower = BigInteger.ZERO;
    /**
     * Recipe pools currently installed in the configuration; a thread can run only when all its
     * required pools are in this mask.
     */
    private long poolMask;
    /**
     * Tick passed to runMachine; thread retry times are compared against it.
     */
    private long schedulerTick;
    private boolean authorizationDirty = true;
    /**
     * Set after a structure check or load so refreshAllocation rebuilds the peer masks even when
     * the valid group mask looks unchanged.
     */
    private boolean inputGroupingDirty = true;
    /**
     * Bitmask of groups that passed validGroup at the last allocation.
     */
    private int validInputGroupMask;
    /**
     * Slot whose hatch was just enabled; normalizeInputGroupExecution prefers it as the one
     * executing member of its peer group, then clears it.
     */
    private int requestedExecutionSlot = -1;
    /**
     * True when capacity is zero or the used capacity exceeds it; every group halts while set.
     */
    private boolean overCapacity;
    /**
     * concentratedPower is the mode the player asked for, activeConcentratedPower the mode in
     * effect; refreshPowerRound switches only when no power round is open.
     */
    private boolean concentratedPower;
    private boolean activeConcentratedPower;
    /**
     * Bitmask of wired groups that belong to the current power round; a new round is not formed
     * while any bit remains.
     */
    private int powerRoundMask;
    /**
     * Set when proportional budgets no longer match the current weights or wired work waits
     * outside the round, so a new split is due.
     */
    private boolean powerAllocationPending = true;
    /**
     * Maximum number of credential hatches, derived from the parallel controller tier during the
     * structure check.
     */
    private int credentialHatchLimit;

    /**
     * Both constructors create all thread objects, so threads and threadLogics are never null
     * afterwards.
     */
    public MM_BottledChaos(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
        registerTooltipCredits(ID.GODERIUM);
        initializeThreads();
    }

    public MM_BottledChaos(String name) {
        super(name);
        initializeThreads();
    }

    /**
     * Forces batch mode on and creates one thread and one logic per slot.
     */
    private void initializeThreads() {
        batchMode = true;
        for (int index = 0; index < THREAD_COUNT; index++) {
            threads[index] = new BottledChaosThread();
            threadLogics[index] = new BottledChaosProcessingLogic();
        }
    }

    /**
     * Saves configuration, upkeep, each injection slot, every thread and the power round state
     * including per-slot budgets keyed by slot number.
     */
    @Override
    public void saveNBTData(final NBTTagCompound nbt) {
        super.saveNBTData(nbt);
        machineConfiguration.save(nbt);
        nbt.func_74782_a("bottledChaosUpkeep", structureUpkeep.save());
        // One key per slot, built from the prefix and the index, so the load loop must use the
        // same slot count.
        for (int index = 0; index < BottledChaosCrafting.SLOT_COUNT; index++) GTUtility
            .saveItem(nbt, CREDENTIAL_INJECTION_ITEM_NBT + index, credentialInjectionInventory.getStackInSlot(index));
        final NBTTagList jobs = new NBTTagList();
        for (final BottledChaosThread thread : threads) jobs.func_74742_a(thread.save());
        nbt.func_74782_a(THREAD_NBT, jobs);
        nbt.func_74757_a("bottledChaosConcentratedPower", concentratedPower);
        nbt.func_74757_a("bottledChaosActiveConcentratedPower", activeConcentratedPower);
        nbt.func_74768_a("bottledChaosPowerRound", powerRoundMask);
        // Budgets go into a compound keyed "0" to "14" so loadNBTData can read each slot by name.
        final NBTTagCompound budgets = new NBTTagCompound();
        for (int index = 0; index < THREAD_COUNT; index++) budgets
            .func_74772_a(Integer.toString(index), powerBudgets[index]);
        nbt.func_74782_a("bottledChaosRoundBudgets", budgets);
    }

    /**
     * Restores saved state, then marks every derived value dirty so the next refreshAllocation
     * rebuilds costs, weights, peers and power from the loaded hatches.
     */
    @Override
    public void loadNBTData(final NBTTagCompound nbt) {
        super.loadNBTData(nbt);
        // Batch mode is always forced on, even if the base class loaded another value.
        batchMode = true;
        machineConfiguration.load(nbt);
        structureUpkeep.load(nbt.func_150295_c("bottledChaosUpkeep", 10));
        // Pool users and upkeep demands depend on the loaded threads and configuration, so both
        // are rebuilt on next use and any upkeep retry delay is cleared.
        poolUsersDirty = true;
        upkeepDirty = true;
        upkeepRetryTick = 0L;
        for (int index = 0; index < BottledChaosCrafting.SLOT_COUNT; index++) credentialInjectionInventory.setStackInSlot(
            index,
            GTUtility.loadItem(nbt, CREDENTIAL_INJECTION_ITEM_NBT + index));
        // Reads the thread list as compounds; each thread loads from the entry at its own index.
        final NBTTagList jobs = nbt.func_150295_c(THREAD_NBT, 10);
        for (int index = 0; index < THREAD_COUNT; index++) threads[index].load(jobs.func_150305_b(index));
        concentratedPower = nbt.func_74767_n("bottledChaosConcentratedPower");
        activeConcentratedPower = nbt.func_74767_n("bottledChaosActiveConcentratedPower");
        // one bit per processing group
        powerRoundMask = nbt.func_74762_e("bottledChaosPowerRound") & (1 << THREAD_COUNT) - 1;
        final NBTTagCompound budgets = nbt.func_74775_l("bottledChaosRoundBudgets");
        // Negative saved budgets are clamped to zero.
        for (int index = 0; index < THREAD_COUNT; index++) powerBudgets[index] = Math
            .max(0L, budgets.func_74763_f(Integer.toString(index)));
        // The derived per-slot arrays are cleared here and recomputed by refreshAllocation, which
        // the forced flags below guarantee will run fully.
        authorizationDirty = true;
        inputGroupingDirty = true;
        Arrays.fill(inputPeerMasks, 0);
        Arrays.fill(credentialCosts, 0);
        Arrays.fill(powerWeights, 0);
        powerAllocationPending = true;
        // Setting these to -1 makes both allocatedCapacity != capacity and power != inputPower
        // true on the next refresh.
        allocatedCapacity = -1;
        inputPower = -1;
    }

    @Override
    public IMetaTileEntity newMetaEntity(final IGregTechTileEntity tileEntity) {
        return new MM_BottledChaos(mName);
    }

    /**
     * Allows only horizontal facings with no rotation or flip; checkMachineMM also rejects any
     * alignment these limits refuse.
     */
    protected IAlignmentLimits getInitialAlignmentLimits() {
        return (direction, rotation, flip) -> direction.offsetY == 0 && (direction.offsetX != 0 || direction.offsetZ != 0)
            && rotation.isNotRotated()
            && flip.isNotFlipped();
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return GTCMRecipe.BottledChaosRecipes;
    }

    /**
     * Lists the recipe maps shown for the machine; getRecipeMap returns only the main map, which
     * is what each thread's logic uses.
     */
    public @NotNull Collection<RecipeMap<?>> getAvailableRecipeMaps() {
        return ImmutableList.of(
            GTCMRecipe.BottledChaosRecipes,
            GTCMRecipe.BottledChaosCredentialRecipes,
            GTCMRecipe.BottledChaosStructureRecipes);
    }

    @Override
    public UITexture[] getMachineModeIcons() {
        return new UITexture[0];
    }

    @Override
    protected @NotNull MTEMultiBlockBaseGui<?> getGui() {
        return new TST_Gui_BottledChaos(this);
    }

    @Override
    public boolean supportsInputSeparation() {
        return false;
    }

    /**
     * Batch mode cannot be toggled: it is always on and setBatchMode ignores the requested value.
     */
    @Override
    public boolean supportsBatchMode() {
        return false;
    }

    @Override
    public boolean getDefaultBatchMode() {
        return true;
    }

    public boolean isBatchModeEnabled() {
        return true;
    }

    // batch mode is always on; the requested value is ignored
    public void setBatchMode(boolean batchMode) {
        this.batchMode = true;
        scheduleRecipeCheckImmediate();
    }

    @Override
    public boolean supportsSingleRecipeLocking() {
        return false;
    }

    @Override
    public Collection<ModularHatchTypes> getSupportedModularHatchTypes() {
        return SUPPORTED_MODULE_TYPES;
    }

    @Override
    protected boolean canMultiplyModularHatchType() {
        return false;
    }

    /**
     * Returns null because processing runs through the per-slot BottledChaosProcessingLogic
     * instances, not a single shared logic.
     */
    @Override
    protected ProcessingLogic createProcessingLogic() {
        return null;
    }

    public BottledChaosMachineConfiguration getMachineConfiguration() {
        return machineConfiguration;
    }

    public ItemStackHandler getCredentialInjectionInventory() {
        return credentialInjectionInventory;
    }

    public BottledChaosCrafting getCredentialCrafting() {
        return credentialCrafting;
    }

    /**
     * Called through checkThreadElement for each thread-position hatch during a structure check;
     * kind 0 is a credential hatch, kinds 1 and 2 are the two dedicated input positions.
     */
    private boolean addThreadHatch(final int kind, final IGregTechTileEntity tile, final int textureId) {
        if (tile == null) return false;
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        // Converts the hatch offset from the controller into lateral (positive to the controller's
        // left) and depth (positive towards the back) coordinates.
        final int deltaX = tile.getXCoord() - base.getXCoord();
        final int deltaZ = tile.getZCoord() - base.getZCoord();
        final ForgeDirection left = getExtendedFacing().getRelativeLeftInWorld();
        final ForgeDirection back = getExtendedFacing().getRelativeBackInWorld();
        final int lateral = deltaX * left.offsetX + deltaZ * left.offsetZ;
        final int depth = deltaX * back.offsetX + deltaZ * back.offsetZ;
        // slots 0-4 on one side, 5-9 along the back, 10-14 on the other side
        final int slot;
        // Example: a hatch at lateral 1 and depth 12 maps to slot 1 + 7 = 8; one at lateral 10 and
        // depth 3 maps to slot 14 - 3 = 11. Positions outside these three lines fail the element.
        if (lateral == -10 && depth >= 0 && depth <= 4) slot = depth;
        else if (depth == 12 && lateral >= -2 && lateral <= 2) slot = lateral + 7;
        else if (lateral == 10 && depth >= 0 && depth <= 4) slot = 14 - depth;
        else return false;

        // A credential hatch is textured as the casing, given the crafting icon and stored at its
        // slot.
        if (kind == 0 && tile.getMetaTileEntity() instanceof final TST_BottledChaosRecipeTokenHatch hatch) {
            hatch.updateTexture(textureId);
            hatch.updateCraftingIcon(getMachineCraftingIcon());
            credentialHatches[slot] = hatch;
            return true;
        }
        // Dedicated inputs are registered in the normal input lists too, then recorded at slot * 2
        // + kind - 1; the kind, not the hatch type, decides the index, so slot 3 kind 2 lands at
        // index 7.
        if (kind > 0 && tile.getMetaTileEntity() instanceof final MTEHatchInputBus bus
            && addInputBusToMachineList(tile, textureId)) {
            threadInputs[slot * 2 + kind - 1] = bus;
            return true;
        }
        if (kind > 0 && tile.getMetaTileEntity() instanceof final MTEHatchInput hatch
            && addInputHatchToMachineList(tile, textureId)) {
            threadInputs[slot * 2 + kind - 1] = hatch;
            return true;
        }
        return false;
    }

    /**
     * Unbinds every hatch still in credentialHatches, used before a new structure check and when
     * the controller goes away.
     */
    private void clearCredentialHatchBindings() {
        for (final TST_BottledChaosRecipeTokenHatch hatch : credentialHatches) if (hatch != null) hatch
            .unbindController(this);
    }

    /**
     * Rebuilds all structure-derived state: checks run in order alignment, shape, glass, energy
     * hatch tier, capacity, module hatches, processing groups and hatch count, and the first
     * failure adds its error and returns false.
     */
    @Override
    public boolean checkMachineMM(IGregTechTileEntity base, ItemStack stack, List<StructureError> errors) {
        // Old bindings and lists are cleared before the shape check, so a failed check leaves no
        // hatch bound to this controller.
        clearCredentialHatchBindings();
        centralInputBuses.clear();
        centralInputHatches.clear();
        inputGroupingDirty = true;
        Arrays.fill(inputPeerMasks, 0);
        Arrays.fill(credentialCosts, 0);
        capacity = 0;
        generatorLevel = -1;
        // Starting minimum at Integer.MAX_VALUE and maximum at 0 means a structure with no upgrade
        // glass fails the equality check below.
        minimumUpgradeGlassTier = Integer.MAX_VALUE;
        maximumUpgradeGlassTier = 0;
        credentialHatchLimit = 0;
        allocatedCapacity = -1;
        Arrays.fill(credentialHatches, null);
        Arrays.fill(threadInputs, null);
        for (int[] tierCounts : capacityTierCounts) Arrays.fill(tierCounts, 0);
        // Rejects vertical or unknown facings and any facing the alignment limits refuse.
        if (base.getFrontFacing().offsetY != 0 || base.getFrontFacing() == ForgeDirection.UNKNOWN
            || !getAlignmentLimits().isNewExtendedFacingValid(getExtendedFacing())) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.invalid_alignment"));
            return false;
        }
        if (!checkPiece(STRUCTURE_PIECE_MAIN, HORIZONTAL_OFFSET, VERTICAL_OFFSET, DEPTH_OFFSET, errors)) {
            // Adds a generic error only if the shape check reported nothing itself.
            if (errors.isEmpty()) errors.add(StructureErrors.of("GT5U.gui.multimachine.incomplete_structure"));
            return false;
        }
        // Example: generatorLevel 2 needs every upgrade glass at tier 11 or more, all of one tier;
        // with no generator found (-1) the floor is 8.
        if (minimumUpgradeGlassTier < 9 + generatorLevel || maximumUpgradeGlassTier != minimumUpgradeGlassTier) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.upgrade_glass_mismatch"));
            return false;
        }
        // No energy hatch, normal or exotic, may exceed the upgrade glass tier.
        for (final MTEHatch hatch : mEnergyHatches) if (hatch.mTier > minimumUpgradeGlassTier) {
            errors.add(StructureErrorRegistry.ENERGY_TIER_EXCEED_GLASS);
            return false;
        }
        for (final MTEHatch hatch : mExoticEnergyHatches) if (hatch.mTier > minimumUpgradeGlassTier) {
            errors.add(StructureErrorRegistry.ENERGY_TIER_EXCEED_GLASS);
            return false;
        }
        // Runs after the shape check because capacityTierCounts is filled while the capacity
        // blocks are checked.
        if (!calculateCapacity()) {
            errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.invalid_capacity_region"));
            return false;
        }
        // The count is read before checkSingleModularHatch so the tier below can assume a single
        // controller.
        final Collection<IModularHatch> parallelControllers = modularHatches
            .get(ModularHatchTypes.PARALLEL_CONTROLLER);
        final int parallelControllerCount = parallelControllers == null ? 0 : parallelControllers.size();
        if (!checkSingleModularHatch()) {
            errors.add(SimpleStructureErrors.one_hatch_each_module);
            return false;
        }

        int parallelTier = 0;
        if (parallelControllerCount == 1
            && parallelControllers.iterator()
                .next() instanceof final ModularHatchBase hatch) {
            // Example: a controller of structure tier 9 gives parallelTier 9 - 6 = 3; tiers 6 and
            // below give 0, tier 13 and above give 7.
            parallelTier = Math.min(7, Math.max(0, hatch.getTierForStructure() - 7 + 1));
        }
        // With parallelTier 3 this allows 7 credential hatches and 24 module slots; without a
        // controller, 1 hatch and 6 slots, and at tier 7 all 15 hatches and 48 slots.
        credentialHatchLimit = Math.min(THREAD_COUNT, 1 + parallelTier * 2);
        machineConfiguration.setModuleSlotLimit(6 + parallelTier * 6);
        // Modules in slots beyond the new limit are dropped as items at the controller.
        dropMachineModules(machineConfiguration.getModuleSlotLimit());
        int installedCredentialHatches = 0;
        for (int index = 0; index < THREAD_COUNT; index++) {
            if (credentialHatches[index] != null) installedCredentialHatches++;
            // a group's dedicated inputs need its credential hatch
            if (credentialHatches[index] == null && (threadInputs[index * 2] != null || threadInputs[index * 2 + 1] != null)) {
                errors.add(StructureErrors.of("tst.machine.BottledChaos.structure_error.incomplete_processing_group"));
                return false;
            }
        }
        // The limit is checked only after every slot is inspected, so an incomplete group is
        // reported before a hatch-count error.
        if (installedCredentialHatches > credentialHatchLimit) {
            errors.add(
                StructureErrors.hatchCount(
                    ErrorType.TOO_MANY,
                    TranslatableText.lang("tst.machine.BottledChaosRecipeTokenHatch.name"),
                    installedCredentialHatches,
                    credentialHatchLimit));
            return false;
        }
        // Hatches are bound only after every check passed, so a rejected structure binds none.
        for (int index = 0; index < THREAD_COUNT; index++)
            if (credentialHatches[index] != null) credentialHatches[index].bindController(this, index);
        // Inputs not claimed as dedicated by any group become the central supply shared by every
        // group.
        for (final MTEHatchInputBus bus : mInputBusses) if (!isDedicatedInput(bus)) centralInputBuses.add(bus);
        for (final MTEHatchInput hatch : mInputHatches) if (!isDedicatedInput(hatch)) centralInputHatches.add(hatch);
        return true;
    }

    // each region must be filled with 64 blocks of a single tier; capacity grows by 4x per tier
    private boolean calculateCapacity() {
        // Example: regions at tiers 2, 2, 0 and empty give 64 + 64 + 4 + 1 = 133; an empty region
        // still adds 1 because selectedTier stays -1 and 1 << 0 is 1.
        int calculatedCapacity = 0;
        for (int region = 0; region < CAPACITY_REGION_COUNT; region++) {
            int selectedTier = -1;
            for (int tier = 0; tier < CAPACITY_LEVEL_COUNT; tier++) {
                final int count = capacityTierCounts[region][tier];
                if (count == 0) continue;
                // Fails when a second tier appears in the same region or when a tier's count is
                // not exactly 64.
                if (selectedTier >= 0 || count != CAPACITY_REGION_BLOCK_COUNT) return false;
                selectedTier = tier;
            }
            calculatedCapacity += 1 << (selectedTier + 1) * 2;
        }
        capacity = calculatedCapacity;
        return true;
    }

    public int getBottledChaosCapacity() {
        return capacity;
    }

    /**
     * Sums every group's credential cost as set by refreshAllocation; disabled, unbound or invalid
     * groups contribute zero.
     */
    public int getBottledChaosUsedCapacity() {
        int used = 0;
        for (final int cost : credentialCosts) used += cost;
        return used;
    }

    /**
     * Counts hatches that are present and valid, which can be fewer than were found at the last
     * structure check.
     */
    public int getInstalledCredentialHatchCount() {
        int installed = 0;
        for (final TST_BottledChaosRecipeTokenHatch hatch : credentialHatches) if (hatch != null && hatch.isValid())
            installed++;
        return installed;
    }

    public int getCredentialHatchLimit() {
        return credentialHatchLimit;
    }

    public boolean isConcentratedPowerEnabled() {
        return concentratedPower;
    }

    public boolean isConcentratedPowerActive() {
        return activeConcentratedPower;
    }

    /**
     * Wireless mode needs the top generator level and no energy hatch of either kind; any energy
     * hatch keeps the machine wired.
     */
    public boolean isWirelessMode() {
        return generatorLevel >= 4 && mEnergyHatches.isEmpty() && mExoticEnergyHatches.isEmpty();
    }

    /**
     * Packs voltage, power, current inputs and the machine's modifiers into the context the
     * configuration uses to compute runtime parameters.
     */
    private BottledChaosMachineParameters.Context machineParameterContext(final long voltage, final long power,
        final ItemStack[] items, final FluidStack[] fluids) {
        final Collection<IModularHatch> controllers = modularHatches.get(ModularHatchTypes.OVERCLOCK_CONTROLLER);
        return new BottledChaosMachineParameters.Context(
            voltage,
            power,
            items,
            fluids,
            getSpeedBonus(),
            getEuModifier(),
            getMaxParallelRecipes(),
            overclockType,
            isWirelessMode(),
            controllers != null && !controllers.isEmpty());
    }

    /**
     * Wireless mode uses GTValues.V[14] in place of the hatches' input voltage.
     */
    private long parameterVoltage() {
        return isWirelessMode() ? GTValues.V[14] : getMaxInputVoltage();
    }

    /**
     * Ignored in wireless mode and when unchanged; otherwise only the requested mode changes, and
     * refreshPowerRound applies it once the open round ends.
     */
    public void setConcentratedPowerEnabled(boolean concentratedPower) {
        if (isWirelessMode()) return;
        if (this.concentratedPower == concentratedPower) return;
        this.concentratedPower = concentratedPower;
        authorizationDirty = true;
        scheduleRecipeCheckImmediate();
        func_70296_d();
    }

    /**
     * True when the thread is busy and unfinished, its hatch allows execution, the group is
     * intact, its credential still matches, its voltage fits (wireless threads skip that test) and
     * every required pool is installed.
     */
    private boolean hasAuthorizedWork(int slot) {
        BottledChaosThread t = threads[slot];
        return t.isBusy() && t.progress < t.duration
            && !isThreadExecutionDisabled(slot)
            && validGroup(slot)
            && matchingCredentials[slot]
            && (t.isWireless() || t.recipeVoltage <= getMaximumRecipeVoltage())
            && (poolMask & t.requiredPools) == t.requiredPools;
    }

    /**
     * Closes the wired power round as its threads stop, applies a pending mode switch once the
     * round is empty, and in proportional mode recomputes budgets when no wired work remains
     * authorized.
     */
    private void refreshPowerRound() {
        if (isWirelessMode()) return;
        // Removes from the round any slot whose work is no longer authorized or that became
        // wireless; its budget is zeroed in concentrated mode or when it has no weight.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if ((powerRoundMask & 1 << slot) != 0
                && (!hasAuthorizedWork(slot) || threads[slot].isWireless())) {
                powerRoundMask &= ~(1 << slot);
                if (activeConcentratedPower || powerWeights[slot] == 0) {
                    powerBudgets[slot] = 0L;
                }
                func_70296_d();
            }
        }
        // A mode switch waits for the round to close, then clears all budgets and forces a full
        // reallocation.
        if (concentratedPower != activeConcentratedPower) {
            if (powerRoundMask != 0) return;
            activeConcentratedPower = concentratedPower;
            Arrays.fill(powerBudgets, 0L);
            authorizationDirty = true;
            refreshAllocation();
            func_70296_d();
        }
        // Concentrated mode forms rounds only in checkPowerRoundProcessing, so nothing more is
        // done here.
        if (activeConcentratedPower) return;
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if (!threads[slot].isWireless() && hasAuthorizedWork(slot)
                && (powerRoundMask & 1 << slot) == 0) {
                powerAllocationPending = true; // authorized wired work outside the current round
            }
        }
        // Reallocation waits until no round is open.
        if (!powerAllocationPending || powerRoundMask != 0) return;
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            // Budgets are only reallocated once no wired thread still has authorized work.
            if (!threads[slot].isWireless() && hasAuthorizedWork(slot)) return;
        }
        // New proportional budgets over all weights; clearing nextCheckTick lets every thread
        // search on the next check.
        long[] budgets = BottledChaosPowerAllocator.proportionalBudgets(inputPower, powerWeights);
        System.arraycopy(budgets, 0, powerBudgets, 0, THREAD_COUNT);
        powerAllocationPending = false;
        for (BottledChaosThread thread : threads) thread.nextCheckTick = 0L;
        func_70296_d();
    }

    /**
     * True for a wired thread with unfinished work that is outside the current round while
     * concentrated mode is active, a reallocation is pending, or a mode switch is waiting; such a
     * thread holds still without failing.
     */
    private boolean isWaitingForPowerRound(int slot) {
        if (isWirelessMode() || threads[slot].isWireless()) return false;
        // Unfinished wired work that is not part of the current power round while a round is due.
        return (activeConcentratedPower || powerAllocationPending
            || concentratedPower != activeConcentratedPower)
            && (powerRoundMask & 1 << slot) == 0
            && threads[slot].progress < threads[slot].duration;
    }

    /**
     * A group is intact when its credential hatch is present and valid and each dedicated input is
     * either absent or valid.
     */
    private boolean validGroup(int slot) {
        return credentialHatches[slot] != null && credentialHatches[slot].isValid()
            && (threadInputs[slot * 2] == null || threadInputs[slot * 2].isValid())
            && (threadInputs[slot * 2 + 1] == null || threadInputs[slot * 2 + 1].isValid());
    }

    /**
     * Only a present, valid hatch with execution off disables the slot; a missing hatch does not
     * count as disabled.
     */
    private boolean isThreadExecutionDisabled(int slot) {
        TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
        return hatch != null && hatch.isValid() && !hatch.isExecutionEnabled();
    }

    /**
     * Rebuilds credential copies, peers, pools, costs and weights when something relevant changed,
     * and rereads input power every 20 ticks; thread retry times are cleared whenever the
     * allocation changes.
     */
    private void refreshAllocation() {
        // Recomputed on every call so a hatch that broke since the last refresh is noticed.
        int newValidInputGroupMask = 0;
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if (validGroup(slot))
                newValidInputGroupMask |= 1 << slot;
        }
        // Any of these forces the per-slot rebuild below.
        boolean changed = authorizationDirty || allocatedCapacity != capacity
            || inputGroupingDirty || validInputGroupMask != newValidInputGroupMask
            || allocationWireless != isWirelessMode();
        // Cleared before the rebuild so flags raised while it runs are kept for the next call.
        allocationWireless = isWirelessMode();
        authorizationDirty = false;
        if (changed) {
            poolUsersDirty = true;
            boolean inputGroupsChanged = inputGroupingDirty;
            // Refreshes the stored credential copy for each slot; a changed credential gets a
            // fresh logic and, if idle, a cleared result, and forces the peer groups to be
            // rebuilt.
            for (int slot = 0; slot < THREAD_COUNT; slot++) {
                TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
                ItemStack credential =
                    hatch != null && hatch.isValid() ? hatch.getAuthorizationStack() : null;
                // The copy is replaced unless ItemStack.func_77989_b(credential, stored) holds; a
                // missing or invalid hatch stores null.
                if (!ItemStack.func_77989_b(credential, installedCredentials[slot])) {
                    installedCredentials[slot] = credential == null ? null : credential.func_77946_l();
                    threadLogics[slot] = new BottledChaosProcessingLogic();
                    if (!threads[slot].isBusy())
                        threads[slot].resetResult();
                    inputGroupsChanged = true;
                }
                // A busy thread keeps the credential it started with; this flag records whether
                // that still equals the installed copy.
                matchingCredentials[slot] =
                    ItemStack.func_77989_b(threads[slot].credential, installedCredentials[slot]);
            }
            // The pools required by the union of every installed credential's route mask are
            // passed to the configuration, then the installed pool mask is read back.
            long installedTags = 0L;
            for (ItemStack credential : installedCredentials)
                installedTags |= ItemBottledChaosCredential.getRouteMask(credential);
            machineConfiguration.updateRequiredPools(
                BottledChaosRecipeProcessor.requiredPoolMask(installedTags));
            poolMask = machineConfiguration.installedPoolMask();
            // Peer masks are rebuilt only when credentials or group validity changed.
            if (inputGroupsChanged
                || validInputGroupMask != newValidInputGroupMask) {
                refreshInputPeerMasks(newValidInputGroupMask);
            }
            // Ensures at most one member of each peer group executes before costs are computed,
            // since disabled members cost nothing.
            normalizeInputGroupExecution();
            for (int slot = 0; slot < THREAD_COUNT; slot++) {
                // Example: required weight 3 with two valid peers costs 3 * (2 + 1) = 9; invalid,
                // disabled or unbound groups cost 0.
                credentialCosts[slot] = !validGroup(slot) || isThreadExecutionDisabled(slot)
                    || !ItemBottledChaosCredential.isBound(installedCredentials[slot]) ? 0
                        : ItemBottledChaosCredential.getRequiredWeight(
                            ItemBottledChaosCredential.getRouteMask(installedCredentials[slot]))
                            * (Integer.bitCount(getInputPeerMask(slot)) + 1);
                // A busy thread whose credential no longer matches gets no power weight, as does
                // any group with zero cost.
                powerWeights[slot] = credentialCosts[slot] <= 0
                    || threads[slot].isBusy() && !matchingCredentials[slot] ? 0
                        : ItemBottledChaosCredential.getCapacity(installedCredentials[slot]);
            }
        }
        // Wireless uses V[14]; otherwise the previous value is kept unless something changed or
        // the tick is a multiple of 20, so the hatches are read at most once a second when idle.
        long power = isWirelessMode() ? GTValues.V[14]
            : !changed && schedulerTick % 20L != 0L ? inputPower
            : Math.max(0L, getMaxInputEu());
        // A power change alone also triggers the capacity and budget update below.
        changed |= power != inputPower;
        if (!changed) return;
        inputPower = power;
        allocatedCapacity = capacity;
        // Example: capacity 133 with costs 64, 64 and 9 totals 137, so every group halts until a
        // cost drops.
        overCapacity = capacity <= 0 || getBottledChaosUsedCapacity() > capacity;
        // Wireless mode has no rounds or budgets: both are cleared and every thread may search at
        // once.
        if (isWirelessMode()) {
            powerRoundMask = 0;
            powerAllocationPending = false;
            Arrays.fill(powerBudgets, 0L);
            for (BottledChaosThread thread : threads)
                thread.nextCheckTick = 0L;
            return;
        }
        // In proportional mode a reallocation is due whenever the stored budgets differ from a
        // fresh split of the current power and weights.
        if (!activeConcentratedPower) {
            powerAllocationPending = !Arrays.equals(
                powerBudgets,
                BottledChaosPowerAllocator.proportionalBudgets(inputPower, powerWeights));
        }
        for (BottledChaosThread thread : threads)
            thread.nextCheckTick = 0L;
    }

    /**
     * Ignores events from hatches not bound to this slot of a working controller; otherwise forces
     * reauthorization and an immediate recipe check.
     */
    public void onCredentialHatchContentsChanged(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (!isCredentialHatchConnected(hatch, slot)) return;
        authorizationDirty = true;
        scheduleRecipeCheckImmediate();
    }

    /**
     * Enabling a hatch records its slot as the preferred executor of its peer group; disabling
     * records none. The status summary is also marked stale.
     */
    public void onCredentialHatchExecutionChanged(TST_BottledChaosRecipeTokenHatch hatch, int slot, boolean enabled) {
        if (!isCredentialHatchConnected(hatch, slot))
            return;
        requestedExecutionSlot = enabled ? slot : -1;
        authorizationDirty = true;
        statusSummaryTick = Long.MIN_VALUE;
        scheduleRecipeCheckImmediate();
        func_70296_d();
    }

    /**
     * For each peer group keeps a single executing member, preferring requestedExecutionSlot, and
     * pauses and disables every other enabled member through its hatch.
     */
    private boolean normalizeInputGroupExecution() {
        boolean changed = false;
        int visited = 0;
        // visited skips slots already handled as members of an earlier group.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if (!validGroup(slot) || (visited & 1 << slot) != 0)
                continue;
            // A slot and its valid peers form one group; peers are symmetric, so the same group is
            // built from any member.
            int group = 1 << slot | getInputPeerMask(slot);
            visited |= group;
            int selected = -1;
            // The requested slot wins only if it belongs to this group and its hatch is still
            // enabled.
            if (requestedExecutionSlot >= 0 && (group & 1 << requestedExecutionSlot) != 0
                && !isThreadExecutionDisabled(requestedExecutionSlot)) {
                selected = requestedExecutionSlot;
            }
            // Otherwise the lowest-numbered enabled member keeps executing; if none is enabled,
            // selected stays -1 and nothing is changed.
            if (selected < 0) {
                for (int member = 0; member < THREAD_COUNT; member++) {
                    if ((group & 1 << member) != 0 && !isThreadExecutionDisabled(member)) {
                        selected = member;
                        break;
                    }
                }
            }
            for (int member = 0; member < THREAD_COUNT; member++) {
                if ((group & 1 << member) == 0 || member == selected || isThreadExecutionDisabled(member)) {
                    continue;
                }
                credentialHatches[member].setExecutionEnabledFromController(false);
                threads[member].pause();
                changed = true;
            }
        }
        // The request applies to this pass only.
        requestedExecutionSlot = -1;
        return changed;
    }

    /**
     * Rebuilds peer masks from scratch: two valid slots with bound credentials are peers when both
     * ItemStack comparisons below accept the pair.
     */
    private void refreshInputPeerMasks(int newValidInputGroupMask) {
        int[] peers = new int[THREAD_COUNT];
        // Unbound or invalid slots keep an empty mask and cannot be peers.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if ((newValidInputGroupMask & 1 << slot) == 0
                || !ItemBottledChaosCredential.isBound(installedCredentials[slot]))
                continue;
            // Pairs are checked once each and both bits set, so the masks stay symmetric.
            for (int peer = slot + 1; peer < THREAD_COUNT; peer++) {
                if ((newValidInputGroupMask & 1 << peer) != 0
                    && ItemBottledChaosCredential.isBound(installedCredentials[peer])
                    && installedCredentials[slot].func_77969_a(installedCredentials[peer])
                    && ItemStack.func_77970_a(
                        installedCredentials[slot], installedCredentials[peer])) {
                    peers[slot] |= 1 << peer;
                    peers[peer] |= 1 << slot;
                }
            }
        }
        // A slot whose peers or validity changed gets a fresh logic, a cleared result if idle, and
        // an immediate search.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if (inputGroupingDirty || inputPeerMasks[slot] != peers[slot]
                || ((validInputGroupMask ^ newValidInputGroupMask) & 1 << slot) != 0) {
                threadLogics[slot] = new BottledChaosProcessingLogic();
                if (!threads[slot].isBusy())
                    threads[slot].resetResult();
                threads[slot].nextCheckTick = 0L;
            }
            inputPeerMasks[slot] = peers[slot];
        }
        // Records the mask the peers were built for and clears the dirty flag.
        validInputGroupMask = newValidInputGroupMask;
        inputGroupingDirty = false;
    }

    /**
     * Returns stored peers minus any that are no longer valid; an invalid slot has no peers.
     */
    private int getInputPeerMask(int slot) {
        if (!validGroup(slot))
            return 0;
        int peers = inputPeerMasks[slot];
        for (int peer = 0; peer < THREAD_COUNT; peer++) {
            if ((peers & 1 << peer) != 0 && !validGroup(peer))
                peers &= ~(1 << peer);
        }
        return peers;
    }

    /**
     * Checks, in order, that a busy thread may keep running: intact group and matching credential,
     * voltage limit for wired threads, installed pools, then power; the first failing check is
     * returned.
     */
    private CheckRecipeResult canRunThread(int slot) {
        BottledChaosThread thread = threads[slot];
        if (!validGroup(slot) || !matchingCredentials[slot]) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.credential_changed");
        }
        if (!thread.isWireless() && thread.recipeVoltage > getMaximumRecipeVoltage()) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.recipe_voltage_limit");
        }
        if ((poolMask & thread.requiredPools) != thread.requiredPools) {
            return BottledChaosProcessingLogic
                .missingPools(thread.requiredPools, poolMask, true);
        }
        // Wireless threads and threads waiting only to deliver outputs need no power checks.
        if (thread.isWireless() || thread.progress >= thread.duration)
            return CheckRecipeResultRegistry.SUCCESSFUL;
        // Reached only by a wired thread while the machine is in wireless mode, which has no wired
        // power to run it.
        if (isWirelessMode()) return CheckRecipeResultRegistry.insufficientPower(thread.eut);
        if (thread.eut > inputPower)
            return CheckRecipeResultRegistry.insufficientPower(thread.eut);
        // The per-group budget is enforced only for threads already part of the round; a thread
        // waiting for the round is allowed and held by isWaitingForPowerRound.
        if (!isWaitingForPowerRound(slot) && thread.eut > powerBudgets[slot]) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Entry point for starting work; refreshes allocation and the power round, stops on
     * over-capacity or a full output, and otherwise starts idle threads either through a power
     * round or one by one.
     */
    @NotNull @Override
    public CheckRecipeResult checkProcessingMM() {
        if (!mMachine)
            return SimpleResultWithText
                .ofFailure("GT5U.gui.multimachine.incomplete_structure");
        // A disabled machine reports no recipe without touching any thread.
        if (!getBaseMetaTileEntity().isAllowedToWork())
            return CheckRecipeResultRegistry.NO_RECIPE;
        refreshAllocation();
        refreshPowerRound();
        if (overCapacity) {
            return SimpleResultWithText
                .ofFailure("tst.machine.BottledChaos.result.capacity_exceeded");
        }
        // A finished thread blocked on a full output bus or hatch stops every new start until it
        // delivers.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            CheckRecipeResult result = threads[slot].result();
            if (threads[slot].isBusy() && threads[slot].progress >= threads[slot].duration
                && (result == CheckRecipeResultRegistry.ITEM_OUTPUT_FULL
                    || result == CheckRecipeResultRegistry.FLUID_OUTPUT_FULL)) {
                return result;
            }
        }
        // Wired concentrated mode, and a pending proportional reallocation, start work only as a
        // round; the latter only resumes already-paid work.
        if (!isWirelessMode() && (activeConcentratedPower || powerAllocationPending)) {
            return checkPowerRoundProcessing(!activeConcentratedPower);
        }
        if (!isWirelessMode() && concentratedPower != activeConcentratedPower) {
            // The power mode switch is still pending; start no new threads until it applies.
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }
        CheckRecipeResult failure = null;
        boolean hasWork = false;
        // Independent start: disabled slots are paused, and idle slots with a credential search at
        // most once every 20 ticks.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            BottledChaosThread thread = threads[slot];
            if (isThreadExecutionDisabled(slot)) {
                thread.pause();
                continue;
            } else {
                hasWork |= thread.isBusy();
            }
            if (!thread.isBusy() && installedCredentials[slot] != null
                && schedulerTick >= thread.nextCheckTick) {
                thread.nextCheckTick = schedulerTick + 20L;
                CheckRecipeResult candidate = startThread(slot);
                setThreadSearchResult(slot, candidate);
                hasWork |= candidate.wasSuccessful();
                // NO_RECIPE results are not kept, so an idle group does not hide another group's
                // real failure; the last real failure is returned.
                if (!candidate.wasSuccessful()
                    && candidate != CheckRecipeResultRegistry.NO_RECIPE)
                    failure = candidate;
            }
        }
        return failure != null ? failure
            : hasWork ? CheckRecipeResultRegistry.SUCCESSFUL
                : CheckRecipeResultRegistry.NO_RECIPE;
    }

    /**
     * Forms a new wired power round from candidate groups, splitting input power by weight,
     * dropping candidates until every one fits, then commits all their inputs together and
     * activates them.
     */
    private CheckRecipeResult checkPowerRoundProcessing(boolean resumeOnly) {
        // An open round must end before a new one forms.
        if (powerRoundMask != 0) return CheckRecipeResultRegistry.SUCCESSFUL;
        int candidates = 0;
        int paidCandidates = 0;
        // Candidates are due, non-wireless, intact, bound groups that are idle or have authorized
        // unfinished work; busy ones have already paid their inputs.
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            BottledChaosThread thread = threads[slot];
            if (isThreadExecutionDisabled(slot))
                thread.pause();
            else if (!thread.isWireless() && schedulerTick >= thread.nextCheckTick
                && (!thread.isBusy() || hasAuthorizedWork(slot))
                && validGroup(slot)
                && ItemBottledChaosCredential.isBound(installedCredentials[slot])) {
                candidates |= 1 << slot;
                if (thread.isBusy()) paidCandidates |= 1 << slot;
            }
        }
        // When resuming only, or when any paid work exists, only paid work joins the round, so new
        // starts wait for a later round.
        if (resumeOnly || paidCandidates != 0) candidates = paidCandidates;
        if (candidates == 0) return CheckRecipeResultRegistry.NO_RECIPE;

        // Dual input hatches that are also input buses take part in this round as buses.
        ArrayList<MTEHatchInputBus> allBuses = mInputBusses;
        // The bus list is swapped for a copy that also holds dual input hatches acting as buses,
        // and restored in the finally block.
        ArrayList<MTEHatchInputBus> roundBuses = new ArrayList<>(allBuses);
        for (IDualInputHatch dual : mDualInputHatches) {
            if (dual instanceof MTEHatchInputBus) {
                MTEHatchInputBus bus = (MTEHatchInputBus) dual;
                if (!roundBuses.contains(bus))
                    roundBuses.add(bus);
            }
        }
        mInputBusses = roundBuses;
        CheckRecipeResult failure = CheckRecipeResultRegistry.NO_RECIPE;
        InputTransaction inputs = null;
        long[] budgets = null;
        // All input access happens between startRecipeProcessing and endRecipeProcessing.
        try {
            startRecipeProcessing();
            // With several candidates, first test each one alone against the full input power.
            boolean probeCandidates = Integer.bitCount(candidates) > 1;
            // Probe pass: each candidate is tried alone with the full input power and a probe-only
            // transaction that reserves nothing, and candidates that cannot run even alone are
            // dropped.
            for (int slot = 0; probeCandidates
                && slot < THREAD_COUNT; slot++) {
                if ((candidates & 1 << slot) == 0)
                    continue;
                CheckRecipeResult result = threads[slot].isBusy()
                    ? threads[slot].eut <= inputPower ? CheckRecipeResultRegistry.SUCCESSFUL
                        : CheckRecipeResultRegistry.insufficientPower(threads[slot].eut)
                    : prepareScopedThread(slot, inputPower, new InputTransaction(false, true));
                if (!result.wasSuccessful()) {
                    candidates &= ~(1 << slot);
                    failure = result;
                    setThreadSearchResult(slot, result);
                }
            }
            // Each pass recomputes budgets over the remaining candidates and tries them in slot
            // order with one shared deferred transaction, so later candidates see inputs reserved
            // by earlier ones.
            powerProbe:
            while (candidates != 0) {
                int[] weights = new int[THREAD_COUNT];
                for (int slot = 0; slot < THREAD_COUNT; slot++) {
                    if ((candidates & 1 << slot) != 0)
                        weights[slot] = powerWeights[slot];
                }
                budgets = BottledChaosPowerAllocator.proportionalBudgets(inputPower, weights);
                inputs = new InputTransaction();
                int failed = -1;
                for (int slot = 0; slot < THREAD_COUNT; slot++) {
                    if ((candidates & 1 << slot) == 0)
                        continue;
                    CheckRecipeResult result = threads[slot].isBusy()
                        ? threads[slot].eut <= budgets[slot] ? CheckRecipeResultRegistry.SUCCESSFUL
                            : CheckRecipeResultRegistry.insufficientPower(threads[slot].eut)
                        : prepareScopedThread(slot, budgets[slot], inputs);
                    if (result.wasSuccessful()) {
                        // Only idle candidates are marked prepared; busy ones are resumed and need
                        // no commit.
                        if (!threads[slot].isBusy())
                            inputs.prepared[slot] = true;
                        continue;
                    }

                    // Example: with candidates 1, 4 and 7, if slot 4 fails for lack of power, slot
                    // 7, the highest remaining candidate, is dropped instead and budgets are split
                    // again over slots 1 and 4.
                    failed = slot;
                    failure = result;
                    if ("insufficient_power".equals(result.getID())) {
                        for (int candidate = THREAD_COUNT - 1; candidate >= 0; candidate--) {
                            if ((candidates & 1 << candidate) != 0) {
                                failed = candidate;
                                break;
                            }
                        }
                    }
                    // A candidate dropped only for power among several is shown as waiting for
                    // power, not as failed.
                    if ("insufficient_power".equals(result.getID())
                        && Integer.bitCount(candidates) > 1) {
                        setThreadSearchResult(failed, CheckRecipeResultRegistry.SUCCESSFUL);
                        threads[failed].status = BottledChaosStatus.WAITING_POWER.key();
                    } else {
                        setThreadSearchResult(failed, result);
                    }
                    break;
                }
                // A failed pass discards its transaction and retries without the dropped slot; a
                // clean pass ends the loop.
                if (failed >= 0) {
                    candidates &= ~(1 << failed);
                    inputs = null;
                } else {
                    break powerProbe;
                }
            }
            // Every prepared candidate's inputs are extracted in one commit; an empty candidate
            // set reports the last failure.
            setCheckRecipeResult(candidates == 0 ? failure : commitInputs(inputs));
            if (candidates != 0 && checkRecipeResult.wasSuccessful())
                updateSlots();
        } finally {
            try {
                endRecipeProcessing();
            } finally {
                // Restored even if ending recipe processing throws.
                mInputBusses = allBuses;
            }
        }
        // A failed commit is reported on every remaining candidate and no round is opened.
        if (!checkRecipeResult.wasSuccessful()) {
            for (int slot = 0; slot < THREAD_COUNT; slot++) {
                if ((candidates & 1 << slot) != 0)
                    setThreadSearchResult(slot, checkRecipeResult);
            }
            return checkRecipeResult;
        }
        if (candidates == 0) return failure;
        // The round holds exactly the committed candidates, with the budgets from the last
        // successful pass.
        powerRoundMask = candidates;
        System.arraycopy(budgets, 0, powerBudgets, 0, THREAD_COUNT);
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if ((candidates & 1 << slot) != 0) {
                // Prepared candidates begin their job now; busy candidates were already running
                // and are only activated.
                if (inputs.prepared[slot])
                    commitPreparedThread(slot);
                threads[slot].activate();
            }
        }
        func_70296_d();
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Records a search result and delays the thread's next search by 20 ticks.
     */
    private void setThreadSearchResult(int slot, CheckRecipeResult result) {
        threads[slot].searched(result, schedulerTick + 20L);
    }

    /**
     * Runs prepareThread with the input lists narrowed to this group, its peers and the central
     * supply.
     */
    private CheckRecipeResult prepareScopedThread(int slot, long budget, InputTransaction inputs) {
        return withGroupInputs(slot, () -> prepareThread(slot, budget, inputs));
    }

    /**
     * Builds the scoped dual hatches first because the scoped bus list also includes duals that
     * are buses.
     */
    private <T> T withGroupInputs(int slot, Supplier<T> action) {
        ArrayList<IDualInputHatch> duals = getScopedDualInputHatches(slot, mDualInputHatches);
        return withInputs(
            getScopedInputBuses(slot, mInputBusses, duals),
            getScopedInputHatches(slot, mInputHatches),
            duals,
            action);
    }

    /**
     * Starts one idle group on its own with an immediate, non-deferred transaction, used outside
     * power rounds.
     */
    private CheckRecipeResult startThread(int slot) {
        if (!validGroup(slot)) return SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure");
        if (!ItemBottledChaosCredential.isBound(installedCredentials[slot]))
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.unbound");
        // A wired group with no budget cannot start outside a round.
        if (!isWirelessMode() && powerBudgets[slot] <= 0)
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        // Not deferred and not a probe, so prepareThread extracts inputs and charges wireless
        // energy itself.
        var inputs = new InputTransaction(false, false);
        // Recipe processing wraps the whole attempt so all input accesses share one session.
        CheckRecipeResult result = withGroupInputs(slot, () -> {
            try {
                startRecipeProcessing();
                CheckRecipeResult prepared = prepareThread(slot, powerBudgets[slot], inputs);
                setCheckRecipeResult(prepared);
                return prepared;
            } finally {
                endRecipeProcessing();
            }
        });
        // The result was stored as checkRecipeResult inside the lambda, so this tests the prepared
        // result.
        if (!checkRecipeResult.wasSuccessful()) {
            // refund wireless energy already paid for a start that did not go through
            if (inputs.wirelessPaid.signum() > 0) WirelessNetworkManager.addEUToGlobalEnergyMap(
                getBaseMetaTileEntity().getOwnerUuid(),
                inputs.wirelessPaid);
            return checkRecipeResult;
        }
        // Reached only when both tests agree the start succeeded; the thread is then committed.
        if (!result.wasSuccessful()) return result;
        commitPreparedThread(slot);
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Turns the prepared logic into a running job: the thread begins with the installed
     * credential, joins the power round if wired, and the plan's cache changes are applied to the
     * hatch's material cache.
     */
    private void commitPreparedThread(int slot) {
        BottledChaosProcessingLogic logic = threadLogics[slot];
        BottledChaosThread thread = threads[slot];
        // The thread starts with the installed credential, so matchingCredentials can be set true.
        thread.begin(installedCredentials[slot], logic);
        // Wired threads join the current round; wireless threads never belong to a round.
        if (!thread.isWireless()) powerRoundMask |= 1 << slot;
        matchingCredentials[slot] = true;
        poolUsersDirty = true;
        upkeepDirty = true;
        // The prepared plan commits its cache use to the hatch now, and its pending cache is held
        // by the thread until completion adds it back.
        BottledChaosRecipeProcessor.PreparedPlan prepared = logic.getPreparedPlan();
        prepared.commitCache(credentialHatches[slot].getMaterialCache());
        thread.setPendingCache(prepared.family(), prepared.pendingCache());
        credentialHatches[slot].func_70296_d();
        func_70296_d();
    }

    /**
     * Order is the group's and peers' dedicated buses, then central buses, then dual hatches that
     * are buses; addInputReference drops repeats by identity.
     */
    private ArrayList<MTEHatchInputBus> getScopedInputBuses(int slot, List<MTEHatchInputBus> allBuses,
        List<IDualInputHatch> duals) {
        ArrayList<MTEHatchInputBus> scoped = new ArrayList<>();
        // Peers are included, so a group can draw from inputs dedicated to any member of its peer
        // group.
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (int input = 0; input < threadInputs.length; input++) {
            int peer = input / 2;
            if ((groupMask & (1 << peer)) != 0 && validGroup(peer) && threadInputs[input] instanceof MTEHatchInputBus bus)
                addInputReference(scoped, bus);
        }
        // Central buses are every bus not dedicated to some group.
        for (MTEHatchInputBus bus : allBuses) if (!isDedicatedInput(bus)) addInputReference(scoped, bus);
        for (IDualInputHatch dual : duals) if (dual instanceof MTEHatchInputBus bus) addInputReference(scoped, bus);
        return scoped;
    }

    /**
     * Non-dedicated dual hatches are always included; a dedicated one is included only if it sits
     * in this group's or a valid peer's input slot.
     */
    private ArrayList<IDualInputHatch> getScopedDualInputHatches(int slot, List<IDualInputHatch> allHatches) {
        ArrayList<IDualInputHatch> scoped = new ArrayList<>();
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (IDualInputHatch hatch : allHatches) {
            if (!isDedicatedInput(hatch)) {
                addInputReference(scoped, hatch);
                continue;
            }
            for (int peer = 0; peer < THREAD_COUNT; peer++) if ((groupMask & (1 << peer)) != 0 && validGroup(peer)
                && (hatch == threadInputs[peer * 2] || hatch == threadInputs[peer * 2 + 1])) {
                addInputReference(scoped, hatch);
                break;
            }
        }
        return scoped;
    }

    /**
     * Same scoping as the buses: dedicated hatches of the group and its valid peers first, then
     * central hatches.
     */
    private ArrayList<MTEHatchInput> getScopedInputHatches(int slot, List<MTEHatchInput> allHatches) {
        ArrayList<MTEHatchInput> scoped = new ArrayList<>();
        int groupMask = (1 << slot) | getInputPeerMask(slot);
        for (int input = 0; input < threadInputs.length; input++) {
            int peer = input / 2;
            if ((groupMask & (1 << peer)) != 0 && validGroup(peer) && threadInputs[input] instanceof MTEHatchInput hatch)
                addInputReference(scoped, hatch);
        }
        for (MTEHatchInput hatch : allHatches) if (!isDedicatedInput(hatch)) addInputReference(scoped, hatch);
        return scoped;
    }

    /**
     * Keeps list order and skips nulls and any input already present by reference, so a hatch
     * reached through two routes is read once.
     */
    private static <T> void addInputReference(List<T> scoped, T input) {
        if (input == null) return;
        for (T existing : scoped) if (existing == input) return;
        scoped.add(input);
    }

    /**
     * Compares by reference against all thirty dedicated input entries.
     */
    private boolean isDedicatedInput(Object hatch) {
        for (MTEHatch dedicated : threadInputs) if (dedicated == hatch) return true;
        return false;
    }

    /**
     * Tries each non-empty dual input inventory combined with the scoped bus and hatch contents,
     * then the scoped contents alone, returning the first success or a failed commit.
     */
    private CheckRecipeResult prepareThread(int slot, long budget, InputTransaction inputs) {
        InputTransaction.View common = withNonDualInputs(
            mInputBusses,
            mInputHatches,
            () -> captureInputs(inputs, true));
        // Central supply holds fluids only here; the upkeep check reads its fluids and round items
        // recapture items later.
        InputTransaction.View central = withCentralInputs(() -> captureInputs(inputs, false));
        CheckRecipeResult result = CheckRecipeResultRegistry.NO_RECIPE;
        for (IDualInputHatch dual : mDualInputHatches) {
            ItemStack[] sharedItems = dual.getSharedItems();
            Iterator<? extends IDualInputInventory> iterator = dual.inventories();
            while (iterator.hasNext()) {
                IDualInputInventory inventory = iterator.next();
                // Empty inventories cannot contribute and are skipped.
                if (inventory.isEmpty()) continue;
                // Each pattern starts from a copy of the common view so patterns do not leak into
                // one another.
                InputTransaction.View pattern = common.copy();
                if (sharedItems != null) for (ItemStack item : sharedItems) pattern.add(item);
                ItemStack[] items = inventory.getItemInputs();
                if (items != null) for (ItemStack item : items) pattern.add(item);
                FluidStack[] fluids = inventory.getFluidInputs();
                if (fluids != null) for (FluidStack fluid : fluids) pattern.add(fluid);
                CheckRecipeResult candidate = prepareThread(slot, pattern, central, budget, inputs);
                // A failed commit has already stopped the machine, so no further pattern is tried.
                if (candidate.wasSuccessful() || inputs.commitFailed) return candidate;
                // Remembers the last real failure so a later NO_RECIPE does not hide it.
                if (candidate != CheckRecipeResultRegistry.NO_RECIPE) result = candidate;
            }
        }
        // The common inputs alone are tried last; their result is used unless it is NO_RECIPE.
        CheckRecipeResult commonResult = prepareThread(slot, common, central, budget, inputs);
        return commonResult != CheckRecipeResultRegistry.NO_RECIPE ? commonResult : result;
    }

    /**
     * Collects the current input sources into a View registered against the transaction's shared
     * sources, skipping items when includeItems is false.
     */
    private InputTransaction.View captureInputs(InputTransaction inputs, boolean includeItems) {
        InputTransaction.View view = inputs.new View();
        if (includeItems) getLongItemInputs().getSources().forEach(view::add);
        getLongFluidInputs().getSources().forEach(view::add);
        // Drops any source owned by mInventory[1].
        view.limits.keySet()
            .removeIf(source -> source.owner == mInventory[1]);
        return view;
    }

    /**
     * Configures the slot's logic for one input view, runs it, checks power, upkeep and round
     * items against what remains after earlier reservations, and then probes, defers or commits
     * the inputs depending on the transaction.
     */
    private CheckRecipeResult prepareThread(int slot, InputTransaction.View recipe, InputTransaction.View central,
        long budget, InputTransaction inputs) {
        // Narrows the group mask to this slot while it is being prepared.
        processingGroupMask = 1 << slot;
        // Works on a fork so a failed attempt leaves the shared reservations untouched.
        var candidate = inputs.fork();
        var working = candidate.snapshot(recipe);
        var supply = candidate.snapshot(central);
        // The logic is cleared of previous outputs and state before reconfiguration.
        BottledChaosProcessingLogic logic = threadLogics[slot];
        logic.clear();
        logic.clearLongOutputs();
        logic.setMachine(this);
        logic.setRecipeMapSupplier(this::getRecipeMap);
        logic.setRecipeLocking(null, false);
        logic.setAuthorization(installedCredentials[slot], poolMask);
        logic.setWireless(isWirelessMode());
        // Runtime parameters depend on current power, the working items and the central fluids, so
        // they are recomputed on every attempt.
        logic.setMachineConfiguration(
            getMaximumRecipeVoltage(),
            machineConfiguration.runtime(
                machineParameterContext(
                    parameterVoltage(),
                    Math.max(0L, inputPower),
                    working.itemStacks(),
                    supply.fluidStacks())));
        // Output room is reserved through reserveThreadOutputs, which also counts outputs of
        // threads prepared earlier in the same round.
        logic.setMaterialCache(credentialHatches[slot].getMaterialCache(), plan -> reserveThreadOutputs(plan, inputs));
        logic.setInputs(working.getInputItems(), working.getInputFluids());
        // Parallel is fixed at 1 here and batch size at the machine maximum; the logic handles any
        // further scaling.
        logic.setMaxParallel(1);
        logic.setBatchSize(getMaxBatchSize());
        logic.setEuModifier(getEuModifier());
        logic.setSpeedBonus(getSpeedBonus());
        logic.setOverclockType(overclockType);
        // In wired mode the logic may not exceed this group's budget as voltage, at one amp.
        if (!isWirelessMode()) logic.setAvailableVoltage(budget);
        logic.setAvailableAmperage(1L);
        logic.setAmperageOC(true);
        logic.setVoidProtection(protectsExcessItem(), protectsExcessFluid());
        CheckRecipeResult result = logic.process();
        if (!result.wasSuccessful()) return result;
        // The logic's EU/t must be non-negative and within the budget.
        if (!isWirelessMode() && (logic.getCalculatedEut() < 0 || logic.getCalculatedEut() > budget))
            return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_power_share");
        // Upkeep is checked against the demands of running authorized threads plus this start and
        // any other starts prepared in the same transaction.
        List<BottledChaosUpkeep.Demand> active = new ArrayList<>();
        List<BottledChaosUpkeep.Demand> starting = new ArrayList<>(logic.getUpkeep());
        for (int other = 0; other < THREAD_COUNT; other++) {
            if (hasAuthorizedWork(other)) active.addAll(threads[other].upkeep);
            if (inputs.isPrepared(other)) starting.addAll(threadLogics[other].getUpkeep());
        }
        // The recipe's own consumption is accepted first and the central supply re-snapshotted, so
        // upkeep cannot count fluids the recipe already took.
        candidate.accept(working);
        supply = candidate.snapshot(central);
        result = structureUpkeep.checkStart(active, starting, supply.getInputFluids());
        if (!result.wasSuccessful()) return result;
        // Items paid once per round come from the central items and fluids after all earlier
        // reservations.
        List<BottledChaosUpkeep.ItemDemand> roundItems = logic.getPreparedPlan()
            .roundItems();
        if (!roundItems.isEmpty()) {
            supply = candidate
                .snapshot(withCentralInputs(() -> captureInputs(inputs, true)));
            result = BottledChaosUpkeep.consumeRoundItems(roundItems, supply.getInputItems());
            if (!result.wasSuccessful()) return result;
            candidate.accept(supply);
        }
        // Wireless energy is charged only on an immediate, real start; probes and deferred rounds
        // never charge.
        if (isWirelessMode() && !inputs.deferred() && !inputs.probeOnly) {
            var owner = getBaseMetaTileEntity().getOwnerUuid();
            WirelessNetworkManager.strongCheckOrAddUser(owner);
            if (!WirelessNetworkManager.addEUToGlobalEnergyMap(owner, logic.getWirelessCost().negate()))
                return SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.insufficient_wireless_energy");
        }
        // A probe stops here, reserving nothing in the caller's transaction.
        if (inputs.probeOnly) return CheckRecipeResultRegistry.SUCCESSFUL;
        // The fork's reservations replace the caller's.
        inputs.accept(candidate);
        // A deferred round commits all inputs later in checkPowerRoundProcessing.
        if (inputs.deferred()) return CheckRecipeResultRegistry.SUCCESSFUL;
        // Recorded so startThread can refund the charge if the commit fails.
        if (isWirelessMode()) inputs.wirelessPaid = logic.getWirelessCost();
        // On failure commitInputs has already stopped the machine; commitFailed tells the outer
        // loop to stop trying patterns.
        result = commitInputs(inputs);
        inputs.commitFailed = !result.wasSuccessful();
        if (result.wasSuccessful()) updateSlots();
        return result;
    }

    /**
     * Extracts all reserved inputs; any extraction failure stops the machine with CRITICAL_NONE.
     */
    private CheckRecipeResult commitInputs(InputTransaction inputs) {
        CheckRecipeResult result = inputs.commit();
        if (!result.wasSuccessful()) stopMachine(ShutDownReasonRegistry.CRITICAL_NONE);
        return result;
    }

    /**
     * Checks that the outputs of running threads, of threads prepared earlier in this round, and
     * of this plan all fit together in the output buses and hatches.
     */
    private CheckRecipeResult reserveThreadOutputs(BottledChaosRecipeProcessor.Plan plan, InputTransaction inputs) {
        BottledChaosOutputBuffer.Transaction reservation = BottledChaosOutputBuffer.Transaction
            .forRecipeOutputs(this);
        CheckRecipeResult result = reserveRunningOutputs(reservation);
        if (!result.wasSuccessful()) return result;
        var candidate = new BottledChaosOutputBuffer();
        // In a deferred round, prepared threads have not started yet, so their outputs are
        // reserved explicitly.
        if (inputs.deferred()) {
            for (int i = 0; i < THREAD_COUNT; i++) if (inputs.isPrepared(i)) {
                candidate.set(threadLogics[i].getLongItemOutputs(), threadLogics[i].getLongFluidOutputs());
                result = reservation.reserve(candidate);
                if (!result.wasSuccessful()) return result;
            }
        }
        candidate.set(plan.itemOutputs(), plan.fluidOutputs());
        return reservation.reserve(candidate);
    }

    /**
     * Reserves the pending outputs of every busy thread; the first one that does not fit fails the
     * whole reservation.
     */
    private CheckRecipeResult reserveRunningOutputs(BottledChaosOutputBuffer.Transaction reservation) {
        for (var thread : threads) if (thread.isBusy()) {
            CheckRecipeResult result = reservation.reserve(thread.outputs);
            if (!result.wasSuccessful()) return result;
        }
        return CheckRecipeResultRegistry.SUCCESSFUL;
    }

    /**
     * Moves a hatch's material cache to the outputs in two phases: a check transaction reserves
     * running outputs plus the cache, then a separate export transaction reserves and commits the
     * cache alone.
     */
    public void exportMaterialCache(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (!isCredentialHatchConnected(hatch, slot) || !getBaseMetaTileEntity().isServerSide()) return;
        // The result stays visible for 60 ticks from now and is reported for this slot.
        cacheExportSlot = slot;
        cacheExportResultExpiresAt = getBaseMetaTileEntity().getWorld()
            .func_82737_E() + 60;
        // An empty cache is reported as a success message without touching outputs.
        if (hatch.getMaterialCache()
            .isEmpty()) {
            cacheExportResult = SimpleResultWithText.ofSuccess("tst.machine.BottledChaos.gui.cache_empty");
            return;
        }
        // Running threads' outputs are reserved first so the export cannot take room they will
        // need.
        BottledChaosOutputBuffer.Transaction check = BottledChaosOutputBuffer.Transaction
            .forCacheExportCheck(this);
        cacheExportResult = reserveRunningOutputs(check);
        if (!cacheExportResult.wasSuccessful()) return;
        cacheExportResult = hatch.getMaterialCache()
            .reserveExport(check);
        if (!cacheExportResult.wasSuccessful()) return;
        // The real export only happens after the check passed; the cache is cleared after the
        // commit.
        BottledChaosOutputBuffer.Transaction output = BottledChaosOutputBuffer.Transaction
            .forCacheExport(this);
        cacheExportResult = hatch.getMaterialCache()
            .reserveExport(output);
        if (!cacheExportResult.wasSuccessful()) return;
        output.commit();
        hatch.getMaterialCache()
            .clearMaterials();
        hatch.func_70296_d();
        cacheExportResult = SimpleResultWithText.ofSuccess("tst.machine.BottledChaos.gui.cache_exported");
        func_70296_d();
    }

    /**
     * Returns NONE once the 60-tick display window has passed.
     */
    public CheckRecipeResult getCacheExportResult() {
        return getBaseMetaTileEntity().getWorld()
            .func_82737_E() < cacheExportResultExpiresAt ? cacheExportResult : CheckRecipeResultRegistry.NONE;
    }

    public int getCacheExportSlot() {
        return cacheExportSlot;
    }

    /**
     * Keeps the first occurrence of each stack by reference and skips nulls, so the same stack
     * reached through two inputs is counted once.
     */
    private static ItemStack[] uniqueItemReferences(List<ItemStack> stacks) {
        var seen = new IdentityHashMap<ItemStack, Boolean>();
        var unique = new ArrayList<ItemStack>();
        for (ItemStack stack : stacks) if (stack != null && seen.put(stack, Boolean.TRUE) == null)
            unique.add(stack);
        return unique.toArray(new ItemStack[0]);
    }

    private static FluidStack[] uniqueFluidReferences(List<FluidStack> stacks) {
        var seen = new IdentityHashMap<FluidStack, Boolean>();
        var unique = new ArrayList<FluidStack>();
        for (FluidStack stack : stacks) if (stack != null && seen.put(stack, Boolean.TRUE) == null)
            unique.add(stack);
        return unique.toArray(new FluidStack[0]);
    }

    // #region Run Logic

    @Override
    protected void runMachine(final @NotNull IGregTechTileEntity base, final long tick) {
        // A new tick invalidates the cached status summary and resets the running power total.
        schedulerTick = tick;
        statusSummaryTick = Long.MIN_VALUE;
        runningPower = BigInteger.ZERO;
        // The group mask is rebuilt only while the machine may work, so a stopped machine keeps
        // the mask its failure applied to.
        if (base.isAllowedToWork()) {
            processingGroupMask = 0;
        }
        boolean controlsChanged = false;
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            final TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
            final BottledChaosThread thread = threads[slot];
            if (hatch != null && hatch.isValid()) {
                // A hatch request to clear running state drops the thread's job and logic at once
                // and marks every derived value dirty.
                if (hatch.consumeClearRunningStateRequest()) {
                    threadLogics[slot] = new BottledChaosProcessingLogic();
                    thread.complete();
                    authorizationDirty = true;
                    poolUsersDirty = true;
                    upkeepDirty = true;
                    controlsChanged = true;
                }
                // The hatch's execution switch resumes an idle-paused thread or pauses it; either
                // call reports whether anything changed.
                controlsChanged |= hatch.isExecutionEnabled() ? thread.resumeIdle() : thread.pause();
            }
            // Groups that may work and have a credential or a job are included in the mask a
            // global failure is shown on.
            if (base.isAllowedToWork() && !isThreadExecutionDisabled(slot)
                && (installedCredentials[slot] != null || thread.isBusy())) {
                processingGroupMask |= 1 << slot;
            }
        }
        if (controlsChanged) {
            func_70296_d();
        }
        // Allocation and round are refreshed before any thread advances, so this tick uses current
        // budgets.
        refreshAllocation();
        refreshPowerRound();
        // lEUt is set to the negative of this tick's usage below; zero means nothing drew power.
        lEUt = 0L;
        // Over capacity halts every thread and clears the shown progress.
        if (overCapacity) {
            mProgresstime = 0;
            mMaxProgresstime = 0;
            setCheckRecipeResult(
                SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.capacity_exceeded"));
            return;
        }
        // A disabled machine does nothing unless threads were still running last tick; running
        // threads keep advancing until they finish.
        if (!base.isAllowedToWork() && mMaxProgresstime <= 0) {
            return;
        }

        long usage = 0L;
        Arrays.fill(advancing, false);
        Arrays.fill(runnable, false);
        int runningMask = 0;
        CheckRecipeResult failure = null;
        // First pass: decides for each busy thread whether it may run and whether it consumes
        // power this tick, summing the EU/t of those that do.
        for (int i = 0; i < THREAD_COUNT; i++) {
            final BottledChaosThread thread = threads[i];
            if (!thread.isBusy()) {
                continue;
            }
            if (isThreadExecutionDisabled(i)) {
                thread.pause();
                continue;
            }
            // A thread failing canRunThread records its failure and does not run.
            final CheckRecipeResult result = canRunThread(i);
            if (!result.wasSuccessful()) {
                thread.fail(result);
                failure = result;
                continue;
            }
            runnable[i] = true;
            // A runnable thread outside the current round waits without failing and without power.
            if (isWaitingForPowerRound(i)) {
                thread.status = BottledChaosStatus.WAITING_POWER.key();
                thread.resetResult();
                continue;
            }
            // Finished threads waiting for output room are runnable but draw no power.
            if (thread.progress < thread.duration) {
                advancing[i] = true;
                runningMask |= 1 << i;
                usage = Math.addExact(usage, thread.eut);
            }
        }
        // Usage is the plain sum of advancing threads; Math.addExact throws if it overflows a
        // long.
        lEUt = -usage;
        // If the sum exceeds input power, every advancing thread fails this tick and none
        // progresses.
        if (usage > inputPower) {
            lEUt = 0L;
            recordRunningFailure(CheckRecipeResultRegistry.insufficientPower(usage));
            return;
        }
        // Payment covers upkeep and EU; if it fails nothing progresses this tick.
        if (runningMask != 0 && !payRunningCosts(usage, runningMask)) {
            return;
        }

        // The shown progress becomes that of the longest runnable busy thread, rebuilt each tick.
        mProgresstime = 0;
        mMaxProgresstime = 0;
        boolean completed = false;
        boolean progressed = false;
        for (int i = 0; i < THREAD_COUNT; i++) {
            final BottledChaosThread thread = threads[i];
            if (!thread.isBusy() || isThreadExecutionDisabled(i)) {
                continue;
            }
            // Only threads that were paid for advance.
            if (advancing[i]) {
                thread.advance();
                progressed = true;
            }
            // Outputs are delivered when a runnable thread is finished and either just advanced or
            // its retry tick has come.
            if (thread.progress >= thread.duration && runnable[i] && (advancing[i] || tick >= thread.nextCheckTick)) {
                // The group mask is narrowed to this slot while its outputs are reserved and
                // committed.
                processingGroupMask = 1 << i;
                final BottledChaosOutputBuffer.Transaction output = BottledChaosOutputBuffer.Transaction
                    .forRecipeOutputs(this);
                final CheckRecipeResult result = output.reserve(thread.outputs);
                if (result.wasSuccessful()) {
                    output.commit();
                    // Each completion adds the job's parallels to recipesDone and returns the
                    // pending cache to the hatch's material cache.
                    recipesDone += thread.parallels;
                    credentialHatches[i].getMaterialCache()
                        .add(thread.processingFamily, thread.pendingCache);
                    credentialHatches[i].func_70296_d();
                    thread.complete();
                    poolUsersDirty = true;
                    upkeepDirty = true;
                    completed = true;
                } else {
                    // If outputs do not fit, the thread retries 20 ticks later and the failure is
                    // reported.
                    thread.waitForOutput(result, tick + OUTPUT_RETRY_TICKS);
                    failure = result;
                }
            }
            // A finished thread still holding a failed result keeps that failure visible.
            if (thread.isBusy() && thread.progress >= thread.duration && !threads[i].result()
                .wasSuccessful()) {
                failure = threads[i].result();
            }
            if (thread.isBusy() && runnable[i] && thread.duration > mMaxProgresstime) {
                mMaxProgresstime = thread.duration;
                mProgresstime = thread.progress;
            }
        }
        if (progressed || completed) {
            func_70296_d();
        }

        // Searches for new work on completion, every 20 ticks, or right after the machine was
        // enabled.
        final boolean shouldSearch = completed || tick % 20L == 0L || base.hasWorkJustBeenEnabled();
        if (shouldSearch) {
            // When work is disabled, only a wired round may resume work already paid for; nothing
            // new starts.
            final CheckRecipeResult result = base.isAllowedToWork() ? checkProcessing()
                : !isWirelessMode() && (activeConcentratedPower || powerAllocationPending) ? checkPowerRoundProcessing(
                    true) : CheckRecipeResultRegistry.NO_RECIPE;
            // A failure found during this tick's run takes precedence over the search result.
            if (failure == null) {
                setCheckRecipeResult(result);
            }
            // Threads started by the search may be longer than the current shown progress.
            for (final BottledChaosThread thread : threads) {
                if (thread.isBusy() && thread.status.equals(BottledChaosStatus.ACTIVE.key())
                    && thread.duration > mMaxProgresstime) {
                    mMaxProgresstime = thread.duration;
                    mProgresstime = thread.progress;
                }
            }
        }
        if (failure != null) {
            setCheckRecipeResult(failure);
        }
        // runningPower sums the power of ACTIVE unfinished threads;
        // writeProcessingGroupInformation divides by it for wireless shares.
        for (BottledChaosThread thread : threads) {
            if (thread.progress < thread.duration && BottledChaosStatus.ACTIVE.key()
                .equals(thread.status)) {
                runningPower = runningPower.add(thread.power());
            }
        }
        // Efficiency is always held at the maximum.
        mEfficiencyIncrease = 10000;
        mEfficiency = 10000;
    }

    /**
     * Pays for one tick of running: rebuilds upkeep demands when needed, pays upkeep together with
     * EU when upkeep is owed, or drains EU alone otherwise.
     */
    private boolean payRunningCosts(long usage, int runningMask) {
        processingGroupMask = runningMask;
        // Demands are rebuilt only when marked dirty or the set of advancing threads changed, and
        // the retry delay is cleared with them.
        if (upkeepDirty || upkeepGroupMask != runningMask) {
            final List<BottledChaosUpkeep.Demand> demands = new ArrayList<>();
            for (int slot = 0; slot < THREAD_COUNT; slot++) {
                if (advancing[slot]) {
                    demands.addAll(threads[slot].upkeep);
                }
            }
            structureUpkeep.setActiveDemands(demands);
            upkeepGroupMask = runningMask;
            upkeepDirty = false;
            upkeepRetryTick = 0L;
        }
        if (structureUpkeep.needsPayment()) {
            // Within 20 ticks of a failed payment the payment is not retried and the stored
            // failure is reported.
            if (schedulerTick < upkeepRetryTick) {
                lEUt = 0L;
                recordRunningFailure(upkeepFailure);
                return false;
            }
            // Payment runs with the input lists narrowed to the central supply;
            // Boolean.TRUE.equals also treats a null result as failure.
            if (!Boolean.TRUE.equals(withCentralInputs(() -> payRunningCosts(usage)))) {
                // Only a failed payment result starts a retry delay; a power-loss stop leaves
                // checkRecipeResult successful and sets none.
                if (!checkRecipeResult.wasSuccessful()) {
                    upkeepFailure = checkRecipeResult;
                    upkeepRetryTick = schedulerTick + 20L;
                }
                return false;
            }
        } else if (usage > 0L && !drainEnergyInput(usage)) {
            // Without upkeep owed, failing to drain the tick's EU stops the machine with
            // POWER_LOSS.
            stopMachine(ShutDownReasonRegistry.POWER_LOSS);
            return false;
        }
        // Advances the upkeep state once per paid tick.
        structureUpkeep.advance();
        return true;
    }

    /**
     * Fluids currently in the central supply, each stack reference once.
     */
    private FluidStack[] getCentralSupplyFluids() {
        return withCentralInputs(() -> uniqueFluidReferences(getStoredFluids()));
    }

    /**
     * Items in the central supply, skipping mInventory[1] and repeated references.
     */
    private ItemStack[] getCentralSupplyItems() {
        return withCentralInputs(() -> {
            final ArrayList<ItemStack> items = getStoredInputs();
            items.removeIf(stack -> stack == mInventory[1]);
            return uniqueItemReferences(items);
        });
    }

    /**
     * Runs the action with only the central buses and hatches visible and no dual hatches.
     */
    private <T> T withCentralInputs(final Supplier<T> action) {
        return withNonDualInputs(centralInputBuses, centralInputHatches, action);
    }

    /**
     * Dual hatches are removed from both lists and the dual list is emptied while the action runs.
     */
    private <T> T withNonDualInputs(final List<MTEHatchInputBus> buses, final List<MTEHatchInput> hatches,
        final Supplier<T> action) {
        return withInputs(withoutDualInputs(buses), withoutDualInputs(hatches), new ArrayList<>(), action);
    }

    /**
     * Returns a new list without IDualInputHatch entries; the input list is left as is.
     */
    private static <T> ArrayList<T> withoutDualInputs(final List<T> hatches) {
        final ArrayList<T> ordinary = new ArrayList<>();
        for (final T hatch : hatches) {
            if (!(hatch instanceof IDualInputHatch)) {
                ordinary.add(hatch);
            }
        }
        return ordinary;
    }

    /**
     * Swaps in the given lists for the duration of the action and restores the previous lists in
     * finally, so nested calls and exceptions both leave the outer lists in place.
     */
    private <T> T withInputs(final ArrayList<MTEHatchInputBus> buses, final ArrayList<MTEHatchInput> hatches,
        final ArrayList<IDualInputHatch> duals, final Supplier<T> action) {
        final ArrayList<MTEHatchInputBus> allBuses = mInputBusses;
        final ArrayList<MTEHatchInput> allHatches = mInputHatches;
        final ArrayList<IDualInputHatch> allDualHatches = mDualInputHatches;
        mInputBusses = buses;
        mInputHatches = hatches;
        mDualInputHatches = duals;
        try {
            return action.get();
        } finally {
            mInputBusses = allBuses;
            mInputHatches = allHatches;
            mDualInputHatches = allDualHatches;
        }
    }

    /**
     * Pays owed upkeep fluids from the central supply and drains the tick's EU, committing the
     * fluid extraction only if both succeed; accounting is advanced only after the extraction
     * succeeded.
     */
    private boolean payRunningCosts(final long usage) {
        startRecipeProcessing();
        BottledChaosUpkeep.Transaction payment;
        try {
            // Immediate transaction: the supply snapshot is taken after nothing was reserved yet.
            final InputTransaction inputs = new InputTransaction(false, false);
            final InputTransaction.Snapshot supply = inputs.snapshot(captureInputs(inputs, false));
            payment = structureUpkeep.prepare(supply.getInputFluids());
            setCheckRecipeResult(payment.result());
            if (checkRecipeResult.wasSuccessful()) {
                // EU is drained before fluids are extracted; if the drain fails the fluids stay in
                // place.
                if (usage > 0L && !drainEnergyInput(usage)) {
                    stopMachine(ShutDownReasonRegistry.POWER_LOSS);
                    return false;
                }
                payment.commitInputs();
                // The snapshot's remaining amounts become the reservation that commitInputs
                // extracts.
                inputs.accept(supply);
                setCheckRecipeResult(commitInputs(inputs));
            }
        } finally {
            endRecipeProcessing();
        }
        if (!checkRecipeResult.wasSuccessful()) {
            lEUt = 0L;
            recordRunningFailure(checkRecipeResult);
            return false;
        }
        // Upkeep accounting is updated only after the fluids were actually removed.
        payment.commitAccounting();
        updateSlots();
        return true;
    }

    /**
     * Fails every thread that was going to advance this tick and shows the result on the machine.
     */
    private void recordRunningFailure(final CheckRecipeResult result) {
        for (int slot = 0; slot < THREAD_COUNT; slot++) {
            if (advancing[slot]) {
                threads[slot].fail(result);
            }
        }
        setCheckRecipeResult(result);
    }

    // #endregion

    // #region Removal

    @Override
    public void stopMachine(@NotNull ShutDownReason reason) {
        // Any stop pauses every busy thread so it does not resume on its own.
        super.stopMachine(reason);
        for (BottledChaosThread thread : threads) {
            if (thread.isBusy()) thread.pause();
        }
        func_70296_d();
    }

    @Override
    public void onRemoval() {
        // Each path by which the controller goes away first unbinds its credential hatches.
        clearCredentialHatchBindings();
        super.onRemoval();
    }

    @Override
    public void onUnload() {
        clearCredentialHatchBindings();
        super.onUnload();
    }

    @Override
    public void onBlockDestroyed() {
        clearCredentialHatchBindings();
        // Dropping from slot 0 drops every machine module.
        dropMachineModules(0);
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base != null && base.isServerSide()) {
            // Drops the first 11 injection slots as items at the controller, emptying each slot
            // first.
            for (int slot = 0; slot < 11; slot++) {
                final ItemStack stack = credentialInjectionInventory.getStackInSlot(slot);
                if (stack == null) {
                    continue;
                }
                credentialInjectionInventory.setStackInSlot(slot, null);
                GTUtility.dropItemToBlockPos(
                    base.getWorld(),
                    base.getXCoord(),
                    base.getYCoord(),
                    base.getZCoord(),
                    stack);
            }
        }
        super.onBlockDestroyed();
    }

    /**
     * Drops module items from firstSlot onward at the controller; nothing happens client-side or
     * in a dummy world.
     */
    private void dropMachineModules(final int firstSlot) {
        final IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base == null || !base.isServerSide() || GregTechAPI.isDummyWorld(base.getWorld())) {
            return;
        }
        final ItemStackHandler inventory = machineConfiguration.machines();
        for (int slot = firstSlot; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack == null) {
                continue;
            }
            // The slot is emptied before dropping so the items cannot be duplicated.
            inventory.setStackInSlot(slot, null);
            // drop in stacks no larger than the item's max stack size
            while (stack.field_77994_a > 0) {
                final ItemStack drop = stack.func_77946_l();
                // Example: 100 items with a max stack of 64 drop as 64 then 36; a max stack of
                // zero is treated as 1.
                drop.field_77994_a = Math
                    .min(stack.field_77994_a, Math.max(1, stack.func_77976_d()));
                stack.field_77994_a -= drop.field_77994_a;
                GTUtility.dropItemToBlockPos(
                    base.getWorld(),
                    base.getXCoord(),
                    base.getYCoord(),
                    base.getZCoord(),
                    drop);
            }
        }
    }

    // #endregion

    // #region Structure

    @Override
    public void construct(final ItemStack stackSize, final boolean hintsOnly) {
        buildPiece(STRUCTURE_PIECE_MAIN, stackSize, hintsOnly, HORIZONTAL_OFFSET, VERTICAL_OFFSET, DEPTH_OFFSET);
    }

    @Override
    public int survivalConstruct(final ItemStack stackSize, final int elementBudget,
        final ISurvivalBuildEnvironment environment) {
        // A formed machine needs no building, which -1 reports.
        if (mMachine) {
            return -1;
        }
        // In a dummy world the build is a preview.
        final boolean preview = GregTechAPI.isDummyWorld(getBaseMetaTileEntity().getWorld());
        return survivalBuildPiece(
            STRUCTURE_PIECE_MAIN,
            stackSize,
            HORIZONTAL_OFFSET,
            VERTICAL_OFFSET,
            DEPTH_OFFSET,
            elementBudget,
            environment,
            preview,
            !preview);
    }

    @Override
    public IStructureDefinition<MM_BottledChaos> getStructureDefinition() {
        // Built once and cached for all instances; each letter of SHAPE maps to one element below.
        if (structureDefinition == null) {
            structureDefinition = StructureDefinition.<MM_BottledChaos>builder()
                .addShape(STRUCTURE_PIECE_MAIN, StructureUtility.transpose(SHAPE))
                .addElement('A', Casings.BorosilicateGlassAny.asElement())
                .addElement(
                    'a',
                    GTStructureUtility.<MM_BottledChaos>chainAllGlasses(-1, (machine, tier) -> {
                        // Every upgrade glass lowers the recorded minimum and raises the maximum,
                        // so checkMachineMM can require a single tier.
                        machine.minimumUpgradeGlassTier = Math.min(machine.minimumUpgradeGlassTier, tier);
                        machine.maximumUpgradeGlassTier = Math.max(machine.maximumUpgradeGlassTier, tier);
                    }, machine -> -1))
                .addElement('B', Casings.SuperconductingCoilBlock.asElement())
                .addElement('C', Casings.ContainmentFieldMachineCasing.asElement())
                .addElement('D', Casings.AdvancedIridiumPlatedMachineCasing.asElement())
                .addElement('E', Casings.RadiantNaquadahAlloyCasing.asElement())
                .addElement('F', Casings.AdvancedFilterCasing.asElement())
                .addElement('G', StructureUtility.withChannel("bottledchaoscapacity", capacityElement()))
                .addElement('H', Casings.HighPowerCasing.asElement())
                .addElement('I', Casings.IronFence.asElement())
                .addElement('J', GTStructureUtility.ofFrame(Materials.Neutronium))
                .addElement('K', GTStructureUtility.ofFrame(Materials.NaquadahAlloy))
                .addElement('L', StructureUtility.ofBlock(GregTechAPI.sBlockCasingsDyson, 9))
                .addElement('M', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing01, 1))
                .addElement('N', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 2))
                .addElement('O', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 4))
                .addElement('P', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 7))
                .addElement('Q', StructureUtility.ofBlock(TstBlocks.MetaBlockCasing02, 8))
                .addElement('R', StructureUtility.ofBlock(TstBlocks.MetaBlockGlass01, 0))
                .addElement(
                    'S',
                    StructureUtility.withChannel("energymatrix", generatorElement(TstBlocks.EnergySustainmentMatrix)))
                .addElement(
                    'T',
                    StructureUtility
                        .withChannel("fieldgeneratortier", generatorElement(TstBlocks.StabilisationFieldGenerator)))
                .addElement('U', threadElement(0))
                .addElement('V', threadElement(1))
                .addElement('W', threadElement(2))
                .addElement(
                    'X',
                    hatchElement(
                        HatchElementBuilder.<MM_BottledChaos>builder()
                            .atLeast(
                                HatchElement.InputBus,
                                HatchElement.InputHatch,
                                HatchElement.OutputBus,
                                HatchElement.OutputHatch,
                                HatchElement.Energy.or(HatchElement.ExoticEnergy),
                                ModularizedHatchElement.ParallelController,
                                ModularizedHatchElement.SpeedController,
                                ModularizedHatchElement.PowerConsumptionController,
                                ModularizedHatchElement.OverclockController),
                        1))
                .addElement(
                    'Y',
                    hatchElement(
                        HatchElementBuilder.<MM_BottledChaos>builder()
                            .atLeast(
                                HatchElement.InputBus,
                                HatchElement.InputHatch,
                                HatchElement.OutputBus,
                                HatchElement.OutputHatch,
                                HatchElement.Energy.or(HatchElement.ExoticEnergy)),
                        5))
                .build();
        }
        return structureDefinition;
    }

    /**
     * Hatch spots accept the listed hatches or fall back to MetaBlockCasing02 meta 2, with that
     * casing's texture index; hint is the blueprint dot number.
     */
    private static IStructureElement<MM_BottledChaos> hatchElement(
        final HatchElementBuilder<MM_BottledChaos> builder, final int hint) {
        return builder.casingIndex(TstBlocks.MetaBlockCasing02.getTextureIndex(2))
            .hint(hint)
            .buildAndChain(TstBlocks.MetaBlockCasing02, 2);
    }

    // #endregion

    private static IStructureElement<MM_BottledChaos> threadElement(int kind) {
        // Kind 0 selects the credential hatches; kind 1 the input buses and kind 2 the input hatches,
        // which share threadInputs at alternating indices.
        IHatchElement<MM_BottledChaos> element = kind == 0
            ? HatchElement.InputBus
                .withCount(
                    machine -> Arrays.stream(((MM_BottledChaos) machine).credentialHatches)
                        .filter(Objects::nonNull)
                        .count())
                .withMteClass(TST_BottledChaosRecipeTokenHatch.class)
                .withDisplayName(
                    StatCollector.func_74838_a("tst.machine.BottledChaosRecipeTokenHatch.name"))
            : HatchElement.InputBus.or((IHatchElement) HatchElement.InputHatch)
                .withCount(machine -> {
                    long count = 0L;
                    // Counts dedicated inputs of this kind by stepping through every second entry
                    // from index kind - 1.
                    for (int input = kind - 1; input < ((MM_BottledChaos) machine).threadInputs.length; input += 2)
                        if (((MM_BottledChaos) machine).threadInputs[input] != null) count++;
                    return count;
                });
        // Hatches are added through checkThreadElement, which places them by position via
        // addThreadHatch.
        HatchElementBuilder<MM_BottledChaos> builder = HatchElementBuilder.<MM_BottledChaos>builder()
            .atLeast(element)
            .adder((machine, tile, texture) -> checkThreadElement(kind, machine, tile, texture));
        // Kind 0 accepts only credential hatches.
        if (kind == 0) {
            builder.hatchClass(TST_BottledChaosRecipeTokenHatch.class)
                .description(() -> "tst.machine.BottledChaosRecipeTokenHatch.name");
        } else
            builder.hatchItemFilterAnd(machine -> stack -> {
                // For inputs, the item filter restricts kind 1 to bus items and kind 2 to hatch
                // items only in a dummy world; elsewhere any stack passes.
                IGregTechTileEntity base = machine.getBaseMetaTileEntity();
                World world = base == null ? null : base.getWorld();
                return world == null || !GregTechAPI.isDummyWorld(world)
                    || (kind == 1 ? MTEHatchInputBus.class : MTEHatchInput.class).isInstance(
                        ItemMachines.getMetaTileEntity(stack));
            });
        // Credential hatches show blueprint dot 2 and dedicated inputs dot 3, matching the
        // tooltip.
        return hatchElement(builder, kind == 0 ? 2 : 3);
    }

    /**
     * Example: generatorLevel -1 or 0 allows V[9], level 3 allows V[12], and level 4 jumps to
     * V[14].
     */
    public long getMaximumRecipeVoltage() {
        return GTValues.V[generatorLevel < 4 ? 9 + Math.max(0, generatorLevel) : 14];
    }

    /**
     * Accepts the given block at metas 0 to 4 as levels 0 to 4 and stores the level in
     * generatorLevel, with -1 as the unset value; both generator letters record into the same
     * field.
     */
    private static IStructureElement<MM_BottledChaos> generatorElement(Block block) {
        return StructureUtility.ofBlocksTiered((candidate, meta) -> candidate == block && meta >= 0
            && meta <= 4 ? Integer.valueOf(meta) : null,
            ImmutableList.of(
                Pair.of(block, Integer.valueOf(0)),
                Pair.of(block, Integer.valueOf(1)),
                Pair.of(block, Integer.valueOf(2)),
                Pair.of(block, Integer.valueOf(3)),
                Pair.of(block, Integer.valueOf(4))),
            -1,
            (machine, level) -> machine.generatorLevel = level,
            machine -> machine.generatorLevel);
    }

    /**
     * During checks the element only counts capacity blocks; during building, the trigger stack
     * size picks what to place: size 1 leaves air, sizes 2 to 6 place tiers 0 to 4, and larger
     * sizes stay at tier 4.
     */
    private static IStructureElement<MM_BottledChaos> capacityElement() {
        List<IStructureElement<MM_BottledChaos>> levels = new ArrayList<>();
        levels.add(StructureUtility.<MM_BottledChaos>isAir());
        for (int tier = 0; tier < CAPACITY_LEVEL_COUNT; tier++) levels.add(StructureUtility.ofBlock(TstBlocks.BottledChaosCapacity, tier));
        IStructureElementCheckOnly<MM_BottledChaos> check = (machine, world, x, y, z) -> checkCapacityElement(
            machine,
            world,
            x,
            y,
            z);
        return StructureUtility
            .<MM_BottledChaos>defer((machine, trigger) -> trigger == null ? check
                : levels.get(Math.min(5, Math.max(0, trigger.field_77994_a - 1))));
    }

    /**
     * True only when the slot is in range, this controller is valid and formed, the hatch is valid
     * and stored at that slot, both share a world, and the world calls confirm the controller's
     * position still holds this very base.
     */
    private boolean isCredentialHatchConnected(TST_BottledChaosRecipeTokenHatch hatch, int slot) {
        if (slot < 0 || slot >= THREAD_COUNT || !isValid() || hatch == null || !hatch.isValid()
            || credentialHatches[slot] != hatch
            || !mMachine) return false;
        IGregTechTileEntity base = getBaseMetaTileEntity();
        World world = base.getWorld();
        return world == hatch.getBaseMetaTileEntity()
            .getWorld()
            && world.func_72899_e(base.getXCoord(), base.getYCoord(), base.getZCoord())
            && world.func_147438_o(base.getXCoord(), base.getYCoord(), base.getZCoord()) == base;
    }

    /**
     * Returns the slot's hatch only while it is connected, otherwise null, including for slots out
     * of range.
     */
    public TST_BottledChaosRecipeTokenHatch getManagedCredentialHatch(int slot) {
        return slot < 0 || slot >= THREAD_COUNT ? null
            : isCredentialHatchConnected(credentialHatches[slot], slot) ? credentialHatches[slot] : null;
    }

    /**
     * Summary for the controller's own view: capacity plus one entry per slot, uninstalled slots
     * carrying only installed = false.
     */
    public NBTTagCompound getCredentialHatchSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74768_a("capacity", capacity);
        NBTTagList hatches = new NBTTagList();
        for (int slot = 0; slot < THREAD_COUNT; slot++)
            hatches.func_74742_a(
                getCredentialHatchInformation(getManagedCredentialHatch(slot), this, slot, false));
        summary.func_74782_a("hatches", hatches);
        return summary;
    }

    public NBTTagCompound getCredentialHatchDetails(int slot) {
        return getCredentialHatchInformation(getManagedCredentialHatch(slot), this, slot, true);
    }

    /**
     * Builds a hatch's display data; hatch-only fields come first and controller fields are added
     * only when the hatch is connected to the given controller.
     */
    public static NBTTagCompound getCredentialHatchInformation(TST_BottledChaosRecipeTokenHatch hatch,
        MM_BottledChaos controller, int slot, boolean details) {
        NBTTagCompound data = new NBTTagCompound();
        boolean installed = hatch != null && hatch.isValid();
        data.func_74757_a("installed", installed);
        // A missing or invalid hatch yields only the installed flag.
        if (!installed) return data;
        ItemStack credential = hatch.func_70301_a(0);
        data.func_74757_a("enabled", hatch.isExecutionEnabled());
        data.func_74757_a("hasCredential", ItemBottledChaosCredential.getCapacity(credential) > 0);
        data.func_74778_a("family", ItemBottledChaosCredential.getDisplayRouteKeys(credential));
        data.func_74778_a("tags", String.join(", ", ItemBottledChaosCredential.getRouteKeyList(credential)));
        data.func_74768_a("cacheTypes", hatch.getMaterialCache().typeCount());
        data.func_74772_a("cacheLimit", hatch.getMaterialCache().amountLimit());
        if (details) data.func_74782_a(
            "cache",
            BottledChaosMaterialSummary
                .forCache(hatch.getMaterialCache(), ItemBottledChaosCredential.getRouteMask(credential)));

        // A null controller or a hatch not connected to it stops after the hatch fields.
        boolean connected = controller != null && controller.isCredentialHatchConnected(hatch, slot);
        data.func_74757_a("connected", connected);
        if (!connected) return data;
        controller.writeProcessingGroupInformation(data, slot);
        // boundSlots is the peer mask, shown as the list of other groups sharing inputs.
        data.func_74768_a("boundSlots", controller.getInputPeerMask(slot));
        data.func_74768_a("capacity", controller.capacity);
        BottledChaosThread thread = controller.threads[slot];
        if (details) data.func_74782_a(
            "outputs",
            BottledChaosMaterialSummary.forJob(
                thread.outputs,
                thread.pendingCache,
                ItemBottledChaosCredential.getRouteMask(thread.credential)));
        return data;
    }

    /**
     * Writes slot (numbered from 1), progress, status and power fields for one group; the power
     * share differs for wireless and wired groups.
     */
    private void writeProcessingGroupInformation(NBTTagCompound data, int slot) {
        data.func_74768_a("slot", slot + 1);
        data.func_74768_a("progress", threads[slot].progress);
        data.func_74768_a("duration", threads[slot].duration);
        writeThreadWailaStatus(data, slot);
        // A partial-route block is written only for busy threads with a real failure.
        if (threads[slot].isBusy() && isFailure(threads[slot].blockedRoute)) {
            NBTTagCompound failure = new NBTTagCompound();
            BottledChaosResultData.write(failure, threads[slot].blockedRoute);
            data.func_74782_a("blockedRoute", failure);
        }
        // Power is shown only for ACTIVE unfinished threads and only when some thread drew power
        // this tick.
        boolean active = runningPower.signum() > 0 && threads[slot].progress < threads[slot].duration
            && BottledChaosStatus.ACTIVE.key()
                .equals(data.func_74779_i("status"));
        BigInteger power = active ? threads[slot].power() : BigInteger.ZERO;
        data.func_74773_a("power", power.toByteArray());
        // Wireless machines and wireless threads report tier 14, others the machine's input
        // voltage tier.
        data.func_74772_a("energyTier", isWirelessMode() || threads[slot].isWireless() ? 14L : getInputVoltageTier());
        // Wireless share is the thread's power over runningPower; wired share is its budget over
        // input power, zero when it has no weight or waits for the round. Example: budget 2048 of
        // 8192 gives 0.25.
        if (isWirelessMode() || threads[slot].isWireless()) data.func_74780_a(
            "powerRatio",
            runningPower.signum() > 0 ? power.doubleValue() / runningPower.doubleValue() : 0D);
        else data.func_74780_a(
            "powerRatio",
            inputPower > 0 && powerWeights[slot] > 0 && !isWaitingForPowerRound(slot)
                ? (double) powerBudgets[slot] / (double) inputPower
                : 0D);
    }

    /**
     * Picks one status by priority: disabled, over capacity, unbound, unformed, waiting for power,
     * then the thread's own state or failure.
     */
    private void writeThreadWailaStatus(NBTTagCompound job, int slot) {
        String status;
        if (isThreadExecutionDisabled(slot)) {
            status = BottledChaosStatus.PAUSED.key();
        } else if (overCapacity) {
            // Over capacity overrides every status below it.
            status = BottledChaosStatus.CAPACITY_EXCEEDED.key();
        } else if (validGroup(slot) && !ItemBottledChaosCredential.isBound(installedCredentials[slot])) {
            status = BottledChaosStatus.UNBOUND.key();
        } else if (!mMachine) {
            // An unformed machine shows as paused.
            status = BottledChaosStatus.PAUSED.key();
        } else if ((getBaseMetaTileEntity().isAllowedToWork() || mMaxProgresstime > 0) && hasAuthorizedWork(slot)
            && threads[slot].eut <= inputPower
            && isWaitingForPowerRound(slot)) {
                // Authorized work that fits the input power but is outside the round shows as
                // waiting.
                status = BottledChaosStatus.WAITING_POWER.key();
            } else {
                CheckRecipeResult result = getThreadDisplayResult(slot);
                // A real failure leaves the status empty so the failure itself is written in its
                // place; a disabled machine shows idle or stopped threads as paused.
                status = isFailure(result) ? ""
                    : !getBaseMetaTileEntity().isAllowedToWork()
                        && (!threads[slot].isBusy() || mMaxProgresstime <= 0) ? BottledChaosStatus.PAUSED.key()
                            : threads[slot].status;
                // An idle group with weight also shows as waiting while a round is open and a
                // round-based mode applies.
                if (BottledChaosStatus.IDLE.key()
                    .equals(status) && powerWeights[slot] > 0
                    && powerRoundMask != 0
                    && (activeConcentratedPower || powerAllocationPending
                        || concentratedPower != activeConcentratedPower))
                    status = BottledChaosStatus.WAITING_POWER.key();
                job.func_74778_a("status", status);
                // The empty status tells readers to show the written result.
                if (status.isEmpty()) BottledChaosResultData.write(job, result);
                return;
            }
        job.func_74778_a("status", status);
    }

    @SideOnly(Side.CLIENT)
    public static String getCredentialHatchBoundInputs(int peers) {
        return StatCollector.func_74837_a(
            "tst.machine.BottledChaosRecipeTokenHatch.gui.bound_inputs",
            formatProcessingGroups(peers));
    }

    @SideOnly(Side.CLIENT)
    public static String getCredentialHatchTitle(NBTTagCompound data) {
        // Returns "#-" for missing or disconnected data.
        if (data == null || !data.func_74767_n("connected")) return "#-";
        int peers = data.func_74762_e("boundSlots");
        // Example: slot 3 with peers at bits 3 and 5 reads "#3 | " followed by the bound inputs
        // text listing "#4, #6".
        return "#" + data.func_74762_e("slot") + (peers == 0 ? "" : " | " + getCredentialHatchBoundInputs(peers));
    }

    /**
     * Renders one hatch's data for Waila: title and status, route keys or tags, then power and
     * progress when connected, and finally the cache or the outputs.
     */
    @SideOnly(Side.CLIENT)
    public static void appendCredentialHatchWaila(List<String> currentTip, NBTTagCompound data, boolean showCache) {
        currentTip.add(
            EnumChatFormatting.WHITE + getCredentialHatchTitle(data)
                + (data.func_74767_n("connected")
                    ? " | " + getStatusColor(data.func_74779_i("status")) + getWailaStatusText(data)
                    : "")
                + EnumChatFormatting.RESET);
        // With showCache, each tag key is localized on its own line, falling back to the family
        // keys when there are no tags.
        if (showCache) {
            String keys = data.func_74779_i("tags");
            if (!keys.isEmpty()) for (String key : keys.split(", ")) currentTip
                .add(EnumChatFormatting.WHITE + StatCollector.func_74838_a(key));
            else currentTip.add(EnumChatFormatting.WHITE + localizeKeyList(data.func_74779_i("family")));
        } else currentTip.add(EnumChatFormatting.WHITE + localizeKeyList(data.func_74779_i("family")));

        // Disconnected hatches show a notice, and without showCache nothing further.
        int duration = data.func_74762_e("duration");
        if (!data.func_74767_n("connected")) {
            currentTip.add(
                EnumChatFormatting.YELLOW
                    + StatCollector.func_74838_a("tst.machine.BottledChaosRecipeTokenHatch.info.disconnected"));
            if (!showCache) return;
        } else {
            String blockedRoute = getBlockedRouteText(data);
            if (!blockedRoute.isEmpty()) currentTip.add(blockedRoute);
            BigInteger eut = processingGroupPower(data);
            // A tier above zero shows EU with amperage and tier name, otherwise the tier is
            // derived from the EU value.
            byte energyTier = (byte) data.func_74763_f("energyTier");
            currentTip.add(
                EnumChatFormatting.WHITE + (energyTier > 0
                    ? StatCollector.func_74837_a(
                        "GT5U.waila.energy.use_with_amperage",
                        NumberFormatUtil.formatNumber(eut),
                        processingGroupAmperage(data),
                        GTUtility.getColoredTierNameFromTier(energyTier))
                    : StatCollector.func_74837_a(
                        "GT5U.waila.energy.use",
                        NumberFormatUtil.formatNumber(eut),
                        GTUtility.getColoredTierNameFromVoltage(eut.longValue())))
                    + EnumChatFormatting.WHITE
                    + " | "
                    + EnumChatFormatting.AQUA
                    + StatCollector.func_74837_a(
                        "tst.machine.BottledChaosRecipeTokenHatch.gui.power_share",
                        String.format(Locale.ROOT, "%.2f", data.func_74769_h("powerRatio") * 100D)));

            // Progress is shown only when a job has a duration.
            if (duration > 0) currentTip
                .add(GTWaila.getMachineProgressString(duration, data.func_74762_e("progress")));
        }
        // showCache lists the hatch's cached materials; otherwise the job's outputs, intermediates
        // and byproducts.
        NBTTagCompound outputs = showCache ? data.func_74775_l("cache") : data.func_74775_l("outputs");
        if (showCache) {
            currentTip.add(
                EnumChatFormatting.GOLD + StatCollector.func_74837_a(
                    "tst.machine.BottledChaosRecipeTokenHatch.gui.cached_materials",
                    NumberFormatUtil.formatNumber(Integer.valueOf(outputs.func_74762_e("total")))));
            currentTip.addAll(getMaterialSummaryLines(outputs, true));
        } else {
            appendMaterialSummary(currentTip, getProcessingGroupOutputTitle(data), outputs);
            appendMaterialSummary(
                currentTip,
                StatCollector.func_74838_a("tst.machine.BottledChaos.info.intermediate_outputs"),
                outputs.func_74775_l("intermediates"));
            appendMaterialSummary(
                currentTip,
                StatCollector.func_74838_a("tst.machine.BottledChaos.info.byproducts"),
                outputs.func_74775_l("byproducts"));
        }
    }

    @SideOnly(Side.CLIENT)
    private static void appendMaterialSummary(List<String> lines, String title, NBTTagCompound materials) {
        // Sections with a zero or missing total are skipped.
        if (materials.func_74762_e("total") <= 0) return;
        lines.add(EnumChatFormatting.WHITE + title);
        lines.addAll(getMaterialSummaryLines(materials, true));
    }

    /**
     * Each entry with a readable item or fluid becomes one line; if total exceeds the lines shown,
     * an "and more" line gives the difference.
     */
    @SideOnly(Side.CLIENT)
    public static List<String> getMaterialSummaryLines(NBTTagCompound materials, boolean wailaIcons) {
        List<String> lines = new ArrayList<>();
        // 10 is the NBT compound tag type
        NBTTagList entries = materials.func_150295_c("entries", 10);
        int shown = 0;
        for (int i = 0; i < entries.func_74745_c(); i++) {
            NBTTagCompound entry = entries.func_150305_b(i);
            ItemStack item = entry.func_150297_b("item", 10)
                ? ItemStack.func_77949_a(entry.func_74775_l("item"))
                : null;
            FluidStack fluid = entry.func_150297_b("fluid", 10)
                ? FluidStack.loadFluidStackFromNBT(entry.func_74775_l("fluid"))
                : null;
            // Entries with neither a readable item nor a fluid are skipped and not counted as
            // shown.
            if (item == null && fluid == null) continue;
            lines.add(
                (wailaIcons
                    ? "  " + TTRenderStack.create(item != null ? item : GTUtility.getFluidDisplayStack(fluid, false), true)
                    : "") + formatGroupOutput(item, fluid, entry));
            shown++;
        }
        if (materials.func_74762_e("total") > shown)
            lines.add(
                StatCollector.func_74837_a(
                    "GT5U.waila.producing.andmore",
                    Integer.valueOf(materials.func_74762_e("total") - shown)));
        return lines;
    }

    public static String getWailaStatusText(NBTTagCompound job) {
        return BottledChaosResultData.displayText(job, "status");
    }

    /**
     * Success, NO_RECIPE and NONE are not failures; anything else is.
     */
    private static boolean isFailure(CheckRecipeResult result) {
        return !result.wasSuccessful() && !CheckRecipeResultRegistry.NO_RECIPE.equals(result)
            && !CheckRecipeResultRegistry.NONE.equals(result);
    }

    /**
     * While the machine may not work, returns the current failure if it persists on shutdown, else
     * the shutdown reason other than "none"; otherwise NONE.
     */
    private CheckRecipeResult getGlobalFailure() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        if (base != null && !base.isAllowedToWork()) {
            if (isFailure(checkRecipeResult) && checkRecipeResult.persistsOnShutdown()) return checkRecipeResult;
            // The reason is read through its NBT form and shown through a translation key built
            // from its key string.
            if (base.wasShutdown()) {
                NBTTagCompound reason = base.getLastShutDownReason()
                    .writeToNBT(new NBTTagCompound());
                // 8 is the NBT string tag type
                if (reason.func_150297_b("key", 8) && !"none".equals(reason.func_74779_i("key")))
                    return SimpleResultWithText.ofFailure("GT5U.gui.text.shutdown_reason." + reason.func_74779_i("key"));
            }
        }
        return CheckRecipeResultRegistry.NONE;
    }

    /**
     * A global failure is shown on a group only if the group is in processingGroupMask; otherwise
     * the thread's own result.
     */
    private CheckRecipeResult getThreadDisplayResult(int slot) {
        CheckRecipeResult global = getGlobalFailure();
        return isFailure(global) && (processingGroupMask & 1 << slot) != 0 ? global : threads[slot].result();
    }

    /**
     * Example: mask 0b1001 gives "#1, #4"; bits above slot 14 are ignored.
     */
    public static String formatProcessingGroups(int mask) {
        StringJoiner groups = new StringJoiner(", ");
        for (int slot = 0; slot < THREAD_COUNT; slot++)
            if ((mask & 1 << slot) != 0) groups.add("#" + (slot + 1));
        return groups.toString();
    }

    /**
     * Rebuilds the table on first read after it was marked dirty: busy threads use their required
     * pools, idle slots the pools their credential would need, each widened by dependencies.
     */
    public int getRecipePoolUsers(int poolSlot) {
        if (poolUsersDirty) {
            Arrays.fill(recipePoolUsers, 0);
            missingRecipePools = 0L;
            long installed = machineConfiguration.installedPoolMask();
            // Power and voltage are floored at 32 so the parameters can be computed before any
            // input power is known.
            BottledChaosMachineConfiguration.RuntimeParameters parameters = machineConfiguration
                .runtime(machineParameterContext(Math.max(32L, parameterVoltage()), Math.max(32L, inputPower), getCentralSupplyItems(), getCentralSupplyFluids()));
            for (int slot = 0; slot < THREAD_COUNT; slot++) {
                long required = threads[slot].isBusy() ? threads[slot].requiredPools
                    : BottledChaosRecipeProcessor
                        .displayPoolMask(ItemBottledChaosCredential.getRouteMask(installedCredentials[slot]), parameters);
                required = BottledChaosMachineConfiguration.withDependencies(required);
                for (int pool = 0; pool < BottledChaosMachineConfiguration.poolCount(); pool++) {
                    if ((required & (1L << pool)) != 0L) {
                        // Pools map to display slots; a display slot is marked missing if any pool
                        // shown there is not installed.
                        int display = BottledChaosMachineConfiguration.displayPoolSlot(pool);
                        recipePoolUsers[display] |= 1 << slot;
                        if ((installed & (1L << pool)) == 0L) missingRecipePools |= 1L << display;
                    }
                }
            }
            poolUsersDirty = false;
        }
        return recipePoolUsers[poolSlot];
    }

    /**
     * Ensures the table is current before returning the missing mask.
     */
    public long getMissingRecipePoolMask() {
        getRecipePoolUsers(0);
        return missingRecipePools;
    }

    /**
     * Upkeep demands of every group with authorized work are passed along with the module's
     * parameters.
     */
    public NBTTagCompound getModuleParameters(int slot, int source) {
        List<BottledChaosUpkeep.Demand> demands = new ArrayList<>();
        for (int group = 0; group < THREAD_COUNT; group++) if (hasAuthorizedWork(group)) demands.addAll(threads[group].upkeep);
        return machineConfiguration.moduleParameters(
            slot,
            source,
            machineParameterContext(parameterVoltage(), Math.max(0L, inputPower), getCentralSupplyItems(), getCentralSupplyFluids()),
            demands);
    }

    /**
     * Lists the active upkeep fluids and, per item, the per-round amounts summed over threads that
     * advanced this tick; an inactive machine or an empty list gives the "no passive inputs" text.
     */
    public String getPassiveInputText() {
        if (getBaseMetaTileEntity() == null || !getBaseMetaTileEntity().isActive())
            return StatCollector.func_74838_a("tst.machine.BottledChaos.gui.no_passive_inputs");
        StringJoiner text = new StringJoiner("\n");
        text.add(structureUpkeep.activeFluidText());
        Map<TST_ItemID, BigInteger> items = new LinkedHashMap<>();
        for (int group = 0; group < THREAD_COUNT; group++) {
            // Only threads that were paid for this tick contribute.
            if (!advancing[group]) continue;
            for (BottledChaosUpkeep.ItemDemand demand : threads[group].roundItems) items
                .merge(TST_ItemID.create(demand.item()), BigInteger.valueOf(demand.amount()), BigInteger::add);
        }
        items.forEach(
            (item, amount) -> text.add(
                StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.gui.per_round",
                    item.getItemStack(1).func_82833_r(),
                    NumberFormatUtil.formatNumber(amount))));
        // Trimmed so an empty fluid line does not count as content.
        String result = text.toString().trim();
        return result.isEmpty() ? StatCollector.func_74838_a("tst.machine.BottledChaos.gui.no_passive_inputs") : result;
    }

    /**
     * Cached per world tick; runMachine resets the tick each run so the summary is rebuilt after
     * every run.
     */
    public NBTTagCompound getBottledChaosStatusSummary() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        long tick = base == null ? schedulerTick : base.getWorld().func_82737_E();
        if (statusSummary != null && statusSummaryTick == tick) return statusSummary;
        statusSummary = buildBottledChaosStatusSummary();
        statusSummaryTick = tick;
        return statusSummary;
    }

    /**
     * Collects grouped error entries: structure, capacity, maintenance, global failure, then
     * per-group failures and a combined power shortfall; with no entries it adds a paused or
     * running line.
     */
    private NBTTagCompound buildBottledChaosStatusSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74757_a("wireless", isWirelessMode());
        NBTTagList entries = new NBTTagList();
        IGregTechTileEntity base = getBaseMetaTileEntity();

        // Machine-wide entries use group mask 0.
        if (!mMachine) BottledChaosResultData
            .addGrouped(entries, SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure"), 0);
        if (overCapacity) BottledChaosResultData.addGrouped(
            entries,
            SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.capacity_exceeded"),
            0);
        if (shouldCheckMaintenance() && getRepairStatus() < getIdealStatus()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("key", "GT5U.turbine.maintenance.true");
            entries.func_74742_a(entry);
        }
        CheckRecipeResult global = getGlobalFailure();
        if (mMachine && isFailure(global)) BottledChaosResultData.addGrouped(entries, global, processingGroupMask);

        long usage = 0L;
        int usageGroups = 0;
        // Skips absent, invalid or disabled hatches; other groups add their failure under their
        // own slot bit.
        if (mMachine) for (int slot = 0; slot < THREAD_COUNT; slot++) {
            TST_BottledChaosRecipeTokenHatch hatch = credentialHatches[slot];
            if (hatch == null || !hatch.isValid() || isThreadExecutionDisabled(slot)) continue;
            CheckRecipeResult result;
            if (!validGroup(slot)) result = SimpleResultWithText.ofFailure("GT5U.gui.multimachine.incomplete_structure");
            else if (!ItemBottledChaosCredential.isBound(hatch.getAuthorizationStack()))
                result = SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.unbound");
            else if (threads[slot].isBusy()) {
                // Busy groups that pass canRunThread and draw power this tick add their EU/t to
                // the shared total.
                result = canRunThread(slot);
                if (result.wasSuccessful()) {
                    if (threads[slot].progress < threads[slot].duration && !isWaitingForPowerRound(slot)) {
                        usage += threads[slot].eut;
                        usageGroups |= 1 << slot;
                    }
                    result = getThreadDisplayResult(slot);
                }
            } else result = getThreadDisplayResult(slot);
            if (isFailure(result)) BottledChaosResultData.addGrouped(entries, result, 1 << slot);
        }
        // Running groups whose summed EU/t exceeds input power are reported together as one power
        // failure.
        if (base != null && (base.isAllowedToWork() || mMaxProgresstime > 0) && usage > inputPower)
            BottledChaosResultData.addGrouped(entries, CheckRecipeResultRegistry.insufficientPower(usage), usageGroups);
        summary.func_74757_a("errors", entries.func_74745_c() > 0);
        // With no errors, a paused machine with nothing running shows paused, otherwise running.
        if (entries.func_74745_c() == 0) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a(
                "key",
                base != null && !base.isAllowedToWork() && mMaxProgresstime <= 0 ? BottledChaosStatus.PAUSED.key()
                    : "gt.interact.desc.mb.running");
            entries.func_74742_a(entry);
        }
        summary.func_74782_a("entries", entries);
        return summary;
    }

    @Override
    protected boolean showParallelInInfo() {
        return false;
    }

    @Override
    public void getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z) {
        super.getWailaNBTData(player, tile, tag, world, x, y, z);
        // The base class's parallel and energy usage entries are removed in favour of the
        // per-group data.
        tag.func_82580_o("maxParallelRecipes");
        tag.func_82580_o("powerPanelMaxParallel");
        tag.func_82580_o("energyUsage");
        tag.func_74768_a(WAILA_CAPACITY, capacity);
        tag.func_74768_a(WAILA_USED_CAPACITY, getBottledChaosUsedCapacity());
        tag.func_74768_a(WAILA_CREDENTIAL_HATCHES, getInstalledCredentialHatchCount());
        tag.func_74768_a(WAILA_CREDENTIAL_HATCH_LIMIT, credentialHatchLimit);
        tag.func_74757_a("bottledChaosOverCapacity", overCapacity);
        tag.func_74757_a("bottledChaosWireless", isWirelessMode());
        // Only the thread list of the group summary is copied into the Waila tag.
        tag.func_74782_a("bottledChaosThreads", getProcessingGroupSummary().func_150295_c("bottledChaosThreads", 10));
    }

    /**
     * Lists only groups with an installed credential or a busy thread; the family comes from the
     * thread's credential while busy, else from the installed one.
     */
    public NBTTagCompound getProcessingGroupSummary() {
        NBTTagCompound summary = new NBTTagCompound();
        summary.func_74768_a("bottledChaosCapacity", capacity);
        NBTTagList jobs = new NBTTagList();
        for (int i = 0; i < THREAD_COUNT; i++) {
            if (installedCredentials[i] == null && !threads[i].isBusy()) continue;
            BottledChaosThread thread = threads[i];
            NBTTagCompound job = new NBTTagCompound();
            writeProcessingGroupInformation(job, i);
            ItemStack family = ItemBottledChaosCredential
                .getRecipeFamily(thread.isBusy() ? thread.credential : installedCredentials[i]);
            job.func_74778_a("family", ItemBottledChaosCredential.getDisplayRouteKeys(family));
            job.func_74782_a("outputs", thread.getFinalOutputSummary());
            jobs.func_74742_a(job);
        }
        summary.func_74782_a("bottledChaosThreads", jobs);
        return summary;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void getWailaBody(ItemStack itemStack, List<String> currentTip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        super.getWailaBody(itemStack, currentTip, accessor, config);
        NBTTagCompound tag = accessor.getNBTData();
        if (tag.func_74767_n("bottledChaosWireless"))
            currentTip.add(
                EnumChatFormatting.AQUA
                    + StatCollector.func_74838_a("tst.machine.BottledChaos.info.wireless_mode"));
        // Removes the base class's single progress line, since each group shows its own.
        currentTip.remove(
            GTWaila.getMachineProgressString(
                tag.func_74767_n("isActive"),
                tag.func_74767_n("isAllowedToWork"),
                tag.func_74762_e("maxProgress"),
                tag.func_74762_e("progress")));
        currentTip.add(
            EnumChatFormatting.WHITE
                + StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.info.capacity_usage",
                    tag.func_74762_e(WAILA_USED_CAPACITY),
                    tag.func_74762_e(WAILA_CAPACITY)));
        currentTip.add(
            EnumChatFormatting.WHITE
                + StatCollector.func_74837_a(
                    "tst.machine.BottledChaos.info.credential_hatches",
                    tag.func_74762_e(WAILA_CREDENTIAL_HATCHES),
                    tag.func_74762_e(WAILA_CREDENTIAL_HATCH_LIMIT)));
        if (tag.func_74767_n("bottledChaosOverCapacity"))
            currentTip.add(
                EnumChatFormatting.WHITE
                    + StatCollector.func_74838_a(BottledChaosStatus.CAPACITY_EXCEEDED.key()));
        // Groups are sorted by power, largest first, and the top five shown in slot order.
        // Example: eight groups show five lines and "3 more".
        List<Integer> groups = new ArrayList<>();
        for (int i = 0; i < getProcessingGroupCount(tag); i++) groups.add(i);
        groups.sort(
            (first, second) -> processingGroupPower(getProcessingGroupData(tag, second))
                .compareTo(processingGroupPower(getProcessingGroupData(tag, first))));
        List<Integer> shown = groups.subList(0, Math.min(5, groups.size()));
        shown.sort(Integer::compare);
        for (int i : shown) currentTip.addAll(getProcessingGroupLines(tag, i));
        if (groups.size() > shown.size())
            currentTip.add(
                StatCollector
                    .func_74837_a("tst.machine.BottledChaos.waila.more_processing_groups", groups.size() - shown.size()));
    }

    /**
     * Capped at THREAD_COUNT; a null summary has no groups.
     */
    public static int getProcessingGroupCount(NBTTagCompound summary) {
        return summary == null ? 0 : Math.min(THREAD_COUNT, summary.func_150295_c("bottledChaosThreads", 10).func_74745_c());
    }

    @SideOnly(Side.CLIENT)
    public static List<String> getProcessingGroupLines(NBTTagCompound summary, int index) {
        return getProcessingGroupLines(summary, index, true);
    }

    /**
     * Out-of-range indexes return an empty compound instead of failing.
     */
    public static NBTTagCompound getProcessingGroupData(NBTTagCompound summary, int index) {
        return index >= 0 && index < getProcessingGroupCount(summary)
            ? summary.func_150295_c("bottledChaosThreads", 10).func_150305_b(index)
            : new NBTTagCompound();
    }

    /**
     * Builds a group's lines: a header with slot, family, share, optional energy and status, then
     * any blocked route, Waila progress and outputs.
     */
    @SideOnly(Side.CLIENT)
    public static List<String> getProcessingGroupLines(NBTTagCompound summary, int index, boolean waila) {
        List<String> lines = new ArrayList<>();
        if (index < 0 || index >= getProcessingGroupCount(summary)) return lines;
        NBTTagList jobs = summary.func_150295_c("bottledChaosThreads", 10);
        NBTTagCompound job = jobs.func_150305_b(index);
        // Energy text is left out in Waila mode.
        String energy = waila ? "" : getProcessingGroupEnergyText(job);
        String separator = EnumChatFormatting.WHITE + (waila ? SpecialChars.TAB : " | ");
        // Waila mode aligns the share to the right with tab codes; other views use the inline
        // share text.
        String share = waila
            ? SpecialChars.ALIGNRIGHT + EnumChatFormatting.AQUA
                + StatCollector.func_74837_a("tst.machine.BottledChaos.info.input_share", "")
                + SpecialChars.TAB + EnumChatFormatting.AQUA + getProcessingGroupShareValue(job)
            : getProcessingGroupShareText(summary, job);
        lines.add(
            EnumChatFormatting.WHITE + "#"
                + job.func_74762_e("slot")
                + (waila ? separator : " ")
                + localizeKeyList(job.func_74779_i("family"))
                + separator
                + share
                + (energy.isEmpty() ? "" : separator + energy)
                + separator
                + getStatusColor(job.func_74779_i("status"))
                + getWailaStatusText(job)
                + EnumChatFormatting.RESET);
        String blockedRoute = getBlockedRouteText(job);
        if (!blockedRoute.isEmpty()) lines.add(blockedRoute);
        if (waila && job.func_74762_e("duration") > 0)
            lines.add(GTWaila.getMachineProgressString(job.func_74762_e("duration"), job.func_74762_e("progress")));
        String outputs = getProcessingGroupOutputText(job, waila);
        if (!outputs.isEmpty()) lines.add(outputs);
        return lines;
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupShareText(NBTTagCompound summary, NBTTagCompound job) {
        return EnumChatFormatting.AQUA + StatCollector
            .func_74837_a("tst.machine.BottledChaos.info.input_share", getProcessingGroupShareValue(job));
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupShareValue(NBTTagCompound job) {
        return String.format(Locale.ROOT, "%.2f%%", job.func_74769_h("powerRatio") * 100.0);
    }

    /**
     * Power is stored as big-endian bytes and read back as a non-negative value; a missing entry
     * reads as zero.
     */
    private static BigInteger processingGroupPower(NBTTagCompound job) {
        byte[] power = job.func_74770_j("power");
        return power.length == 0 ? BigInteger.ZERO : new BigInteger(1, power);
    }

    /**
     * Rounds up the amps: power 1000 at voltage 512 gives (1000 + 511) / 512 = 2 amps.
     */
    private static BigInteger processingGroupAmperage(NBTTagCompound job) {
        BigInteger voltage = BigInteger.valueOf(GTValues.V[(int) job.func_74763_f("energyTier")]);
        return processingGroupPower(job).add(voltage).subtract(BigInteger.ONE).divide(voltage);
    }

    /**
     * Empty when no power is drawn.
     */
    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupEnergyText(NBTTagCompound job) {
        return processingGroupPower(job).signum() <= 0 ? ""
            : getProcessingGroupPowerText(job) + " " + getProcessingGroupVoltageText(job);
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupPowerText(NBTTagCompound job) {
        BigInteger eut = processingGroupPower(job);
        if (eut.signum() <= 0) return "";
        // Example: 1234567 formats as "1.2e+06" and becomes "1.2e6"; 1.5e12 becomes "1.5e12".
        return EnumChatFormatting.YELLOW + String.format(Locale.ROOT, "%.1e", eut.doubleValue()).replace("e+0", "e")
            .replace("e+", "e") + EnumChatFormatting.WHITE + " EU/t";
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupVoltageText(NBTTagCompound job) {
        if (processingGroupPower(job).signum() <= 0) return "";
        byte tier = (byte) (int) job.func_74763_f("energyTier");
        return EnumChatFormatting.WHITE + "(" + processingGroupAmperage(job) + "A "
            + GTUtility.getColoredTierNameFromTier(tier) + EnumChatFormatting.WHITE + ")";
    }

    /**
     * Empty unless the job carries a blockedRoute compound.
     */
    @SideOnly(Side.CLIENT)
    public static String getBlockedRouteText(NBTTagCompound job) {
        return job.func_150297_b("blockedRoute", 10)
            ? EnumChatFormatting.YELLOW + StatCollector.func_74837_a(
                "tst.machine.BottledChaos.info.partial_route_blocked",
                BottledChaosResultData.read(job.func_74775_l("blockedRoute")).getDisplayString())
            : "";
    }

    /**
     * Finished jobs show pending outputs, others the producing title.
     */
    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupOutputTitle(NBTTagCompound job) {
        return StatCollector
            .func_74838_a(
                job.func_74762_e("duration") > 0 && job.func_74762_e("progress") >= job.func_74762_e("duration")
                    ? "tst.machine.BottledChaos.info.pending_outputs"
                    : "GT5U.waila.producing");
    }

    @SideOnly(Side.CLIENT)
    public static String getProcessingGroupOutputText(NBTTagCompound job) {
        return getProcessingGroupOutputText(job, false);
    }

    /**
     * Empty when there are no outputs, otherwise the title followed by the list.
     */
    @SideOnly(Side.CLIENT)
    private static String getProcessingGroupOutputText(NBTTagCompound job, boolean waila) {
        String outputs = formatGroupOutputs(job.func_74775_l("outputs"), waila);
        return outputs.isEmpty() ? ""
            : EnumChatFormatting.WHITE + getProcessingGroupOutputTitle(job) + " " + outputs;
    }

    /**
     * Waila lists at most three entries, other views all; Waila adds "and more" with the hidden
     * count, other views "..." when the total exceeds the shown entries.
     */
    @SideOnly(Side.CLIENT)
    private static String formatGroupOutputs(final NBTTagCompound outputs, final boolean waila) {
        final NBTTagList entries = outputs.func_150295_c("entries", 10);
        final StringJoiner text = new StringJoiner(EnumChatFormatting.WHITE + ", ");
        int shown = 0;
        final int limit = waila ? 3 : entries.func_74745_c();
        for (int i = 0; i < Math.min(limit, entries.func_74745_c()); i++) {
            final NBTTagCompound entry = entries.func_150305_b(i);
            final ItemStack item = entry.func_150297_b("item", 10) ? ItemStack.func_77949_a(entry.func_74775_l("item")) : null;
            final FluidStack fluid = entry.func_150297_b("fluid", 10) ? FluidStack.loadFluidStackFromNBT(entry.func_74775_l("fluid")) : null;
            if (item == null && fluid == null) continue;
            text.add(formatGroupOutput(item, fluid, entry));
            shown++;
        }
        if (outputs.func_74762_e("total") > shown) {
            text.add(
                waila ? StatCollector.func_74837_a(
                    "GT5U.waila.producing.andmore",
                    outputs.func_74762_e("total") - shown
                ) : "..."
            );
        }
        return text.toString();
    }

    /**
     * The amount is stored as a decimal string and parsed as a BigInteger; fluids get an "L"
     * suffix.
     */
    @SideOnly(Side.CLIENT)
    public static String formatGroupOutput(final ItemStack item, final FluidStack fluid, final NBTTagCompound entry) {
        return EnumChatFormatting.AQUA + (item != null ? item.func_82833_r() : fluid.getLocalizedName())
            + EnumChatFormatting.WHITE + " x " + EnumChatFormatting.GOLD
            + NumberFormatUtil.formatNumber(new BigInteger(entry.func_74779_i("amount"))) + (fluid == null ? "" : "L")
            + EnumChatFormatting.RESET;
    }

    /**
     * Splits on ", " and localizes each key.
     */
    public static String localizeKeyList(final String keys) {
        final StringJoiner localized = new StringJoiner(", ");
        for (final String key : keys.split(", ")) {
            localized.add(StatCollector.func_74838_a(key));
        }
        return localized.toString();
    }

    /**
     * Colour comes from the status found for the key.
     */
    public static EnumChatFormatting getStatusColor(final String status) {
        return BottledChaosStatus.fromKey(status).textColor();
    }

    /**
     * Built once and shared; the blueprint dots 1, 2, 3 and 5 match the hint numbers given to the
     * hatch elements.
     */
    @Override
    protected MultiblockTooltipBuilder createTooltip() {
        if (tooltip == null) {
            tooltip = new TSTMultiblockTooltipBuilder()
                .addMachineType(TSTUtils.tr("tst.machine.BottledChaos.tooltip.machine_type"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.1"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.2"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.3"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.4"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.5"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.6"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.7"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.8"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.9"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.10"))
                .addInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.info.11"))
                .beginStructureBlock(new String[][][] { SHAPE })
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.ModularizedMachineSystemDescription01)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.ModularizedMachineSystemDescription02)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.1"))
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.SpeedControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.PowerConsumptionControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.OverclockControllerDescription)
                .addStructureInfo(TSTSharedLocalization.ModularizedMachine.NotMultiplyInstallSameTypeModuleAll)
                .addStructureInfo(TSTSharedLocalization.General.Text_SeparatingLine)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.2"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.3"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.4"))
                .addStructureInfo(TSTSharedLocalization.MachineTooltip.Tooltip_GlassTierLimitEnergyHatchTier)
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.5"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.6"))
                .addStructureInfo(TSTUtils.tr("tst.machine.BottledChaos.tooltip.structure.7"))
                .addStructureInfo(TSTSharedLocalization.General.Text_SeparatingLine)
                .addOtherStructurePart(
                    TSTSharedLocalization.ModularizedMachine.ModularHatch,
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1),
                    new int[] { 1 })
                .addOtherStructurePart(
                    TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.name"),
                    TSTSharedLocalization.Structure.getBlueprintWithDot(2),
                    new int[] { 2 })
                .addInputBus(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 3, 5),
                    new int[] { 1, 3, 5 })
                .addInputHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 3, 5),
                    new int[] { 1, 3, 5 })
                .addOutputBus(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addOutputHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addEnergyHatch(
                    "",
                    TSTSharedLocalization.Structure.getBlueprintWithDot(1, 5),
                    new int[] { 1, 5 })
                .addStructureHint("tst.modular.shared.modular_hatch", new int[] { 1 })
                .toolTipFinisher();
        }
        return tooltip;
    }

    /**
     * All faces use the casing texture; the front adds an overlay, with a glowing layer while
     * active.
     */
    @Override
    public ITexture[] getTexture(final IGregTechTileEntity baseMetaTileEntity, final ForgeDirection side,
        final ForgeDirection facing, final int colorIndex, final boolean active, final boolean redstone) {
        final ITexture baseTexture = Textures.BlockIcons.getCasingTextureForId(
            TstBlocks.MetaBlockCasing02.getTextureIndex(2));

        if (side == facing) {
            if (active) {
                return new ITexture[] { baseTexture, TextureFactory.builder()
                    .addIcon(Textures.BlockIcons.OVERLAY_DTPF_ON)
                    .extFacing()
                    .build(),
                    TextureFactory.builder()
                        .addIcon(Textures.BlockIcons.OVERLAY_FUSION1_GLOW)
                        .extFacing()
                        .glow()
                        .build() };
            }
            return new ITexture[] { baseTexture, TextureFactory.builder()
                .addIcon(Textures.BlockIcons.OVERLAY_DTPF_OFF)
                .extFacing()
                .build() };
        }
        return new ITexture[] { baseTexture };
    }

    /**
     * Structure check for capacity spots: any other block passes without counting, metas of 5 or
     * more fail, and valid blocks are counted in their region and tier.
     */
    private static boolean checkCapacityElement(final MM_BottledChaos machine, final World world, final int x, final int y, final int z) {
        if (world.func_147439_a(x, y, z) != TstBlocks.BottledChaosCapacity) return true;
        final int tier = world.func_72805_g(x, y, z);
        // Metas at or above the level count are rejected.
        if (tier >= CAPACITY_LEVEL_COUNT) return false;
        final IGregTechTileEntity base = machine.getBaseMetaTileEntity();
        final int dx = x - base.getXCoord();
        final int dz = z - base.getZCoord();
        final ForgeDirection left = machine.getExtendedFacing().getRelativeLeftInWorld();
        final ForgeDirection back = machine.getExtendedFacing().getRelativeBackInWorld();
        // quadrant relative to the controller: +1 on the left side, +2 towards the back
        final int region = (dx * left.offsetX + dz * left.offsetZ > 0 ? 1 : 0)
            + (dx * back.offsetX + dz * back.offsetZ > 0 ? 2 : 0);
        // Example: a block to the controller's left and behind it counts in region 3, one to the
        // right and in front in region 0.
        machine.capacityTierCounts[region][tier]++;
        return true;
    }

    /**
     * Adapts the structure adder signature to addThreadHatch.
     */
    private static boolean checkThreadElement(final int kind, final MM_BottledChaos machine,
        final IGregTechTileEntity tile, final Short texture) {
        return machine.addThreadHatch(kind, tile, texture);
    }

    /**
     * Tracks input reservations so several starts can share one supply without counting an input
     * twice; commit checks every reservation before extracting any.
     */
    private static final class InputTransaction {

        /**
         * Shared by reference with every fork, so each source gets a single key across the whole
         * transaction.
         */
        private final java.util.Map<Object, java.util.Map<Object, TST_AEStorageCellHelper.InputSource>> sources;
        /**
         * Amount reserved per source; each fork has its own copy.
         */
        private final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> reserved = new java.util.LinkedHashMap<>();
        /**
         * Non-null only for deferred transactions, and shared with forks; marks slots prepared but
         * not yet committed.
         */
        private final boolean[] prepared;
        /**
         * Probe transactions stop before reserving or charging anything.
         */
        private final boolean probeOnly;
        /**
         * Set when an immediate commit failed, so callers stop trying further patterns.
         */
        private boolean commitFailed;
        /**
         * Wireless energy charged for this start, refunded by startThread if the start does not go
         * through.
         */
        private java.math.BigInteger wirelessPaid = java.math.BigInteger.ZERO;

        /**
         * The default is deferred, not a probe, as used for power rounds.
         */
        private InputTransaction() {
            this(true, false);
        }

        private InputTransaction(final boolean deferred, final boolean probeOnly) {
            this.sources = new java.util.IdentityHashMap<>();
            this.prepared = deferred ? new boolean[THREAD_COUNT] : null;
            this.probeOnly = probeOnly;
        }

        /**
         * Fork constructor: shares sources and prepared, copies reservations, and leaves
         * commitFailed and wirelessPaid at their defaults.
         */
        private InputTransaction(final InputTransaction transaction) {
            this.sources = transaction.sources;
            this.prepared = transaction.prepared;
            this.probeOnly = transaction.probeOnly;
            this.reserved.putAll(transaction.reserved);
        }

        /**
         * Deferred means inputs are committed later for the whole round.
         */
        private boolean deferred() {
            return this.prepared != null;
        }

        private boolean isPrepared(final int index) {
            return this.deferred() && this.prepared[index];
        }

        /**
         * A fork can be discarded on failure or accepted into its parent with
         * accept(InputTransaction).
         */
        private InputTransaction fork() {
            return new InputTransaction(this);
        }

        /**
         * Set of sources with the largest amount seen for each.
         */
        private final class View {

            /**
             * Upper limit per source for what a snapshot may offer.
             */
            private final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> limits = new java.util.LinkedHashMap<>();

            /**
             * A copy lets a pattern add entries without changing the base view.
             */
            private View copy() {
                final View copy = new View();
                copy.limits.putAll(this.limits);
                return copy;
            }

            private void add(final ItemStack stack) {
                this.add(TST_AEStorageCellHelper.InputSource.of(stack, stack));
            }

            private void add(final FluidStack stack) {
                this.add(TST_AEStorageCellHelper.InputSource.of(stack, stack));
            }

            /**
             * Registers the source in the shared map and keeps the larger amount when the same key
             * is added twice; a null key skips the source.
             */
            private void add(final TST_AEStorageCellHelper.InputSource source) {
                if (source == null) return;
                final long amount = source.amount;
                final TST_AEStorageCellHelper.InputSource key = source
                    .register(InputTransaction.this.sources);
                if (key != null) this.limits.merge(key, amount, Math::max);
            }
        }

        /**
         * Snapshot of the view minus what this transaction already reserved.
         */
        private Snapshot snapshot(final View view) {
            return new Snapshot(view, this.reserved);
        }

        /**
         * Records as reserved whatever the snapshot's stacks lost since they were taken. Example:
         * initial 70 and remaining 55 reserve 15 more.
         */
        private void accept(final Snapshot snapshot) {
            for (int i = 0; i < snapshot.sources.size(); i++) {
                // Items come first in the snapshot, then fluids, so index i is read from items or
                // from fluids at i minus the item count.
                final long remaining = i < snapshot.items.length ? snapshot.items[i].stackSize()
                    : snapshot.fluids[i - snapshot.items.length].amount();
                final long used = snapshot.initial[i] - remaining;
                // A negative use or remainder means the snapshot was changed outside the rules,
                // and it throws.
                if (used < 0 || remaining < 0) throw new IllegalStateException("Invalid input reservation");
                if (used > 0) {
                    this.reserved.merge(snapshot.sources.get(i), used, Math::addExact);
                }
            }
        }

        /**
         * Replaces this transaction's reservations with those of the accepted fork.
         */
        private void accept(final InputTransaction attempt) {
            this.reserved.clear();
            this.reserved.putAll(attempt.reserved);
        }

        /**
         * Checks availability for every reserved source before extracting anything, then extracts
         * each; reservations are cleared on success or on a short extraction.
         */
        private CheckRecipeResult commit() {
            for (final java.util.Map.Entry<TST_AEStorageCellHelper.InputSource, Long> entry : this.reserved
                .entrySet()) {
                if (entry.getKey().available.getAsLong() < entry.getValue()) {
                    return extractionFailure(entry.getKey());
                }
            }
            // Each extraction must return exactly the reserved amount, else the reservations are
            // cleared and a failure returned.
            for (final java.util.Map.Entry<TST_AEStorageCellHelper.InputSource, Long> entry : this.reserved
                .entrySet()) {
                if (entry.getKey().extract.applyAsLong(entry.getValue()) != entry.getValue()) {
                    this.reserved.clear();
                    return extractionFailure(entry.getKey());
                }
            }
            this.reserved.clear();
            return CheckRecipeResultRegistry.SUCCESSFUL;
        }

        /**
         * The failure persists through shutdown; items and fluids use different keys.
         */
        private static CheckRecipeResult extractionFailure(final TST_AEStorageCellHelper.InputSource source) {
            return SimpleCheckRecipeResult.ofFailurePersistOnShutdown(
                source.template instanceof ItemStack ? "stocking_bus_fail_extraction"
                    : "stocking_hatch_fail_extraction");
        }

        /**
         * Copies of the view's sources with their available amounts, items first then fluids, for
         * the logic to consume from.
         */
        private static final class Snapshot {

            private final java.util.List<TST_AEStorageCellHelper.InputSource> sources = new java.util.ArrayList<>();
            private final GTCM_MultiMachineBase.ItemStackLong[] items;
            private final GTCM_MultiMachineBase.FluidStackLong[] fluids;
            /**
             * Amount each source offered when taken, so accept can work out how much was used.
             */
            private final long[] initial;

            /**
             * Sorting items before fluids fixes the index layout that accept relies on.
             */
            private Snapshot(final View view, final java.util.Map<TST_AEStorageCellHelper.InputSource, Long> reserved) {
                for (final TST_AEStorageCellHelper.InputSource source : view.limits.keySet()) {
                    if (source.template instanceof ItemStack) this.sources.add(source);
                }
                final int itemCount = this.sources.size();
                for (final TST_AEStorageCellHelper.InputSource source : view.limits.keySet()) {
                    if (source.template instanceof FluidStack) this.sources.add(source);
                }
                this.items = new GTCM_MultiMachineBase.ItemStackLong[itemCount];
                this.fluids = new GTCM_MultiMachineBase.FluidStackLong[this.sources.size() - itemCount];
                this.initial = new long[this.sources.size()];
                for (int i = 0; i < this.sources.size(); i++) {
                    final TST_AEStorageCellHelper.InputSource source = this.sources.get(i);
                    // Example: source amount 100, 30 already reserved, view limit 80 gives min(80,
                    // 70) = 70; over-reservation floors at 0.
                    this.initial[i] = Math.min(
                        view.limits.get(source),
                        Math.max(
                            0,
                            source.amount - reserved.getOrDefault(source, 0L)));
                    if (i < itemCount) {
                        this.items[i] = new GTCM_MultiMachineBase.ItemStackLong(
                            ((ItemStack) source.template).func_77946_l(),
                            this.initial[i]);
                    } else {
                        this.fluids[i - itemCount] = new GTCM_MultiMachineBase.FluidStackLong(
                            ((FluidStack) source.template).copy(),
                            this.initial[i]);
                    }
                }
            }

            private GTCM_MultiMachineBase.ItemStackLong[] getInputItems() {
                return this.items;
            }

            private GTCM_MultiMachineBase.FluidStackLong[] getInputFluids() {
                return this.fluids;
            }

            /**
             * Plain stacks for parameter calculation, with sizes clamped to Integer.MAX_VALUE.
             */
            private ItemStack[] itemStacks() {
                final ItemStack[] result = new ItemStack[this.items.length];
                for (int i = 0; i < result.length; i++) {
                    result[i] = GTUtility.copyAmountUnsafe(
                        (int) Math.min(Integer.MAX_VALUE, this.items[i].stackSize()),
                        this.items[i].itemStack());
                }
                return result;
            }

            /**
             * Plain fluid stacks, with amounts clamped to Integer.MAX_VALUE.
             */
            private FluidStack[] fluidStacks() {
                final FluidStack[] result = new FluidStack[this.fluids.length];
                for (int i = 0; i < result.length; i++) {
                    result[i] = GTUtility.copyAmount(
                        (int) Math.min(Integer.MAX_VALUE, this.fluids[i].amount()),
                        this.fluids[i].fluidStack());
                }
                return result;
            }
        }
    }
}
