/*
 * Bills recurring fluid upkeep and checks one-off item costs for bottled chaos pools.
 * setActiveDemands turns the current fluid demands into bills, with one bill per rate key. advance
 * counts each active bill down once per call, and a bill whose counter is zero is due, which
 * needsPayment reports. prepare works out what paying every due bill would take from the fluid
 * inputs, and the returned Transaction applies it in two commit steps. checkStart runs a dry check
 * before a start, and save/load plus the static helpers keep bills, demands and item costs in NBT.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure.missingItem;
import static gregtech.api.recipe.check.CheckRecipeResultRegistry.SUCCESSFUL;
import static gregtech.api.util.GTUtility.areStacksEqual;
import static gregtech.api.util.GTUtility.copyAmount;

import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.FluidStackLong;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase.ItemStackLong;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.result.BottledChaosPoolFailure;

import gregtech.api.recipe.check.CheckRecipeResult;
import gregtech.api.recipe.check.CheckRecipeResultRegistry;
import gregtech.api.util.GTUtility.FluidId;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.StringJoiner;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fluids.FluidStack;

/**
 * Holds two pieces of state: bills keeps every bill created so far, and activeBills lists the ones
 * matching the demands last passed to setActiveDemands.
 */
public final class BottledChaosUpkeep {
    /**
     * A one-off item cost charged to a pool.
     */
    public record ItemDemand(String pool, ItemStack item, long amount) {

        /**
         * Stores a one-item copy, so the requested quantity lives only in amount.
         */
        public ItemDemand {
            item = copyAmount(1, item);
        }
    }

    /**
     * Identifies one bill, keyed by pool, fluid identity, period and installation.
     */
    private record RateKey(String pool, FluidId fluid, int periodSeconds, int installation) {

        @Override
        public boolean equals(Object object) {
            // An installation of zero or more makes the pool name irrelevant, so demands from
            // different pools share one bill when they share installation, fluid and period; a
            // negative installation compares by pool instead.
            if (!(object instanceof RateKey key) || this.installation != key.installation
                || (this.installation < 0 && !this.pool.equals(key.pool))
                || !this.fluid.equals(key.fluid)
                || this.periodSeconds != key.periodSeconds) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same field that equals compares, either the installation or the pool, so
            // the two stay consistent.
            return Objects
                .hash(this.installation >= 0 ? Integer.valueOf(this.installation) : this.pool, this.fluid, periodSeconds);
        }
    }

    /**
     * A recurring fluid cost: amount is charged once per period, and startupReserveSeconds sets
     * how much must be available before starting.
     */
    public record Demand(String pool, FluidStack fluid, BigInteger amount, int startupReserveSeconds,
        int periodSeconds, int installation) {

        /**
         * Installation -1 makes the bill key by pool name.
         */
        public Demand(String pool, FluidStack fluid, BigInteger amount, int startupReserveSeconds,
            int periodSeconds) {
            this(pool, fluid, amount, startupReserveSeconds, periodSeconds, -1);
        }

        /**
         * Treats the amount as a per-second charge, with a one-second reserve and a one-second
         * period.
         */
        public Demand(String pool, FluidStack fluid, BigInteger perSecond) {
            this(
                pool,
                fluid,
                perSecond,
                1,
                1);
        }

        public Demand(String pool, FluidStack fluid, BigInteger perSecond, int startupReserveSeconds) {
            this(
                pool,
                fluid,
                perSecond,
                startupReserveSeconds,
                1);
        }

        /**
         * Every constructor ends here, including the calls made by loadDemands, so the checks
         * below hold for every Demand.
         */
        public Demand {
            fluid = copyAmount(1, fluid);
            // Reserves below one second are raised to one, so a start always needs at least one
            // full period.
            startupReserveSeconds = Math.max(1, startupReserveSeconds);
            // Only periods of 1 and 5 seconds are accepted, and load and loadDemands skip entries
            // with any other period.
            if (periodSeconds != 1 && periodSeconds != 5) {
                throw new IllegalArgumentException("Unsupported upkeep period");
            }
        }

        /**
         * Dividing by 1 or 5 always gives a terminating decimal, so the unscaled divide cannot
         * throw; for example 10 per 5 s gives 2.
         */
        public BigDecimal perSecond() {
            return new BigDecimal(amount).divide(BigDecimal.valueOf(this.periodSeconds));
        }
    }

    /**
     * Insertion-ordered, so save writes bills in the order they were first created.
     */
    private final Map<RateKey, Bill> bills = new LinkedHashMap<>();
    private final List<Bill> activeBills = new ArrayList<>();

    /**
     * All or nothing: demands are matched greedily against a scratch copy of the stack sizes, and
     * inputs is only rewritten once every demand is covered. For example, inputs of 3 and 4
     * matching items against a demand of 5 leave 0 and 2.
     */
    public static CheckRecipeResult consumeRoundItems(List<ItemDemand> demands, ItemStackLong[] inputs) {
        long[] remaining = Arrays.stream(inputs)
            .mapToLong(ItemStackLong::stackSize)
            .toArray();
        for (ItemDemand demand : demands) {
            long needed = demand.amount;
            for (int i = 0; needed > 0 && i < inputs.length; i++) {
                if (areStacksEqual(inputs[i].itemStack(), demand.item)) {
                    long taken = Math.min(needed, remaining[i]);
                    remaining[i] -= taken;
                    needed -= taken;
                }
            }
            // Returns before the write-back below, so a shortfall leaves the inputs untouched and
            // reports the quantity still missing.
            if (needed > 0) {
                return missingItem(demand.pool, demand.item, needed);
            }
        }
        // The array is changed in place, so the caller sees the reduced stacks through its own
        // array.
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new ItemStackLong(inputs[i].itemStack(), remaining[i]);
        }
        return SUCCESSFUL;
    }

    private static RateKey key(Demand demand) {
        return new RateKey(demand.pool, fluidId(demand.fluid), demand.periodSeconds, demand.installation);
    }

    private static final class Bill {

        private final RateKey key;
        private BigInteger amount;
        private int remainingTicks;

        private Bill(RateKey key, BigInteger amount) {
            this.key = key;
            this.amount = amount;
        }
    }

    /**
     * Builds the fluid identity from the fluid and its NBT tag, with null passed as the middle
     * argument, so bills compare fluids by identity and not by stack.
     */
    private static FluidId fluidId(FluidStack fluid) {
        return FluidId.createNoCopy(fluid.getFluid(), null, fluid.tag);
    }

    /**
     * When several demands share a key, the largest amount wins. Existing bills are reused so
     * their countdown survives, and a newly created bill starts at zero ticks, which makes it due
     * at once.
     */
    public void setActiveDemands(List<Demand> active) {
        Map<RateKey, BigInteger> rates = new LinkedHashMap<>();
        for (Demand demand : active) {
            rates.merge(key(demand), demand.amount, BigInteger::max);
        }
        this.activeBills.clear();
        rates.forEach((key, rate) -> {
            Bill bill = this.bills.computeIfAbsent(key, ignored -> new Bill(key, rate));
            // A changed rate resets the countdown to zero, so the new rate is paid right away and
            // the old payment does not carry over.
            if (!bill.amount.equals(rate)) {
                bill.amount = rate;
                bill.remainingTicks = 0;
            }
            this.activeBills.add(bill);
        });
    }

    /**
     * True when any active bill has reached zero ticks.
     */
    public boolean needsPayment() {
        for (Bill bill : this.activeBills) {
            if (bill.remainingTicks == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds up the per-second rate of every active bill for each fluid. For example, 10 per 5 s and
     * 3 per 1 s of the same fluid show as 5 L/s.
     */
    public String activeFluidText() {
        Map<FluidId, BigDecimal> rates = new LinkedHashMap<>();
        for (Bill bill : this.activeBills) {
            rates.merge(
                bill.key.fluid,
                new BigDecimal(bill.amount).divide(BigDecimal.valueOf(bill.key.periodSeconds)),
                BigDecimal::add);
        }
        StringJoiner lines = new StringJoiner("\n");
        rates.forEach(
            (fluid, rate) -> lines.add(
                fluid.getFluidStack()
                    .getLocalizedName() + ": " + rate.stripTrailingZeros()
                    .toPlainString() + " L/s"));
        return lines.toString();
    }

    /**
     * Writes each item stack's own NBT, then adds the pool and amount keys to the same compound.
     */
    public static NBTTagList saveItems(List<ItemDemand> items) {
        NBTTagList list = new NBTTagList();
        for (ItemDemand item : items) {
            NBTTagCompound tag = item.item.func_77955_b(new NBTTagCompound());
            tag.func_74778_a("pool", item.pool);
            tag.func_74772_a("amount", item.amount);
            list.func_74742_a(tag);
        }
        return list;
    }

    public static List<ItemDemand> loadItems(NBTTagList list) {
        List<ItemDemand> items = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            ItemStack item = ItemStack.func_77949_a(tag);
            // Drops entries whose stack cannot be read back or whose amount is not positive.
            if (item != null && tag.func_74763_f("amount") > 0) {
                items.add(new ItemDemand(tag.func_74779_i("pool"), item, tag.func_74763_f("amount")));
            }
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Called once per tick; each active bill's counter falls by one and becomes due on reaching
     * zero.
     */
    public void advance() {
        for (Bill bill : this.activeBills) {
            bill.remainingTicks--;
        }
    }

    /**
     * A dry run that changes neither the inputs nor the bills. For active demands it counts only
     * those with no bill, a due bill or a changed rate. For starting demands it adds the startup
     * reserve. The totals are then checked against the inputs per fluid.
     */
    public CheckRecipeResult checkStart(List<Demand> active, List<Demand> starting, FluidStackLong[] inputs) {
        Map<RateKey, BigInteger> needed = new LinkedHashMap<>();
        for (Demand demand : active) {
            RateKey key = key(demand);
            Bill bill = this.bills.get(key);
            if (bill == null || bill.remainingTicks == 0 || !bill.amount.equals(demand.amount)) {
                needed.merge(key, demand.amount, BigInteger::max);
            }
        }
        // For example, a 12 s reserve on a 5 s period gives (12-1)/5+1 = 3 periods, so an amount
        // of 100 needs 300.
        for (Demand demand : starting) {
            // reserve enough whole periods to cover the startup reserve
            needed.merge(
                key(demand),
                demand.amount.multiply(
                    BigInteger.valueOf(
                        (demand.startupReserveSeconds - 1L) / demand.periodSeconds + 1L)),
                BigInteger::max);
        }
        Map<FluidId, BigInteger> amounts = new LinkedHashMap<>();
        // Different keys on the same fluid draw from the same inputs, so their needs are added
        // together before comparing.
        needed.forEach((rateKey, amount) -> amounts.merge(rateKey.fluid, amount, BigInteger::add));
        for (int i = 0; i < inputs.length; i++) {
            final long available = inputs[i].amount();
            // Inputs with a fluid that nothing needs are ignored, and several inputs of the same
            // fluid each reduce the shortfall.
            amounts.computeIfPresent(fluidId(inputs[i].fluidStack()), (fluid, amount) -> amount.subtract(BigInteger.valueOf(available)));
        }
        // The first fluid still short is reported, naming every pool that asked for it.
        for (Entry<FluidId, BigInteger> entry : amounts.entrySet()) {
            if (entry.getValue()
                .signum() > 0) {
                return missingFluid(needed, entry.getKey(), entry.getValue());
            }
        }
        return SUCCESSFUL;
    }

    /**
     * Joins with ";" the pools of every key with a positive need on this fluid, and reports that
     * fluid's total shortfall.
     */
    private static CheckRecipeResult missingFluid(Map<RateKey, BigInteger> needed, FluidId fluid, BigInteger amount) {
        StringJoiner pools = new StringJoiner(";");
        for (Entry<RateKey, BigInteger> entry : needed.entrySet()) {
            if (entry.getValue()
                .signum() > 0
                && entry.getKey().fluid()
                    .equals(fluid)) {
                pools.add(
                    entry.getKey()
                        .pool());
            }
        }
        return BottledChaosPoolFailure.missingFluid(pools.toString(), fluid.getFluidStack(), amount);
    }

    /**
     * Works only on a scratch copy of the amounts; nothing changes until the returned Transaction
     * is committed. Due bills on the same fluid are added together and taken greedily, in input
     * order, from every input that matches.
     */
    public Transaction prepare(FluidStackLong[] inputs) {
        Map<RateKey, BigInteger> perPool = new LinkedHashMap<>();
        Map<FluidId, BigInteger> amounts = new LinkedHashMap<>();
        List<Bill> due = new ArrayList<>();
        for (Bill bill : this.activeBills) {
            if (bill.remainingTicks != 0) {
                continue;
            }
            due.add(bill);
            perPool.put(bill.key, bill.amount);
            amounts.merge(bill.key.fluid, bill.amount, BigInteger::add);
        }
        long[] remaining = Arrays.stream(inputs)
            .mapToLong(FluidStackLong::amount)
            .toArray();
        for (Entry<FluidId, BigInteger> entry : amounts.entrySet()) {
            BigInteger needed = entry.getValue();
            for (int i = 0; needed.signum() > 0 && i < inputs.length; i++) {
                if (entry.getKey()
                    .matches(inputs[i].fluidStack())) {
                    // The smaller value never exceeds remaining[i], which is a long, so
                    // longValueExact cannot overflow.
                    long taken = needed.min(BigInteger.valueOf(remaining[i]))
                        .longValueExact();
                    remaining[i] -= taken;
                    needed = needed.subtract(BigInteger.valueOf(taken));
                }
            }
            // A failed transaction holds only the result; its inputs, remaining and due are null.
            if (needed.signum() > 0) {
                return new Transaction(missingFluid(perPool, entry.getKey(), needed), null, null, null);
            }
        }
        // Keeps the caller's own inputs array, so commitInputs writes into the array passed to
        // prepare.
        return new Transaction(CheckRecipeResultRegistry.SUCCESSFUL, inputs, remaining, due);
    }

    /**
     * Keeps the amounts computed in prepare and the bills that were due, so the new amounts and
     * the reset countdowns can be applied separately.
     */
    public static final class Transaction {

        private final CheckRecipeResult result;
        private final FluidStackLong[] inputs;
        private final long[] remaining;
        private final List<Bill> due;

        private Transaction(CheckRecipeResult result, FluidStackLong[] inputs, long[] remaining, List<Bill> due) {
            this.inputs = inputs;
            this.result = result;
            this.remaining = remaining;
            this.due = due;
        }

        public CheckRecipeResult result() {
            return this.result;
        }

        /**
         * Replaces each input's amount with the value computed in prepare, ignoring any change
         * made to the array since then.
         */
        public void commitInputs() {
            for (int i = 0; i < inputs.length; i++) {
                inputs[i] = new FluidStackLong(inputs[i].fluidStack(), remaining[i]);
            }
        }

        /**
         * Restarts each paid bill at 20 ticks per second of its period, for example 100 ticks for
         * a 5 s period.
         */
        public void commitAccounting() {
            for (Bill bill : this.due) {
                bill.remainingTicks = 20 * bill.key.periodSeconds;
            }
        }
    }

    public NBTTagList save() {
        NBTTagList list = new NBTTagList();
        for (Bill bill : this.bills.values()) {
            // Due bills are not saved. A missing bill is recreated as due by setActiveDemands, and
            // checkStart treats a missing bill as needing payment, so the result is the same.
            if (bill.remainingTicks == 0) {
                continue;
            }
            NBTTagCompound tag = bill.key.fluid.getFluidStack()
                .writeToNBT(new NBTTagCompound());
            tag.func_74778_a("pool", bill.key.pool);
            tag.func_74768_a("installation", bill.key.installation);
            tag.func_74768_a("periodSeconds", bill.key.periodSeconds);
            // The rate is stored as the BigInteger's two's-complement bytes, which load reads back
            // with the matching signed constructor.
            tag.func_74773_a("rate", bill.amount.toByteArray());
            tag.func_74768_a("remainingTicks", bill.remainingTicks);
            list.func_74742_a(tag);
        }
        return list;
    }

    /**
     * Rebuilds only the bill map; activeBills stays empty, so needsPayment and advance do nothing
     * until setActiveDemands runs again.
     */
    public void load(NBTTagList list) {
        this.bills.clear();
        this.activeBills.clear();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            FluidStack fluid = FluidStack.loadFluidStackFromNBT(tag);
            byte[] rate = tag.func_74770_j("rate");
            int periodSeconds = tag.func_74762_e("periodSeconds");
            // Skips entries with no readable fluid, no rate bytes or a period other than 1 or 5.
            if (fluid == null || rate.length == 0
                || periodSeconds != 1 && periodSeconds != 5) {
                continue;
            }
            RateKey key = new RateKey(
                tag.func_74779_i("pool"),
                fluidId(fluid),
                periodSeconds,
                tag.func_74762_e("installation"));
            Bill bill = new Bill(key, new BigInteger(rate));
            bill.remainingTicks = tag.func_74762_e("remainingTicks");
            this.bills.put(key, bill);
        }
    }

    /**
     * Stores each demand's one-unit fluid stack together with its pool, installation, reserve,
     * period and rate bytes.
     */
    public static NBTTagList saveDemands(List<Demand> demands) {
        NBTTagList list = new NBTTagList();
        for (Demand demand : demands) {
            NBTTagCompound tag = demand.fluid.writeToNBT(new NBTTagCompound());
            tag.func_74778_a("pool", demand.pool);
            tag.func_74768_a("installation", demand.installation);
            tag.func_74768_a("startupReserveSeconds", demand.startupReserveSeconds);
            tag.func_74768_a("periodSeconds", demand.periodSeconds);
            tag.func_74773_a("rate", demand.amount.toByteArray());
            list.func_74742_a(tag);
        }
        return list;
    }

    public static List<Demand> loadDemands(NBTTagList list) {
        List<Demand> demands = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            FluidStack fluid = FluidStack.loadFluidStackFromNBT(tag);
            byte[] rate = tag.func_74770_j("rate");
            int periodSeconds = tag.func_74762_e("periodSeconds");
            if (fluid == null || rate.length <= 0 || periodSeconds != 1
                && periodSeconds != 5) {
                continue;
            }
            // The rate bytes are read as an unsigned magnitude, and each entry goes through the
            // Demand checks again, which also raises a stored reserve below one second to one.
            demands.add(
                new Demand(
                    tag.func_74779_i("pool"),
                    fluid,
                    new BigInteger(1, rate),
                    tag.func_74762_e("startupReserveSeconds"),
                    periodSeconds,
                    tag.func_74762_e("installation")));
        }
        return Collections.unmodifiableList(demands);
    }
}
