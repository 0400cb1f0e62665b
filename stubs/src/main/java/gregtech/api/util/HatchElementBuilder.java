// Stand-in for GregTech's HatchElementBuilder, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import com.gtnewhorizon.structurelib.StructureLibAPI;
import com.gtnewhorizon.structurelib.structure.IStructureElement;
import com.gtnewhorizon.structurelib.structure.ISurvivalBuildEnvironment;
import com.gtnewhorizon.structurelib.structure.StructureUtility;

import gregtech.api.interfaces.IHatchElement;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

/**
 * Builds a structure cell that takes a hatch: the machine tile there must be of the hatch class (when
 * set) and be taken by the adder (when set) or by one of the listed elements. Builds place no hatch;
 * buildAndChain falls back to a casing block, which the builds place. A hint shows the cell's dot.
 */
public final class HatchElementBuilder<T> {

    private final List<IHatchElement<? super T>> elements = new ArrayList<>();
    private IGTHatchAdder<? super T> adder;
    private Class<? extends IMetaTileEntity> hatchClass;
    private Supplier<String> description;
    private Function<T, Predicate<ItemStack>> hatchItemFilter;
    private int casingIndex = -1;
    private int hint = -1;

    private HatchElementBuilder() {}

    public static <T> HatchElementBuilder<T> builder() {
        return new HatchElementBuilder<>();
    }

    @SafeVarargs
    public final HatchElementBuilder<T> atLeast(IHatchElement<? super T>... elements) {
        this.elements.addAll(Arrays.asList(elements));
        return this;
    }

    public HatchElementBuilder<T> adder(IGTHatchAdder<? super T> adder) {
        this.adder = adder;
        return this;
    }

    public HatchElementBuilder<T> hatchClass(Class<? extends IMetaTileEntity> hatchClass) {
        this.hatchClass = hatchClass;
        return this;
    }

    /** The hatch's name for hints. */
    public HatchElementBuilder<T> description(Supplier<String> description) {
        this.description = description;
        return this;
    }

    /** Narrows which items a survival auto-place may use as the hatch. */
    public HatchElementBuilder<T> hatchItemFilterAnd(Function<T, Predicate<ItemStack>> filter) {
        Function<T, Predicate<ItemStack>> before = hatchItemFilter;
        hatchItemFilter = before == null ? filter : t -> before.apply(t)
            .and(filter.apply(t));
        return this;
    }

    public HatchElementBuilder<T> casingIndex(int casingIndex) {
        this.casingIndex = casingIndex;
        return this;
    }

    /** The hint dot shown on this cell. */
    public HatchElementBuilder<T> hint(int hint) {
        this.hint = hint;
        return this;
    }

    public IStructureElement<T> build() {
        return new IStructureElement<T>() {

            @Override
            public boolean check(T t, World world, int x, int y, int z) {
                TileEntity tile = world.func_147438_o(x, y, z);
                if (!(tile instanceof IGregTechTileEntity gtTile)) return false;
                if (hatchClass != null && !hatchClass.isInstance(gtTile.getMetaTileEntity())) return false;
                Short texture = (short) casingIndex;
                if (adder != null) return adder.apply(t, gtTile, texture);
                for (IHatchElement<? super T> element : elements) {
                    if (element.adder()
                        .apply(t, gtTile, texture)) return true;
                }
                return false;
            }

            @Override
            public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
                return false;
            }

            @Override
            public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
                if (hint > 0) StructureLibAPI.hintParticle(world, x, y, z, hint);
                return hint > 0;
            }

            @Override
            public BlocksToPlace getBlocksToPlace(T t, World world, int x, int y, int z, ItemStack trigger,
                ISurvivalBuildEnvironment env) {
                // This stub returns null, so survival auto-place offers no hatch and the stored
                // hatch item filter is never applied; GregTech's builder picks hatch items for
                // auto-place through that filter.
                return null;
            }
        };
    }

    public IStructureElement<T> buildAndChain(Block block, int meta) {
        return StructureUtility.ofChain(build(), StructureUtility.ofBlock(block, meta));
    }
}
