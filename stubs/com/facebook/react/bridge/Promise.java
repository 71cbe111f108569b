package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Promise (stubs/): the JS promise a module method settles.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
