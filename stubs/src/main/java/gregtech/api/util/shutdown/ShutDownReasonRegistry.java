// Stand-in for GregTech's ShutDownReasonRegistry, written from this project's calls.
package gregtech.api.util.shutdown;

import java.util.HashMap;
import java.util.Map;

public final class ShutDownReasonRegistry {

    private static final Map<String, ShutDownReason> registry = new HashMap<>();

    public static void register(ShutDownReason sample) {
        if (registry.containsKey(sample.getID())) {
            throw new IllegalStateException("Duplicate ShutDownReason id: " + sample.getID());
        }
        registry.put(sample.getID(), sample);
    }

    public static ShutDownReason getSampleFromRegistry(String id) {
        if (!registry.containsKey(id)) throw new RuntimeException("Unknown id: " + id);
        return registry.get(id);
    }

    public static boolean isRegistered(String id) {
        return registry.containsKey(id);
    }

    /**
     * Only these four constants are defined in this stub, while GregTech's registry also defines
     * further shutdown reasons.
     */
    public static final ShutDownReason NONE = SimpleShutDownReason.ofNormal("none");
    public static final ShutDownReason CRITICAL_NONE = SimpleShutDownReason.ofCritical("none");
    public static final ShutDownReason POWER_LOSS = SimpleShutDownReason.ofNormal("power_loss");
    public static final ShutDownReason STRUCTURE_INCOMPLETE = SimpleShutDownReason.ofNormal("structure_incomplete");

    static {
        register(new SimpleShutDownReason("", false));
    }
}
