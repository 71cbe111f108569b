package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableArray (stubs/): a JS array passed to native code.
 */
public interface ReadableArray {

    int size();

    String getString(int index);

    int getInt(int index);

    boolean getBoolean(int index);
}
