/*
 * Holds ConcentratedUUMatter, the single BartWorks Werkstoff this class defines, created once when
 * the class loads.
 */
package com.Renvolin.TwistSpaceTechnology.common.material;

import bartworks.system.material.Werkstoff;

/** The mod's own BartWorks materials. */
public final class MaterialPool {

    public static final Werkstoff ConcentratedUUMatter = new Werkstoff("ConcentratedUUMatter");
}
