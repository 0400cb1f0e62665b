// Stand-in for GregTech's structure ErrorType, written from this project's calls.
package gregtech.api.structure.error;

public enum ErrorType {
    TOO_FEW,
    TOO_MANY
}
