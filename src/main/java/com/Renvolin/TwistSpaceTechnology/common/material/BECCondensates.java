/*
 * Holds the ordered, static registry of BEC condensate types and ties each type's source fluid and
 * condensate gas together. Types are declared through register with suppliers, so material and
 * fluid lookups are deferred until initializeFluids. Calling getFilterCount or initializeFluids
 * closes registration, and any later register call throws. initializeFluids then resolves each
 * supplier and indexes both fluids of each type. loadRecipes must run after initializeFluids,
 * because it reads the resolved source stacks.
 */
package com.Renvolin.TwistSpaceTechnology.common.material;

import gregtech.api.enums.GTValues;
import gregtech.api.enums.Materials;
import gregtech.api.enums.TierEU;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

import tectech.recipe.TecTechRecipeMaps;

public final class BECCondensates {

    private static final List<Condensate> TYPES = new ArrayList<>();
    private static final List<Condensate> TYPES_VIEW = Collections.unmodifiableList(TYPES);
    /**
     * Identity-keyed map holding two entries per type: one under its source fluid and one under
     * its condensate gas.
     */
    private static final Map<Fluid, Condensate> BY_FLUID = new IdentityHashMap<>();

    /**
     * Once true, it is never reset, so the set of types stays fixed for the rest of the run.
     */
    private static boolean registrationClosed;

    /**
     * The suppliers are only called in initializeFluids, so the referenced material and fluid need
     * not exist yet when this class loads.
     */
    public static final Condensate ConcentratedUUMatter = register(
        () -> MaterialsTST.EntangledConcentratedUUMatter,
        () -> MaterialPool.ConcentratedUUMatter.getFluidOrGas(1000),
        800,
        TierEU.RECIPE_UMV);

    public static Condensate register(Supplier<Materials> material, Supplier<FluidStack> source, int duration,
        long eut) {
        if (registrationClosed) throw new IllegalStateException("Declare BEC condensates before controller initialization");
        if (duration <= 0 || eut <= 0) throw new IllegalArgumentException("BEC duration and EU/t must be positive");

        Condensate type = new Condensate(Objects.requireNonNull(material), Objects.requireNonNull(source), duration, eut);
        TYPES.add(type);
        return type;
    }

    public static List<Condensate> getTypes() {
        return TYPES_VIEW;
    }

    /**
     * Closes registration so the returned count can't grow afterwards.
     */
    public static int getFilterCount() {
        registrationClosed = true;
        return TYPES.size();
    }

    public static Condensate find(Fluid sourceOrCondensate) {
        return BY_FLUID.get(sourceOrCondensate);
    }

    public static boolean isCondensate(Fluid fluid) {
        Condensate type = find(fluid);
        // Both fluids of a type resolve through find, so this identity check keeps a source fluid
        // from counting as a condensate.
        return type != null && type.fluid == fluid;
    }

    public static void initializeFluids() {
        registrationClosed = true;
        for (Condensate type : TYPES) {
            // Stores a copy, so later changes to the supplier's stack don't alter the recipe
            // input.
            type.sourceStack = Objects.requireNonNull(type.source.get()).copy();
            Fluid source = type.sourceStack.getFluid();
            Materials material = Objects.requireNonNull(type.material.get());
            type.fluid = Objects.requireNonNull(material.mGas, "Missing GT condensate gas: " + material.mName);
            // Rejects a source with no positive amount, or one already used as a source or
            // condensate by an earlier type.
            if (type.sourceStack.amount <= 0 || BY_FLUID.containsKey(source)) {
                throw new IllegalArgumentException("Invalid or duplicate BEC source: " + material.mName);
            }
            // Rejects a condensate gas that equals its own source or that an earlier type already
            // claimed.
            if (source == type.fluid || BY_FLUID.containsKey(type.fluid)) {
                throw new IllegalArgumentException("Invalid or duplicate BEC condensate: " + material.mName);
            }
            type.fluid.setTemperature(0);
            BY_FLUID.put(source, type);
            BY_FLUID.put(type.fluid, type);
        }
    }

    /**
     * The output amount equals the source amount, so a 1000-unit source gives 1000 units of
     * condensate, run for the declared duration and EU/t.
     */
    public static void loadRecipes() {
        for (Condensate type : TYPES) {
            GTValues.RA.stdBuilder()
                .fluidInputs(type.getSourceFluid())
                .fluidOutputs(type.getEntangled(type.sourceStack.amount))
                .duration(type.duration)
                .eut(type.eut)
                .addTo(TecTechRecipeMaps.condensateGeneratorRecipes);
        }
    }

    public static final class Condensate {

        private final Supplier<Materials> material;
        private final Supplier<FluidStack> source;
        private final int duration;
        private final long eut;
        private FluidStack sourceStack;
        private Fluid fluid;

        private Condensate(Supplier<Materials> material, Supplier<FluidStack> source, int duration, long eut) {
            this.material = material;
            this.source = source;
            this.duration = duration;
            this.eut = eut;
        }

        public FluidStack getSourceFluid() {
            // Returns a copy, so callers can't change the stored stack.
            return Objects.requireNonNull(sourceStack, "BEC source fluid is not registered yet").copy();
        }

        public Fluid getEntangledFluid() {
            return Objects.requireNonNull(fluid, "BEC condensate fluid is not registered yet");
        }

        public FluidStack getEntangled(int amount) {
            return new FluidStack(getEntangledFluid(), amount);
        }
    }
}
