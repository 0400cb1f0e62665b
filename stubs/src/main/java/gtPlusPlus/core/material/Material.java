// Stand-in for GT++'s Material, written from this project's calls.
package gtPlusPlus.core.material;

import gregtech.api.items.StandInContent;
import java.util.Locale;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;

/** A plain named material: its parts are stand-in items, its fluids "gtpp.name" and "plasma.gtpp.name". */
public class Material {

    private final String name;
    /** No stand-in material has a voltage of its own. */
    public final long voltageMultiplier = 0;

    /**
     * Only the name is kept; GT++'s Material constructors also take the state, color, melting and
     * boiling points, element makeup and other stats, and none of these exist in this stub.
     */
    public Material(String name) {
        this.name = name;
    }

    private ItemStack part(String prefix, int amount) {
        return StandInContent.stack("miscutils:" + prefix + "." + name, amount);
    }

    public ItemStack getDust(int amount) {
        return part("dust", amount);
    }

    public ItemStack getIngot(int amount) {
        return part("ingot", amount);
    }

    public ItemStack getPlate(int amount) {
        return part("plate", amount);
    }

    public ItemStack getPlateDense(int amount) {
        return part("plateDense", amount);
    }

    public ItemStack getFoil(int amount) {
        return part("foil", amount);
    }

    public ItemStack getBolt(int amount) {
        return part("bolt", amount);
    }

    public ItemStack getFineWire(int amount) {
        return part("wireFine", amount);
    }

    public ItemStack getBlock(int amount) {
        return new ItemStack(StandInContent.block("miscutils:block." + name), amount, 0);
    }

    public Fluid getFluid() {
        return StandInContent.fluid("gtpp." + name.toLowerCase(Locale.ROOT));
    }

    public Fluid getPlasma() {
        return StandInContent.fluid("plasma.gtpp." + name.toLowerCase(Locale.ROOT));
    }

    public FluidStack getFluidStack(int amount) {
        return new FluidStack(getFluid(), amount);
    }
}
