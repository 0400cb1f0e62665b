/*
 * Wraps the host's multiblock tooltip builder so every chained call returns this subtype: each
 * override calls the superclass and returns this. It adds a structure-size overload computed from
 * shape pieces. Its hatch methods either use the host's default line or, given a name, an
 * other-structure-part line.
 */
package com.Renvolin.TwistSpaceTechnology.util.text;

import gregtech.api.util.MultiblockTooltipBuilder;

/**
 * The host's tooltip builder, keeping its own type along the chain, with the structure size taken
 * from the shape and hatch lines that take a name (empty for the host's default name).
 */
public class TSTMultiblockTooltipBuilder extends MultiblockTooltipBuilder {

    @Override
    public TSTMultiblockTooltipBuilder addMachineType(String machineType) {
        super.addMachineType(machineType);
        return this;
    }

    @Override
    public TSTMultiblockTooltipBuilder addInfo(String line) {
        super.addInfo(line);
        return this;
    }

    /** Pieces are stacks of layers of rows: the size is the widest row, the most rows and the most layers. */
    public TSTMultiblockTooltipBuilder beginStructureBlock(String[][][] pieces) {
        // Example: one piece with layers {"ABC", "AB"} and {"A"} gives width 3, height 2 and
        // length 2; no pieces give 0, 0, 0.
        int width = 0, height = 0, length = 0;
        for (String[][] piece : pieces) {
            length = Math.max(length, piece.length);
            for (String[] layer : piece) {
                height = Math.max(height, layer.length);
                for (String row : layer) width = Math.max(width, row.length());
            }
        }
        // The size goes to the host as width, height and length, in that order.
        super.beginStructureBlock(width, height, length, false);
        return this;
    }

    @Override
    public TSTMultiblockTooltipBuilder addStructureInfo(String line) {
        super.addStructureInfo(line);
        return this;
    }

    @Override
    public TSTMultiblockTooltipBuilder addOtherStructurePart(String name, String info, int... dots) {
        super.addOtherStructurePart(name, info, dots);
        return this;
    }

    public TSTMultiblockTooltipBuilder addInputBus(String name, String info, int... dots) {
        // An empty name keeps the host's own input bus line; any other name goes to
        // addOtherStructurePart so that name is shown instead. A null name throws
        // NullPointerException.
        if (name.isEmpty()) super.addInputBus(info, dots);
        else super.addOtherStructurePart(name, info, dots);
        return this;
    }

    public TSTMultiblockTooltipBuilder addInputHatch(String name, String info, int... dots) {
        if (name.isEmpty()) super.addInputHatch(info, dots);
        else super.addOtherStructurePart(name, info, dots);
        return this;
    }

    public TSTMultiblockTooltipBuilder addOutputBus(String name, String info, int... dots) {
        if (name.isEmpty()) super.addOutputBus(info, dots);
        else super.addOtherStructurePart(name, info, dots);
        return this;
    }

    public TSTMultiblockTooltipBuilder addOutputHatch(String name, String info, int... dots) {
        if (name.isEmpty()) super.addOutputHatch(info, dots);
        else super.addOtherStructurePart(name, info, dots);
        return this;
    }

    public TSTMultiblockTooltipBuilder addEnergyHatch(String name, String info, int... dots) {
        // Same rule as the bus and hatch methods above.
        if (name.isEmpty()) super.addEnergyHatch(info, dots);
        else super.addOtherStructurePart(name, info, dots);
        return this;
    }
}
