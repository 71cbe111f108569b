package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's ReactRootView (stubs/): the view a JS application renders into.
 */
public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Unlike React Native, this stub skips the UI-thread check.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        reactInstanceManager.attachRootView(this, moduleName, initialProperties);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
