// Stand-in for StructureLib's StructureLibAPI (the hologram's hint particles), written from the stand-in host's needs.
package com.gtnewhorizon.structurelib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.World;

public final class StructureLibAPI {

    /** A hint shown at a cell; a hatch cell shows its dot number. */
    public record Hint(int x, int y, int z, int dot) {}

    private static final Map<World, List<Hint>> HINTS = new WeakHashMap<>();

    private StructureLibAPI() {}

    /**
     * Records the hint for takeHints instead of spawning a hint particle, as StructureLib does.
     */
    public static void hintParticle(World world, int x, int y, int z, int dot) {
        HINTS.computeIfAbsent(world, w -> new ArrayList<>())
            .add(new Hint(x, y, z, dot));
    }

    /** The hints shown in the world so far, in the order shown; taking them clears them. */
    public static List<Hint> takeHints(World world) {
        List<Hint> hints = HINTS.remove(world);
        return hints == null ? List.of() : hints;
    }
}
