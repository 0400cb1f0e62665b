package com.Renvolin.TwistSpaceTechnology;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

@Mod(modid = TwistSpaceTechnology.MODID, name = "Twist Space Technology", version = "1.0")
public class TwistSpaceTechnology {

    public static final String MODID = "gtnhcommunitymod";
    public static final Logger LOG = LogManager.getLogger(MODID);

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        LOG.info("Twist Space Technology: preInit");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        LOG.info("Twist Space Technology: init");
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        LOG.info("Twist Space Technology: postInit");
    }
}
