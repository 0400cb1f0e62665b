/*
 * A credential hatch that accepts items whose ItemBottledChaosCredential capacity is above zero
 * and links to an MM_BottledChaos controller through bindController with a processing group. The
 * hatch keeps an execution flag, a material cache and a one-shot clear request. On the server it
 * reports slot changes and flag changes back to the bound controller. Waila and the MUI2 panel
 * both build their display from an information compound made by
 * MM_BottledChaos.getCredentialHatchInformation, and the GUI buttons act through the public
 * setters. The execution flag and the cache are stored in both tile NBT and item NBT.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.singleBlock.hatch;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2.BottledChaosHatchControls;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.material.BottledChaosMaterialCache;
import com.Renvolin.TwistSpaceTechnology.util.TSTUtils;
import com.Renvolin.TwistSpaceTechnology.util.text.ID;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTTextLayout;
import com.Renvolin.TwistSpaceTechnology.util.text.TSTTooltipCredit;
import com.cleanroommc.modularui.api.drawable.IKey;
import com.cleanroommc.modularui.drawable.text.TextRenderer;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.Alignment;
import com.cleanroommc.modularui.utils.Color;
import com.cleanroommc.modularui.utils.serialization.ByteBufAdapters;
import com.cleanroommc.modularui.value.sync.GenericSyncValue;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.ButtonWidget;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.MetaTileEntity;
import gregtech.api.modularui2.GTGuiTextures;
import gregtech.api.modularui2.GTGuis;
import gregtech.common.modularui2.widget.builder.ItemSlotGridBuilder;

import java.util.List;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

import org.apache.commons.lang3.ArrayUtils;

@IMetaTileEntity.SkipGenerateDescription
public class TST_BottledChaosRecipeTokenHatch extends TST_BottledChaosAuthorizationHatch implements TSTTooltipCredit {

    private static final String EXECUTION_ENABLED_NBT = "bottledChaosExecutionEnabled";
    private static final String INFORMATION_NBT = "bottledChaosHatchInformation";
    private static final String MATERIAL_CACHE_NBT = "bottledChaosMaterialCache";
    /**
     * Final and reused for the hatch's whole life; only its contents are cleared, limited or
     * reloaded.
     */
    private final BottledChaosMaterialCache materialCache = new BottledChaosMaterialCache();
    private boolean executionEnabled;
    /**
     * A one-shot flag set by clearRunningState and reset by consumeClearRunningStateRequest.
     * saveNBTData does not write it.
     */
    private boolean clearRunningStateRequested;
    /**
     * Exists only at runtime; bindController sets it and unbindController resets it, and it is
     * never saved.
     */
    private MM_BottledChaos controller;
    /**
     * Holds -1 whenever no controller is bound.
     */
    private int processingGroup = -1;

    private static final String[] DESCRIPTION = new String[] {
        TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.tooltip.info.1"),
        TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.tooltip.info.2"),
        TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.tooltip.info.3"),
        TSTUtils.tr("tst.machine.BottledChaosRecipeTokenHatch.tooltip.info.4") };

    public TST_BottledChaosRecipeTokenHatch(int id, String name, String nameRegional, int tier) {
        super(id, name, nameRegional, tier, DESCRIPTION);
        // Only this constructor registers the credits; the four-argument copy constructor used by
        // newMetaEntity does not.
        registerTooltipCredits(ID.GODERIUM);
    }

    public TST_BottledChaosRecipeTokenHatch(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, description, textures);
    }

    @Override
    public String[] getDescription() {
        return ArrayUtils.addAll(super.getDescription(), getTooltipCredits());
    }

    @Override
    public MetaTileEntity newMetaEntity(IGregTechTileEntity tie) {

        // Copies only name, tier, description and textures, so the new instance starts with an
        // empty cache, execution off and no controller.
        return new TST_BottledChaosRecipeTokenHatch(this.mName, this.mTier, this.mDescriptionArray, this.mTextures);
    }

    @Override
    protected boolean isAuthorizationItem(ItemStack stack) {
        return ItemBottledChaosCredential.getCapacity(stack) > 0;
    }

    @Override
    public void onContentsChanged(int slotIndex) {
        super.onContentsChanged(slotIndex);
        // The controller hears only about slot 0 changes, only on the server, and only while this
        // hatch is bound.
        if (slotIndex == 0 && controller != null && getBaseMetaTileEntity() != null
            && getBaseMetaTileEntity().isServerSide()) {
            controller.onCredentialHatchContentsChanged(this, processingGroup);
        }
    }

    public boolean isExecutionEnabled() {
        return executionEnabled;
    }

    public BottledChaosMaterialCache getMaterialCache() {
        return materialCache;
    }

    /**
     * Returns early when nothing changes. Otherwise it stores the value through the
     * controller-facing setter and then notifies the controller. The controller calls
     * setExecutionEnabledFromController instead, so a change it starts is not reported back to it.
     */
    public void setExecutionEnabled(boolean executionEnabled) {
        if (this.executionEnabled == executionEnabled) {
            return;
        }
        setExecutionEnabledFromController(executionEnabled);
        if (controller != null && getBaseMetaTileEntity() != null && getBaseMetaTileEntity().isServerSide()) {
            controller.onCredentialHatchExecutionChanged(this, processingGroup, executionEnabled);
        }
    }

    public void setExecutionEnabledFromController(boolean executionEnabled) {
        if (this.executionEnabled == executionEnabled) {
            return;
        }
        this.executionEnabled = executionEnabled;
        // The hatch is only marked through func_70296_d on the server side, but the field is
        // assigned on either side.
        if (getBaseMetaTileEntity() != null && getBaseMetaTileEntity().isServerSide()) {
            func_70296_d();
        }
    }

    public void clearRunningState() {
        // Does nothing on the client or when the hatch is not valid, so the cache is only wiped on
        // the server.
        if (!isValid() || !getBaseMetaTileEntity().isServerSide()) {
            return;
        }

        materialCache.clearMaterials();
        clearRunningStateRequested = true;
        func_70296_d();
    }

    /**
     * Returns true once after each clearRunningState call and false after that, until the next
     * request.
     */
    public boolean consumeClearRunningStateRequest() {
        if (!clearRunningStateRequested) {
            return false;
        }

        clearRunningStateRequested = false;
        return true;
    }

    /**
     * The cache limit is applied on either side while the hatch is valid, but func_70296_d is only
     * called on the server.
     */
    public void setCacheLimit(long cacheLimit) {
        if (!isValid()) {
            return;
        }

        materialCache.setAmountLimit(cacheLimit);
        if (getBaseMetaTileEntity().isServerSide()) {
            func_70296_d();
        }
    }

    /**
     * Does nothing while unbound; otherwise the bound controller handles the export for this
     * hatch's processing group.
     */
    public void exportMaterialCache() {
        if (controller != null) {
            controller.exportMaterialCache(this, processingGroup);
        }
    }

    public void takeCredential(EntityPlayer player) {
        if (!isValid() || !getBaseMetaTileEntity().isServerSide()) {
            return;
        }

        ItemStack credential = func_70301_a(0);
        // Stops when the slot holds nothing with credential capacity.
        if (ItemBottledChaosCredential.getCapacity(credential) == 0) {
            return;
        }
        // When func_70447_i on the player's inventory is below zero, the player gets the
        // inventory_full chat message and the slot keeps its item.
        if (player.field_71071_by.func_70447_i() < 0) {
            player.func_145747_a(
                new ChatComponentTranslation("tst.machine.BottledChaosRecipeTokenHatch.message.inventory_full"));
            return;
        }
        // The player receives a copy of the stack. If func_70441_a refuses it, the slot is left as
        // it was.
        if (!player.field_71071_by.func_70441_a(credential.func_77946_l())) {
            return;
        }

        func_70299_a(0, null);
        // onContentsChanged(0) is called by hand so a bound controller is told the credential
        // left. Both the hatch and the player inventory are then marked.
        onContentsChanged(0);
        func_70296_d();
        player.field_71071_by.func_70296_d();
    }

    /**
     * Replaces any earlier binding without telling the previous controller.
     */
    public void bindController(MM_BottledChaos controller, int processingGroup) {
        this.controller = controller;
        this.processingGroup = processingGroup;
    }

    public void unbindController(MM_BottledChaos controller) {
        // A controller releases the hatch only if it is the current binding, so a stale controller
        // cannot clear a newer one.
        if (this.controller != controller) {
            return;
        }
        this.controller = null;
        this.processingGroup = -1;
    }

    public NBTTagCompound getInformation(boolean includeMaterialSummary) {
        // Still works while unbound: it passes a null controller and group -1 to MM_BottledChaos.
        return MM_BottledChaos.getCredentialHatchInformation(this, controller, processingGroup, includeMaterialSummary);
    }

    @SideOnly(Side.CLIENT)
    private static String getFittedHatchDisplayText(NBTTagCompound information) {
        // Shortens the title to a width of 140 as measured by the font renderer. Inside the
        // 148-wide centered text box this leaves about 4 on each side.
        return TSTTextLayout.ellipsize(
            MM_BottledChaos.getCredentialHatchTitle(information),
            140,
            TextRenderer.getFontRenderer()::func_78256_a);
    }

    @Override
    public void onRemoval() {
        // Passes the current controller so the equality check always succeeds and the binding is
        // cleared, even when it is already null.
        unbindController(controller);
        super.onRemoval();
    }

    @Override
    public void onUnload() {
        unbindController(controller);
        super.onUnload();
    }

    @Override
    public void getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world, int x, int y,
        int z) {
        super.getWailaNBTData(player, tile, tag, world, x, y, z);
        // Waila data asks for the material summary (true), while the GUI sync asks without it.
        tag.func_74782_a(INFORMATION_NBT, getInformation(true));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {
        super.getWailaBody(itemStack, currenttip, accessor, config);
        // Reads back the compound written in getWailaNBTData and passes along the value of
        // GuiScreen.func_146272_n.
        MM_BottledChaos.appendCredentialHatchWaila(
            currenttip,
            accessor.getNBTData()
                .func_74775_l(INFORMATION_NBT),
            GuiScreen.func_146272_n());
    }

    @Override
    public void saveNBTData(NBTTagCompound aNBT) {
        super.saveNBTData(aNBT);
        aNBT.func_74757_a(EXECUTION_ENABLED_NBT, executionEnabled);
        aNBT.func_74782_a(MATERIAL_CACHE_NBT, materialCache.save());
    }

    @Override
    public void loadNBTData(NBTTagCompound aNBT) {
        super.loadNBTData(aNBT);
        executionEnabled = aNBT.func_74767_n(EXECUTION_ENABLED_NBT);
        // Unlike initDefaultModes, this reads the cache compound without checking its type first.
        materialCache.load(aNBT.func_74775_l(MATERIAL_CACHE_NBT));
    }

    @Override
    public void setItemNBT(NBTTagCompound aNBT) {
        // Writes the same two keys that initDefaultModes reads, so a placed hatch keeps its flag
        // and cache.
        super.setItemNBT(aNBT);
        aNBT.func_74757_a(EXECUTION_ENABLED_NBT, executionEnabled);
        aNBT.func_74782_a(MATERIAL_CACHE_NBT, materialCache.save());
    }

    @Override
    public void initDefaultModes(NBTTagCompound aNBT) {
        super.initDefaultModes(aNBT);
        if (aNBT == null) {
            return;
        }
        // A missing key reads as false, so execution starts off.
        executionEnabled = aNBT.func_74767_n(EXECUTION_ENABLED_NBT);
        // 10 is the NBT compound tag type
        if (aNBT.func_150297_b(MATERIAL_CACHE_NBT, 10)) {
            // The cache is left as it is unless the key holds a compound.
            materialCache.load(aNBT.func_74775_l(MATERIAL_CACHE_NBT));
        }
    }

    protected boolean forceUseMui2() {
        return true;
    }

    @Override
    public ModularPanel buildUI(PosGuiData guiData, PanelSyncManager syncManager, UISettings uiSettings) {
        // Syncs the information compound over the NBT adapter. The copy step makes a separate
        // compound from each getter result.
        GenericSyncValue<NBTTagCompound, ?> hatchInformation = GenericSyncValue.builder(NBTTagCompound.class)
            .getter(() -> getInformation(false))
            .adapter(ByteBufAdapters.NBT)
            .copy(value -> (NBTTagCompound) value.func_74737_b())
            .build();
        syncManager.syncValue(INFORMATION_NBT, hatchInformation);

        ModularPanel panel = GTGuis.mteTemplatePanelBuilder(this, guiData, syncManager, uiSettings)
            .build();
        // A button's enabled state reads "enabled" from the synced compound and counts as false
        // until the first value arrives.
        List<ButtonWidget<?>> controls = BottledChaosHatchControls.create(
            panel,
            syncManager,
            "bottledChaosHatch",
            () -> this,
            () -> hatchInformation.getValue() != null && hatchInformation.getValue()
                .func_74767_n("enabled"),
            null,
            null,
            BottledChaosHatchControls.Action.EXECUTION,
            BottledChaosHatchControls.Action.LIMIT,
            BottledChaosHatchControls.Action.EXPORT,
            BottledChaosHatchControls.Action.CLEAR);
        // Button i is placed at x = 40 + 26·i and y = 62; for example, the third button sits at x
        // 92.
        for (int i = 0; i < controls.size(); i++) {
            panel.child(
                controls.get(i)
                    .pos(40 + i * 26, 62));
        }
        // The one-slot grid reuses the item filter at (79, 34). The title box shows the shortened
        // name and gives the full title in its tooltip when "connected" is true, and otherwise the
        // disconnected text.
        return panel .child(
                new ItemSlotGridBuilder(inventoryHandler, syncManager).size(1)
                    .filter(this::isAuthorizationItem)
                    .build()
                    .pos(79, 34))
            .child(
                IKey.dynamic(
                    () -> getFittedHatchDisplayText(hatchInformation.getValue()))
                    .asWidget()
                    .color(Color.WHITE.main)
                    .textAlign(Alignment.Center)
                    .background(GTGuiTextures.BACKGROUND_TEXT_FIELD)
                    .tooltipBuilder(tooltip -> tooltip.addLine(
                        hatchInformation.getValue() != null && hatchInformation.getValue()
                            .func_74767_n("connected")
                                ? MM_BottledChaos.getCredentialHatchTitle(hatchInformation.getValue())
                                : StatCollector
                                    .func_74838_a("tst.machine.BottledChaosRecipeTokenHatch.info.disconnected")))
                    .tooltipAutoUpdate(true)
                    .pos(14, 8)
                    .size(148, 18));
    }

}
