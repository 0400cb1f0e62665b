// Stand-in for StructureLib's StructureUtility, written from this project's calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.apache.commons.lang3.tuple.Pair;

public final class StructureUtility {

    /** NBT compound on a trigger stack holding channel values, each an int under the channel's name. */
    public static final String CHANNELS_NBT = "channels";

    @SuppressWarnings("rawtypes")
    private static final IStructureElement AIR = new IStructureElement<Object>() {

        @Override
        public boolean check(Object t, World world, int x, int y, int z) {
            // Only the vanilla air block passes here; StructureLib's air element asks the world
            // whether the cell is air, so other air blocks pass there.
            return world.func_147439_a(x, y, z) == Blocks.field_150350_a;
        }

        @Override
        public boolean placeBlock(Object t, World world, int x, int y, int z, ItemStack trigger) {
            return world.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
        }

        @Override
        public BlocksToPlace getBlocksToPlace(Object t, World world, int x, int y, int z, ItemStack trigger,
            ISurvivalBuildEnvironment env) {
            return BlocksToPlace.create();
        }
    };

    private StructureUtility() {}

    /** The one air element; callers compare against it by identity. */
    @SuppressWarnings("unchecked")
    public static <T> IStructureElement<T> isAir() {
        return AIR;
    }

    public static <T> IStructureElement<T> ofBlock(Block block, int meta) {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                return world.func_147439_a(x, y, z) == block && world.func_72805_g(x, y, z) == meta;
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                return world.func_147465_d(x, y, z, block, meta, 2);
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                return BlocksToPlace.create(new ItemStack(block, 1, meta));
            }
        };
    }

    /**
     * Accepts any block the converter gives a tier for. The first such block sets the tier through
     * setter (while getter still gives notSet); every later one must have the same tier. Building
     * places allowed[trigger size - 1], clamped to the list.
     */
    public static <T, TIER> IStructureElement<T> ofBlocksTiered(ITierConverter<TIER> tierExtractor,
        List<Pair<Block, Integer>> allowed, TIER notSet, BiConsumer<T, TIER> setter, Function<T, TIER> getter) {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                TIER tier = tierExtractor.convert(world.func_147439_a(x, y, z), world.func_72805_g(x, y, z));
                if (tier == null) return false;
                TIER current = getter.apply(t);
                if (current == null || current.equals(notSet)) {
                    setter.accept(t, tier);
                    return true;
                }
                return current.equals(tier);
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                Pair<Block, Integer> block = pick(trigger);
                return world.func_147465_d(x, y, z, block.getLeft(), block.getRight(), 2);
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                Pair<Block, Integer> block = pick(trigger);
                return BlocksToPlace.create(new ItemStack(block.getLeft(), 1, block.getRight()));
            }

            private Pair<Block, Integer> pick(ItemStack trigger) {
                int index = trigger == null ? 0 : trigger.field_77994_a - 1;
                return allowed.get(Math.max(0, Math.min(allowed.size() - 1, index)));
            }
        };
    }

    /**
     * While building, a trigger holding a value for the channel is replaced by a copy of that size,
     * so the element builds the tier the channel names.
     */
    public static <T> IStructureElement<T> withChannel(String channel, IStructureElement<T> element) {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                return element.check(t, world, x, y, z);
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                return element.placeBlock(t, world, x, y, z, channelTrigger(trigger));
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                return element.spawnHint(t, world, x, y, z, channelTrigger(trigger));
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                return element.getBlocksToPlace(t, world, x, y, z, channelTrigger(trigger), env);
            }

            @Override
            public boolean survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                return element.survivalPlaceBlock(t, world, x, y, z, channelTrigger(trigger), env);
            }

            private ItemStack channelTrigger(ItemStack trigger) {
                if (trigger == null || !trigger.func_77942_o()) return trigger;
                NBTTagCompound channels = trigger.func_77978_p()
                    .func_74775_l(CHANNELS_NBT);
                if (!channels.func_74764_b(channel)) return trigger;
                ItemStack copy = trigger.func_77946_l();
                copy.field_77994_a = channels.func_74762_e(channel);
                return copy;
            }
        };
    }

    /** The element is chosen per call from the object and the trigger (null while checking). */
    public static <T> IStructureElement<T> defer(BiFunction<T, ItemStack, IStructureElement<T>> chooser) {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                return chooser.apply(t, null)
                    .check(t, world, x, y, z);
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                return chooser.apply(t, trigger)
                    .placeBlock(t, world, x, y, z, trigger);
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                return chooser.apply(t, trigger)
                    .spawnHint(t, world, x, y, z, trigger);
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                return chooser.apply(t, trigger)
                    .getBlocksToPlace(t, world, x, y, z, trigger, env);
            }

            @Override
            public boolean survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                return chooser.apply(t, trigger)
                    .survivalPlaceBlock(t, world, x, y, z, trigger, env);
            }
        };
    }

    /** The first element that accepts the cell wins; building tries them in order until one places. */
    @SafeVarargs
    public static <T> IStructureElement<T> ofChain(IStructureElement<T>... elements) {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                for (IStructureElement<T> element : elements) if (element.check(t, world, x, y, z)) return true;
                return false;
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                for (IStructureElement<T> element : elements)
                    if (element.placeBlock(t, world, x, y, z, trigger)) return true;
                return false;
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                for (IStructureElement<T> element : elements)
                    if (element.spawnHint(t, world, x, y, z, trigger)) return true;
                return false;
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                for (IStructureElement<T> element : elements) {
                    BlocksToPlace blocks = element.getBlocksToPlace(t, world, x, y, z, trigger, env);
                    if (blocks != null) return blocks;
                }
                return null;
            }

            @Override
            public boolean survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                for (IStructureElement<T> element : elements)
                    if (element.survivalPlaceBlock(t, world, x, y, z, trigger, env)) return true;
                return false;
            }
        };
    }

    /** Swaps the two outer indices: result[i][j] is shape[j][i]. */
    public static String[][] transpose(String[][] shape) {
        String[][] result = new String[shape[0].length][shape.length];
        for (int i = 0; i < shape.length; i++) for (int j = 0; j < shape[i].length; j++) result[j][i] = shape[i][j];
        return result;
    }

    /** A navigating element: optionally resets axes to the piece start, then steps. */
    static <T> IStructureElement<T> step(int a, int b, int c, boolean resetA, boolean resetB, boolean resetC) {
        return new IStructureElementCheckOnly<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                return true;
            }

            @Override
            public boolean isNavigating() {
                return true;
            }

            @Override
            public boolean resetA() {
                return resetA;
            }

            @Override
            public boolean resetB() {
                return resetB;
            }

            @Override
            public boolean resetC() {
                return resetC;
            }

            @Override
            public int getStepA() {
                return a;
            }

            @Override
            public int getStepB() {
                return b;
            }

            @Override
            public int getStepC() {
                return c;
            }
        };
    }
}
