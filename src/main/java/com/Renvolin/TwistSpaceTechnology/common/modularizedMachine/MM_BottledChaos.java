package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularizedMachineSupportAllModuleBase;
import com.google.common.collect.ImmutableList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import java.util.Collection;

/**
 * Modular machine whose generic base is parameterized with this class itself, so members the base
 * types by that parameter resolve to MM_BottledChaos. It supports the module types in
 * SUPPORTED_MODULE_TYPES and carries IMetaTileEntity.SkipGenerateDescription.
 */
@IMetaTileEntity.SkipGenerateDescription
public class MM_BottledChaos extends ModularizedMachineSupportAllModuleBase<MM_BottledChaos> {

    /**
     * SHAPE forms a single piece, and this is its name. Lookups by piece name have to use this
     * exact string.
     */
    private static final String STRUCTURE_PIECE_MAIN = "main";
    /**
     * 14 is the middle index of a 29-character row (0 to 28). It is also the column of the '~' in
     * SHAPE. If '~' moves to another column, this value no longer points at it.
     */
    private static final int HORIZONTAL_OFFSET = 14;
    /**
     * This must stay consistent with the layer order in SHAPE. Inserting or removing layers before
     * the one holding '~' changes which layer sits at a given index.
     */
    private static final int VERTICAL_OFFSET = 35;
    /**
     * 12 is the index of the string holding the '~' within its layer: two blank strings, then the
     * rows up to "DCDDJ", then "XX~XX" at index 12. Adding or removing strings before that row in
     * that layer changes the index this value has to match.
     */
    private static final int DEPTH_OFFSET = 12;
    /**
     * Taken with CAPACITY_REGION_BLOCK_COUNT, this gives 4 regions of 64 blocks each, 4 × 64 = 256
     * blocks in all.
     */
    private static final int CAPACITY_REGION_COUNT = 4;
    private static final int CAPACITY_REGION_BLOCK_COUNT = 64;
    /**
     * This is a level count. Values derived from a level index are expected to fall within these 5
     * levels.
     */
    private static final int CAPACITY_LEVEL_COUNT = 5;
    /**
     * At Minecraft's standard 20 ticks per second, 20 ticks is one second between attempts.
     */
    private static final int OUTPUT_RETRY_TICKS = 20;
    /**
     * This is an NBT key string. Its text has to stay the same between writing and reading, or the
     * stored item is not found on load.
     */
    private static final String CREDENTIAL_INJECTION_ITEM_NBT = "bottledChaosCredentialInjectionItem";
    /**
     * This is a key for WAILA tooltip data. The side that writes the value and the side that reads
     * it must use the same string, so these four keys change together with their readers.
     */
    private static final String WAILA_CAPACITY = "bottledChaosCapacity";
    private static final String WAILA_USED_CAPACITY = "bottledChaosUsedCapacity";
    /**
     * Used the same way as the other WAILA keys; it keeps the "bottledChaos" prefix like its
     * neighbours.
     */
    private static final String WAILA_CREDENTIAL_HATCHES = "bottledChaosCredentialHatches";
    private static final String WAILA_CREDENTIAL_HATCH_LIMIT = "bottledChaosCredentialHatchLimit";
    /**
     * This is the only public constant here, so code outside this class can read it. Changing the
     * value affects those readers as well as this class.
     */
    public static final int THREAD_COUNT = 15;
    /**
     * This is an NBT key. Data written under the old key is not found after a rename, so saved
     * thread state would read back as absent.
     */
    private static final String THREAD_NBT = "bottledChaosThreads";
    /**
     * Only these four hatch types are listed. ImmutableList.of rejects null elements and the list
     * cannot be changed afterward, so a caller that gets this collection cannot add a type to it.
     * Supporting another module type means adding it here. The field is typed as Collection, but
     * ImmutableList keeps the order written.
     */
    private static final Collection<ModularHatchTypes> SUPPORTED_MODULE_TYPES = ImmutableList.of(
        ModularHatchTypes.PARALLEL_CONTROLLER,
        ModularHatchTypes.SPEED_CONTROLLER,
        ModularHatchTypes.POWER_CONSUMPTION_CONTROLLER,
        ModularHatchTypes.OVERCLOCK_CONTROLLER);
    /**
     * SHAPE is a stack of layers. Each outer entry holds 29 strings, and every string is 29
     * characters long, so each layer is a 29 by 29 grid. Each character is a key letter, and case
     * matters: 'a' and 'A' are different keys, so a case change in one row changes which block
     * goes there. The only '~' sits in the row reading "XX~XX", at character 14 of string 12 of
     * its layer. That position is what HORIZONTAL_OFFSET and DEPTH_OFFSET match. A row added to or
     * removed from a layer, or a row that is padded or trimmed, shifts the '~' away from those two
     * numbers. The closing entries are filled with 'L' nearly to the edges and have no blank
     * border strings, so they cover almost the whole 29 by 29 footprint. The earlier entries leave
     * their outer strings empty.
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

}
