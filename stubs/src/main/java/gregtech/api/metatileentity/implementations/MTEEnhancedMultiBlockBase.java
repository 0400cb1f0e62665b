// Stand-in for GregTech's MTEEnhancedMultiBlockBase, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.alignment.IAlignmentLimits;
import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.structure.IStructureDefinition;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.structure.error.StructureError;

/**
 * A multiblock whose shape is a StructureLib definition, placed relative to the controller's extended facing. The
 * piece helpers check, build and survival-build a named piece through the definition.
 */
public abstract class MTEEnhancedMultiBlockBase<T extends MTEEnhancedMultiBlockBase<T>> extends MTEMultiBlockBase {

    private ExtendedFacing mExtendedFacing;
    private IAlignmentLimits mLimits;

    protected MTEEnhancedMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEEnhancedMultiBlockBase(String name) {
        super(name);
    }

    public abstract IStructureDefinition<T> getStructureDefinition();

    /** Places the structure (or only its hints) around the controller. */
    public abstract void construct(ItemStack stackSize, boolean hintsOnly);

    /** Places up to elementBudget missing blocks from the environment; -1 when nothing is left to place. */
    public int survivalConstruct(ItemStack stackSize, int elementBudget, ISurvivalBuildEnvironment env) {
        return -1;
    }

    /** The controller's front with a rotation and flip; it follows the tile's front facing until set. */
    public ExtendedFacing getExtendedFacing() {
        ForgeDirection front = getBaseMetaTileEntity() == null ? ForgeDirection.NORTH
            : getBaseMetaTileEntity().getFrontFacing();
        if (mExtendedFacing == null || mExtendedFacing.getDirection() != front) {
            mExtendedFacing = ExtendedFacing.of(front);
        }
        return mExtendedFacing;
    }

    public IAlignmentLimits getAlignmentLimits() {
        if (mLimits == null) mLimits = getInitialAlignmentLimits();
        return mLimits;
    }

    protected IAlignmentLimits getInitialAlignmentLimits() {
        return (direction, rotation, flip) -> true;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    protected final boolean checkPiece(String piece, int horizontalOffset, int verticalOffset, int depthOffset,
        List<StructureError> errors) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        return getStructureDefinition().check(self(), piece, base.getWorld(), getExtendedFacing(), base.getXCoord(),
            base.getYCoord(), base.getZCoord(), horizontalOffset, verticalOffset, depthOffset, !mMachine);
    }

    protected final boolean buildPiece(String piece, ItemStack trigger, boolean hintsOnly, int horizontalOffset,
        int verticalOffset, int depthOffset) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        if (!hintsOnly) onStructureChange();
        return getStructureDefinition().buildOrHints(self(), trigger, piece, base.getWorld(), getExtendedFacing(),
            base.getXCoord(), base.getYCoord(), base.getZCoord(), horizontalOffset, verticalOffset, depthOffset,
            hintsOnly);
    }

    protected final int survivalBuildPiece(String piece, ItemStack trigger, int horizontalOffset, int verticalOffset,
        int depthOffset, int elementBudget, ISurvivalBuildEnvironment env, boolean check, boolean consume) {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        int built = getStructureDefinition().survivalBuild(self(), trigger, piece, base.getWorld(),
            getExtendedFacing(), base.getXCoord(), base.getYCoord(), base.getZCoord(), horizontalOffset,
            verticalOffset, depthOffset, elementBudget, consume ? env : stack -> true, check);
        if (built > 0) onStructureChange();
        return built;
    }
}
