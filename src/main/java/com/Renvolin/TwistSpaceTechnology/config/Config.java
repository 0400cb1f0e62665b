package com.Renvolin.TwistSpaceTechnology.config;

/** The mod's settings, with their default values. */
public class Config {

    public static int BottledChaosMinimumOverclockSeconds = 5;
}
