// Stand-in for Minecraft 1.7.10's block Material, written from this project's calls.
package net.minecraft.block.material;

public class Material {

    public static final Material field_151579_a = new Material(false);
    public static final Material field_151576_e = new Material(false);
    public static final Material field_151573_f = new Material(false);
    public static final Material field_151592_s = new Material(false);

    private final boolean liquid;

    /**
     * This takes a liquid flag, not the game's map colour.
     */
    public Material(boolean liquid) {
        this.liquid = liquid;
    }

    public boolean func_76224_d() {
        return liquid;
    }
}
