// Stand-in for GregTech's MTEIndustrialCentrifuge, written from this project's calls: a plain multiblock with a small
// structure of its own (not the host's) and the centrifuge recipe map.
package gregtech.common.tileentities.machines.multi;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gtPlusPlus.core.block.ModBlocks;

/** A box of GT++ casings (meta 0). */
public class MTEIndustrialCentrifuge extends StandInBoxMultiblock<MTEIndustrialCentrifuge> {

    private static final IStructureDefinition<MTEIndustrialCentrifuge> STRUCTURE = box(
        StructureUtility.ofBlock(ModBlocks.blockCasings2Misc, 0));

    public MTEIndustrialCentrifuge(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public MTEIndustrialCentrifuge(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTEIndustrialCentrifuge(mName);
    }

    @Override
    public IStructureDefinition<MTEIndustrialCentrifuge> getStructureDefinition() {
        return STRUCTURE;
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.centrifugeNonCellRecipes;
    }
}
