// Stand-in for GregTech's MTEIndustrialCentrifuge, written from this project's calls: a plain multiblock with a small
// structure of its own (not the host's) and the centrifuge recipe map.
package gregtech.common.tileentities.machines.multi;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.structure.error.StructureError;
import gtPlusPlus.core.block.ModBlocks;

/** A 3x3x3 casing box with the controller in the middle of its front face and air at its centre (25 casings). */
public class MTEIndustrialCentrifuge extends MTEEnhancedMultiBlockBase<MTEIndustrialCentrifuge> {

    private static final IStructureDefinition<MTEIndustrialCentrifuge> STRUCTURE = StructureDefinition
        .<MTEIndustrialCentrifuge>builder()
        .addShape("main", new String[][] { { "CCC", "C~C", "CCC" }, { "CCC", "C-C", "CCC" }, { "CCC", "CCC", "CCC" } })
        .addElement('C', StructureUtility.ofBlock(ModBlocks.blockCasings2Misc, 0))
        .addElement('-', StructureUtility.isAir())
        .build();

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
    public void construct(ItemStack stackSize, boolean hintsOnly) {
        buildPiece("main", stackSize, hintsOnly, 1, 1, 0);
    }

    @Override
    public boolean checkMachine(IGregTechTileEntity baseMetaTileEntity, ItemStack stack, List<StructureError> errors) {
        return checkPiece("main", 1, 1, 0, errors);
    }

    @Override
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.centrifugeNonCellRecipes;
    }

    @Override
    public ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side, ForgeDirection facing,
        int colorIndex, boolean active, boolean redstoneLevel) {
        return new ITexture[0];
    }
}
