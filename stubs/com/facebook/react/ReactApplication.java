package com.facebook.react;

/**
 * Stand-in for React Native's ReactApplication (stubs/): the application that holds the host.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
