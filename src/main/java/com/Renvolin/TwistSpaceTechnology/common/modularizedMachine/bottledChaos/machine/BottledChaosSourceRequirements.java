/*
 * Immutable value object listing what a processing source is checked against. It holds heat, the
 * glass, casing, compression and plasma tiers, flags for a heavy centrifuge and multi-step plasma,
 * an optional special input item, a required source voltage and a fusion threshold. Instances are
 * passed to evaluateCandidates as its requirements argument. equals and hashCode cover all ten
 * fields, so two instances built from the same values behave alike as map keys or in sets.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import java.util.Objects;

public final class BottledChaosSourceRequirements {

    private final int heat;
    private final int glassTier;
    private final int casingTier;
    private final int compressionTier;
    private final boolean heavyCentrifuge;
    /**
     * Can be null, as it is in NONE. For that reason equals and hashCode go through Objects for
     * this field.
     */
    private final TST_ItemID specialInput;
    private final int plasmaTier;
    private final boolean multiStepPlasma;
    private final long requiredSourceVoltage;
    private final long fusionThreshold;

    /**
     * Empty requirement set, with every number zero, both flags false and no special input.
     */
    public static final BottledChaosSourceRequirements NONE = new BottledChaosSourceRequirements(
        0,
        0,
        0,
        0,
        false,
        null,
        0,
        false,
        0,
        0);

    /**
     * Stores the values as given, with no range or null checks; the arguments follow the field
     * order.
     */
    public BottledChaosSourceRequirements(int heat, int glassTier, int casingTier, int compressionTier,
        boolean heavyCentrifuge, TST_ItemID specialInput, int plasmaTier, boolean multiStepPlasma,
        long requiredSourceVoltage, long fusionThreshold) {
        this.heat = heat;
        this.glassTier = glassTier;
        this.casingTier = casingTier;
        this.compressionTier = compressionTier;
        this.heavyCentrifuge = heavyCentrifuge;
        this.specialInput = specialInput;
        this.plasmaTier = plasmaTier;
        this.multiStepPlasma = multiStepPlasma;
        this.requiredSourceVoltage = requiredSourceVoltage;
        this.fusionThreshold = fusionThreshold;
    }

    public int heat() {
        return heat;
    }

    public int glassTier() {
        return glassTier;
    }

    public int casingTier() {
        return casingTier;
    }

    public int compressionTier() {
        return compressionTier;
    }

    public boolean heavyCentrifuge() {
        return heavyCentrifuge;
    }

    public TST_ItemID specialInput() {
        return specialInput;
    }

    public int plasmaTier() {
        return plasmaTier;
    }

    public boolean multiStepPlasma() {
        return multiStepPlasma;
    }

    public long requiredSourceVoltage() {
        return requiredSourceVoltage;
    }

    public long fusionThreshold() {
        return fusionThreshold;
    }

    @Override
    public String toString() {
        return "BottledChaosSourceRequirements[" + "heat="
            + heat
            + ","
            + "glassTier="
            + glassTier
            + ","
            + "casingTier="
            + casingTier
            + ","
            + "compressionTier="
            + compressionTier
            + ","
            + "heavyCentrifuge="
            + heavyCentrifuge
            + ","
            + "specialInput="
            + specialInput
            + ","
            + "plasmaTier="
            + plasmaTier
            + ","
            + "multiStepPlasma="
            + multiStepPlasma
            + ","
            + "requiredSourceVoltage="
            + requiredSourceVoltage
            + ","
            + "fusionThreshold="
            + fusionThreshold
            + "]";
    }

    /**
     * Multiply-by-31 fold over every field in declaration order, with booleans counted as 1 or 0.
     * It matches equals, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + heat;
        result = 31 * result + glassTier;
        result = 31 * result + casingTier;
        result = 31 * result + compressionTier;
        result = 31 * result + (heavyCentrifuge ? 1 : 0);
        result = 31 * result + Objects.hashCode(specialInput);
        result = 31 * result + plasmaTier;
        result = 31 * result + (multiStepPlasma ? 1 : 0);
        result = 31 * result + Long.hashCode(requiredSourceVoltage);
        result = 31 * result + Long.hashCode(fusionThreshold);
        return result;
    }

    /**
     * Compares each field exactly. specialInput is compared through its own equals via
     * Objects.equals, which also treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || other.getClass() != getClass()) return false;
        BottledChaosSourceRequirements that = (BottledChaosSourceRequirements) other;
        return that.heat == heat && that.glassTier == glassTier
            && that.casingTier == casingTier
            && that.compressionTier == compressionTier
            && that.heavyCentrifuge == heavyCentrifuge
            && Objects.equals(that.specialInput, specialInput)
            && that.plasmaTier == plasmaTier
            && that.multiStepPlasma == multiStepPlasma
            && that.requiredSourceVoltage == requiredSourceVoltage
            && that.fusionThreshold == fusionThreshold;
    }
}
