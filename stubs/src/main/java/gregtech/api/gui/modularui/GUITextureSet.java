// Stand-in for GregTech's GUITextureSet, written from this project's calls.
package gregtech.api.gui.modularui;

import com.gtnewhorizons.modularui.api.drawable.IDrawable;

/** The textures of a machine's screens; nothing is drawn in the stand-in host. */
public class GUITextureSet {

    public static final GUITextureSet DEFAULT = new GUITextureSet();

    public IDrawable getItemSlot() {
        return IDrawable.EMPTY;
    }
}
