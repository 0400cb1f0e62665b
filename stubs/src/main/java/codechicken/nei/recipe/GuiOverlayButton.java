// Stand-in for NEI's GuiOverlayButton, written from this project's calls.
package codechicken.nei.recipe;

public class GuiOverlayButton {

    /** Whether the player has an ingredient of the recipe; drawing only. */
    public static class ItemOverlayState {}
}
