// Stand-in for TecTech's MTEBaseModule, written from this project's calls.
package tectech.thing.metaTileEntity.multi.godforge;

import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;

/** A Forge of the Gods module; the forge's data sets its operating values (see GodforgeMath). */
public abstract class MTEBaseModule extends MTEEnhancedMultiBlockBase<MTEBaseModule> {

    private int calculatedMaxParallel = 1;
    private long heat;
    private long heatForOC;
    private double energyDiscount = 1;
    private double speedBonus = 1;
    private double overclockTimeFactor = 2;
    private double heatEnergyDiscount = 1;
    private int plasmaTier;
    private boolean multiStepPlasma;

    protected MTEBaseModule(int id, String name, String nameRegional) {
        super(id, name, nameRegional);
    }

    protected MTEBaseModule(String name) {
        super(name);
    }

    public int getCalculatedMaxParallel() {
        return calculatedMaxParallel;
    }

    public void setMaxParallel(int parallel) {
        calculatedMaxParallel = parallel;
    }

    public long getHeat() {
        return heat;
    }

    public long getHeatForOC() {
        return heatForOC;
    }

    public void setHeat(long heat) {
        this.heat = heatForOC = heat;
    }

    public double getEnergyDiscount() {
        return energyDiscount;
    }

    public void setEnergyDiscount(double discount) {
        energyDiscount = discount;
    }

    public double getSpeedBonus() {
        return speedBonus;
    }

    public void setSpeedBonus(double bonus) {
        speedBonus = bonus;
    }

    public double getOverclockTimeFactor() {
        return overclockTimeFactor;
    }

    public double getHeatEnergyDiscount() {
        return heatEnergyDiscount;
    }

    public int getPlasmaTier() {
        return plasmaTier;
    }

    public boolean isMultiStepPlasma() {
        return multiStepPlasma;
    }

    public void setMiscParameters(double overclockTimeFactor, double heatEnergyDiscount, int plasmaTier,
        boolean multiStepPlasma) {
        this.overclockTimeFactor = overclockTimeFactor;
        this.heatEnergyDiscount = heatEnergyDiscount;
        this.plasmaTier = plasmaTier;
        this.multiStepPlasma = multiStepPlasma;
    }
}
