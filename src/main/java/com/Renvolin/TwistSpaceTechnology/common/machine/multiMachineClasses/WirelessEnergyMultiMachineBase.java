package com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses;

/** Base of the multiblocks that draw their power from the owner's wireless network. */
public abstract class WirelessEnergyMultiMachineBase {
}
