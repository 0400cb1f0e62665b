// Stand-in for GregTech's GTModHandler, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import cpw.mods.fml.common.Loader;
import gregtech.api.items.StandInContent;

/** Crafting-table recipes added by mods, and the named fluids of other mods (plain fluids here). */
public class GTModHandler {

    /** A shapeless crafting recipe: its output and ingredients (stacks or ore names). */
    public record ShapelessRecipe(ItemStack output, Object[] ingredients) {}

    public static final List<ShapelessRecipe> sShapelessRecipes = new ArrayList<>();

    static {
        Loader.REPORTS.add(out -> {
            out.append("[GregTech] shapeless crafting recipes: ")
                .append(sShapelessRecipes.size())
                .append('\n');
            for (ShapelessRecipe recipe : sShapelessRecipes) {
                out.append("  ")
                    .append(recipe.output())
                    .append('\n');
            }
        });
    }

    public static boolean addShapelessCraftingRecipe(ItemStack output, Object[] recipe) {
        if (output == null || recipe == null || recipe.length == 0) return false;
        // The recipe is only kept in this list for the report. GregTech adds it to the game's
        // crafting manager, so nothing added here becomes craftable.
        sShapelessRecipes.add(new ShapelessRecipe(output.func_77946_l(), recipe.clone()));
        return true;
    }

    public static FluidStack getDistilledWater(long amount) {
        return StandInContent.fluid("ic2distilledwater", amount);
    }

    public static FluidStack getSuperHeatedSteam(long amount) {
        return StandInContent.fluid("ic2superheatedsteam", amount);
    }

    public static FluidStack getIC2Coolant(long amount) {
        return StandInContent.fluid("ic2coolant", amount);
    }
}
