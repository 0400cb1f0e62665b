// Stand-in for GoodGenerator's Loaders, written from this project's calls.
package goodgenerator.loader;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

/** Plain named blocks and items. */
public final class Loaders {

    public static final Block compactFusionCoil = StandInContent.block("goodgenerator:compactFusionCoil");
    public static final Block componentAssemblylineCasing = StandInContent
        .block("goodgenerator:componentAssemblylineCasing");
    public static final ItemStack NS = StandInContent.stack("goodgenerator:neutronSensor", 1);
    /** One neutron accelerator hatch per voltage tier. */
    public static final ItemStack[] NeutronAccelerators = new ItemStack[15];

    static {
        for (int tier = 0; tier < NeutronAccelerators.length; tier++)
            NeutronAccelerators[tier] = new ItemStack(StandInContent.item("goodgenerator:neutronAccelerator"), 1, tier);
    }

    private Loaders() {}
}
