// Stand-in for GregTech's ItemData, written from this project's calls.
package gregtech.api.objects;

import gregtech.api.enums.Materials;
import gregtech.api.enums.OrePrefixes;

/** What an item is made of: its ore dictionary prefix and material. */
public class ItemData {

    public final OrePrefixes mPrefix;
    public final MaterialStack mMaterial;

    public ItemData(OrePrefixes prefix, Materials material) {
        mPrefix = prefix;
        // The amount is fixed at 1 in this stub; GregTech takes it from the prefix's material
        // amount.
        mMaterial = new MaterialStack(material, 1);
    }
}
