// Stand-in for Forge 1.7.10's FluidRegistry: fluids by name and id, written from this project's calls.
package net.minecraftforge.fluids;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FluidRegistry {

    private static final Map<String, Fluid> fluids = new LinkedHashMap<>();
    private static final Map<String, Integer> ids = new LinkedHashMap<>();
    private static final Map<Integer, Fluid> byId = new LinkedHashMap<>();

    public static final Fluid WATER = new Fluid("water").setUnlocalizedName("water");
    public static final Fluid LAVA = new Fluid("lava").setUnlocalizedName("lava");

    static {
        registerFluid(WATER);
        registerFluid(LAVA);
    }

    /** False if a fluid of that name is already registered. */
    public static boolean registerFluid(Fluid fluid) {
        if (fluids.containsKey(fluid.getName())) {
            return false;
        }
        int id = ids.size() + 1;
        fluids.put(fluid.getName(), fluid);
        ids.put(fluid.getName(), id);
        byId.put(id, fluid);
        return true;
    }

    public static Fluid getFluid(String name) {
        return fluids.get(name);
    }

    public static Fluid getFluid(int id) {
        return byId.get(id);
    }

    public static int getFluidID(String name) {
        return ids.getOrDefault(name, -1);
    }

    public static FluidStack getFluidStack(String name, int amount) {
        Fluid fluid = fluids.get(name);
        return fluid == null ? null : new FluidStack(fluid, amount);
    }
}
