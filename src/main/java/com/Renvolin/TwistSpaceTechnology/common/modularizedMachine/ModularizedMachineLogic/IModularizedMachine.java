/*
 * Lets a modular machine report which module hatch types it accepts.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic;

import java.util.Collection;

public interface IModularizedMachine {

    Collection<ModularHatchTypes> getSupportedModularHatchTypes();
}
