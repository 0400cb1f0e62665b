/*
 * A single-slot hatch base whose slot 0 holds an item that passes the subclass's
 * isAuthorizationItem check. Insertion through automation (allowPutStack), func_94041_b and the
 * GUI slot filter all apply that check, while allowPullStack lets slot 0 be emptied whatever it
 * holds. Right-clicking opens the GUI for any player and from any facing. getAuthorizationStack
 * gives callers the slot content only while it still passes the check. The same data-access
 * overlay is drawn whether the hatch is active or inactive.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.api.screen.UIBuildContext;
import com.gtnewhorizons.modularui.common.internal.wrapper.BaseSlot;
import com.gtnewhorizons.modularui.common.widget.SlotWidget;

import gregtech.api.enums.Textures;
import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.modularui.IAddUIWidgets;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.render.TextureFactory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Common single-slot authorization hatch used by Bottled Chaos hatches.
 */
public abstract class TST_BottledChaosAuthorizationHatch extends MTEHatch implements IAddUIWidgets {

    protected TST_BottledChaosAuthorizationHatch(int id, String name, String nameRegional, int tier,
        String[] description) {
        // Fixes the inventory at one slot and starts with an empty texture array.
        super(id, name, nameRegional, tier, 1, description, new ITexture[0]);
    }

    protected TST_BottledChaosAuthorizationHatch(String name, int tier, String[] description,
        ITexture[][][] textures) {
        super(name, tier, 1, description, textures);
    }

    @Override
    public ITexture[] getTexturesActive(ITexture baseTexture) {
        return new ITexture[] { baseTexture, TextureFactory.of(Textures.BlockIcons.OVERLAY_DATA_ACCESS) };
    }

    @Override
    public ITexture[] getTexturesInactive(ITexture baseTexture) {
        return new ITexture[] { baseTexture, TextureFactory.of(Textures.BlockIcons.OVERLAY_DATA_ACCESS) };
    }

    @Override
    public boolean isFacingValid(ForgeDirection facing) {
        return true;
    }

    @Override
    public boolean isAccessAllowed(EntityPlayer player) {
        return true;
    }

    @Override
    public boolean isValidSlot(int index) {
        return index == 0;
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // The item check applies only to slot 0, and every other index is refused.
        return index == 0 && isAuthorizationItem(stack);
    }

    @Override
    public boolean onRightclick(IGregTechTileEntity baseMetaTileEntity, EntityPlayer player) {
        openGui(player);
        return true;
    }

    @Override
    public boolean allowPullStack(IGregTechTileEntity baseMetaTileEntity, int index, ForgeDirection side,
        ItemStack stack) {
        // Extraction ignores the item check, so a stack that no longer qualifies can still be
        // pulled out.
        return index == 0;
    }

    @Override
    public boolean allowPutStack(IGregTechTileEntity baseMetaTileEntity, int index, ForgeDirection side,
        ItemStack stack) {
        return index == 0 && isAuthorizationItem(stack);
    }

    @Override
    public int func_70297_j_() {
        return 1;
    }

    public ItemStack getAuthorizationStack() {
        ItemStack stack = mInventory[0];
        // Returns null when the slot content fails the subclass check, so callers need only a null
        // test before using the stack.
        return isAuthorizationItem(stack) ? stack : null;
    }

    protected abstract boolean isAuthorizationItem(ItemStack stack);

    protected IDrawable[] getSlotBackground() {
        return new IDrawable[] { getGUITextureSet().getItemSlot() };
    }

    @Override
    public void addUIWidgets(ModularWindow.Builder builder, UIBuildContext buildContext) {
        // The slot sits at (79, 34), the same position the MUI2 slot grid uses in the recipe token
        // hatch, and it shares the same filter.
        builder.widget(
            new SlotWidget(new BaseSlot(inventoryHandler, 0)).setFilter(this::isAuthorizationItem)
                .setBackground(getSlotBackground())
                .setPos(79, 34));
    }
}
