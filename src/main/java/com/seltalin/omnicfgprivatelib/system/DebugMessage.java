/*
 * Writes set-up messages to the Android log at debug level under the tag OmniCfg, through one
 * shared instance.
 */
package com.seltalin.omnicfgprivatelib.system;

import android.util.Log;

public class DebugMessage {
    private static final DebugMessage instance = new DebugMessage();

    public static DebugMessage getInstance() {
        return instance;
    }

    public void debug(String message, int level) {
        Log.d("OmniCfg", message);
    }
}
