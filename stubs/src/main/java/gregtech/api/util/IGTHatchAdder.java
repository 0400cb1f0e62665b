// Stand-in for GregTech's IGTHatchAdder, written from this project's calls.
package gregtech.api.util;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/** Takes a hatch found in a structure into the machine; true when it was taken. */
@FunctionalInterface
public interface IGTHatchAdder<T> {

    boolean apply(T machine, IGregTechTileEntity tile, Short textureIndex);
}
