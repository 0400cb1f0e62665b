// Stand-in for GregTech's MTECryogenicFreezer, written from this project's calls: a plain multiblock with a small
// structure of its own (not the host's) and the vacuum freezer recipe map.
package gregtech.common.tileentities.machines.multi;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.casing.Casings;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.structure.error.StructureError;

/**
 * A 3x3x3 box of advanced cryogenic casings with the controller in the middle of its front face and air at its centre
 * (25 casings).
 */
public class MTECryogenicFreezer extends MTEEnhancedMultiBlockBase<MTECryogenicFreezer> {

    private static final IStructureDefinition<MTECryogenicFreezer> STRUCTURE = StructureDefinition
        .<MTECryogenicFreezer>builder()
        .addShape("main", new String[][] { { "CCC", "C~C", "CCC" }, { "CCC", "C-C", "CCC" }, { "CCC", "CCC", "CCC" } })
        .addElement('C', Casings.AdvancedCryogenicCasing.asElement())
        .addElement('-', StructureUtility.isAir())
        .build();

    public MTECryogenicFreezer(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    public MTECryogenicFreezer(String name) {
        super(name);
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        return new MTECryogenicFreezer(mName);
    }

    @Override
    public IStructureDefinition<MTECryogenicFreezer> getStructureDefinition() {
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
        return RecipeMaps.vacuumFreezerRecipes;
    }

    @Override
    public ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side, ForgeDirection facing,
        int colorIndex, boolean active, boolean redstoneLevel) {
        return new ITexture[0];
    }
}
