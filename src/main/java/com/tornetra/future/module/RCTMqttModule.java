package com.tornetra.future.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RCTMqttModule extends ReactContextBaseJavaModule {

    public RCTMqttModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTMqttModule";
    }
}
