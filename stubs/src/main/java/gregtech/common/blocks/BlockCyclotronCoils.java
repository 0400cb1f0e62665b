// Stand-in for GregTech's BlockCyclotronCoils, written from this project's calls.
package gregtech.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

/** Solenoid coils; each meta is one voltage tier, meta 0 being MV. */
public class BlockCyclotronCoils extends Block {

    public BlockCyclotronCoils() {
        super(Material.field_151573_f);
    }

    public int getVoltageTier(int meta) {
        return meta + 2;
    }
}
