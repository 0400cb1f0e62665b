// Stand-in for FML's FMLPreInitializationEvent (Forge Mod Loader, Minecraft 1.7.10), written from this project's calls.
package cpw.mods.fml.common.event;

public class FMLPreInitializationEvent extends FMLEvent {}
