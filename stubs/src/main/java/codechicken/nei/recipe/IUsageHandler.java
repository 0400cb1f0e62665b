// Stand-in for NEI's IUsageHandler, written from this project's calls.
package codechicken.nei.recipe;

/** A recipe list found for an ingredient. */
public interface IUsageHandler extends IRecipeHandler {}
