// Stand-in for TecTech's GodforgeMath, written from this project's calls.
package tectech.thing.metaTileEntity.multi.godforge.util;

import tectech.thing.metaTileEntity.multi.godforge.MTEBaseModule;

/**
 * Works out a module's operating values from the forge's data. The host's formulas are not written:
 * the stand-in grows heat, parallel and plasma tier with the ring count and leaves the rest neutral.
 */
public final class GodforgeMath {

    private GodforgeMath() {}

    public static int calculateMaxFuelFactor(ForgeOfGodsData data) {
        return data.getRingAmount();
    }

    public static double calculateFuelConsumption(ForgeOfGodsData data) {
        return data.getFuelConsumptionFactor();
    }

    public static void calculateMaxHeatForModules(MTEBaseModule module, ForgeOfGodsData data) {
        module.setHeat(10_000L * data.getRingAmount());
    }

    public static void calculateMaxParallelForModules(MTEBaseModule module, ForgeOfGodsData data) {
        module.setMaxParallel(data.getRingAmount());
    }

    public static void calculateSpeedBonusForModules(MTEBaseModule module, ForgeOfGodsData data) {
        module.setSpeedBonus(1);
    }

    public static void calculateEnergyDiscountForModules(MTEBaseModule module, ForgeOfGodsData data) {
        module.setEnergyDiscount(1);
    }

    public static void setMiscModuleParameters(MTEBaseModule module, ForgeOfGodsData data) {
        module.setMiscParameters(2, 1, data.getRingAmount() - 1, false);
    }
}
