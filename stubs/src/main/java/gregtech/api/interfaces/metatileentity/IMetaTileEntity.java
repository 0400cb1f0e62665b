// Stand-in for GregTech's IMetaTileEntity, written from this project's calls.
package gregtech.api.interfaces.metatileentity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/** The logic of a GregTech machine, held by an {@link IGregTechTileEntity}. */
public interface IMetaTileEntity {

    /** Marks a machine whose description is not generated from its class. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface SkipGenerateDescription {}

    IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity);

    IGregTechTileEntity getBaseMetaTileEntity();

    void setBaseMetaTileEntity(IGregTechTileEntity baseMetaTileEntity);

    ItemStack getStackForm(long amount);

    String getMetaName();

    boolean isValid();

    /** The lines of the machine item's tooltip. */
    String[] getDescription();

    void onPostTick(IGregTechTileEntity baseMetaTileEntity, long tick);

    void saveNBTData(NBTTagCompound tag);

    void loadNBTData(NBTTagCompound tag);

    void onRemoval();

    void onBlockDestroyed();

    ItemStack[] getRealInventory();

    long getEUVar();

    void setEUVar(long energy);

    long maxEUStore();
}
