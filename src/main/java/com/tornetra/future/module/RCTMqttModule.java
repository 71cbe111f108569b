/*
 * Registers a native module under the JS name RCTMqttModule; it defines no methods, so JS sees
 * only its name.
 */
package com.tornetra.future.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class RCTMqttModule extends ReactContextBaseJavaModule {

    public RCTMqttModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RCTMqttModule";
    }
}
