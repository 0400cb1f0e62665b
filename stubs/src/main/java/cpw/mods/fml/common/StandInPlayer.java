// Stand-in host only (no library class): a player's build of a multiblock in the stand-in world, written from this
// project's needs.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.StructureLibAPI;
import com.gtnewhorizon.structurelib.StructureLibAPI.Hint;

import gregtech.api.GregTechAPI;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.items.StandInContent;
import gregtech.api.metatileentity.BaseMetaTileEntity;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.api.metatileentity.implementations.MTEHatch;
import gregtech.api.metatileentity.implementations.MTEHatchEnergy;

/**
 * Places a multiblock controller, shows its structure's hints and builds it with a hologram (the trigger stack's
 * size picks the tiers), then puts each hatch at the first hint spot where the controller still forms.
 */
public final class StandInPlayer {

    /** A hatch the player brings: its name, registry id (0 for none) and a new copy of it. */
    public record Hatch(String name, short id, Supplier<IMetaTileEntity> make) {}

    /** Where a hatch went; a null spot when no hint spot took it. */
    public record Placed(String name, Hint spot) {}

    public static final int X = 0, Y = 128, Z = 0;

    private StandInPlayer() {}

    /** A UHV energy hatch of the host and one of each registered hatch class (its lowest id). */
    public static List<Hatch> hatches() {
        List<Hatch> hatches = new ArrayList<>();
        hatches.add(new Hatch("UHV Energy Hatch", (short) 0, () -> new MTEHatchEnergy("hatch.energy.tier.09", 9, 2,
            null, null)));
        Map<Class<?>, Integer> ids = new LinkedHashMap<>();
        for (int id = 1; id < GregTechAPI.METATILEENTITIES.length; id++) {
            if (GregTechAPI.METATILEENTITIES[id] instanceof MTEHatch hatch) ids.putIfAbsent(hatch.getClass(), id);
        }
        ids.values()
            .forEach(id -> hatches.add(new Hatch(GregTechAPI.METATILEENTITIES[id].getMetaName(), id.shortValue(),
                () -> GregTechAPI.METATILEENTITIES[id].newMetaEntity(null))));
        return hatches;
    }

    /** Places the registered controller at (X, Y, Z) facing north and builds its structure with the hologram. */
    public static MTEEnhancedMultiBlockBase<?> build(World world, int controllerId, int hologramSize) {
        BaseMetaTileEntity base = place(world, X, Y, Z, (short) controllerId,
            GregTechAPI.METATILEENTITIES[controllerId].newMetaEntity(null));
        MTEEnhancedMultiBlockBase<?> controller = (MTEEnhancedMultiBlockBase<?>) base.getMetaTileEntity();
        controller.construct(StandInContent.stack("structurelib:item.structurelib.constructableTrigger",
            hologramSize), false);
        return controller;
    }

    /** Puts each hatch at the first free hint spot where the controller still forms after a tick. */
    public static List<Placed> placeHatches(MTEEnhancedMultiBlockBase<?> controller, List<Hatch> hatches) {
        World world = controller.getBaseMetaTileEntity()
            .getWorld();
        StructureLibAPI.takeHints(world);
        controller.construct(null, true);
        List<Hint> spots = new ArrayList<>(StructureLibAPI.takeHints(world));
        List<Placed> placed = new ArrayList<>();
        for (Hatch hatch : hatches) {
            Hint taken = null;
            for (Hint spot : spots) {
                Block block = world.func_147439_a(spot.x(), spot.y(), spot.z());
                int meta = world.func_72805_g(spot.x(), spot.y(), spot.z());
                place(world, spot.x(), spot.y(), spot.z(), hatch.id(), hatch.make()
                    .get());
                if (tick(controller)) {
                    taken = spot;
                    break;
                }
                world.func_147465_d(spot.x(), spot.y(), spot.z(), block, meta, 3);
            }
            spots.remove(taken);
            placed.add(new Placed(hatch.name(), taken));
        }
        tick(controller);
        return placed;
    }

    /** Tells the controller its structure changed, ticks the world once and answers whether it is formed. */
    public static boolean tick(MTEEnhancedMultiBlockBase<?> controller) {
        controller.onStructureChange();
        controller.getBaseMetaTileEntity()
            .getWorld()
            .tick();
        return controller.mMachine;
    }

    private static BaseMetaTileEntity place(World world, int x, int y, int z, short id, IMetaTileEntity machine) {
        world.func_147465_d(x, y, z, GregTechAPI.sBlockMachines, 0, 3);
        BaseMetaTileEntity base = (BaseMetaTileEntity) world.func_147438_o(x, y, z);
        base.setMetaTileEntity(machine);
        machine.setBaseMetaTileEntity(base);
        base.setMetaTileID(id);
        return base;
    }
}
