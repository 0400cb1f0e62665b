// Stand-in for GregTech's MTECryogenicFreezer, written from this project's calls: a plain multiblock with a small
// structure of its own (not the host's) and the vacuum freezer recipe map.
package gregtech.common.tileentities.machines.multi;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;

import gregtech.api.casing.Casings;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

/** A box of advanced cryogenic casings. */
public class MTECryogenicFreezer extends StandInBoxMultiblock<MTECryogenicFreezer> {

    private static final IStructureDefinition<MTECryogenicFreezer> STRUCTURE = box(
        Casings.AdvancedCryogenicCasing.asElement());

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
    public RecipeMap<?> getRecipeMap() {
        return RecipeMaps.vacuumFreezerRecipes;
    }
}
