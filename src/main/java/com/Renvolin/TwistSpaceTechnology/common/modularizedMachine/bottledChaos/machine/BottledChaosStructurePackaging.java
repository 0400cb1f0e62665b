/*
 * Packs the materials in the material slots, plus the contents of at most one AE2 item cell, into
 * a machine module that records a structure and a controller count, and unpacks a packed module's
 * materials back into that cell. `execute` checks the carrier, outputs and cell, then either hands
 * off to `unload` or totals the materials per item, works out the circuit parameter, picks the
 * controller and matches catalog structures. Every check runs and every extraction is planned
 * before any slot is written. Cell changes happen on a copy of the cell, which only reaches the
 * second output on success, so a failure leaves the slots as they were.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting.CARRIER_SLOT;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting.MATERIAL_SLOT_COUNT;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting.MATERIAL_SLOT_START;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting.OUTPUT_SLOT;
import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting.SECOND_OUTPUT_SLOT;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.StorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.AEItemStack;

import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosCrafting;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

public final class BottledChaosStructurePackaging {

    /**
     * Prefix of the localization keys that every result below reports, apart from the shared
     * output-occupied key.
     */
    private static final String PREFIX = "tst.machine.BottledChaos.gui.structure_packaging.";

    /**
     * Returns a failure result, leaving the slots unchanged, or a success result after the
     * carrier, material slots and cell slot are emptied as needed and both outputs are filled.
     */
    public static BottledChaosCrafting.Result execute(ItemStackHandler inventory) {
        ItemStack input = inventory.getStackInSlot(CARRIER_SLOT);
        if (!ItemBottledChaosMachineModule.isModule(input)) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_structure");
        }
        // Both outputs must be empty because success writes a module to the first and the cell to
        // the second, even when that cell is null.
        if (inventory.getStackInSlot(OUTPUT_SLOT) != null || inventory.getStackInSlot(SECOND_OUTPUT_SLOT) != null) {
            return BottledChaosCrafting.Result.failure("tst.machine.BottledChaos.gui.credential_injection.output_occupied");
        }

        // A quantity above zero marks a packed module to unload, zero marks an empty carrier to
        // pack, and a negative value is rejected.
        long packed = ItemBottledChaosMachineModule.quantity(input);
        if (packed < 0) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
        }

        // The first cell with stack size 1 becomes the disk. A second cell, or a stacked cell,
        // fails. When unloading, any non-cell item in the material slots also fails, because only
        // the cell takes part.
        int diskSlot = -1;
        for (int i = MATERIAL_SLOT_START; i < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack == null) {
                continue;
            }
            if (AEApi.instance().registries().cell().isCellHandled(stack) && stack.field_77994_a == 1 && diskSlot < 0) {
                diskSlot = i;
            } else if (AEApi.instance().registries().cell().isCellHandled(stack)) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_disk");
            } else if (packed > 0) {
                return BottledChaosCrafting.Result.failure(PREFIX + "packed_module");
            }
        }

        // Copies the cell so that extractions and injections change only the copy, while the
        // original stays in its slot until the final commit.
        ItemStack disk = diskSlot < 0 ? null : inventory.getStackInSlot(diskSlot).func_77946_l();
        IMEInventoryHandler<IAEItemStack> itemDisk = disk == null ? null
            : AEApi.instance().registries().cell().getCellInventory(disk, null, StorageChannel.ITEMS);
        if (disk != null && itemDisk == null) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_disk");
        }
        // Fills a fresh list with the cell's contents, which are read once and reused both for
        // totals and for the negative-size check above.
        IItemList<IAEItemStack> stored = itemDisk == null ? null : itemDisk.getAvailableItems(AEApi.instance().storage().createItemList());
        if (stored != null) {
            for (IAEItemStack stack : stored) {
                if (stack.getStackSize() < 0) {
                    return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
                }
            }
        }

        if (packed > 0) {
            return unload(inventory, input, diskSlot, disk, itemDisk);
        }

        // Insertion order is the material slots in slot order, followed by cell contents, and it
        // decides which controller is found first. `addExact` overflow throws an
        // ArithmeticException, which the outer catch turns into invalid_materials.
        Map<TST_ItemID, Long> totals = new LinkedHashMap<>();
        try {
            for (int i = MATERIAL_SLOT_START; i < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; i++) {
                if (i == diskSlot) {
                    continue;
                }
                ItemStack stack = inventory.getStackInSlot(i);
                if (stack == null) {
                    continue;
                }
                // A module used as a material, or a non-positive stack, is rejected.
                if (stack.field_77994_a <= 0 || ItemBottledChaosMachineModule.isModule(stack)) {
                    return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
                }
                totals.merge(TST_ItemID.create(stack), (long) stack.field_77994_a, Math::addExact);
            }
            if (stored != null) {
                for (IAEItemStack stack : stored) {
                    if (stack.getStackSize() <= 0) {
                        continue;
                    }
                    totals.merge(TST_ItemID.create(stack.getItemStack()), stack.getStackSize(), Math::addExact);
                }
            }
            for (long value : totals.values()) {
                if (value <= 0) {
                    return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
                }
            }

            long parameter;
            try {
                // The parameter is read from the combined totals, and any arithmetic or argument
                // error it raises is reported as invalid_parameter.
                parameter = BottledChaosCircuitParameter.extract(totals);
            } catch (ArithmeticException | IllegalArgumentException e) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_parameter");
            }

            // A Godforge host takes precedence over any other controller.
            ItemStack controller = null;
            long quantity = 0;
            for (Map.Entry<TST_ItemID, Long> entry : totals.entrySet()) {
                ItemStack candidate = entry.getKey().getItemStack(1);
                if (BottledChaosComplexStructures.isGodforgeHost(candidate)) {
                    controller = candidate;
                    quantity = entry.getValue();
                    break;
                }
            }
            // Runs only when no Godforge host was found. More than one distinct controller item
            // then fails as invalid_structure, while one controller entry of any size is accepted.
            for (Map.Entry<TST_ItemID, Long> entry : totals.entrySet()) {
                if (BottledChaosComplexStructures.isGodforgeHost(controller)) {
                    break;
                }
                ItemStack candidate = entry.getKey().getItemStack(1);
                if (!BottledChaosStructureCatalog.isController(candidate)) {
                    continue;
                }
                if (controller != null) {
                    return BottledChaosCrafting.Result.failure(PREFIX + "invalid_structure");
                }
                controller = candidate;
                quantity = entry.getValue();
            }
            // With no materials the controller stays null as well, and this check puts
            // missing_materials ahead of invalid_structure.
            if (totals.isEmpty()) {
                return BottledChaosCrafting.Result.failure(PREFIX + "missing_materials");
            }
            if (controller == null) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_structure");
            }

            // Every material total must split evenly across the controllers.
            ItemStack[] controllerTotals = new ItemStack[totals.size()];
            int index = 0;
            for (Map.Entry<TST_ItemID, Long> entry : totals.entrySet()) {
                long total = entry.getValue();
                // The controller's own total is the count, so it divides to 1. For example, with 3
                // controllers a total of 12 gives 4 per controller, but a total of 10 leaves
                // remainder 1 and fails. Per-controller amounts must also fit an int stack size.
                long per = total / quantity;
                if (total % quantity != 0 || per <= 0 || per > Integer.MAX_VALUE) {
                    return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
                }
                controllerTotals[index++] = entry.getKey().getItemStack((int) per);
            }

            // Candidate structures are matched from the controller and one controller's share of
            // each material.
            List<BottledChaosStructureCatalog.Structure> structures = BottledChaosStructureCatalog.matches(
                controller,
                controllerTotals);
            if (structures.isEmpty()) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
            }
            // `configure` returns null for structures that cannot take this parameter, and those
            // are dropped. The first survivor decides which materials are drawn.
            List<BottledChaosStructureCatalog.Structure> parameterized = new ArrayList<>();
            for (BottledChaosStructureCatalog.Structure structure : structures) {
                BottledChaosStructureCatalog.Structure applied = BottledChaosCircuitParameter.configure(
                    structure,
                    parameter);
                if (applied != null) {
                    parameterized.add(applied);
                }
            }
            if (parameterized.isEmpty()) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_parameter");
            }
            structures = parameterized;

            // Take materials from the slots first, the rest from the disk copy.
            ItemStack[] materials = structures.get(0)
                .materials();
            BaseActionSource source = new BaseActionSource();
            // Planned takes are indexed by absolute slot number, and nothing leaves a slot until
            // the commit below. For example, a material of size 4 with 3 controllers needs 12.
            // Slots holding 5 and 10 give 5 and then 7, and any shortfall comes from the cell
            // copy.
            int[] drawn = new int[MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT];
            for (int i = 0; i < materials.length; i++) {
                ItemStack material = materials[i];
                long needed = Math.multiplyExact(quantity, (long) material.field_77994_a);
                for (int slot = MATERIAL_SLOT_START; slot < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT && needed > 0; slot++) {
                    ItemStack item = inventory.getStackInSlot(slot);
                    if (slot == diskSlot || !sameItem(item, material)) {
                        continue;
                    }
                    // Subtracting what is already planned for this slot stops two material entries
                    // of the same item from counting the same items twice.
                    int take = (int) Math.min(needed, item.field_77994_a - drawn[slot]);
                    drawn[slot] += take;
                    needed -= take;
                }
                if (needed > 0) {
                    if (itemDisk == null) {
                        return BottledChaosCrafting.Result.failure(PREFIX + "missing_materials");
                    }
                    // Extraction is real, but only on the copy. A short or null result fails, and
                    // the copy is then discarded together with the extractions made for earlier
                    // materials.
                    IAEItemStack extracted = itemDisk.extractItems(
                        toAE(material, needed),
                        Actionable.MODULATE,
                        source);
                    if (extracted == null || extracted.getStackSize() != needed) {
                        return BottledChaosCrafting.Result.failure(PREFIX + "missing_materials");
                    }
                }
            }

            // One module is made per parameterized structure. Only the first is placed in the
            // output, but all of them go into the result.
            List<ItemStack> modules = new ArrayList<>();
            for (BottledChaosStructureCatalog.Structure structure : structures) {
                modules.add(ItemBottledChaosMachineModule.create(structure, quantity));
            }
            // Commit phase: no check can fail after this point. The cell slot is cleared because
            // its updated copy moves to the second output.
            inventory.setStackInSlot(CARRIER_SLOT, null);
            for (int slot = MATERIAL_SLOT_START; slot < MATERIAL_SLOT_START + MATERIAL_SLOT_COUNT; slot++) {
                if (slot == diskSlot) {
                    inventory.setStackInSlot(slot, null);
                } else if (drawn[slot] > 0) {
                    inventory.extractItem(slot, drawn[slot], false);
                }
            }
            inventory.setStackInSlot(OUTPUT_SLOT, modules.get(0));
            inventory.setStackInSlot(SECOND_OUTPUT_SLOT, disk);
            return BottledChaosCrafting.Result.success(PREFIX + "success", modules);
        } catch (ArithmeticException e) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
        }
    }

    private static BottledChaosCrafting.Result unload(ItemStackHandler inventory, ItemStack input, int diskSlot,
        ItemStack disk, IMEInventoryHandler<IAEItemStack> itemDisk) {
        // Unloading pushes packed × size of each recorded material into the cell copy. It then
        // returns an empty carrier and the updated cell.
        long packed = ItemBottledChaosMachineModule.quantity(input);
        ItemStack[] materials = ItemBottledChaosMachineModule.materials(input);
        // Unloading needs a cell. A non-null inventory also implies that a disk slot was found, so
        // clearing that slot below is valid.
        if (itemDisk == null) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_disk");
        }
        if (packed <= 0 || materials.length == 0) {
            return BottledChaosCrafting.Result.failure(PREFIX + "invalid_structure");
        }
        for (ItemStack material : materials) {
            // Guards the multiplication below. A size of 64 allows at most `Long.MAX_VALUE / 64`
            // packed controllers before the product would overflow.
            if (material.field_77994_a <= 0 || packed > Long.MAX_VALUE / material.field_77994_a) {
                return BottledChaosCrafting.Result.failure(PREFIX + "invalid_materials");
            }
        }

        BaseActionSource source = new BaseActionSource();
        for (ItemStack material : materials) {
            long total = packed * (long) material.field_77994_a;
            // A simulated insert that leaves any remainder fails before anything is written. The
            // real insert is checked the same way, and a later material that does not fit discards
            // the copy along with the earlier inserts.
            IAEItemStack simulated = itemDisk.injectItems(toAE(material, total), Actionable.SIMULATE, source);
            if (simulated != null && simulated.getStackSize() > 0) {
                return BottledChaosCrafting.Result.failure(PREFIX + "disk_full");
            }
            IAEItemStack rejected = itemDisk.injectItems(toAE(material, total), Actionable.MODULATE, source);
            if (rejected != null && rejected.getStackSize() > 0) {
                return BottledChaosCrafting.Result.failure(PREFIX + "disk_full");
            }
        }

        inventory.setStackInSlot(CARRIER_SLOT, null);
        inventory.setStackInSlot(diskSlot, null);
        // Outputs a fresh single stack of the module item with damage 0 and no tag, so the
        // recorded structure and quantity are not carried over.
        inventory.setStackInSlot(OUTPUT_SLOT, new ItemStack(input.func_77973_b(), 1, 0));
        inventory.setStackInSlot(SECOND_OUTPUT_SLOT, disk);
        return BottledChaosCrafting.Result.success(PREFIX + "success", inventory.getStackInSlot(OUTPUT_SLOT));
    }

    /**
     * Matches on item and damage, then on tag data, so a material with different tags never counts
     * toward a required stack.
     */
    private static boolean sameItem(ItemStack actual, ItemStack expected) {
        return actual != null && actual.func_77969_a(expected)
            && ItemStack.func_77970_a(actual, expected);
    }

    /**
     * Builds an AE stack from the given item with its size set to `amount`, which may be larger
     * than an int stack size.
     */
    public static IAEItemStack toAE(ItemStack stack, long amount) {
        return AEItemStack.create(stack)
            .setStackSize(amount);
    }
}
