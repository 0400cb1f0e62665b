// Stand-in for TecTech's Godforge recipe loader, written from this project's calls.
package tectech.loader.recipe;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** The exotic module's inputs with their weights; the host's recipes are not written, so they start empty. */
public final class Godforge {

    public static final Map<ItemStack, Integer> exoticModulePlasmaItemMap = new LinkedHashMap<>();
    public static final Map<FluidStack, Integer> exoticModulePlasmaFluidMap = new LinkedHashMap<>();
    public static final Map<ItemStack, Integer> exoticModuleMagmatterItemMap = new LinkedHashMap<>();

    private Godforge() {}
}
