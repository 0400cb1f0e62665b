/*
 * Holds tooltip strings shared by the mod's machines, grouped into nested holder classes by topic.
 * Each constant is filled by tr from its language key when its holder class is initialized. After
 * that the text stays fixed for the rest of the run. The Structure helper instead formats its
 * blueprint line on every call.
 */
package com.Renvolin.TwistSpaceTechnology.util.text;

import static com.Renvolin.TwistSpaceTechnology.util.TSTUtils.tr;

import java.util.StringJoiner;

import net.minecraft.util.StatCollector;

/** Tooltip texts shared by the mod's machines, translated when first used. */
public final class TSTSharedLocalization {

    /**
     * The class only groups nested holders and is never instantiated.
     */
    private TSTSharedLocalization() {}

    /**
     * Each holder initializes on its own, so reading a General field does not translate the
     * MachineTooltip or ModularizedMachine keys.
     */
    public static final class General {

        public static final String Text_SeparatingLine = tr("tst.shared.general.separating_line");
    }

    public static final class MachineTooltip {

        public static final String Tooltip_GlassTierLimitEnergyHatchTier = tr(
            "tst.shared.machine_tooltip.glass_tier_limit_energy_hatch_tier");
    }

    public static final class ModularizedMachine {

        public static final String ModularizedMachineSystemDescription01 = tr(
            "tst.modular.shared.system_description.1");
        public static final String ModularizedMachineSystemDescription02 = tr(
            "tst.modular.shared.system_description.2");
        public static final String SpeedControllerDescription = tr("tst.modular.shared.speed_controller");
        public static final String PowerConsumptionControllerDescription = tr(
            "tst.modular.shared.power_consumption_controller");
        public static final String OverclockControllerDescription = tr("tst.modular.shared.overclock_controller");
        public static final String NotMultiplyInstallSameTypeModuleAll = tr(
            "tst.modular.shared.not_multiply_install_same_type_module_all");
        public static final String ModularHatch = tr("tst.modular.shared.modular_hatch");
    }

    public static final class Structure {

        /** "Blueprint positions marked with dot 1, 3, 5" for getBlueprintWithDot(1, 3, 5). */
        public static String getBlueprintWithDot(int... dots) {
            // The dots are joined with ", " in the order given. Passing no dots gives an empty
            // string as the format argument.
            StringJoiner joined = new StringJoiner(", ");
            for (int dot : dots) joined.add(String.valueOf(dot));
            // This is translated and formatted on every call, unlike the constants above. The
            // joined list is the key's only argument, so getBlueprintWithDot(2) yields a line
            // naming dot 2.
            return StatCollector.func_74837_a("tst.shared.structure.blueprint_with_dot", joined.toString());
        }
    }
}
