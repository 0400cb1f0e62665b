// Stand-in for GregTech's GTDummyWorld, written from this project's calls.
package gregtech.common;

import net.minecraft.world.World;

/** A world used for previews and probes; GregTechAPI.isDummyWorld tells it apart. */
public class GTDummyWorld extends World {

    public GTDummyWorld() {}
}
