// Part of the stand-in host, not a GregTech class: the plain host multiblocks it registers share this small structure
// of their own (not the host's) and its build and check.
package gregtech.common.tileentities.machines.multi;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureDefinition;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.structure.error.StructureError;

/** A 3x3x3 casing box with the controller in the middle of its front face and air at its centre (25 casings). */
public abstract class StandInBoxMultiblock<T extends StandInBoxMultiblock<T>> extends MTEEnhancedMultiBlockBase<T> {

    protected static <T> IStructureDefinition<T> box(IStructureElement<T> casing) {
        return StructureDefinition.<T>builder()
            .addShape("main", new String[][] { { "CCC", "C~C", "CCC" }, { "CCC", "C-C", "CCC" }, { "CCC", "CCC", "CCC" } })
            .addElement('C', casing)
            .addElement('-', StructureUtility.isAir())
            .build();
    }

    protected StandInBoxMultiblock(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected StandInBoxMultiblock(String name) {
        super(name);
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
    public ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side, ForgeDirection facing,
        int colorIndex, boolean active, boolean redstoneLevel) {
        return new ITexture[0];
    }
}
