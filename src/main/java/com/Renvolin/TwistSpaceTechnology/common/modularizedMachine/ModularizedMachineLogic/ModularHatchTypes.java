/*
 * Names each module-controller kind; machines group their hatches by it, and each hatch reports
 * its own through getType.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.ModularizedMachineLogic;

/** The kinds of module-controller hatch; ALL in a machine's supported list stands for every kind. */
public enum ModularHatchTypes {
    PARALLEL_CONTROLLER,
    SPEED_CONTROLLER,
    POWER_CONSUMPTION_CONTROLLER,
    OVERCLOCK_CONTROLLER,
    ALL
}
