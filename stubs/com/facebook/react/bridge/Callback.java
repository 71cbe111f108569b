package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback (stubs/): a JS function passed to a module method.
 */
public interface Callback {

    void invoke(Object... args);
}
