package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for React Native's ReactActivity (stubs/): an activity that builds its own instance
 * from the application's host, renders the main component into a ReactRootView, and is the
 * instance's current activity while it lives.
 */
public abstract class ReactActivity extends AppCompatActivity {

    private ReactInstanceManager reactInstanceManager;

    protected abstract String getMainComponentName();

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().createReactInstanceManager();
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(reactInstanceManager, getMainComponentName(), null);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactInstanceManager.onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        reactInstanceManager.destroy();
        super.onDestroy();
    }
}
