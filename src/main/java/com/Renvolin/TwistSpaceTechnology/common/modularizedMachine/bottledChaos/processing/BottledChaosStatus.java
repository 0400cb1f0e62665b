/*
 * Machine display states, each pairing a translation key with a chat colour and a packed indicator
 * colour whose top byte is 0xff. fromKey maps a key back to its state through a static map and
 * falls back to FAILURE.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.EnumChatFormatting;

public enum BottledChaosStatus {

    ACTIVE("GT5U.gui.text.status.active", EnumChatFormatting.GREEN, 0xff55dd77),
    IDLE("GT5U.waila.machine.idle", EnumChatFormatting.AQUA, 0xff39dcec),
    PAUSED("tst.machine.BottledChaos.info.paused", EnumChatFormatting.YELLOW, 0xffffd75f),
    WAITING_POWER("tst.machine.BottledChaos.info.waiting_power", EnumChatFormatting.YELLOW, 0xffffd75f),
    CAPACITY_EXCEEDED("tst.machine.BottledChaos.info.capacity_exceeded", EnumChatFormatting.RED, 0xffff6262),
    UNBOUND("tst.machine.BottledChaos.info.unbound", EnumChatFormatting.RED, 0xffff6262),
    UNINSTALLED("tst.machine.BottledChaos.gui.module_missing", EnumChatFormatting.DARK_RED, 0xff52616a),
    /**
     * FAILURE has no key, so it is never put in the lookup map and serves only as the default.
     */
    FAILURE(null, EnumChatFormatting.RED, 0xffff6262);

    private static final Map<String, BottledChaosStatus> BY_KEY = new HashMap<>();

    static {
        // Enum static initializers run after all constants exist, so values() is complete here;
        // states with a null key are skipped.
        for (BottledChaosStatus status : values()) {
            if (status.key != null) {
                BY_KEY.put(status.key, status);
            }
        }
    }

    private final String key;
    private final EnumChatFormatting textColor;
    private final int indicatorColor;

    BottledChaosStatus(String key, EnumChatFormatting textColor, int indicatorColor) {
        this.key = key;
        this.textColor = textColor;
        this.indicatorColor = indicatorColor;
    }

    public String key() {
        return key;
    }

    public EnumChatFormatting textColor() {
        return textColor;
    }

    public int indicatorColor() {
        return indicatorColor;
    }

    public static BottledChaosStatus fromKey(String key) {
        // Unknown keys and null both resolve to FAILURE, since no null key is ever stored.
        return BY_KEY.getOrDefault(key, FAILURE);
    }
}
