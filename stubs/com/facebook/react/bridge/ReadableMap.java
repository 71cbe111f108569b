package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMap (stubs/): a JS object passed to native code.
 */
public interface ReadableMap {

    String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);
}
