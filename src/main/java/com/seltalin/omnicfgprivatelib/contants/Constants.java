package com.seltalin.omnicfgprivatelib.contants;

public class Constants {

    public static class Threshold {
        /** Least time between two applies to one device, in ms. */
        public static final long APPLY_MIN_INTERVAL_TIME = 3000;

        /** Pause before each round of one probe SSID and three multicast packets, in ms. */
        public static int getHybridDelayTime() {
            return 20;
        }
    }
}
