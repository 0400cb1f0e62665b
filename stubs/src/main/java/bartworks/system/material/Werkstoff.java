// Stand-in for BartWorks's Werkstoff, written from this project's calls.
package bartworks.system.material;

import gregtech.api.enums.OrePrefixes;
import gregtech.api.items.StandInContent;
import java.util.Locale;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** A plain named material: its parts are stand-in items per prefix, its fluids named after it. */
public class Werkstoff {

    private final String name;

    public Werkstoff(String name) {
        this.name = name;
    }

    public ItemStack get(OrePrefixes prefix) {
        return get(prefix, 1);
    }

    public ItemStack get(OrePrefixes prefix, int amount) {
        return StandInContent.stack("bartworks:" + prefix.name() + "." + name, amount);
    }

    public ItemStack getPart(OrePrefixes prefix, int amount) {
        return get(prefix, amount);
    }

    public FluidStack getFluidOrGas(int amount) {
        return StandInContent.fluid(name.toLowerCase(Locale.ROOT), amount);
    }

    public FluidStack getMolten(int amount) {
        return StandInContent.fluid("molten." + name.toLowerCase(Locale.ROOT), amount);
    }
}
