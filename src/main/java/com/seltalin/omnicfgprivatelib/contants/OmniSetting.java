package com.seltalin.omnicfgprivatelib.contants;

/**
 * The set-up solution the app selected; the sender puts it in its payload as the device mode.
 */
public class OmniSetting {
    private static int selectedSolution;

    public static void setSelectedSolution(int solution) {
        selectedSolution = solution;
    }

    public static int getDeviceMode() {
        return selectedSolution;
    }

    /** Mode 9: the device joins as a pure station and is found by its service, not by probes. */
    public static boolean isInDirectMode() {
        return selectedSolution == 9;
    }
}
