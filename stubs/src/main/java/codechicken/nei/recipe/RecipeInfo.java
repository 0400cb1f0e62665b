// Stand-in for NEI's RecipeInfo, written from this project's calls.
package codechicken.nei.recipe;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.inventory.GuiContainer;

import codechicken.nei.api.IOverlayHandler;

/** Overlay handlers by GUI class and recipe identifier. */
public class RecipeInfo {

    private static final Map<String, IOverlayHandler> overlayHandlers = new HashMap<>();

    public static IOverlayHandler getOverlayHandler(GuiContainer gui, String ident) {
        // Nothing in this stub ever fills the map, so this always gives null, unlike NEI, where
        // GUIs register overlay handlers.
        return overlayHandlers.get(gui.getClass().getName() + ":" + ident);
    }
}
