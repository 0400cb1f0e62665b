// Stand-in for GregTech's CheckRecipeResultRegistry, written from this project's calls.
package gregtech.api.recipe.check;

import java.util.HashMap;
import java.util.Map;

/** Samples of every result type by id; a stored result is rebuilt from its sample's newInstance. */
public final class CheckRecipeResultRegistry {

    private static final Map<String, CheckRecipeResult> registry = new HashMap<>();

    public static void register(CheckRecipeResult sample) {
        if (registry.containsKey(sample.getID())) {
            throw new IllegalStateException("Duplicate CheckRecipeResult id: " + sample.getID());
        }
        registry.put(sample.getID(), sample);
    }

    public static CheckRecipeResult getSampleFromRegistry(String id) {
        if (!registry.containsKey(id)) throw new RuntimeException("Unknown id: " + id);
        return registry.get(id);
    }

    public static boolean isRegistered(String id) {
        return registry.containsKey(id);
    }

    public static final CheckRecipeResult NONE = SimpleCheckRecipeResult.ofFailure("none");
    public static final CheckRecipeResult SUCCESSFUL = SimpleCheckRecipeResult.ofSuccess("successful");
    public static final CheckRecipeResult NO_RECIPE = SimpleCheckRecipeResult.ofFailure("no_recipe");
    public static final CheckRecipeResult ITEM_OUTPUT_FULL = SimpleCheckRecipeResult.ofFailure("item_output_full");
    public static final CheckRecipeResult FLUID_OUTPUT_FULL = SimpleCheckRecipeResult.ofFailure("fluid_output_full");
    public static final CheckRecipeResult POWER_OVERFLOW = SimpleCheckRecipeResult.ofFailure("power_overflow");
    public static final CheckRecipeResult DURATION_OVERFLOW = SimpleCheckRecipeResult.ofFailure("duration_overflow");

    public static CheckRecipeResult insufficientPower(long required) {
        return new ResultWithValue("insufficient_power", required);
    }

    public static CheckRecipeResult insufficientHeat(int required) {
        return new ResultWithValue("insufficient_heat", required);
    }

    public static CheckRecipeResult insufficientVoltage(long required) {
        return new ResultWithValue("insufficient_voltage", required);
    }

    static {
        register(new SimpleCheckRecipeResult(false, "", false));
        register(new ResultWithValue("insufficient_power", 0));
        register(new ResultWithValue("insufficient_heat", 0));
        register(new ResultWithValue("insufficient_voltage", 0));
    }
}
