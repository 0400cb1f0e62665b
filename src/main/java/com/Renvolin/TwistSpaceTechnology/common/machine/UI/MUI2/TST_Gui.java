/*
 * Adds nothing to GregTech's multiblock screen base, so the mod's controller screens share one
 * base type parameterised by their machine.
 */
package com.Renvolin.TwistSpaceTechnology.common.machine.UI.MUI2;

import gregtech.api.metatileentity.implementations.MTEMultiBlockBase;
import gregtech.common.gui.modularui.multiblock.base.MTEMultiBlockBaseGui;

/**
 * The mod's controller screen base. The host's build registers the sync values before it builds the
 * panel, which the screens rely on: they create sync values in registerSyncValues and read them
 * while building.
 */
public class TST_Gui<T extends MTEMultiBlockBase> extends MTEMultiBlockBaseGui<T> {

    public TST_Gui(T multiblock) {
        super(multiblock);
    }
}
