// Stand-in for KubaTech's ArcFurnaceElectrode, written from this project's calls.
package kubatech.loaders;

import java.util.Locale;

import net.minecraft.item.ItemStack;

import gregtech.api.items.StandInContent;

/** Electrode kinds with their plain named item; the stand-in's only kind is neutral. */
public enum ArcFurnaceElectrode {

    InfinityElectrode(1, 1, 1, 2, 4);

    public final int parallelLimit;
    public final double euModifier;
    public final double speedModifier;
    public final double OCSpeedFactor;
    public final double OCPowerFactor;

    ArcFurnaceElectrode(int parallelLimit, double euModifier, double speedModifier, double ocSpeedFactor,
        double ocPowerFactor) {
        this.parallelLimit = parallelLimit;
        this.euModifier = euModifier;
        this.speedModifier = speedModifier;
        this.OCSpeedFactor = ocSpeedFactor;
        this.OCPowerFactor = ocPowerFactor;
    }

    public ItemStack getElectrodeItem(int amount) {
        return StandInContent.stack("kubatech:electrode." + name().toLowerCase(Locale.ROOT), amount);
    }

    public static ArcFurnaceElectrode getByStack(ItemStack stack) {
        if (stack == null) return null;
        for (ArcFurnaceElectrode electrode : values()) if (electrode.getElectrodeItem(1)
            .func_77969_a(stack)) return electrode;
        return null;
    }
}
