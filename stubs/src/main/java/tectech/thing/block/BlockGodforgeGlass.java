// Stand-in for TecTech's BlockGodforgeGlass, written from this project's calls.
package tectech.thing.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

import gregtech.api.items.StandInContent;

public class BlockGodforgeGlass extends Block {

    public static final BlockGodforgeGlass INSTANCE = StandInContent
        .register("tectech:godforge_glass", new BlockGodforgeGlass());

    private BlockGodforgeGlass() {
        super(Material.field_151592_s);
    }
}
