package com.facebook.react.common;

/**
 * Stand-in for React Native's LifecycleState (stubs/): the state a ReactInstanceManager starts in.
 * Only a RESUMED instance has a current activity from the start.
 */
public enum LifecycleState {
    BEFORE_CREATE, RESUMED
}
