/*
 * Holds structure-check errors that multiblocks add to their error list, grouped in nested holder
 * classes that cannot be instantiated.
 */
package com.Renvolin.TwistSpaceTechnology.common.misc;

import gregtech.api.structure.error.StructureError;
import gregtech.api.structure.error.StructureErrors;

public final class StructureErrorDefs {

    private StructureErrorDefs() {}

    /**
     * Errors built by StructureErrors.of from a translation key alone.
     */
    public static final class SimpleStructureErrors {

        private SimpleStructureErrors() {}

        /** More than one modular hatch of a module type that may be installed only once. */
        public static final StructureError one_hatch_each_module = StructureErrors
            .of("tst.modular.shared.structure_error.one_hatch_each_module");
    }
}
