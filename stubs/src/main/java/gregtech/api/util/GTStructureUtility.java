// Stand-in for GregTech's GTStructureUtility, written from this project's calls.
package gregtech.api.util;

import java.util.function.BiConsumer;
import java.util.function.Function;

import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;

public final class GTStructureUtility {

    private GTStructureUtility() {}

    /** Any glass of {@link GlassTier}, as a tiered element; a build places the trigger size's tier. */
    public static <T> IStructureElement<T> chainAllGlasses(int notSet, BiConsumer<T, Integer> setter,
        Function<T, Integer> getter) {
        return StructureUtility
            .ofBlocksTiered(GlassTier::getGlassBlockTier, GlassTier.getGlassesByTier(), notSet, setter, getter);
    }

    /** The frame box of the material. */
    public static <T> IStructureElement<T> ofFrame(Materials material) {
        return StructureUtility.ofBlock(OrePrefixes.frameGt.getBlock(material), 0);
    }
}
