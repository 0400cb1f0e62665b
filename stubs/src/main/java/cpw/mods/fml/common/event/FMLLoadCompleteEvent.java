// Stand-in for FML's FMLLoadCompleteEvent (Forge Mod Loader, Minecraft 1.7.10), written from this project's calls.
package cpw.mods.fml.common.event;

public class FMLLoadCompleteEvent extends FMLEvent {}
