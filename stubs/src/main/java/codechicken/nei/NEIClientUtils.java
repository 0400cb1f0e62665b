// Stand-in for NEI's NEIClientUtils, written from this project's calls.
package codechicken.nei;

public class NEIClientUtils {

    /** Runs the drawing with the 2D GL state set up; there is no GL state here. */
    public static void gl2DRenderContext(Runnable render) {
        render.run();
    }
}
