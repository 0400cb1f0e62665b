// Stand-in for GregTech's IRecipeLockable, written from this project's calls.
package gregtech.api.interfaces.tileentity;

/** A machine that can lock itself to one recipe. */
public interface IRecipeLockable {}
