// Stand-in for AE2's GuiPatternTerm screen (plain), written from this project's calls.
package appeng.client.gui.implementations;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;

public class GuiPatternTerm extends GuiContainer {

    public GuiPatternTerm(Container container) {
        super(container);
    }
}
