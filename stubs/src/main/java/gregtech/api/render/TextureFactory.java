// Stand-in for GregTech's TextureFactory, written from this project's calls. Textures draw nothing here.
package gregtech.api.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;

public final class TextureFactory {

    private TextureFactory() {}

    public static ITexture of(Textures.BlockIcons icon) {
        return builder().addIcon(icon)
            .build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<Textures.BlockIcons> icons = new ArrayList<>();
        private boolean extFacing;
        private boolean glow;

        public Builder addIcon(Textures.BlockIcons... icons) {
            this.icons.addAll(Arrays.asList(icons));
            return this;
        }

        public Builder extFacing() {
            extFacing = true;
            return this;
        }

        public Builder glow() {
            glow = true;
            return this;
        }

        public ITexture build() {
            return new Texture(List.copyOf(icons), extFacing, glow);
        }
    }

    private record Texture(List<Textures.BlockIcons> icons, boolean extFacing, boolean glow) implements ITexture {}
}
