// Stand-in for GregTech's GTUtility, written from this project's calls.
package gregtech.api.util;

import java.util.Objects;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

import gregtech.api.enums.GTValues;
import gregtech.api.items.StandInContent;
import gregtech.common.items.ItemIntegratedCircuit;

public class GTUtility {

    /** Stand-in item that shows a fluid in a slot; the fluid's name and amount are in its NBT. */
    private static final Item FLUID_DISPLAY = StandInContent.item("gregtech:gt.display.fluid");

    public static boolean isStackValid(ItemStack stack) {
        return stack != null && stack.func_77973_b() != null && stack.field_77994_a >= 0;
    }

    public static boolean areStacksEqual(ItemStack a, ItemStack b) {
        return areStacksEqual(a, b, false);
    }

    /** Same item and damage (either may be the wildcard) and, unless ignored, the same NBT. */
    public static boolean areStacksEqual(ItemStack a, ItemStack b, boolean ignoreNBT) {
        return a != null && b != null && a.func_77973_b() == b.func_77973_b()
            && (a.func_77960_j() == b.func_77960_j() || a.func_77960_j() == OreDictionary.WILDCARD_VALUE
                || b.func_77960_j() == OreDictionary.WILDCARD_VALUE)
            && (ignoreNBT || Objects.equals(a.func_77978_p(), b.func_77978_p()));
    }

    /** A copy of the given size, at most the item's stack limit. */
    public static ItemStack copyAmount(long amount, ItemStack stack) {
        if (stack == null) return null;
        return copyAmountUnsafe(Math.min(amount, stack.func_77976_d()), stack);
    }

    /** A copy of the given size, which may pass the item's stack limit. */
    public static ItemStack copyAmountUnsafe(long amount, ItemStack stack) {
        if (stack == null) return null;
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = (int) Math.min(Integer.MAX_VALUE, Math.max(0, amount));
        return copy;
    }

    public static FluidStack copyAmount(int amount, FluidStack fluid) {
        if (fluid == null) return null;
        FluidStack copy = fluid.copy();
        copy.amount = Math.max(0, amount);
        return copy;
    }

    public static ItemStack[] copyItemArray(ItemStack[] stacks) {
        ItemStack[] copy = new ItemStack[stacks.length];
        for (int i = 0; i < stacks.length; i++) copy[i] = stacks[i] == null ? null : stacks[i].func_77946_l();
        return copy;
    }

    public static FluidStack[] copyFluidArray(FluidStack[] fluids) {
        FluidStack[] copy = new FluidStack[fluids.length];
        for (int i = 0; i < fluids.length; i++) copy[i] = fluids[i] == null ? null : fluids[i].copy();
        return copy;
    }

    public static void saveItem(NBTTagCompound tag, String key, ItemStack stack) {
        if (stack != null) tag.func_74782_a(key, stack.func_77955_b(new NBTTagCompound()));
    }

    public static ItemStack loadItem(NBTTagCompound tag, String key) {
        return tag.func_74764_b(key) ? ItemStack.func_77949_a(tag.func_74775_l(key)) : null;
    }

    /** The stand-in world holds no item entities, so a dropped stack leaves the game. */
    public static void dropItemToBlockPos(World world, int x, int y, int z, ItemStack stack) {}

    /** The lowest tier whose voltage reaches the given one. */
    public static byte getTier(long voltage) {
        byte tier = 0;
        while (tier < GTValues.V.length - 1 && GTValues.V[tier] < voltage) tier++;
        return tier;
    }

    public static String getColoredTierNameFromTier(byte tier) {
        // The plain name from VN is returned, with the tier clamped to its range; GregTech puts
        // the tier's chat colour in front of the name.
        return GTValues.VN[Math.max(0, Math.min(tier, GTValues.VN.length - 1))];
    }

    public static String getColoredTierNameFromVoltage(long voltage) {
        return getColoredTierNameFromTier(getTier(voltage));
    }

    public static ItemStack getIntegratedCircuit(int config) {
        return new ItemStack(ItemIntegratedCircuit.INSTANCE, 0, config);
    }

    public static boolean isAnyIntegratedCircuit(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof ItemIntegratedCircuit;
    }

    public static ItemStack getFluidDisplayStack(Fluid fluid) {
        return fluid == null ? null : getFluidDisplayStack(new FluidStack(fluid, 0), false);
    }

    public static ItemStack getFluidDisplayStack(FluidStack fluid, boolean useStackSize) {
        if (fluid == null || fluid.getFluid() == null) return null;
        ItemStack stack = new ItemStack(FLUID_DISPLAY, 1, fluid.getFluidID());
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("mFluidName", fluid.getFluid()
            .getName());
        tag.func_74772_a("mFluidDisplayAmount", useStackSize ? fluid.amount : 0);
        stack.func_77982_d(tag);
        return stack;
    }

    public static FluidStack getFluidFromDisplayStack(ItemStack stack) {
        if (stack == null || stack.func_77973_b() != FLUID_DISPLAY || stack.func_77978_p() == null) return null;
        Fluid fluid = FluidRegistry.getFluid(stack.func_77978_p()
            .func_74779_i("mFluidName"));
        return fluid == null ? null
            : new FluidStack(fluid, (int) stack.func_77978_p()
                .func_74763_f("mFluidDisplayAmount"));
    }

    /** A filled container is a copy of the empty one holding the fluid in its "Fluid" tag. */
    public static ItemStack fillFluidContainer(FluidStack fluid, ItemStack container, boolean removeFluidDirectly,
        boolean checkIFluidContainerItems) {
        // checkIFluidContainerItems is ignored and no capacity is checked, so any container not
        // already holding a "Fluid" tag is filled with the whole stack; GregTech fills only
        // containers known to Forge's FluidContainerRegistry or, when the flag is set,
        // IFluidContainerItem, and returns null for others.
        if (fluid == null || container == null || getFluidForFilledItem(container, true) != null) return null;
        ItemStack filled = copyAmount(1, container);
        NBTTagCompound tag = filled.func_77978_p() == null ? new NBTTagCompound()
            : (NBTTagCompound) filled.func_77978_p()
                .func_74737_b();
        tag.func_74782_a("Fluid", fluid.writeToNBT(new NBTTagCompound()));
        filled.func_77982_d(tag);
        // removeFluidDirectly empties the whole stack here, where GregTech subtracts only the
        // amount the container takes.
        if (removeFluidDirectly) fluid.amount = 0;
        return filled;
    }

    public static FluidStack getFluidForFilledItem(ItemStack stack, boolean checkIFluidContainerItems) {
        // Only the "Fluid" tag written by fillFluidContainer is read; GregTech asks Forge's
        // FluidContainerRegistry and, when the flag is set, IFluidContainerItem.
        if (stack == null || stack.func_77978_p() == null || !stack.func_77978_p()
            .func_74764_b("Fluid")) return null;
        return FluidStack.loadFluidStackFromNBT(stack.func_77978_p()
            .func_74775_l("Fluid"));
    }

    /** An item kind: item, damage and NBT, with value equality; the stack size is not part of it. */
    public static final class ItemId {

        private final Item item;
        private final int metaData;
        private final NBTTagCompound nbt;

        private ItemId(Item item, int metaData, NBTTagCompound nbt) {
            this.item = item;
            this.metaData = metaData;
            this.nbt = nbt;
        }

        public static ItemId create(ItemStack stack) {
            NBTTagCompound tag = stack.func_77978_p();
            return new ItemId(stack.func_77973_b(), stack.func_77960_j(),
                tag == null ? null : (NBTTagCompound) tag.func_74737_b());
        }

        public static ItemId createNoCopy(ItemStack stack) {
            return new ItemId(stack.func_77973_b(), stack.func_77960_j(), stack.func_77978_p());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemId other && item == other.item && metaData == other.metaData
                && Objects.equals(nbt, other.nbt);
        }

        @Override
        public int hashCode() {
            return Objects.hash(System.identityHashCode(item), metaData, nbt);
        }
    }

    /** A fluid kind: fluid, NBT and an optional amount, with value equality. */
    public static final class FluidId {

        private final Fluid fluid;
        private final Integer amount;
        private final NBTTagCompound nbt;

        private FluidId(Fluid fluid, Integer amount, NBTTagCompound nbt) {
            this.fluid = fluid;
            this.amount = amount;
            this.nbt = nbt;
        }

        public static FluidId create(FluidStack fluid) {
            return new FluidId(fluid.getFluid(), null, fluid.tag == null ? null
                : (NBTTagCompound) fluid.tag.func_74737_b());
        }

        public static FluidId create(Fluid fluid) {
            return new FluidId(fluid, null, null);
        }

        public static FluidId createNoCopy(Fluid fluid, Integer amount, NBTTagCompound nbt) {
            return new FluidId(fluid, amount, nbt);
        }

        public FluidStack getFluidStack() {
            return getFluidStack(amount == null ? 0 : amount);
        }

        public FluidStack getFluidStack(int amount) {
            return new FluidStack(fluid, amount, nbt);
        }

        /** Same fluid and NBT as the stack. */
        public boolean matches(FluidStack stack) {
            return stack != null && stack.getFluid() == fluid && Objects.equals(stack.tag, nbt);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FluidId other && fluid == other.fluid && Objects.equals(amount, other.amount)
                && Objects.equals(nbt, other.nbt);
        }

        @Override
        public int hashCode() {
            return Objects.hash(System.identityHashCode(fluid), amount, nbt);
        }
    }
}
