// Stand-in for GregTech's GTWaila, written from this project's calls.
package gregtech.api.util;

public final class GTWaila {

    private GTWaila() {}

    /** Progress in seconds, "Progress: 3 s / 10 s". */
    public static String getMachineProgressString(int maxProgress, int progress) {
        return "Progress: " + progress / 20 + " s / " + maxProgress / 20 + " s";
    }

    public static String getMachineProgressString(boolean isActive, boolean isAllowedToWork, int maxProgress,
        int progress) {
        if (!isAllowedToWork) return "Disabled";
        return isActive ? getMachineProgressString(maxProgress, progress) : "Idle";
    }
}
