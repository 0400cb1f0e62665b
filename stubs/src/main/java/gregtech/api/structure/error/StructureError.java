// Stand-in for GregTech's StructureError, written from this project's calls.
package gregtech.api.structure.error;

/** One reason a structure check failed. */
public interface StructureError {

    String getDisplayString();
}
