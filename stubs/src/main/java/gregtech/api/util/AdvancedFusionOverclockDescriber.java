// Stand-in for GregTech's AdvancedFusionOverclockDescriber, written from this project's calls.
package gregtech.api.util;

/** Marks a fusion machine whose overclocks follow the advanced fusion rules. */
public class AdvancedFusionOverclockDescriber {}
