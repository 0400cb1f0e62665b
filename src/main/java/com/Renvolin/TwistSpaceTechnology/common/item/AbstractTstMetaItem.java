/*
 * Base for the mod's metadata items: it prefixes the unlocalized name with "tst." and appends the
 * stack's damage, so each variant gets its own name.
 */
package com.Renvolin.TwistSpaceTechnology.common.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** An item whose damage value selects the variant; names are "item.tst.<key>.<meta>". */
public abstract class AbstractTstMetaItem extends Item {

    public final String registryName;
    protected final Map<Integer, IIcon> iconMap = new HashMap<>();

    protected AbstractTstMetaItem(String registryName, String unlocalizedName) {
        this.registryName = registryName;
        this.func_77655_b("tst." + unlocalizedName);
        this.func_77627_a(true);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // For example, the credential, built with key bottledchaos.credential, names itself
        // item.tst.bottledchaos.credential.2 at damage 2.
        return func_77658_a() + "." + stack.func_77960_j();
    }
}
