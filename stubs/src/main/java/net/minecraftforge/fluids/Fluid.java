// Stand-in for Forge 1.7.10's Fluid, written from this project's calls.
package net.minecraftforge.fluids;

import java.util.Locale;

import net.minecraft.util.StatCollector;

public class Fluid {

    protected final String fluidName;
    protected String unlocalizedName;
    protected int temperature = 300;
    protected int density = 1000;
    protected int viscosity = 1000;
    protected int luminosity;
    protected boolean isGaseous;

    public Fluid(String fluidName) {
        this.fluidName = fluidName.toLowerCase(Locale.ENGLISH);
        this.unlocalizedName = fluidName;
    }

    public final String getName() {
        return fluidName;
    }

    public final int getID() {
        return FluidRegistry.getFluidID(fluidName);
    }

    public Fluid setUnlocalizedName(String name) {
        unlocalizedName = name;
        return this;
    }

    public String getUnlocalizedName() {
        return "fluid." + unlocalizedName;
    }

    public String getUnlocalizedName(FluidStack stack) {
        return getUnlocalizedName();
    }

    public String getLocalizedName() {
        return StatCollector.func_74838_a(getUnlocalizedName());
    }

    public String getLocalizedName(FluidStack stack) {
        return getLocalizedName();
    }

    public Fluid setTemperature(int temperature) {
        this.temperature = temperature;
        return this;
    }

    @Override
    public String toString() {
        return fluidName;
    }
}
