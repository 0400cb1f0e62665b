/*
 * Keeps the Bottled Chaos controller's installed machine modules and turns them into processing
 * sources for each pool. A static registry, filled by initialize, sorts the selected recipe maps
 * into pool slots and adds a virtual purification-plant slot after them when any purification pool
 * exists. It also groups pools under display pools and records which pools each GT machine id can
 * serve, all as 64-bit masks. Each instance owns an ItemStackHandler whose slot changes refresh
 * cached quantities, speeds, structures and the supported-pool mask. runtime() freezes that state
 * into a snapshot, from which RuntimeParameters evaluates, caches and checks candidate sources and
 * collects upkeep; saved module tags wait until pools are registered.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.machine.MiscHelper;
import com.Renvolin.TwistSpaceTechnology.common.machine.TST_MiracleDoor;
import com.Renvolin.TwistSpaceTechnology.common.misc.CheckRecipeResults.SimpleResultWithText;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing.BottledChaosUpkeep;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;

import goodgenerator.api.recipe.GoodGeneratorRecipeMaps;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.GTValues;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.recipe.RecipeMaps;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.IntStream;

import kubatech.loaders.DEFCRecipes;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

public final class BottledChaosMachineConfiguration {

    /**
     * Pool indexes are used as bit positions in long masks, so poolCount(), including the
     * purification-plant slot, may not exceed this; initialize throws when it does.
     */
    public static final int MAX_POOLS = 64;
    /**
     * Per-slot cap for non-module stacks; module items are limited to one per slot by
     * getStackLimit and carry their quantity themselves.
     */
    public static final int MACHINE_LIMIT = 4096;
    public static final int MAX_CONTROLLER_TIER = 7;
    public static final int BASE_MODULE_SLOTS = 6;
    public static final int MODULE_SLOTS_PER_TIER = 6;
    /**
     * 6 + 7 * 6 = 48 slots. The per-slot masks (debugPools and the runtime roundItemSlots) are
     * longs indexed by slot, so this must stay at or below 64.
     */
    public static final int MODULE_SLOTS = BASE_MODULE_SLOTS + MAX_CONTROLLER_TIER * MODULE_SLOTS_PER_TIER;

    /**
     * Selected recipe maps sorted by unlocalizedName, so a pool's slot, and with it every mask
     * bit, depends only on which maps are selected and not on the order they were passed in.
     */
    private static RecipeMap<?>[] pools = new RecipeMap[0];
    /**
     * Keyed by RecipeMap instance identity, so only the exact map objects given to initialize
     * resolve to a slot; any other map yields null and is treated as unregistered.
     */
    private static final Map<RecipeMap<?>, Integer> poolIndexes = new IdentityHashMap<>();
    /** Pool slot -> slot of the pool it is displayed under. */
    private static int[] displayPools = new int[0];
    /** Display pool slot -> mask of the pools it represents. */
    private static long[] displaySources = new long[0];
    /** GT meta tile entity id -> mask of the pools that machine can serve. */
    private static long[] machinePools = new long[0];

    /**
     * Index of the virtual purification-plant pool, always pools.length when set, or -1 when no
     * selected pool is a purification pool.
     */
    private static int purificationPlantSlot = -1;
    /**
     * Bits of the real pools that are purification stages; these pools depend on the plant slot
     * and are capped by the plant's installed quantity.
     */
    private static long purificationPools;
    private static final String PURIFICATION_PLANT_KEY =
        "item.tst.bottled_chaos.machine_module.purification_plant";

    /**
     * Effective speed per module slot, starting at 1.0 and recomputed in onContentsChanged from
     * the module quantity divided by the source's pool speed divisor.
     */
    private final double[] machineSpeeds = new double[MODULE_SLOTS];
    private final BottledChaosStructureCatalog.Structure[] machineStructures =
        new BottledChaosStructureCatalog.Structure[MODULE_SLOTS];
    private final BottledChaosMachineParameters.InstalledSource[] machineSources =
        new BottledChaosMachineParameters.InstalledSource[MODULE_SLOTS];
    private final long[] machineQuantities = new long[MODULE_SLOTS];
    /**
     * Lazily built by runtime() and dropped by refreshInstalledPools, so every runtime view made
     * between two contents changes shares one copy.
     */
    private ConfigurationSnapshot configurationSnapshot;
    /**
     * Union of pool masks from installed modules within the slot limit, or -1 (every bit) once any
     * debug item is installed there.
     */
    private long supportedPools;
    /**
     * Bit per module slot holding the debug test item; such a slot serves every pool with default
     * parameters.
     */
    private long debugPools;
    /**
     * Saved tag kept until pools are registered, since module slots can only be interpreted once
     * pool indexes exist.
     */
    private NBTTagCompound pendingMachines;
    /**
     * Pools the player selected, always stored with withDependencies applied so the plant bit
     * follows any purification pool.
     */
    private long requiredPools;
    private final ItemStackHandler machines;
    /**
     * Called after every recomputation of installed pools so the owner can react to slot or limit
     * changes.
     */
    private final Runnable changed;
    /**
     * Only slots below this index accept items and count as sources; it ranges from
     * BASE_MODULE_SLOTS to MODULE_SLOTS.
     */
    private int moduleSlotLimit = BASE_MODULE_SLOTS;

    public BottledChaosMachineConfiguration(Runnable changed) {
        this.changed = changed;
        Arrays.fill(machineSpeeds, 1.0D);
        this.machines = new ItemStackHandler(MODULE_SLOTS) {

            @Override
            public int getSlotLimit(int slot) {
                return MACHINE_LIMIT;
            }

            @Override
            protected int getStackLimit(int slot, ItemStack stack) {
                // A null stack allows nothing. A module allows one item per slot, because its
                // quantity is stored on the item, and any other stack allows up to MACHINE_LIMIT.
                return stack == null ? 0
                    : (ItemBottledChaosMachineModule.isModule(stack) ? 1 : MACHINE_LIMIT);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Accepts only slots under the current limit, and only the debug test item or a
                // stack that resolves to a structure with a positive quantity; anything else is
                // refused here and handed back unchanged by insertItem.
                return slot < moduleSlotLimit && stack != null
                    && (GTCMItemList.TestItem0.equal(stack) || (ItemBottledChaosMachineModule.structure(stack) != null
                        && quantity(stack) > 0));
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return isItemValid(slot, stack) ? super.insertItem(slot, stack, simulate) : stack;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // Rebuilds every cached array entry for this slot from the new stack and then
                // refreshes the pool masks, so all readers see state that matches the handler
                // contents.
                ItemStack stack = getStackInSlot(slot);
                machineStructures[slot] = ItemBottledChaosMachineModule.isModule(stack)
                    ? ItemBottledChaosMachineModule.structure(stack)
                    : null;
                machineQuantities[slot] = quantity(stack);
                // Speed starts from the quantity-based multiplier; a slot with a source then has
                // it divided by that source's poolSpeedDivisor below.
                machineSpeeds[slot] = ItemBottledChaosMachineModule
                    .quantitySpeed(machineQuantities[slot]);
                long bit = 1L << slot;
                boolean debug = GTCMItemList.TestItem0.equal(stack);
                // Sets or clears only this slot's bit, so debug flags on other slots are kept.
                debugPools = debug ? debugPools | bit : debugPools & ~bit;
                ItemStack controller = machineStructures[slot] == null ? null
                    : machineStructures[slot].controller();
                // A source exists only when the structure names a controller stack; debug items
                // and structures without one leave it null and get no divisor.
                machineSources[slot] = controller == null ? null
                    : new BottledChaosMachineParameters.InstalledSource(
                        controller,
                        machineStructures[slot]
                    );
                if (machineSources[slot] != null) machineSpeeds[slot] /= machineSources[slot].poolSpeedDivisor();
                refreshInstalledPools();
            }
        };
    }

    public int getModuleSlotLimit() {
        return moduleSlotLimit;
    }

    public void setModuleSlotLimit(int limit) {
        // Clamps into [BASE_MODULE_SLOTS, MODULE_SLOTS]; for example a request for 100 becomes 48
        // and a request for 0 becomes 6. An unchanged value returns early without recomputing or
        // notifying.
        int clamped = Math.max(
            BASE_MODULE_SLOTS,
            Math.min(MODULE_SLOTS, limit)
        );
        if (moduleSlotLimit == clamped) return;
        moduleSlotLimit = clamped;
        refreshInstalledPools();
    }

    /**
     * Recomputes supportedPools over the slots under the current limit, drops the cached snapshot
     * so the next runtime() sees the change, and notifies the owner. Items in slots at or above
     * the limit stay in the handler but contribute nothing.
     */
    private void refreshInstalledPools() {
        supportedPools = 0;
        for (int i = 0; i < moduleSlotLimit; i++) {
            // A debug slot makes every pool supported; later slots can only OR bits into -1, so it
            // stays all-set.
            if ((debugPools & (1L << i)) != 0) supportedPools = -1L;
            else if (machineStructures[i] != null && machineQuantities[i] > 0) {
                supportedPools |= machineStructures[i].poolMask();
            }
        }
        configurationSnapshot = null;
        changed.run();
    }

    /**
     * Must run before instances load modules or evaluate sources, because masks, display grouping
     * and machine lookups are all built here. Example: ten pools of which two are purification
     * stages give purificationPlantSlot 10 and poolCount() 11.
     */
    public static void initialize(RecipeMap<?>[] selectedPools) {
        pools = selectedPools.clone();
        Arrays.sort(pools, Comparator.comparing(map -> map.unlocalizedName));
        purificationPools = 0;
        for (int i = 0; i < pools.length; i++) {
            if (isPurificationPool(pools[i])) purificationPools |= 1L << i;
        }
        purificationPlantSlot = purificationPools == 0 ? -1 : pools.length;
        // The check runs after the plant slot is decided, so the extra virtual slot counts toward
        // MAX_POOLS.
        if (poolCount() > MAX_POOLS) throw new IllegalStateException(
            "Too many Bottled Chaos machine slots"
        );
        poolIndexes.clear();
        for (int i = 0; i < pools.length; i++) poolIndexes.put(pools[i], i);
        // Every pool starts as its own display pool; replacement routes then move a source pool
        // under the first pool of its chain, provided both are registered.
        displayPools = IntStream.range(0, poolCount())
            .toArray();
        displaySources = new long[poolCount()];
        for (BottledChaosSupportedMachine machine : BottledChaosSupportedMachine.values()) {
            for (BottledChaosSupportedMachine.Replacement route : machine.replacements()) {
                Integer source = poolIndexes.get(route.pool());
                Integer target = poolIndexes.get(route.chain().get(0));
                if (source != null && target != null) displayPools[source] = target;
            }
        }
        // Inverts the display mapping: if pool 3 is shown under pool 1, displaySources[1] gets
        // bits 1 and 3 and displaySources[3] stays 0.
        for (int i = 0; i < poolCount(); i++) displaySources[displayPools[i]] |= 1L << i;
        // One mask per GT meta tile entity id; ids that are not supported machines keep 0.
        machinePools = new long[GregTechAPI.METATILEENTITIES.length];
        for (int id = 0; id < machinePools.length; id++) {
            IMetaTileEntity machine = GregTechAPI.METATILEENTITIES[id];
            BottledChaosSupportedMachine supported = BottledChaosSupportedMachine.find(machine);
            if (supported == null) continue;
            try {
                // A machine whose pool mask cannot be read is logged and left at 0, so one failing
                // machine does not stop initialization.
                machinePools[id] = supported.poolMask(machine);
            } catch (RuntimeException e) {
                TwistSpaceTechnology.LOG.warn(
                    "Cannot inspect Bottled Chaos machine catalyst {}.",
                    id,
                    e
                );
            }
        }
        BottledChaosStructureCatalog.initialize(machinePools);
        // Only real pools are checked here, so the virtual plant slot never triggers this warning.
        for (int i = 0; i < pools.length; i++) {
            long bit = 1L << i;
            if (Arrays.stream(machinePools).noneMatch(mask -> (mask & bit) != 0L)) {
                TwistSpaceTechnology.LOG.warn(
                    "No GT machine catalyst is registered for Bottled Chaos pool {}.",
                    pools[i].unlocalizedName
                );
            }
        }
    }

    /**
     * Registered pools plus one when the purification-plant slot exists; valid pool slots are 0 to
     * poolCount() - 1.
     */
    public static int poolCount() {
        return pools.length
            + (purificationPlantSlot < 0 ? 0 : 1);
    }

    public static int displayPoolSlot(int slot) {
        return displayPools[slot];
    }

    /**
     * The plant slot has no RecipeMap, so it uses a fixed key; every other slot uses its map's
     * unlocalizedName.
     */
    public static String poolKey(int slot) {
        return isPurificationPlantSlot(slot) ? PURIFICATION_PLANT_KEY
            : pools[slot].unlocalizedName;
    }

    public static RecipeMap<?> pool(int slot) {
        // Null for the plant slot, so callers must handle that case before using the map.
        return isPurificationPlantSlot(slot) ? null : pools[slot];
    }

    public static String poolName(int slot) {
        return poolName(poolKey(slot));
    }

    public static String sourceName(int slot) {
        RecipeMap<?> source = pool(slot);
        // Both Stellar Forge maps are named after the MiracleDoor stack's func_82833_r text rather
        // than the pool name.
        return source == GTCMRecipe.StellarForgeRecipeMap
            || source == GTCMRecipe.StellarForgeAlloySmelterRecipeMap
                ? GTCMItemList.MiracleDoor.get(1)
                    .func_82833_r()
                : poolName(slot);
    }

    public static String poolName(RecipeMap<?> map) {
        return poolName(map.unlocalizedName);
    }

    public static String poolName(String key) {
        // Key order matters: the plant key and both neutron activator keys get fixed texts before
        // the generic lookup, and purification-plant recipe keys are wrapped in a format text.
        if (key.equals(PURIFICATION_PLANT_KEY))
            return StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.info.purification_plant");
        if (key.equals(GTCMRecipe.NeutronActivatorWithEURecipeMap.unlocalizedName)
            || key.equals("gg.recipe.neutron_activator"))
            return StatCollector.func_74838_a("item.tst.bottledchaos.machine_module.info.neutron_pool");
        String name = StatCollector.func_74838_a(key);
        if (key.startsWith("gt.recipe.purificationplant")) return StatCollector.func_74837_a(
            "item.tst.bottledchaos.machine_module.info.purification_pool",
            name
        );
        // Drops one leading scale word from the listed alternatives, so a name such as one
        // starting with "Mega " loses that word; other names are returned as translated.
        return name.replaceFirst("^(大型|工业|巨型|Large |Industrial |Mega )", "");
    }

    public static boolean isPurificationPool(RecipeMap<?> map) {
        return map == RecipeMaps.purificationClarifierRecipes
            || map == RecipeMaps.purificationOzonationRecipes
            || map == RecipeMaps.purificationFlocculationRecipes
            || map == RecipeMaps.purificationPhAdjustmentRecipes
            || map == RecipeMaps.purificationPlasmaHeatingRecipes
            || map == RecipeMaps.purificationUVTreatmentRecipes
            || map == RecipeMaps.purificationDegasifierRecipes
            || map == RecipeMaps.purificationParticleExtractionRecipes;
    }

    public static boolean isPurificationPlantSlot(int slot) {
        // The non-negative test stops slot -1 from matching when no plant slot exists.
        return slot >= 0 && slot == purificationPlantSlot;
    }

    public static long purificationPlantMask() {
        return purificationPlantSlot < 0 ? 0L
            : 1L << purificationPlantSlot;
    }

    public static long withDependencies(long mask) {
        // Adds the plant bit whenever the mask holds any purification pool; e.g. with the plant at
        // slot 10, a mask containing a purification pool also gets bit 10.
        return (mask & purificationPools) == 0L ? mask : mask | purificationPlantMask();
    }

    /**
     * Serializes a mask as pool keys joined by ";" in slot order, which stays stable across
     * restarts because slots come from sorted names rather than bit positions.
     */
    public static String poolKeys(long mask) {
        StringJoiner keys = new StringJoiner(";");
        for (int i = 0; i < poolCount(); i++) {
            if ((mask & (1L << i)) != 0L) keys.add(poolKey(i));
        }
        return keys.toString();
    }

    /**
     * Inverse of poolKeys: unknown keys add no bits and repeated keys are harmless. The plant
     * dependency is re-added, so a saved selection keeps its plant bit even if the key for it was
     * missing.
     */
    public static long maskFromKeys(String keys) {
        long mask = 0;
        for (String key : keys.split(";")) {
            for (int i = 0; i < poolCount(); i++) {
                if (poolKey(i)
                    .equals(key)) mask |= 1L << i;
            }
        }
        return withDependencies(mask);
    }

    public static long mask(RecipeMap<?> map) {
        Integer slot = poolIndexes.get(map);
        // Maps that are not registered give 0 instead of failing.
        return slot == null ? 0 : 1L << slot;
    }

    /**
     * Finds the module slots able to serve one pool; indexes outside 0 to poolCount() - 1 return
     * an empty array.
     */
    public int[] sourcesForPool(int pool) {
        loadPendingMachines();
        if (pool < 0 || pool >= poolCount()) return new int[0];
        return sourcesForMask(1L << pool);
    }

    /** Installed modules credited to a display pool. */
    public int[] displaySourcesForPool(int pool) {
        loadPendingMachines();
        // Only a pool that is its own display pool reports sources, and those include modules for
        // every pool grouped under it; pools shown under another pool return empty.
        if (pool < 0 || pool >= poolCount() || displayPools[pool] != pool) return new int[0];
        return sourcesForMask(displaySources[pool]);
    }

    private int[] sourcesForMask(long mask) {
        // Returns module slots in ascending order that have a positive quantity and are either
        // debug slots or have a structure covering any bit of the mask. Only slots under
        // moduleSlotLimit are scanned.
        return IntStream.range(0, moduleSlotLimit)
            .filter(slot -> machineQuantities[slot] > 0 && ((debugPools & (1L << slot)) != 0
                || machineStructures[slot] != null && (machineStructures[slot].poolMask() & mask) != 0))
            .toArray();
    }

    /** Stable representative stack for a display pool. */
    public ItemStack poolStack(int pool, int candidate) {
        // candidate is wrapped with floorMod, so any int picks a source: with three sources,
        // candidate 4 picks index 1 and candidate -1 picks index 2.
        int[] sources = displaySourcesForPool(pool);
        return sources.length == 0 ? null
            : machines.getStackInSlot(sources[Math.floorMod(candidate, sources.length)]);
    }

    public static String moduleName(ItemStack stack) {
        if (stack == null) return "";
        // Names a module after its controller stack when it has one, otherwise after the stack
        // itself; null gives an empty string.
        ItemStack controller = ItemBottledChaosMachineModule.controller(stack);
        return controller == null ? stack.func_82833_r() : controller.func_82833_r();
    }

    /**
     * Loads pending modules first so the UI never shows an empty handler while saved contents are
     * still waiting.
     */
    public ItemStackHandler machines() {
        loadPendingMachines();
        return machines;
    }

    public long requiredPoolMask() {
        return requiredPools;
    }

    public void setRequiredPoolMask(long mask) {
        requiredPools = withDependencies(mask);
    }

    public boolean isPoolRequired(int slot) {
        return (requiredPools & (1L << slot)) != 0;
    }

    /**
     * Same as setRequiredPoolMask, except pending modules are applied first.
     */
    public void updateRequiredPools(long mask) {
        loadPendingMachines();
        requiredPools = withDependencies(mask);
    }

    /**
     * Required pools that installed modules support, minus purification pools whose every source
     * holds more than the plant provides. Example: plant quantity 4 and a single purification
     * source of quantity 8 drops that pool; a second source of quantity 3 would keep it.
     */
    public long installedPoolMask() {
        loadPendingMachines();
        long mask = requiredPools & supportedPools;
        long plantQuantity = purificationPlantQuantity();
        for (int pool = 0; pool < poolCount(); pool++) {
            long bit = 1L << pool;
            // Only purification stages are checked; the plant slot itself is not in
            // purificationPools and so is never removed here.
            if ((purificationPools & bit) == 0) continue;
            boolean available = false;
            for (int slot : sourcesForPool(pool)) {
                if (machineQuantities[slot] <= plantQuantity) available = true;
            }
            if (!available) mask &= ~bit;
        }
        return mask;
    }

    /**
     * Largest quantity among modules serving the plant slot, or 0 when there is no plant slot or
     * none is installed; each purification source must not exceed it.
     */
    private long purificationPlantQuantity() {
        if (purificationPlantSlot < 0) return 0;
        long quantity = 0;
        for (int slot : sourcesForPool(purificationPlantSlot)) {
            quantity = Math.max(quantity, machineQuantities[slot]);
        }
        return quantity;
    }

    private static long quantity(ItemStack stack) {
        // A module reports its own stored quantity, a null stack 0, and any other stack falls back
        // to field_77994_a.
        return ItemBottledChaosMachineModule.isModule(stack)
            ? ItemBottledChaosMachineModule.quantity(stack)
            : stack == null ? 0L
                : stack.field_77994_a;
    }

    /** Parameter and upkeep data of the selected installed source of a pool. */
    public NBTTagCompound moduleParameters(int slot, int candidate,
                                           BottledChaosMachineParameters.Context context,
                                           List<BottledChaosUpkeep.Demand> activeDemands) {
        // Builds the per-pool detail data for display: the selected source slot and quantity, then
        // either the plant's requirement or the numeric profile and upkeep of the selected source.
        loadPendingMachines();
        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("slot", slot);
        if (slot < 0 || slot >= poolCount()) return data;
        int[] candidates = displaySourcesForPool(slot);
        // Uses the same floorMod wrap as poolStack, so the stack shown and the parameters shown
        // refer to the same module.
        int sourceSlot = candidates.length == 0 ? -1
            : candidates[Math.floorMod(candidate, candidates.length)];
        long quantity = sourceSlot < 0 ? 0L : machineQuantities[sourceSlot];
        data.func_74772_a("quantity", quantity);
        // The plant slot reports how much capacity the required purification pools need: the
        // largest quantity among their installed sources, counting each source as at least 1.
        if (isPurificationPlantSlot(slot)) {
            long needed = 0L;
            for (int pool = 0; pool < pools.length; pool++) {
                if (!isPoolRequired(pool) || !isPurificationPool(pools[pool])) continue;
                for (int installed : sourcesForPool(pool)) {
                    needed = Math.max(needed, Math.max(1L, machineQuantities[installed]));
                }
            }
            data.func_74772_a("needed", needed);
            return data;
        }
        if (sourceSlot < 0) return data;
        BottledChaosMachineParameters.InstalledSource source = machineSources[sourceSlot];
        boolean debug = (debugPools & (1L << sourceSlot)) != 0;
        int nativeSlot = slot;
        if (!debug) {
            // Recover the single real pool hidden behind a display pool.
            for (int i = 0; i < pools.length; i++) {
                if (displayPools[i] == slot
                    && (machineStructures[sourceSlot].poolMask() & (1L << i)) != 0) {
                    nativeSlot = i;
                    break;
                }
            }
        }
        RecipeMap<?> nativePool = pools[nativeSlot];
        data.func_74768_a("sourcePool", nativeSlot);
        data.func_74780_a("speed", machineSpeeds[sourceSlot]);
        // Parameters are evaluated only for a debug module or one with a source, and only when its
        // quantity is positive; otherwise the data holds just slot, quantity, sourcePool and
        // speed.
        if ((debug || source != null) && quantity > 0) {
            // Debug modules use default parameters at their slot speed; real sources are evaluated
            // for the native pool with recipe voltage 1 and no extra requirements.
            BottledChaosMachineParameters.Profile profile = debug ? BottledChaosSourceParameters.Evaluation
                .defaults(nativePool, machineSpeeds[sourceSlot], context.sourceOverclock()).profile()
                : BottledChaosMachineParameters
                    .evaluate(source, nativePool, 1L, context, BottledChaosSourceRequirements.NONE)
                    .profile();
            if (profile != null) {
                data.func_74757_a("numeric", true);
                data.func_74772_a("parallel", profile.parallel());
                data.func_74780_a("eu", profile.euMultiplier());
                data.func_74780_a("time", profile.timeMultiplier());
                data.func_74780_a("power", profile.powerMultiplier());
                data.func_74780_a("divisor", profile.timeDivisor());
                data.func_74768_a("sourceOverclock", context.sourceOverclock().getID());
                data.func_74772_a("heat", profile.heat());
                if (debug) {
                    // Debug modules report no upkeep.
                    data.func_74757_a("debug", true);
                    return data;
                }
            } else {
                // Fall back to a profile evaluated at 32 EU/t.
                profile = BottledChaosMachineParameters.evaluate(source, nativePool, 1L,
                        new BottledChaosMachineParameters.Context(32L, 32L, context.items(), context.fluids(),
                                context.masterTime(), context.masterEU(), context.masterParallel(),
                                context.masterOverclock(), context.wireless(), context.hasOverclockController()),
                        BottledChaosSourceRequirements.NONE)
                    .profile();
            }
            List<BottledChaosUpkeep.Demand> demands = new ArrayList<>();
            // Upkeep already active for this installation, taken from the running process, is
            // preferred over an estimate.
            for (BottledChaosUpkeep.Demand demand : activeDemands) {
                if (demand.installation() == sourceSlot) demands.add(demand);
            }
            // With no active demand, upkeep is estimated from the profile: for each fluid,
            // quantity times fluid amount, computed as BigInteger so large quantities cannot
            // overflow a long.
            if (demands.isEmpty() && profile != null
                    // Spinmatron sources show no upkeep.
                    && source.machine != BottledChaosMachineParameters.Machine.SPINMATRON) {
                for (FluidStack fluid : profile.upkeep()) {
                    if (fluid != null && fluid.amount > 0) demands.add(new BottledChaosUpkeep.Demand(poolKey(slot),
                        fluid, BigInteger.valueOf(quantity).multiply(BigInteger.valueOf(fluid.amount)),
                        profile.startupReserveSeconds(), profile.upkeepPeriodSeconds(), sourceSlot));
                }
            }
            NBTTagList upkeep = new NBTTagList();
            // Fluids are merged: the first demand of each fluid shows the highest per-second rate
            // among all demands for that fluid, later ones are skipped, and rates of zero or below
            // are left out.
            for (int i = 0; i < demands.size(); i++) {
                BottledChaosUpkeep.Demand demand = demands.get(i);
                boolean duplicate = false;
                for (int previous = 0; previous < i; previous++) {
                    if (demands.get(previous).fluid().isFluidEqual(demand.fluid())) duplicate = true;
                }
                if (duplicate) continue;
                // Show the highest rate among the demands for the same fluid.
                BigDecimal rate = demand.perSecond();
                for (BottledChaosUpkeep.Demand other : demands) {
                    if (other.fluid().isFluidEqual(demand.fluid())) rate = rate.max(other.perSecond());
                }
                if (rate.signum() <= 0) continue;
                NBTTagCompound entry = demand.fluid().writeToNBT(new NBTTagCompound());
                entry.func_74778_a("perSecond", rate.stripTrailingZeros().toPlainString());
                upkeep.func_74742_a(entry);
            }
            data.func_74782_a("upkeep", upkeep);
        }
        return data;
    }

    /**
     * Each call returns a fresh RuntimeParameters with its own evaluation cache and usage lists
     * over the shared snapshot, so results from one run never leak into the next.
     */
    public RuntimeParameters runtime(BottledChaosMachineParameters.Context context) {
        loadPendingMachines();
        if (configurationSnapshot == null) configurationSnapshot = new ConfigurationSnapshot();
        return new RuntimeParameters(configurationSnapshot, context);
    }

    /**
     * Frozen copy of slot state and of the candidate lists per pool, so module changes during
     * processing do not alter an evaluation in progress. The field initializers run before the
     * constructor body, and the arrays are cloned shallowly, so source objects are shared.
     */
    private final class ConfigurationSnapshot {

        private final long purificationPlantQuantity = purificationPlantQuantity();
        private final long[] quantities = machineQuantities.clone();
        private final long debugMask = debugPools;
        private final double[] speeds = machineSpeeds.clone();
        private final BottledChaosMachineParameters.InstalledSource[] sources = machineSources.clone();
        private final int[][] candidates = new int[poolCount()][];
        private ConfigurationSnapshot() {
            for (int pool = 0; pool < poolCount(); pool++) {
                candidates[pool] = sourcesForPool(pool);
            }
        }
    }

    /**
     * Source view for one processing run: it evaluates candidate installations per recipe map,
     * memoizes results and collects the upkeep and round-item demands of the sources actually
     * used.
     */
    public final class RuntimeParameters implements BottledChaosSourceParameters {

        private final ConfigurationSnapshot installed;
        private final BottledChaosMachineParameters.Context context;
        private final Map<SourceKey, Evaluation> evaluations = new HashMap<>();
        private final List<BottledChaosUpkeep.Demand> sourceUsage = new ArrayList<>();
        /**
         * Bit per module slot whose used evaluation was energy-only; each set bit becomes one item
         * demand in roundItemDemands.
         */
        private long roundItemSlots;

        private RuntimeParameters(ConfigurationSnapshot installed, BottledChaosMachineParameters.Context context) {
            this.installed = installed;
            this.context = context;
        }

        @Override
        public long normalizationVoltage(long recipeVoltage) {
            // Wireless processing runs at the input voltage.
            return context.wireless() ? context.inputVoltage() : recipeVoltage;
        }

        @Override
        public boolean normalizeSourceEnergy() {
            // Source energy is normalized exactly in wireless mode, matching normalizationVoltage.
            return context.wireless();
        }

        @Override
        public List<Evaluation> evaluateCandidates(RecipeMap<?> map, long recipeVoltage,
                                                   BottledChaosSourceRequirements requirements) {
            // A map that is not a registered pool gets one default evaluation at speed 1.0, and so
            // does a registered pool without candidates, so callers always receive at least one
            // entry.
            Integer pool = poolIndexes.get(map);
            if (pool == null) return Collections.singletonList(
                Evaluation.defaults(map, 1.0D, context.sourceOverclock())
            );
            List<Evaluation> results = new ArrayList<>();
            for (int installation : installed.candidates[pool]) {
                // Results are memoized by pool, installation, voltage and requirements, so
                // repeated queries in one run reuse an evaluation instead of recomputing it.
                SourceKey key = new SourceKey(pool, installation, recipeVoltage, requirements);
                results.add(evaluations.computeIfAbsent(
                    key,
                    ignored -> evaluate(pool, installation, map, recipeVoltage, requirements)
                ));
            }
            if (results.isEmpty()) results.add(
                Evaluation.defaults(map, 1.0D, context.sourceOverclock())
            );
            return results;
        }

        /**
         * Checks run in a fixed order and the first failing one is returned: purification
         * capacity, the debug shortcut, profile evaluation, then voltage, heat, glass, casing,
         * compression, heavy centrifuge, plasma and multi-step plasma.
         */
        private Evaluation evaluate(int slot, int installation, RecipeMap<?> map,
                                    long recipeVoltage, BottledChaosSourceRequirements requirements) {
            // A purification source larger than the plant's snapshot quantity is rejected before
            // evaluation, matching the filter in installedPoolMask.
            if ((purificationPools & (1L << slot)) != 0
                && installed.quantities[installation] > installed.purificationPlantQuantity) {
                return reject(slot, "purification_capacity",
                    installed.purificationPlantQuantity, installed.quantities[installation]);
            }
            // Debug installations skip all requirement checks and use default parameters at their
            // snapshot speed.
            if ((installed.debugMask & (1L << installation)) != 0) {
                Evaluation defaults = Evaluation.defaults(map, installed.speeds[installation],
                    context.sourceOverclock());
                return new Evaluation(defaults.profile(), defaults.quantitySpeedMultiplier(), false, -1, 0,
                    null, null, installation, true);
            }
            BottledChaosMachineParameters.Evaluation result = BottledChaosMachineParameters.evaluate(
                installed.sources[installation], map, recipeVoltage, context, requirements);
            BottledChaosMachineParameters.Profile profile = result.profile();
            if (profile == null) {
                return Evaluation.rejected(result.failure() != null ? result.failure()
                    : BottledChaosPoolFailure.of(poolKey(slot),
                    SimpleResultWithText.ofFailure("tst.machine.BottledChaos.result.invalid_source_configuration")));
            }
            // An explicit source voltage requirement wins over the recipe voltage; a negative
            // maximumRecipeTier disables the voltage check. Example: maximum tier 5 rejects any
            // required voltage above GTValues.V[5].
            long requiredVoltage = requirements.requiredSourceVoltage() > 0L
                ? requirements.requiredSourceVoltage() : recipeVoltage;
            if (profile.maximumRecipeTier() >= 0
                && requiredVoltage > GTValues.V[profile.maximumRecipeTier()]) {
                return reject(slot, "voltage", GTValues.V[profile.maximumRecipeTier()], requiredVoltage);
            }
            if (requirements.heat() > profile.heat()) {
                return reject(slot, "heat", profile.heat(), requirements.heat());
            }
            if (requirements.glassTier() > profile.glassTier()) {
                return reject(slot, "glass", profile.glassTier(), requirements.glassTier());
            }
            // Casing and compression are compared only when the requirement is positive, while
            // heat, glass and plasma are compared directly.
            if (requirements.casingTier() > 0 && requirements.casingTier() > profile.casingTier()) {
                return reject(slot, "casing", profile.casingTier(), requirements.casingTier());
            }
            if (requirements.compressionTier() > 0
                && requirements.compressionTier() > profile.compressionTier()) {
                return reject(slot, "compression", profile.compressionTier(), requirements.compressionTier());
            }
            if (requirements.heavyCentrifuge() && !profile.heavyCentrifuge()) {
                return reject(slot, "heavy_centrifuge", 0, 1);
            }
            if (requirements.plasmaTier() > profile.plasmaTier()) {
                return reject(slot, "plasma", profile.plasmaTier(), requirements.plasmaTier());
            }
            if (requirements.multiStepPlasma() && !profile.multiStepPlasma()) {
                return reject(slot, "multi_step_plasma", 0, 1);
            }
            // For the naquadah fuel refinery, maximum overclocks equal the casing tiers above the
            // requirement, e.g. casing 4 against required 2 gives 2; fusion crafting derives
            // perfect overclocks the same way. Both are floored at 0.
            int maximum = map == GoodGeneratorRecipeMaps.naquadahFuelRefineFactoryRecipes
                ? Math.max(0, profile.casingTier() - requirements.casingTier())
                : profile.maximumOverclocks();
            int perfect = map == DEFCRecipes.fusionCraftingRecipes
                ? Math.max(0, profile.casingTier() - requirements.casingTier())
                : profile.perfectOverclocks();
            // With four heliocasts the evaluation carries the four values base to base + 3 in
            // place of null.
            int base = profile.maximumOverclocks();
            return new Evaluation(
                profile,
                installed.speeds[installation],
                installed.sources[installation].original instanceof TST_MiracleDoor,
                maximum,
                perfect,
                installed.sources[installation].fourHeliocasts
                    ? new int[] { base, base + 1, base + 2, base + 3 } : null,
                null,
                installation,
                installed.sources[installation].upgrades.ingotMold
            );
        }

        /**
         * Wraps a failed comparison as a pool failure under the pool's key, naming the parameter
         * with the available and required values, e.g. heat 5000 against 6000.
         */
        private Evaluation reject(int slot, String parameter, long available, long required) {
            return Evaluation.rejected(BottledChaosPoolFailure.parameter(
                poolKey(slot), parameter, available, required
            ));
        }

        @Override
        public boolean isSourceAvailable(RecipeMap<?> map) {
            // Looks only at snapshot candidates, so a purification source that evaluate later
            // rejects for capacity still counts as available here.
            Integer slot = poolIndexes.get(map);
            return slot != null && installed.candidates[slot].length > 0;
        }

        @Override
        public void resetSourceUsage() {
            sourceUsage.clear();
            roundItemSlots = 0L;
        }

        @Override
        public void recordSourceUsage(RecipeMap<?> map, Evaluation source) {
            Integer slot = poolIndexes.get(map);
            BottledChaosMachineParameters.Profile profile = source.profile();
            int installation = source.installation();
            // Evaluations without a registered map, a profile or a real installation record
            // nothing, so default evaluations add no upkeep.
            if (slot == null || profile == null || installation < 0) return;
            if (source.energyOnly()) roundItemSlots |= 1L << installation;
            for (FluidStack fluid : profile.upkeep()) {
                if (fluid != null && fluid.amount > 0) {
                    // One demand per positive fluid, sized by the installation's snapshot quantity
                    // times the fluid amount in BigInteger, tagged with the installation so
                    // moduleParameters can show it.
                    sourceUsage.add(new BottledChaosUpkeep.Demand(
                        poolKey(slot),
                        fluid,
                        BigInteger.valueOf(installed.quantities[installation])
                            .multiply(BigInteger.valueOf(fluid.amount)),
                        profile.startupReserveSeconds(),
                        profile.upkeepPeriodSeconds(),
                        installation
                    ));
                }
            }
        }

        @Override
        public List<BottledChaosUpkeep.Demand> upkeepDemands() {
            // Returns an unmodifiable copy, so callers cannot change the recorded usage and later
            // records do not show through.
            return Collections.unmodifiableList(new ArrayList<>(sourceUsage));
        }

        @Override
        public List<BottledChaosUpkeep.ItemDemand> roundItemDemands() {
            if (roundItemSlots == 0L) return Collections.emptyList();
            List<BottledChaosUpkeep.ItemDemand> demands = new ArrayList<>();
            // Each flagged slot yields one CRITICAL_PHOTON demand equal to its module quantity,
            // labelled with the pool keys its structure serves.
            for (int slot = 0; slot < MODULE_SLOTS; slot++) {
                if ((roundItemSlots & (1L << slot)) == 0L) continue;
                demands.add(new BottledChaosUpkeep.ItemDemand(
                    poolKeys(installed.sources[slot].structure.poolMask()),
                    MiscHelper.CRITICAL_PHOTON,
                    installed.quantities[slot]
                ));
            }
            return demands;
        }
    }

    public void save(NBTTagCompound nbt) {
        // Pending modules are applied first when possible, so the pending branch below is taken
        // only while no pools are registered.
        loadPendingMachines();
        nbt.func_74768_a("bottledChaosModuleSlotLimit", moduleSlotLimit);
        // A tag still pending (no pools selected yet) is written back as it was, so its modules are kept.
        if (pendingMachines != null) {
            nbt.func_74782_a("bottledChaosModules", pendingMachines.func_150295_c("bottledChaosModules", 10).func_74737_b());
            return;
        }
        NBTTagList items = new NBTTagList();
        // Empty slots are skipped and each saved stack carries its slot index, which
        // loadPendingMachines uses to put it back.
        for (int slot = 0; slot < MODULE_SLOTS; slot++) {
            ItemStack stack = machines.getStackInSlot(slot);
            if (stack == null) continue;
            NBTTagCompound item = stack.func_77955_b(new NBTTagCompound());
            // Count is stored as an int, which loadPendingMachines reads back as an int, so stack
            // sizes up to MACHINE_LIMIT round-trip.
            item.func_74768_a("Count", stack.field_77994_a);
            item.func_74768_a("slot", slot);
            items.func_74742_a(item);
        }
        nbt.func_74782_a("bottledChaosModules", items);
    }

    public void load(NBTTagCompound nbt) {
        // The slot limit is applied before modules are restored so the refresh triggered by each
        // slot sees the right limit; a stored value below 6 clamps to BASE_MODULE_SLOTS.
        setModuleSlotLimit(nbt.func_74762_e("bottledChaosModuleSlotLimit"));
        // The whole tag is kept as pending and applied at once, or later through any accessor once
        // pools exist.
        pendingMachines = (NBTTagCompound) nbt.func_74737_b();
        loadPendingMachines();
    }

    private void loadPendingMachines() {
        // Nothing happens until initialize has registered pools; the pending tag is kept
        // meanwhile.
        if (pendingMachines == null || pools.length == 0) return;
        NBTTagList items = pendingMachines.func_150295_c(
            "bottledChaosModules",
            10
        );
        // Pending is cleared before slots are set, because each set runs onContentsChanged and the
        // owner callback; a callback that reached this method again would otherwise restart the
        // load.
        pendingMachines = null;
        // All slots are cleared first, so slots missing from the tag end up empty instead of
        // keeping old contents.
        for (int slot = 0; slot < MODULE_SLOTS; slot++) {
            machines.setStackInSlot(slot, null);
        }
        for (int i = 0; i < items.func_74745_c(); i++) {
            NBTTagCompound item = items.func_150305_b(i);
            int slot = item.func_74762_e("slot");
            // Entries with a slot outside 0 to MODULE_SLOTS - 1 are skipped; a negative count is
            // raised to 0.
            if (slot < 0 || slot >= MODULE_SLOTS) continue;
            ItemStack stack = ItemStack.func_77949_a(item);
            if (stack != null) stack.field_77994_a = Math.max(
                0,
                item.func_74762_e("Count")
            );
            machines.setStackInSlot(slot, stack);
        }
    }

    /**
     * Memoization key for evaluations. Its equality covers all four fields, and requirements are
     * compared with equals, so a cache hit needs equal requirement objects and not only the same
     * instance.
     */
    private static final class SourceKey {

        private final int pool;
        private final int installation;
        private final long voltage;
        private final BottledChaosSourceRequirements requirements;

        private SourceKey(int pool, int installation, long voltage,
                          BottledChaosSourceRequirements requirements) {
            this.pool = pool;
            this.installation = installation;
            this.voltage = voltage;
            this.requirements = requirements;
        }

        @Override
        public String toString() {
            return "SourceKey[pool=" + pool + ",installation=" + installation + ",voltage=" + voltage
                + ",requirements=" + requirements + "]";
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, so equal keys always hash alike.
            int result = pool;
            result = 31 * result + installation;
            result = 31 * result + Long.hashCode(voltage);
            result = 31 * result + Objects.hashCode(requirements);
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || other.getClass() != getClass()) return false;
            SourceKey key = (SourceKey) other;
            return key.pool == pool && key.installation == installation && key.voltage == voltage
                && Objects.equals(key.requirements, requirements);
        }
    }
}
