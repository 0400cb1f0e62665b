/*
 * Overclock arithmetic for the machine. It computes a source recipe's duration after overclocking
 * to a target EU/t, the speed and reserved EU/t reachable under a power budget, and the total EU
 * charged in wireless mode. calculateNormalizedDuration and maximumSpeed both hand the
 * step-by-step overclock loop to overclockSpeed, and calculate builds on maximumSpeed. The minimum
 * overclock duration comes from Config and is shared by calculate and wirelessCost.
 * validateMultipliers rejects non-finite multipliers and multipliers below 1 before any log ratio
 * is taken. All methods are static and keep no state.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import com.Renvolin.TwistSpaceTechnology.common.misc.OverclockType;
import com.Renvolin.TwistSpaceTechnology.config.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class BottledChaosOverclock {

    /**
     * Converts configured seconds to ticks at 20 per second, so 5 seconds gives 100 ticks.
     */
    public static int minimumOverclockTicks() {
        return Config.BottledChaosMinimumOverclockSeconds * 20;
    }

    public static boolean isBetterSourceOverclock(OverclockType candidate, double timeDivisor, double powerMultiplier) {
        // Requiring powerMultiplier above 1 keeps log(powerMultiplier) from being zero in the
        // comparison below.
        if (candidate == OverclockType.NONE || powerMultiplier <= 1D) {
            return false;
        }

        // Compares time gained per power factor as log(time)/log(power). A 4/4 candidate scores 1
        // and beats a current 2/4, which scores 0.5.
        int efficiency = Double.compare(Math.log(candidate.timeReduction) / Math.log(candidate.powerIncrease), Math.log(timeDivisor) / Math.log(powerMultiplier));

        // On equal efficiency, the candidate with the larger time reduction per step wins.
        return efficiency > 0 || (efficiency == 0 && candidate.timeReduction > timeDivisor);
    }

    /** 无线模式的总能耗（EU），超过最低超频时长的部分按超频比例额外计费。 */
    public static BigInteger wirelessCost(double power, double workTicks, double timeReduction, double powerIncrease) {
        if (!Double.isFinite(power) || power <= 0D || !Double.isFinite(workTicks) || workTicks <= 0D) {
            throw new IllegalArgumentException("Invalid wireless work");
        }

        validateMultipliers(timeReduction, powerIncrease);

        // This is how many times faster than the minimum duration the work must run, never below
        // 1. For example, 400 work ticks against a 100-tick minimum gives 4.
        double speed = Math.max(1D, workTicks / minimumOverclockTicks());
        // The exponent uses powerIncrease/timeReduction, which is energy per step. With time 2 and
        // power 4 the exponent is 1, so speed 4 costs 4x the energy.
        double energyMultiplier = timeReduction > 1D ?
            Math.pow(speed, scalingExponent(timeReduction, powerIncrease / timeReduction)) :
            1D;

        // BigDecimal keeps the product exact, and CEILING rounds any fraction of an EU up before
        // the exact integer conversion.
        return BigDecimal.valueOf(power)
            .multiply(BigDecimal.valueOf(workTicks))
            .multiply(BigDecimal.valueOf(energyMultiplier))
            .setScale(0, RoundingMode.CEILING)
            .toBigIntegerExact();
    }

    /** 超频结果：实际 EUt 与时长（tick）。 */
    public static final class Result {

        private final long eut;
        private final int duration;

        private Result(long eut, int duration) {
            this.eut = eut;
            this.duration = duration;
        }

        public long eut() {
            return eut;
        }

        public int duration() {
            return duration;
        }
    }

    /**
     * 计算源配方超频到目标 EUt 后的标准化时长。
     *
     * @param maximumOverclocks          超频次数上限，负数表示不限。
     * @param overclockLimitAlternatives 非空时改为对其中每个上限分别计算并取平均。
     * @param normalizeEnergy            为 true 时按未用尽的目标 EUt 折算时长。
     */
    public static double calculateNormalizedDuration(long duration, long recipeEUt, long targetEUt,
        long parallelLimit, double speedMultiplier, double euMultiplier, double timeDivisor, double powerMultiplier,
        int maximumOverclocks, int perfectOverclocks, int[] overclockLimitAlternatives, boolean normalizeEnergy) {
        if (duration <= 0L || recipeEUt <= 0L
            || targetEUt <= 0L
            || parallelLimit <= 0L
            || !Double.isFinite(speedMultiplier)
            || speedMultiplier <= 0D
            || !Double.isFinite(euMultiplier)
            || euMultiplier <= 0D
            || maximumOverclocks < -1
            || perfectOverclocks < 0) {
            throw new IllegalArgumentException("Invalid source overclock parameters");
        }

        validateMultipliers(timeDivisor, powerMultiplier);

        // Finds the largest power of 4 that does not exceed the parallel limit. A limit of 20
        // reaches tier 16 with 2 steps, and those steps are added to both the overclock cap and
        // the perfect-overclock count below.
        int parallelOverclocks = 0;
        long parallelTier = 1L;

        while (parallelTier <= parallelLimit / 4L) {
            parallelTier *= 4L;
            parallelOverclocks++;
        }

        // Parallels above the reached tier are charged relative to it. For example, 20 / 16 =
        // 1.25.
        double parallelPower = parallelLimit == parallelTier ? 1D : parallelLimit / (double) parallelTier;
        double modifiedPower = recipeEUt * euMultiplier * parallelPower;
        double work = duration / speedMultiplier;

        // Without normalization the power is later compared against a long target, so it must stay
        // below Long.MAX_VALUE.
        if (!Double.isFinite(modifiedPower)
            || modifiedPower <= 0D
            || (!normalizeEnergy && modifiedPower >= Long.MAX_VALUE)) {
            throw new ArithmeticException("Recipe power overflow");
        }

        if (!Double.isFinite(work) || work <= 0D) {
            throw new ArithmeticException("Duration overflow");
        }

        // A power multiplier of 1 allows no stepping. Normalization then scales work by the energy
        // ratio modifiedPower/targetEUt.
        if (powerMultiplier == 1D) {
            return normalizeEnergy ? (work * modifiedPower) / targetEUt : work;
        }

        double calculatedPower = Math.ceil(modifiedPower);

        // Underclocks until the power fits the target, stretching work by timeDivisor each step.
        // With multiplier 4, 1000 EU/t against a target of 300 becomes 250 after one step.
        while (calculatedPower > targetEUt) {
            calculatedPower = Math.ceil(calculatedPower / powerMultiplier);
            work *= timeDivisor;

            if (!Double.isFinite(work)) {
                throw new ArithmeticException("Duration overflow");
            }
        }

        // Perfect 4/4 steps are dropped when the regular step is already at least 4x faster and no
        // costlier than 4x in power. Otherwise the perfect count plus the parallel steps run at
        // factor 4.
        long finitePerfect = timeDivisor >= powerMultiplier && timeDivisor >= 4D ? 0L
            : (long) perfectOverclocks + parallelOverclocks;

        double result;
        // Each limit's duration contributes 1/length, giving the mean duration. A limit of -1
        // means uncapped, and the parallel steps are added to every other limit.
        if (overclockLimitAlternatives != null && overclockLimitAlternatives.length != 0) {
            result = 0D;
            for (int limit : overclockLimitAlternatives) {
                if (limit < -1) {
                    throw new IllegalArgumentException("Invalid source overclock limit");
                }

                result += work / overclockSpeed(calculatedPower, targetEUt, timeDivisor, powerMultiplier,
                    limit < 0 ? -1L : (long) limit + parallelOverclocks,
                    finitePerfect,
                    false,
                    normalizeEnergy) / overclockLimitAlternatives.length;
            }
        } else {
            result = work / overclockSpeed(calculatedPower, targetEUt, timeDivisor, powerMultiplier,
                maximumOverclocks < 0 ? -1L : (long) maximumOverclocks + parallelOverclocks,
                finitePerfect,
                false,
                normalizeEnergy);
        }

        if (!Double.isFinite(result) || result <= 0D) {
            throw new ArithmeticException("Duration overflow or underflow");
        }

        return result;
    }

    /** 按可用功率计算实际超频结果，时长不短于最低超频时长。 */
    public static Result calculate(double basePower, double workTicks, long availablePower, double timeReduction,
        double powerIncrease) {
        // Called first so the power checks fire before the duration check.
        double speedLimit = maximumSpeed(basePower, availablePower, timeReduction, powerIncrease);

        if (!Double.isFinite(workTicks) || workTicks <= 0D) {
            throw new IllegalArgumentException("Invalid recipe duration");
        }

        int minimumOverclockTicks = minimumOverclockTicks();
        // desiredSpeed reaches exactly the minimum duration. The actual speed is capped by what
        // the available power allows.
        double desiredSpeed = Math.max(1D, workTicks / minimumOverclockTicks);
        double speed = Math.min(speedLimit, desiredSpeed);
        double costPower = Math.ceil(basePower);

        // Cost grows as speed^(log power / log time). With time 2 and power 4 the exponent is 2,
        // so speed 3 costs 9x.
        if (timeReduction > 1D && powerIncrease > 1D) {
            costPower *= Math.pow(speed, scalingExponent(timeReduction, powerIncrease));
        }

        // The reserve never exceeds the available power, even if the rounded cost does.
        long reserve = (long) Math.min(availablePower, Math.ceil(costPower));
        // When the power allows the desired speed, longer work lands exactly on the minimum.
        // Shorter work runs at speed 1, so 80 ticks against a minimum of 100 stays 80.
        double duration = workTicks > minimumOverclockTicks && speedLimit >= desiredSpeed ?
            minimumOverclockTicks :
            Math.ceil(workTicks / speed);

        // Clamps the duration into the range from 1 to Integer.MAX_VALUE.
        int clampedDuration = duration >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)Math.max(1D, duration);
        return new Result(reserve, clampedDuration);
    }

    /** 可用功率下可达到的最大速度，最后一次超频允许取分数。 */
    public static double maximumSpeed(double basePower, long availablePower, double timeReduction, double powerIncrease) {
        if (!Double.isFinite(basePower)
            || basePower <= 0D
            || basePower >= Long.MAX_VALUE
            || Math.ceil(basePower) > availablePower) {
            throw new IllegalArgumentException("Invalid recipe power");
        }

        validateMultipliers(timeReduction, powerIncrease);

        // A time reduction of 1 gives no speedup. A power increase of 1 makes speed free, so it is
        // unbounded.
        if (timeReduction == 1D) {
            return 1D;
        }

        if (powerIncrease == 1D) {
            return Double.MAX_VALUE;
        }

        double ceilingPower = Math.ceil(basePower);
        // Uses unlimited steps, no perfect steps, and a fractional last step.
        return overclockSpeed(ceilingPower, availablePower, timeReduction, powerIncrease, -1L, 0L, true, false);
    }

    private static void validateMultipliers(double time, double power) {
        if (!Double.isFinite(time) || time < 1D || !Double.isFinite(power) || power < 1D) {
            throw new IllegalArgumentException("Invalid overclock parameters");
        }
    }

    private static double scalingExponent(double time, double power) {
        return Math.log(power) / Math.log(time);
    }

    private static double overclockSpeed(double basePower, long targetPower, double time, double power,
        long maximumOverclocks, long perfectOverclocks, boolean fractionalFinal, boolean normalizeEnergy) {
        double calculatedPower = basePower;
        double speed = 1D;
        int overclocks = 0;

        // A negative maximum means no cap on steps.
        while (maximumOverclocks < 0L || overclocks < maximumOverclocks) {
            // The first perfectOverclocks steps use factor 4 for both time and power.
            double currentPower = overclocks < perfectOverclocks ? 4D : power;
            double currentTime = overclocks < perfectOverclocks ? 4D : time;

            // Stops when the next step would exceed the target. The fractional step adds
            // (target/power)^(log time / log power); with power 100, target 200 and a 2/4 step,
            // that gives about 1.41.
            if (calculatedPower > targetPower / currentPower) {
                if (fractionalFinal) {
                    speed *= Math.pow(Math.max(1D, targetPower / calculatedPower), Math.log(currentTime) / Math.log(currentPower));
                }

                break;
            }

            calculatedPower *= currentPower;
            speed *= currentTime;
            overclocks++;
        }

        // Speed is scaled by the unused headroom, target/calculatedPower.
        if (normalizeEnergy) {
            speed *= targetPower / calculatedPower;
        }

        // An overflow to infinity is reported as Double.MAX_VALUE.
        return Double.isFinite(speed) ? speed : Double.MAX_VALUE;
    }
}
