// Stand-in for GregTech's ItemIntegratedCircuit, written from this project's calls.
package gregtech.common.items;

import net.minecraft.item.Item;

/** The programmed circuit; its damage is the configuration. */
public class ItemIntegratedCircuit extends Item {

    public static final ItemIntegratedCircuit INSTANCE = new ItemIntegratedCircuit();

    private ItemIntegratedCircuit() {
        func_77627_a(true);
        func_77655_b("gt.integrated_circuit");
    }
}
