// Stand-in for GregTech's WirelessNetworkManager, written from this project's calls.
package gregtech.common.misc;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The wireless EU network: one BigInteger balance per owner. */
public class WirelessNetworkManager {

    private static final Map<UUID, BigInteger> GLOBAL_ENERGY = new HashMap<>();

    public static void strongCheckOrAddUser(UUID user) {
        GLOBAL_ENERGY.putIfAbsent(user, BigInteger.ZERO);
    }

    /** Adds (or, when negative, takes) EU; false and no change when the balance would drop below zero. */
    public static boolean addEUToGlobalEnergyMap(UUID user, BigInteger eu) {
        BigInteger total = getUserEU(user).add(eu);
        if (total.signum() < 0) return false;
        GLOBAL_ENERGY.put(user, total);
        return true;
    }

    public static BigInteger getUserEU(UUID user) {
        return GLOBAL_ENERGY.getOrDefault(user, BigInteger.ZERO);
    }
}
