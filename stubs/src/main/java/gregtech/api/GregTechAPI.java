// Stand-in for GregTech's GregTechAPI, written from this project's calls.
package gregtech.api;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import cpw.mods.fml.common.Loader;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.items.StandInContent;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.common.GTDummyWorld;

/** The machine registry by id and the host's named blocks (plain blocks here). */
public class GregTechAPI {

    public static final IMetaTileEntity[] METATILEENTITIES = new IMetaTileEntity[32768];

    /** The block every machine stands in; its tile entity is a {@link BaseMetaTileEntity}. */
    public static final Block sBlockMachines = new Block(Material.field_151573_f) {

        @Override
        public boolean hasTileEntity(int metadata) {
            return true;
        }

        @Override
        public TileEntity createTileEntity(World world, int metadata) {
            return new BaseMetaTileEntity();
        }
    }.func_149663_c("gt.blockmachines");

    public static final Block sBlockCasings1 = StandInContent.block("gregtech:gt.blockcasings");
    public static final Block sBlockCasings2 = StandInContent.block("gregtech:gt.blockcasings2");
    public static final Block sBlockCasings4 = StandInContent.block("gregtech:gt.blockcasings4");
    public static final Block sBlockCasings8 = StandInContent.block("gregtech:gt.blockcasings8");
    public static final Block sBlockCasings9 = StandInContent.block("gregtech:gt.blockcasings9");
    public static final Block sBlockCasings10 = StandInContent.block("gregtech:gt.blockcasings10");
    public static final Block sBlockCasings11 = StandInContent.block("gregtech:gt.blockcasings11");
    public static final Block sBlockCasingsDyson = StandInContent.block("gregtech:gt.blockcasingsDyson");
    public static final Block sBlockCasingsFoundry = StandInContent.block("gregtech:gt.blockcasingsFoundry");
    public static final Block sBlockTintedGlass = StandInContent.block("gregtech:gt.blocktintedglass");

    static {
        // Adds a listing of the registered machines and of the recipe maps holding recipes to the
        // loader's report, which GregTech's own class does not do.
        Loader.REPORTS.add(out -> {
            out.append("[GregTech] registered meta tile entities:\n");
            for (int id = 0; id < METATILEENTITIES.length; id++) {
                IMetaTileEntity machine = METATILEENTITIES[id];
                if (machine != null) {
                    out.append("  ")
                        .append(id)
                        .append(": ")
                        .append(machine.getMetaName())
                        .append(" (")
                        .append(machine.getClass().getSimpleName())
                        .append(")\n");
                }
            }
            out.append("[GregTech] recipe maps holding recipes:\n");
            RecipeMap.ALL_RECIPE_MAPS.values().stream().filter(map -> !map.getAllRecipes().isEmpty())
                .forEach(map -> out.append("  ").append(map.unlocalizedName).append(": ")
                    .append(map.getAllRecipes().size()).append(" recipes\n"));
        });
    }

    public static boolean isDummyWorld(World world) {
        return world instanceof GTDummyWorld;
    }
}
