/*
 * Stores a Bottled Chaos machine assembly in a nested NBT compound on a single-item stack and
 * reads it back for machine code, icons and tooltips. Factory methods build either a packed module
 * from a resolved catalog structure and a quantity, or a display module flagged for previews.
 * Every accessor reads through assembly(), which yields an empty compound for any stack that is
 * not a valid module. The quantity is kept as big-endian bytes and decoded with overflow
 * detection. Tooltip lines come from addModuleInformation and are memoised in a client-side cache
 * keyed by assembly contents and catalog revision.
 */
package com.Renvolin.TwistSpaceTechnology.common.item;

import com.Renvolin.TwistSpaceTechnology.common.init.TstItems;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosCircuitParameter;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineConfiguration;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosMachineDescriptions;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.util.StatCollector;

public final class ItemBottledChaosMachineModule extends AbstractTstMetaItem {

    /**
     * All module data lives in this one subcompound of the stack tag, so a stack without it reads
     * as an empty module.
     */
    private static final String ASSEMBLY = "bottledChaosAssembly";

    @SideOnly(Side.CLIENT)
    private static final class TooltipCache {

        /**
         * Value semantics give equals and hashCode over both fields, so stacks with equal assembly
         * contents under the same catalog revision share one entry, and a new revision makes every
         * older entry miss.
         */
        @lombok.Value
        @lombok.experimental.Accessors(fluent = true)
        private static class Key {

            NBTTagCompound assembly;

            long revision;

        }

        /**
         * Volatile so a reset swap is seen by readers; get reads it once into a local so one
         * lookup and its insert always use the same cache.
         */
        private static volatile Cache<Key, List<String>> entries = newCache();

        private static Cache<Key, List<String>> newCache() {
            // Bounded at 512 entries, evicting old ones beyond that.
            return CacheBuilder.newBuilder()
                .maximumSize(512L)
                .build();
        }

        private static void reset() {
            // Runs from icon registration, so a texture reload drops every cached tooltip.
            entries = newCache();
        }

        private static List<String> get(ItemStack stack) {
            Cache<Key, List<String>> cache = entries;
            Key key = new Key(assembly(stack), BottledChaosStructureCatalog.revision());
            List<String> value = cache.getIfPresent(key);
            if (value == null) {
                // Lines are built from a copy, and the stored key uses the copy's assembly, so
                // later edits to the caller's stack cannot change a key already in the cache.
                ItemStack copy = stack.func_77946_l();
                List<String> information = new ArrayList<>();
                addModuleInformation(copy, information);
                // Immutable so no caller can alter the shared cached list; the tooltip receives
                // the lines through addAll.
                value = ImmutableList.copyOf(information);
                cache.put(new Key(assembly(copy), key.revision()), value);
            }
            return value;
        }

    }

    private static final String PARAMETER_SEPARATOR = EnumChatFormatting.GRAY.toString()
        + EnumChatFormatting.STRIKETHROUGH
        + "-----------------------------------------"
        + EnumChatFormatting.RESET;
    private IIcon packedIcon;

    public ItemBottledChaosMachineModule() {
        super("BottledChaosMachineModule", "bottledchaos.machine_module");
        // Stack size 1 matches isModule, which treats any larger stack as not a module.
        this.func_77625_d(1);
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        // Blank, packed and display modules all get this same name.
        return StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.0.name");
    }

    public static boolean isModule(ItemStack stack) {
        // Requires damage 0 and a size of exactly 1; anything else reads as empty through
        // assembly().
        return stack != null && stack.func_77973_b() == TstItems.BottledChaosMachineModule
            && stack.func_77960_j() == 0
            && stack.field_77994_a == 1;
    }

    private static NBTTagCompound assembly(ItemStack stack) {
        // For a non-module or tagless stack this is a fresh compound, so accessors get defaults
        // (empty machine key, profile 0, no display flag, quantity 0, no materials) and writes to
        // it are not kept.
        return isModule(stack) && stack.func_77942_o() ? stack.func_77978_p()
            .func_74775_l(ASSEMBLY) : new NBTTagCompound();
    }

    public static String machineKey(ItemStack stack) {
        return assembly(stack).func_74779_i("machine");
    }

    public static int profile(ItemStack stack) {
        return assembly(stack).func_74762_e("profile");
    }

    public static ItemStack controller(ItemStack stack) {
        // Can yield null, which addModuleInformation checks before using it.
        return ItemStack.func_77949_a(
            assembly(stack).func_74775_l("controller"));
    }

    public static boolean isDisplay(ItemStack stack) {
        return assembly(stack).func_74767_n("display");
    }

    public static ItemStack copyForPattern(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();
        if (isModule(copy)) {
            // Clears the flag on the copy only, so structure() on the copy resolves the catalog
            // instead of returning null.
            assembly(copy).func_82580_o("display");
        }
        return copy;
    }

    public static long quantity(ItemStack stack) {
        byte[] bytes = assembly(stack)
            .func_74770_j("quantity");
        long quantity = 0L;
        for (byte value : bytes) {
            // Masked to 0..255 so negative bytes count as their unsigned value.
            int unsigned = value & 0xFF;
            // Returns -1 when quantity * 256 + unsigned would pass Long.MAX_VALUE; for example
            // bytes {1, 2} give 1 * 256 + 2 = 258, and no bytes give 0.
            if (quantity > (Long.MAX_VALUE - unsigned) / 256L) {
                return -1L;
            }
            quantity = quantity * 256L + unsigned;
        }

        return quantity;
    }

    public static int quantitySpeedExponent(long quantity) {
        // Takes floor(log2 q) and divides by 3, giving floor of log base 8: q = 7 gives 0, 8 gives
        // 1, 64 gives 2, 512 gives 3.
        return quantity <= 0L ? 0 : (63 - Long.numberOfLeadingZeros(quantity)) / 3;
    }

    public static int quantitySpeed(long quantity) {
        // Speed is 1 for quantities 1 to 7, 2 for 8 to 63, 3 for 64 to 511.
        return 1 + quantitySpeedExponent(quantity);
    }

    public static BottledChaosStructureCatalog.Structure structure(ItemStack stack) {
        NBTTagCompound data = assembly(stack);
        // Display modules never resolve here; the rest match key, profile, stored materials and
        // circuit parameter against the catalog.
        return data.func_74767_n("display") ? null : BottledChaosStructureCatalog
            .resolve(
                data.func_74779_i("machine"),
                data.func_74762_e("profile"),
                materials(stack),
                BottledChaosCircuitParameter.read(data)
            );
    }

    /**
     * Writes no materials, heat or quantity, so the tooltip falls back to the matching rule's
     * example structure.
     */
    public static ItemStack createDisplay(BottledChaosStructureCatalog.Rule rule) {
        ItemStack stack = new ItemStack(TstItems.BottledChaosMachineModule);
        NBTTagCompound data = new NBTTagCompound();
        data.func_74757_a("display", true);
        data.func_74778_a("machine", rule.machineKey());
        data.func_74768_a("profile", rule.profile());
        data.func_74782_a(
            "controller",
            rule.controller()
                .func_77955_b(new NBTTagCompound()));

        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a(ASSEMBLY, data);
        stack.func_77982_d(nbt);
        return stack;
    }

    public static ItemStack createDisplay(BottledChaosStructureCatalog.Structure structure) {
        // Relies on create storing the subcompound for quantity 1, so the display flag lands on
        // kept data; the materials stay, letting the tooltip resolve the real structure.
        ItemStack stack = create(structure, 1L);
        assembly(stack).func_74757_a("display", true);
        return stack;
    }

    public static ItemStack create(BottledChaosStructureCatalog.Structure structure, long quantity) {
        ItemStack stack = new ItemStack(TstItems.BottledChaosMachineModule);
        // A non-positive quantity gives a tagless blank module that reads as empty.
        if (quantity <= 0L) {
            return stack;
        }
        NBTTagCompound data = new NBTTagCompound();
        data.func_74778_a("machine", structure.machineKey());
        data.func_74768_a("profile", structure.profile());
        data.func_74772_a("heat", structure.heat());
        BottledChaosCircuitParameter.write(data, structure.circuitParameter());

        // Big-endian 8-byte encoding of the quantity
        byte[] bytes = new byte[8];
        // Fills from the last byte upward: 258 yields final bytes 1 and 2 with six leading zeros,
        // always 8 bytes, matching the decode in quantity().
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = (byte) quantity;
            quantity >>>= 8;
        }
        data.func_74773_a("quantity", bytes);
        data.func_74782_a(
            "controller",
            structure.controller()
                .func_77955_b(new NBTTagCompound()));
        data.func_74782_a("materials", structure.materialTag());

        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74782_a(ASSEMBLY, data);
        stack.func_77982_d(nbt);
        return stack;
    }

    public static ItemStack[] materials(ItemStack stack) {
        NBTTagList list = assembly(stack)
            .func_150295_c("materials", 10);
        ItemStack[] materials = new ItemStack[list.func_74745_c()];
        for (int i = 0; i < materials.length; i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            materials[i] = ItemStack.func_77949_a(tag);
            // One unreadable entry or non-positive amount discards the whole list, so callers see
            // an empty array rather than a partial one.
            if (materials[i] == null || tag.func_74762_e("amount") <= 0) {
                return new ItemStack[0];
            }
            // The stored int amount replaces the count read with the stack.
            materials[i].field_77994_a = tag.func_74762_e("amount");
        }
        return materials;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister register) {
        TooltipCache.reset();
        String path = "gtnhcommunitymod:BottledChaosMachineModule/";
        this.field_77791_bV = register.func_94245_a(path + "structure_module_blank");
        this.packedIcon = register.func_94245_a(path + "structure_module_packed");
        this.iconMap.put(0, this.field_77791_bV);
    }

    @Override
    public IIcon func_77650_f(ItemStack stack) {
        // Blank icon when there is no positive quantity (including the -1 overflow result) and no
        // display flag; packed otherwise.
        return quantity(stack) <= 0L && !isDisplay(stack) ? this.field_77791_bV : this.packedIcon;
    }

    @Override
    public IIcon getIcon(ItemStack stack, int pass) {
        return func_77650_f(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> list, boolean advanced) {
        // Served from TooltipCache, which builds the lines only on a miss.
        list.addAll(TooltipCache.get(stack));
    }

    @SideOnly(Side.CLIENT)
    private static void addModuleInformation(ItemStack stack, List<String> list) {
        long quantity = quantity(stack);
        NBTTagCompound data = assembly(stack);
        ItemStack controller = controller(stack);
        if (controller != null) {
            list.add(EnumChatFormatting.GOLD + controller.func_82833_r());
        }

        boolean display = data.func_74767_n("display");
        // For display modules this is null, so the display branch below must find a structure
        // itself.
        BottledChaosStructureCatalog.Structure structure = structure(stack);
        long poolMask = structure == null ? 0L : structure.poolMask();
        if (display) {
            // A display built from a structure carries materials and resolves here; one built from
            // a rule has none and falls through to the rule search.
            if (data.func_74764_b("materials")) {
                structure = BottledChaosStructureCatalog.resolve(
                    data.func_74779_i("machine"),
                    data.func_74762_e("profile"),
                    materials(stack),
                    BottledChaosCircuitParameter.read(data)
                );
                if (structure != null) {
                    poolMask = structure.poolMask();
                }
            }
            if (structure == null) {
                // The first display rule matching machine key and profile supplies the example
                // structure and pool mask.
                for (BottledChaosStructureCatalog.Rule rule : BottledChaosStructureCatalog.displayRules()) {
                    if (rule.machineKey()
                        .equals(data.func_74779_i("machine"))
                        && rule.profile() == data.func_74762_e("profile")) {
                        structure = rule.example();
                        poolMask = rule.poolMask();
                        break;
                    }
                }
            }
        }

        // A quantity of -1 from overflow takes the empty branch like zero.
        if (display || quantity > 0L) {
            if (!display) {
                list.add(StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.info.unload"));
            }
            String parameter = BottledChaosCircuitParameter.description(structure);
            if (parameter != null) {
                list.add(EnumChatFormatting.GRAY + parameter);
            }
            // Auxiliary controllers show only a separator and a capacity or quantity line, then
            // return, skipping replacement text, pool sections and the closing quantity line.
            if (BottledChaosStructureCatalog.isAuxiliaryController(controller)) {
                list.add(PARAMETER_SEPARATOR);
                if (display) {
                    list.add(StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.info.plant_capacity"));
                } else {
                    list.add(
                        EnumChatFormatting.GRAY + StatCollector.func_74837_a(
                            "item.tst.bottledchaos.machine_module.info.plant_quantity",
                            EnumChatFormatting.GOLD.toString() + quantity));
                }
                return;
            }
            list.addAll(BottledChaosMachineDescriptions.replacementDescriptions(controller, structure));
            // Pools with identical descriptions are listed together
            Map<List<String>, StringJoiner> parameters = new LinkedHashMap<>();
            // Each set bit in poolMask selects a slot; with mask 0b101 where slots 0 and 2
            // describe identically, one section lists both pool names, and the LinkedHashMap keeps
            // first-seen order.
            for (int slot = 0; slot < BottledChaosMachineConfiguration.poolCount(); slot++) {
                if ((poolMask & 1L << slot) != 0L) {
                    parameters.computeIfAbsent(
                        BottledChaosMachineDescriptions.describe(
                            controller,
                            structure,
                            BottledChaosMachineConfiguration.pool(slot),
                            quantitySpeedExponent(quantity),
                            !display),
                        key -> new StringJoiner(", ")).add(BottledChaosMachineConfiguration.poolName(slot));
                }
            }
            for (var group : parameters.entrySet()) {
                list.add(PARAMETER_SEPARATOR);
                list.add(
                    EnumChatFormatting.AQUA + StatCollector.func_74837_a(
                        "item.tst.bottledchaos.machine_module.info.pool",
                        EnumChatFormatting.WHITE.toString() + group.getValue()));
                list.addAll(group.getKey());
            }
            // The closing quantity line appears only on packed modules.
            if (!display) {
                list.add(
                    EnumChatFormatting.GRAY + StatCollector.func_74837_a(
                        "item.tst.bottledchaos.machine_module.info.quantity",
                        EnumChatFormatting.GOLD.toString() + quantity));
            }
        } else {
            // Reached by non-display modules with no positive quantity.
            list.add(StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.info.empty"));
        }
    }
}
