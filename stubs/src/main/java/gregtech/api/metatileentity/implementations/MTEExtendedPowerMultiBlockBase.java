// Stand-in for GregTech's MTEExtendedPowerMultiBlockBase, written from this project's calls.
package gregtech.api.metatileentity.implementations;

import java.util.ArrayList;
import java.util.List;

import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/** A multiblock that also takes exotic (multi-ampere) energy hatches. */
public abstract class MTEExtendedPowerMultiBlockBase<T extends MTEExtendedPowerMultiBlockBase<T>>
    extends MTEEnhancedMultiBlockBase<T> {

    public ArrayList<MTEHatch> mExoticEnergyHatches = new ArrayList<>();

    protected MTEExtendedPowerMultiBlockBase(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEExtendedPowerMultiBlockBase(String name) {
        super(name);
    }

    @Override
    protected void clearHatches() {
        super.clearHatches();
        mExoticEnergyHatches.clear();
    }

    /** Takes an energy hatch of more than 2 amperes. */
    public boolean addExoticEnergyInputToMachineList(IGregTechTileEntity tile, int baseCasingIndex) {
        // Here any energy hatch above 2 amperes counts as exotic and no other kind of hatch does;
        // GregTech decides this through its exotic energy input helper, which also accepts laser
        // hatches.
        if (!(tile != null && tile.getMetaTileEntity() instanceof MTEHatchEnergy energy)
            || energy.maxAmperesIn() <= 2) return false;
        energy.updateTexture(baseCasingIndex);
        energy.updateCraftingIcon(getMachineCraftingIcon());
        return mExoticEnergyHatches.add(energy);
    }

    @Override
    public List<MTEHatch> getExoticAndNormalEnergyHatchList() {
        List<MTEHatch> hatches = super.getExoticAndNormalEnergyHatchList();
        hatches.addAll(mExoticEnergyHatches);
        return hatches;
    }

    /** The highest voltage among all energy hatches. */
    @Override
    public long getMaxInputVoltage() {
        long voltage = 0;
        for (MTEHatch hatch : getExoticAndNormalEnergyHatchList()) {
            if (hatch.isValid() && hatch instanceof MTEHatchEnergy energy) voltage = Math.max(voltage, energy.maxEUInput());
        }
        return voltage;
    }
}
