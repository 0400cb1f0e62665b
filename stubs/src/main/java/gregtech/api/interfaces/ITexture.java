// Stand-in for GregTech's ITexture, written from this project's calls. Textures draw nothing here.
package gregtech.api.interfaces;

public interface ITexture {}
