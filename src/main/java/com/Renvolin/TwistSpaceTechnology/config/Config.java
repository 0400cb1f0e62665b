/*
 * Holds the mod's settings as public, non-final static fields, so any code can read them and may
 * overwrite them directly; each initialiser is the value a field has until something assigns it.
 */
package com.Renvolin.TwistSpaceTechnology.config;

/** The mod's settings, with their default values. */
public class Config {

    public static int BottledChaosMinimumOverclockSeconds = 5;
    public static int BottledChaosChainedProcessingSeconds = 10;
    public static boolean BottledChaosEasySkip = false;
    public static boolean BottledChaosCycleRecipes = false;
    public static boolean EnableModularizedMachineSystem = true;

    /**
     * These are the magnetic drive pressure former's parallel count, EU multiplier, per-mode
     * speed-ups, and the coil tier from which its extruder mode overclocks perfectly.
     */
    public static int Parallel_MagneticDrivePressureFormer = 256;
    public static double EU_Multiplier_MagneticDrivePressureFormer = 0.8;
    public static double SpeedUpMultiplier_ExtruderMode_MagneticDrivePressureFormer = 2;
    public static double SpeedUpMultiplier_OtherMode_MagneticDrivePressureFormer = 1.5;
    public static double SpeedUpMultiplier_Coil_MagneticDrivePressureFormer = 0.25;
    public static int CoilTier_EnablePerfectOverclockExtruderMode_MagneticDrivePressureFormer = 7;

    public static int multiplierOfMiracleDoorEUCostEBFMode = 8;
    public static int multiplierOfMiracleDoorEUCostABSMode = 4;
}
