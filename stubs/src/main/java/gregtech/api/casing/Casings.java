// Stand-in for GregTech's Casings, written from this project's calls.
package gregtech.api.casing;

import net.minecraft.block.Block;

import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.items.StandInContent;
import gregtech.api.util.GTStructureUtility;
import gregtech.api.util.GlassTier;

/** Named casing blocks: each stands in as its own block at meta 0, the glass as any tiered glass. */
public enum Casings {

    AdvancedCryogenicCasing,
    AdvancedFilterCasing,
    AdvancedIridiumPlatedMachineCasing,
    BorosilicateGlassAny,
    ContainmentFieldMachineCasing,
    HeatProofMachineCasing,
    HighPowerCasing,
    IronFence,
    MacerationStackCasing,
    RadiantNaquadahAlloyCasing,
    SolidSteelMachineCasing,
    StableTitaniumMachineCasing,
    StructuralCokeOvenCasing,
    SuperconductingCoilBlock;

    public Block getBlock() {
        return this == BorosilicateGlassAny ? GlassTier.GLASS : StandInContent.block("gregtech:casing." + name());
    }

    /** The lowest glass tier for the glass. */
    public int getBlockMeta() {
        return this == BorosilicateGlassAny ? 1 : 0;
    }

    public <T> IStructureElement<T> asElement() {
        return this == BorosilicateGlassAny ? GTStructureUtility.chainAllGlasses(-1, (t, tier) -> {}, t -> -1)
            : StructureUtility.ofBlock(getBlock(), getBlockMeta());
    }
}
