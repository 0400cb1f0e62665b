// Stand-in for StructureLib's IAlignmentLimits, written from this project's calls.
package com.gtnewhorizon.structurelib.alignment;

import net.minecraftforge.common.util.ForgeDirection;

import com.gtnewhorizon.structurelib.alignment.enumerable.ExtendedFacing;
import com.gtnewhorizon.structurelib.alignment.enumerable.Flip;
import com.gtnewhorizon.structurelib.alignment.enumerable.Rotation;

@FunctionalInterface
public interface IAlignmentLimits {

    boolean isNewExtendedFacingValid(ForgeDirection direction, Rotation rotation, Flip flip);

    default boolean isNewExtendedFacingValid(ExtendedFacing facing) {
        return isNewExtendedFacingValid(facing.getDirection(), facing.getRotation(), facing.getFlip());
    }
}
