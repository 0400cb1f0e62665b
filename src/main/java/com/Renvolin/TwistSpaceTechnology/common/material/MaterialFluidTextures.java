/*
 * Maps fluid names to texture locations in insertion order and exposes them through a read-only
 * view. A fluid has a full-color texture exactly when its name is a key in this map.
 */
package com.Renvolin.TwistSpaceTechnology.common.material;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.Fluid;

public final class MaterialFluidTextures {

    private static final Map<String, ResourceLocation> TEXTURES = new LinkedHashMap<>();
    private static final Map<String, ResourceLocation> TEXTURES_VIEW = Collections.unmodifiableMap(TEXTURES);

    static {
        register(
            "concentrated uu-matter",
            new ResourceLocation("gtnhcommunitymod", "fluids/concentrated_uu"));
    }

    public static void register(String fluidName, ResourceLocation texture) {
        // putIfAbsent returns the previous value. A non-null result means the name was already
        // taken, so the first texture is kept and an exception is thrown.
        if (TEXTURES.putIfAbsent(Objects.requireNonNull(fluidName), Objects.requireNonNull(texture)) != null) {
            throw new IllegalArgumentException("Duplicate material fluid texture: " + fluidName);
        }
    }

    public static Map<String, ResourceLocation> getTextures() {
        return TEXTURES_VIEW;
    }

    public static boolean hasFullColorTexture(Fluid fluid) {
        // A null fluid gives false. Otherwise the name must match a registered key exactly.
        return fluid != null && TEXTURES.containsKey(fluid.getName());
    }
}
