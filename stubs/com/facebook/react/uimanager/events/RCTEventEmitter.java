package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/**
 * Stand-in for React Native's RCTEventEmitter (stubs/): direct events to the JS component of a
 * view, addressed by the view's tag.
 */
public interface RCTEventEmitter extends JavaScriptModule {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
