// Stand-in for AE2's GuiPatternTermEx screen (plain), written from this project's calls.
package appeng.client.gui.implementations;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

public class GuiPatternTermEx extends GuiContainer {

    public GuiPatternTermEx(Container container) {
        super(container);
    }
}
