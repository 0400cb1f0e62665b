// Stand-in for TecTech's CustomItemList, written from this project's calls.
package tectech.thing;

import gregtech.api.items.StandInContent;
import net.minecraft.item.ItemStack;

/** Each entry is a plain named item; get(n) gives n of it. */
public enum CustomItemList {

    DATApipe, Godforge_HarmonicPhononTransmissionConduit, Godforge_StellarEnergySiphonCasing,
    Machine_Multi_Infuser, eM_dynamoTunnel1_IV, eM_dynamoTunnel2_LuV, eM_dynamoTunnel3_ZPM, eM_dynamoTunnel4_UV,
    eM_dynamoTunnel5_UHV, eM_dynamoTunnel6_UEV, eM_dynamoTunnel7_UIV, eM_dynamoTunnel8_UMV, eM_dynamoTunnel9001;

    public ItemStack get(long amount, Object... replacements) {
        return StandInContent.stack("tectech:CustomItemList." + name(), amount);
    }

    /**
     * Always true here; TecTech's list reports whether the item was ever set.
     */
    public boolean hasBeenSet() {
        return true;
    }
}
