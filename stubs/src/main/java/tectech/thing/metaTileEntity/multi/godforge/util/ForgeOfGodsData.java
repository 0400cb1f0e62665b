// Stand-in for TecTech's ForgeOfGodsData, written from this project's calls.
package tectech.thing.metaTileEntity.multi.godforge.util;

import java.util.EnumSet;

import tectech.thing.metaTileEntity.multi.godforge.upgrade.ForgeOfGodsUpgrade;

/** A forge's state: unlocked upgrades, rings, fuel and battery. */
public class ForgeOfGodsData {

    private final Upgrades upgrades = new Upgrades();
    private int ringAmount = 1;
    private int selectedFuelType;
    private int fuelConsumptionFactor = 1;
    private long maxBatteryCharge;
    private long internalBattery;

    public Upgrades getUpgrades() {
        return upgrades;
    }

    public int getRingAmount() {
        return ringAmount;
    }

    public void setRingAmount(int ringAmount) {
        this.ringAmount = ringAmount;
    }

    public void setSelectedFuelType(int selectedFuelType) {
        this.selectedFuelType = selectedFuelType;
    }

    public int getFuelConsumptionFactor() {
        return fuelConsumptionFactor;
    }

    public void setFuelConsumptionFactor(int fuelConsumptionFactor) {
        this.fuelConsumptionFactor = fuelConsumptionFactor;
    }

    public long getMaxBatteryCharge() {
        return maxBatteryCharge;
    }

    public void setMaxBatteryCharge(long maxBatteryCharge) {
        this.maxBatteryCharge = maxBatteryCharge;
    }

    public void setInternalBattery(long internalBattery) {
        this.internalBattery = internalBattery;
    }

    public static final class Upgrades {

        private final EnumSet<ForgeOfGodsUpgrade> unlocked = EnumSet.noneOf(ForgeOfGodsUpgrade.class);

        public boolean checkPrerequisites(ForgeOfGodsUpgrade upgrade) {
            for (ForgeOfGodsUpgrade needed : upgrade.getPrerequisites()) if (!unlocked.contains(needed)) return false;
            return true;
        }

        /** A branch upgrade may be taken only while fewer branches than allowed are taken. */
        public boolean checkSplit(ForgeOfGodsUpgrade upgrade, int allowedBranches) {
            if (!upgrade.isBranch()) return true;
            int taken = 0;
            for (ForgeOfGodsUpgrade u : unlocked) if (u.isBranch()) taken++;
            return taken < allowedBranches;
        }

        public void unlockUpgrade(ForgeOfGodsUpgrade upgrade) {
            unlocked.add(upgrade);
        }
    }
}
