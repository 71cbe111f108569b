/*
 * Shows the device details page by rendering row 2 through ThreePluginActivity.startPage. It then
 * forwards resume, pause and destroy to the returned manager, since this plain Activity has no
 * React host doing that. Unlike the plugin page, it registers no broadcast receiver.
 */
package com.tornetra.future.activity;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.config.DeviceDetailsPackage;

/**
 * The device details page: the React Native application stored in row 2 of ThreePluginProvider,
 * with DeviceDetailsPackage.
 */
public class DeviceDetailsActivity extends Activity {

    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactInstanceManager = ThreePluginActivity.startPage(this, "2", new DeviceDetailsPackage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactInstanceManager.onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        // The host is told of the destroy before the manager itself is destroyed.
        reactInstanceManager.onHostDestroy(this);
        reactInstanceManager.destroy();
        super.onDestroy();
    }
}
