// Stand-in for FML's lifecycle event base (Forge Mod Loader, Minecraft 1.7.10), written from this project's calls.
package cpw.mods.fml.common.event;

public abstract class FMLEvent {

    public String getEventType() {
        return getClass().getSimpleName();
    }
}
