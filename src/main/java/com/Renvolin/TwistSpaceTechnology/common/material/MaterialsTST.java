package com.Renvolin.TwistSpaceTechnology.common.material;

import gregtech.api.enums.Materials;

/** The mod's own GregTech materials. */
public final class MaterialsTST {

    /** Its gas is the Bose-Einstein condensate of concentrated UU matter. */
    public static final Materials EntangledConcentratedUUMatter = new Materials("EntangledConcentratedUUMatter");
    public static final Materials Dubnium = new Materials("Dubnium");
}
