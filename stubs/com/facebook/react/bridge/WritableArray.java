package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableArray (stubs/): a JS array built by native code.
 */
public interface WritableArray extends ReadableArray {

    void pushMap(WritableMap map);
}
