// Stand-in for FML's FMLPostInitializationEvent (Forge Mod Loader, Minecraft 1.7.10), written from this project's calls.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent extends FMLEvent {}
