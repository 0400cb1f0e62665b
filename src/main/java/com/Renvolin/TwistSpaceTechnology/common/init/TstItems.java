/*
 * Creates the mod's items as static fields on first class load. init, called from preInit,
 * registers each item under a fixed name and stores the module and test item stacks in
 * GTCMItemList.
 */
package com.Renvolin.TwistSpaceTechnology.common.init;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.AbstractTstMetaItem;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class TstItems {

    public static final AbstractTstMetaItem BottledChaosMachineModule = new ItemBottledChaosMachineModule();
    public static final AbstractTstMetaItem BottledChaosCredential = new ItemBottledChaosCredential();
    /**
     * A plain item with only a name set; MiscHelper's CRITICAL_PHOTON stack is built from this
     * field.
     */
    public static final Item CriticalPhoton = new Item().func_77655_b("tst.critical_photon");
    /** The debug module: any module slot takes it, it serves every pool and skips every requirement. */
    public static final Item TestItem0 = new Item().func_77655_b("tst.test_item_0");

    /** Registers the items; called from the mod's preInit. */
    public static void init() {
        GameRegistry.registerItem(BottledChaosMachineModule, BottledChaosMachineModule.registryName);
        GameRegistry.registerItem(BottledChaosCredential, BottledChaosCredential.registryName);
        GameRegistry.registerItem(CriticalPhoton, "CriticalPhoton");
        GameRegistry.registerItem(TestItem0, "TestItem0");
        // Entries are set after registration, so these stacks refer to items already registered;
        // CriticalPhoton and BottledChaosCredential get no entry here.
        GTCMItemList.BottledChaosMachineModule.set(new ItemStack(BottledChaosMachineModule));
        GTCMItemList.TestItem0.set(new ItemStack(TestItem0));
    }
}
