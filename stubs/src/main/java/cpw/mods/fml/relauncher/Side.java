// Stand-in for FML's Side (Forge Mod Loader, Minecraft 1.7.10), written from this project's calls.
package cpw.mods.fml.relauncher;

public enum Side {

    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
