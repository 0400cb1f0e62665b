// Stand-in for GregTech's MaterialStack, written from this project's calls.
package gregtech.api.objects;

import gregtech.api.enums.Materials;

/** An amount of a material. */
public class MaterialStack {

    public Materials mMaterial;
    public long mAmount;

    public MaterialStack(Materials material, long amount) {
        mMaterial = material;
        mAmount = amount;
    }
}
