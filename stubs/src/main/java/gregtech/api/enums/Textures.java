// Stand-in for GregTech's Textures, written from this project's calls. Textures draw nothing here.
package gregtech.api.enums;

import gregtech.api.interfaces.ITexture;

public class Textures {

    public enum BlockIcons {

        OVERLAY_DATA_ACCESS,
        OVERLAY_DTPF_OFF,
        OVERLAY_DTPF_ON,
        OVERLAY_FUSION1_GLOW;

        public static ITexture getCasingTextureForId(int id) {
            return new CasingTexture(id);
        }
    }

    private record CasingTexture(int id) implements ITexture {}
}
