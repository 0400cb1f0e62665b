// Stand-in for GregTech's IHeatingCoil, written from this project's calls.
package gregtech.api.interfaces;

import gregtech.api.enums.HeatingCoilLevel;

/** A coil block; each meta is one heat level. */
public interface IHeatingCoil {

    HeatingCoilLevel getCoilHeat(int meta);
}
