package com.Renvolin.TwistSpaceTechnology;

import cpw.mods.fml.common.Loader;

/** Starts the mod once per test run in the stand-in host, as the README's run command does. */
public final class TestHost {

    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            loaded = true;
            try {
                Loader.load(TwistSpaceTechnology.class.getName());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
