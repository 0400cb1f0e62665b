/*
 * Base for blocks with per-metadata variants, paired with MetaItemBlock so that each variant has
 * its own item name and texture id.
 */
package com.Renvolin.TwistSpaceTechnology.common.block.meta;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** A block whose metadata selects the variant; names are "tile.tst.<name>.<meta>". */
public class TstMetaBlock extends Block {

    public final String registryName;
    private final int textureOffset;

    public TstMetaBlock(String registryName, Material material, int textureOffset) {
        super(material);
        this.registryName = registryName;
        this.textureOffset = textureOffset;
        // Sets the block's name to "tst." plus the registry name, which MetaItemBlock extends with
        // the stack's damage, so MetaBlockCasing01 at meta 3 becomes tile.tst.MetaBlockCasing01.3.
        this.func_149663_c("tst." + registryName);
    }

    /** The GregTech casing texture id of a variant. */
    public int getTextureIndex(int meta) {
        // For MetaBlockCasing02, whose offset is 12 * 128 + 16, meta 2 gives 1536 + 16 + 2 = 1554.
        return textureOffset + meta;
    }

    @Override
    public int func_149692_a(int meta) {
        // Returns the metadata unchanged, so the variant survives this mapping.
        return meta;
    }

    public static class MetaItemBlock extends ItemBlock {

        public MetaItemBlock(Block block) {
            super(block);
            this.func_77627_a(true);
        }

        @Override
        public int func_77647_b(int damage) {
            // Returns the damage unchanged, the item-side counterpart of the block's mapping
            // above.
            return damage;
        }

        @Override
        public String func_77667_c(ItemStack stack) {
            return field_150939_a.func_149739_a() + "." + stack.func_77960_j();
        }
    }
}
