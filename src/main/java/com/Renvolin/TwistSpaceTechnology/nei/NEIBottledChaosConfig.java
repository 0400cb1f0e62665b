/*
 * Client-only NEI plug-in: when NEI calls loadConfig, it registers the bottled chaos recipe
 * handler and then the structure handler; getName and getVersion return fixed strings.
 */
package com.Renvolin.TwistSpaceTechnology.nei;

import codechicken.nei.api.IConfigureNEI;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * NEI finds this plug-in by its name and calls it after the mods have loaded, so the recipe maps
 * filled in postInit are complete when the handlers register.
 */
@SideOnly(Side.CLIENT)
public class NEIBottledChaosConfig implements IConfigureNEI {

    @Override
    public void loadConfig() {
        BottledChaosNEIHandler.register();
        BottledChaosStructureNEIHandler.register();
    }

    @Override
    public String getName() {
        return "Bottled Chaos NEI Plugin";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
