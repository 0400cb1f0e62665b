/*
 * Defines the hooks a processing source offers to the machine, and gives each hook a default that
 * describes an ordinary source. By default voltage passes through unchanged, every pool counts as
 * available, the usage hooks do nothing, and evaluation offers one default candidate. Evaluation
 * is the result of checking a candidate source against a recipe pool. A successful one carries a
 * profile, a speed multiplier and overclock limits, while a rejected one carries a failure and a
 * null profile. evaluateCandidates returns a list of these, and recordSourceUsage receives one of
 * them together with its map. Upkeep and round item demands default to empty lists.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;

import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.check.CheckRecipeResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public interface BottledChaosSourceParameters {

    /**
     * Anonymous implementation that uses only the defaults; it holds no state, so a single shared
     * instance serves every caller.
     */
    BottledChaosSourceParameters DEFAULT = new BottledChaosSourceParameters() {};

    /**
     * All fields are final, but the overclock limit array is stored and returned as given, so its
     * holder and every caller share one array.
     */
    final class Evaluation {

        private final BottledChaosMachineParameters.Profile profile;
        private final double quantitySpeedMultiplier;
        private final boolean energyOnly;
        private final int maximumOverclocks;
        private final int perfectOverclocks;
        private final int[] overclockLimitAlternatives;
        private final CheckRecipeResult failure;
        private final int installation;
        private final boolean ingotMold;

        /**
         * Shared default for ordinary pools, with speed multiplier 1, energyOnly false,
         * maximumOverclocks -1, 0 perfect overclocks, no alternatives and no failure. defaults
         * returns it as is when the speed is exactly 1, so no new object is built.
         */
        private static final Evaluation NORMAL = new Evaluation(
            BottledChaosMachineParameters.defaultProfile(false),
            1d,
            false,
            -1,
            0,
            null,
            null);
        /**
         * Same values as NORMAL, but the profile is built for purification pools.
         */
        private static final Evaluation PERFECT = new Evaluation(
            BottledChaosMachineParameters.defaultProfile(true),
            1d,
            false,
            -1,
            0,
            null,
            null);

        /**
         * Shorter form that fills in installation as -1 and ingotMold as false.
         */
        public Evaluation(BottledChaosMachineParameters.Profile profile, double quantitySpeedMultiplier,
            boolean energyOnly, int maximumOverclocks, int perfectOverclocks, int[] overclockLimitAlternatives,
            CheckRecipeResult failure) {
            this(
                profile,
                quantitySpeedMultiplier,
                energyOnly,
                maximumOverclocks,
                perfectOverclocks,
                overclockLimitAlternatives,
                failure,
                -1,
                false);
        }

        public Evaluation(BottledChaosMachineParameters.Profile profile, double quantitySpeedMultiplier,
            boolean energyOnly, int maximumOverclocks, int perfectOverclocks, int[] overclockLimitAlternatives,
            CheckRecipeResult failure, int installation, boolean ingotMold) {
            this.profile = profile;
            this.quantitySpeedMultiplier = quantitySpeedMultiplier;
            this.energyOnly = energyOnly;
            this.maximumOverclocks = maximumOverclocks;
            this.perfectOverclocks = perfectOverclocks;
            this.overclockLimitAlternatives = overclockLimitAlternatives;
            this.failure = failure;
            this.installation = installation;
            this.ingotMold = ingotMold;
        }

        /**
         * Picks PERFECT for purification pools and NORMAL otherwise. The shared instance is
         * returned only when quantitySpeed is exactly 1; any other speed gets a new Evaluation
         * that copies the base profile. For example, speed 2 on a purification pool gives
         * PERFECT's profile with multiplier 2.
         */
        public static Evaluation defaults(RecipeMap<?> pool, double quantitySpeed) {
            Evaluation base = BottledChaosMachineConfiguration.isPurificationPool(pool) ? PERFECT : NORMAL;
            return quantitySpeed == 1d ? base
                : new Evaluation(base.profile, quantitySpeed, false, -1, 0, null, null);
        }

        public static Evaluation defaults(RecipeMap<?> pool, double quantitySpeed, OverclockType sourceOverclock) {
            // NONE falls back to the two-argument form so that the shared instances are reused;
            // any other overclock type builds a fresh profile for that type.
            if (sourceOverclock == OverclockType.NONE) return defaults(pool, quantitySpeed);
            return new Evaluation(
                BottledChaosMachineParameters.defaultProfile(
                    BottledChaosMachineConfiguration.isPurificationPool(pool),
                    sourceOverclock),
                quantitySpeed,
                false,
                -1,
                0,
                null,
                null);
        }

        /**
         * Rejected evaluations have a null profile, so check successful() before using profile().
         */
        public static Evaluation rejected(CheckRecipeResult failure) {
            return new Evaluation(null, 1d, false, -1, 0, null, failure);
        }

        /**
         * Success depends only on whether a failure is present, not on the profile.
         */
        public boolean successful() {
            return failure == null;
        }

        public BottledChaosMachineParameters.Profile profile() {
            return profile;
        }

        public double quantitySpeedMultiplier() {
            return quantitySpeedMultiplier;
        }

        public boolean energyOnly() {
            return energyOnly;
        }

        public int maximumOverclocks() {
            return maximumOverclocks;
        }

        public int perfectOverclocks() {
            return perfectOverclocks;
        }

        public int[] overclockLimitAlternatives() {
            return overclockLimitAlternatives;
        }

        public CheckRecipeResult failure() {
            return failure;
        }

        public int installation() {
            return installation;
        }

        public boolean ingotMold() {
            return ingotMold;
        }

        @Override
        public String toString() {
            return "Evaluation[" + "profile="
                + profile
                + ","
                + "quantitySpeedMultiplier="
                + quantitySpeedMultiplier
                + ","
                + "energyOnly="
                + energyOnly
                + ","
                + "maximumOverclocks="
                + maximumOverclocks
                + ","
                + "perfectOverclocks="
                + perfectOverclocks
                + ","
                + "overclockLimitAlternatives="
                + overclockLimitAlternatives
                + ","
                + "failure="
                + failure
                + ","
                + "installation="
                + installation
                + ","
                + "ingotMold="
                + ingotMold
                + "]";
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + Objects.hashCode(profile);
            result = 31 * result + Double.hashCode(quantitySpeedMultiplier);
            result = 31 * result + (energyOnly ? 1 : 0);
            result = 31 * result + maximumOverclocks;
            result = 31 * result + perfectOverclocks;
            result = 31 * result + Arrays.hashCode(overclockLimitAlternatives);
            result = 31 * result + Objects.hashCode(failure);
            result = 31 * result + installation;
            result = 31 * result + (ingotMold ? 1 : 0);
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            Evaluation that = (Evaluation) other;
            // the overclock limit array is compared by reference
            return Objects.equals(that.profile, profile) && that.quantitySpeedMultiplier == quantitySpeedMultiplier
                && that.energyOnly == energyOnly
                && that.maximumOverclocks == maximumOverclocks
                && that.perfectOverclocks == perfectOverclocks
                && Objects.equals(that.overclockLimitAlternatives, overclockLimitAlternatives)
                && Objects.equals(that.failure, failure)
                && that.installation == installation
                && that.ingotMold == ingotMold;
        }
    }

    /**
     * Default normalization returns the recipe voltage unchanged, and source energy is not
     * normalized.
     */
    default long normalizationVoltage(long recipeVoltage) {
        return recipeVoltage;
    }

    default boolean normalizeSourceEnergy() {
        return false;
    }

    /**
     * Every pool counts as available unless an implementation overrides this.
     */
    default boolean isSourceAvailable(RecipeMap<?> pool) {
        return true;
    }

    default void resetSourceUsage() {}

    /**
     * The default ignores both the voltage and the requirements. It offers exactly one candidate,
     * the pool's default evaluation at speed 1, in an immutable list.
     */
    default List<Evaluation> evaluateCandidates(RecipeMap<?> pool, long recipeVoltage,
        BottledChaosSourceRequirements requirements) {
        return Collections.singletonList(Evaluation.defaults(pool, 1d));
    }

    default void recordSourceUsage(RecipeMap<?> map, Evaluation source) {}

    /**
     * Both demand lists default to immutable empty lists.
     */
    default List<BottledChaosUpkeep.Demand> upkeepDemands() {
        return Collections.emptyList();
    }

    default List<BottledChaosUpkeep.ItemDemand> roundItemDemands() {
        return Collections.emptyList();
    }
}
