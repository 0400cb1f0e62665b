// Stand-in for GregTech's ItemMachines, written from this project's calls.
package gregtech.common.blocks;

import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.metatileentity.BaseMetaTileEntity;

/** The item of the machine block; its damage is the machine's registry id. */
public class ItemMachines extends ItemBlock {

    public static final ItemMachines INSTANCE = new ItemMachines();

    private ItemMachines() {
        super(GregTechAPI.sBlockMachines);
        func_77627_a(true);
        func_77655_b("gt.blockmachines");
        registerBlockItem(GregTechAPI.sBlockMachines, this);
    }

    /** The registered machine of a machine item, or null. */
    public static IMetaTileEntity getMetaTileEntity(ItemStack stack) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemMachines)) return null;
        int id = stack.func_77960_j();
        return id >= 0 && id < GregTechAPI.METATILEENTITIES.length ? GregTechAPI.METATILEENTITIES[id] : null;
    }

    /** "gt.blockmachines." and the machine's name, so each machine's item has its own key. */
    @Override
    public String func_77667_c(ItemStack stack) {
        IMetaTileEntity machine = getMetaTileEntity(stack);
        return machine == null ? super.func_77667_c(stack) : "gt.blockmachines." + machine.getMetaName();
    }

    /** The machine's description lines under the item's name. */
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> list, boolean advanced) {
        IMetaTileEntity machine = getMetaTileEntity(stack);
        if (machine != null) list.addAll(Arrays.asList(machine.getDescription()));
    }

    /** Places the machine of this item into the world as the host's block placement does. */
    public static BaseMetaTileEntity place(ItemStack stack, World world, int x, int y, int z, ForgeDirection facing) {
        world.func_147465_d(x, y, z, GregTechAPI.sBlockMachines, 0, 3);
        BaseMetaTileEntity base = (BaseMetaTileEntity) world.func_147438_o(x, y, z);
        base.setFrontFacing(facing);
        base.setMetaTileID((short) stack.func_77960_j());
        if (base.getMetaTileEntity() instanceof gregtech.api.metatileentity.MetaTileEntity machine) {
            machine.initDefaultModes(stack.func_77978_p());
        }
        return base;
    }
}
