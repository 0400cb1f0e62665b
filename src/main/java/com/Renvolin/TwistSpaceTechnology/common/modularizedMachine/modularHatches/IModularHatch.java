/*
 * The common view the machine takes of every module hatch: its type decides where the hatch is
 * filed.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.modularHatches;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic.ModularHatchTypes;

/** A hatch that changes how a modular machine runs. */
public interface IModularHatch {

    ModularHatchTypes getType();
}
