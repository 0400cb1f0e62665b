/*
 * Creates the mod's blocks as static fields when the class first loads, and through init registers
 * them with Forge and fills the capacity entries of GTCMItemList. init registers first and only
 * then builds the capacity stacks, so those stacks refer to blocks already in the registry.
 */
package com.Renvolin.TwistSpaceTechnology.common.init;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.block.meta.TstMetaBlock;
import com.Renvolin.TwistSpaceTechnology.common.block.meta.casing.PhotonControllerUpgradeCasing;
import com.Renvolin.TwistSpaceTechnology.common.block.meta.multiuse.BlockMultiUseCore;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;

public final class TstBlocks {

    /** Casing texture ids start on GregTech texture page 12. */
    public static final TstMetaBlock MetaBlockCasing01 = new TstMetaBlock("MetaBlockCasing01", Material.field_151573_f, 12 * 128);
    /**
     * Casing02 starts 16 past Casing01, so Casing01 metas 0 to 15 map to 1536 to 1551 and Casing02
     * meta 0 maps to 1552; a Casing01 variant past meta 15 would run into Casing02's ids.
     */
    public static final TstMetaBlock MetaBlockCasing02 = new TstMetaBlock("MetaBlockCasing02", Material.field_151573_f, 12 * 128 + 16);
    public static final TstMetaBlock MetaBlockGlass01 = new TstMetaBlock("MetaBlockGlass01", Material.field_151592_s, 0);
    /** Metas 0 to 4 are the tiers used by the Bottled Chaos. */
    public static final TstMetaBlock EnergySustainmentMatrix = new TstMetaBlock("EnergySustainmentMatrix", Material.field_151573_f, 0);
    public static final TstMetaBlock StabilisationFieldGenerator = new TstMetaBlock("StabilisationFieldGenerator", Material.field_151573_f, 0);
    /** Metas 0 to 4 are capacity tiers 1 to 5. */
    public static final TstMetaBlock BottledChaosCapacity = new TstMetaBlock("BottledChaosCapacity", Material.field_151573_f, 0);
    public static final PhotonControllerUpgradeCasing PhotonControllerUpgrade = new PhotonControllerUpgradeCasing();
    public static final BlockMultiUseCore MultiUseCore = new BlockMultiUseCore();

    /** Registers every block with its item block; called from the mod's preInit. */
    public static void init() {
        // Every block is registered with the same MetaItemBlock class and under its registryName,
        // so changing a registryName changes the name it is registered under.
        for (TstMetaBlock block : new TstMetaBlock[] { MetaBlockCasing01, MetaBlockCasing02, MetaBlockGlass01,
            EnergySustainmentMatrix, StabilisationFieldGenerator, BottledChaosCapacity, PhotonControllerUpgrade,
            MultiUseCore }) GameRegistry.registerBlock(block, TstMetaBlock.MetaItemBlock.class, block.registryName);
        GTCMItemList[] capacityTiers = { GTCMItemList.BottledChaosCapacityTier1, GTCMItemList.BottledChaosCapacityTier2,
            GTCMItemList.BottledChaosCapacityTier3, GTCMItemList.BottledChaosCapacityTier4,
            GTCMItemList.BottledChaosCapacityTier5 };
        // The array index runs from 0 to 4 and is used as the meta, so Tier1 gets meta 0 and Tier5
        // gets meta 4, matching the comment on BottledChaosCapacity.
        for (int tier = 0; tier < capacityTiers.length; tier++)
            capacityTiers[tier].set(new ItemStack(BottledChaosCapacity, 1, tier));
    }
}
