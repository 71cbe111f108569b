/*
 * Hosts a React Native plugin apart from the main application's host. startPage reads one
 * ThreePluginProvider row, builds a ReactInstanceManager for that row's bundle and the given
 * package, and sets a root view as the content. This class and DeviceDetailsActivity each keep the
 * returned manager and pass their lifecycle to it. While the page exists, its receiver sends
 * device status and name changes to YQIotDeviceModule and closes the page on the three other
 * actions.
 */
package com.tornetra.future.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.tornetra.future.config.PluginPackage;
import com.tornetra.future.module.iot.YQIotDeviceModule;
import com.tornetra.future.util.ThreePluginProvider;

/**
 * A plugin page: the React Native application of the plugin stored in row 1 of
 * ThreePluginProvider, with PluginPackage. Device status and name broadcasts go to the plugin's JS;
 * a removed device, going home or a login error closes the page.
 */
public class ThreePluginActivity extends Activity {

    private ReactInstanceManager reactInstanceManager;

    /**
     * The else branch covers device.remove, goto.home and login.error, the only other actions the
     * filter admits.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yqkj.mobile.device.status.receiver")) {
                YQIotDeviceModule.onDeviceStatusMessage(intent.getStringExtra("topic"), intent.getStringExtra("data"));
            } else if (intent.getAction().equals("com.yqkj.mobile.device.name.changed.receiver")) {
                WritableMap map = Arguments.createMap();
                map.putString("name", intent.getStringExtra("name"));
                YQIotDeviceModule.onDeviceNameChanged(map);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactInstanceManager = startPage(this, "1", new PluginPackage());
        IntentFilter filter = new IntentFilter();
        // These use the same prefix and suffix as MainActivity's filter, so a go home or login
        // error broadcast reaches both activities.
        for (String action : new String[]{"device.status", "device.name.changed", "device.remove", "goto.home", "login.error"}) {
            filter.addAction("com.yqkj.mobile." + action + ".receiver");
        }
        registerReceiver(receiver, filter);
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
        // This pairs with the registration in onCreate; without it, the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(receiver);
        reactInstanceManager.onHostDestroy(this);
        reactInstanceManager.destroy();
        super.onDestroy();
    }

    /**
     * Renders the page stored in the given row: its name is the component, its language, device,
     * token and mntoken the initial props; the bundle is the one loadPlugin extracted under
     * files/tornetra/plugin/, or, with debug, comes from the packager at the row's ip.
     */
    static ReactInstanceManager startPage(Activity activity, String rowId, ReactPackage reactPackage) {
        // Precondition: the table holds a row with this _id, e.g. "1" for the plugin page. The
        // result of moveToFirst is not checked, so the reads below rely on that row existing.
        Cursor cursor = activity.getContentResolver().query(ThreePluginProvider.CONTENT_URI, null, "_id=?", new String[]{rowId}, null);
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String ip = cursor.getString(cursor.getColumnIndex("ip"));
        boolean debug = cursor.getInt(cursor.getColumnIndex("debug")) == 1;
        Bundle props = new Bundle();
        // Each column becomes a string prop of the same name, e.g. the token column becomes the
        // token prop of the plugin's root component.
        for (String column : new String[]{"language", "device", "token", "mntoken"}) {
            props.putString(column, cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        // Only a debug row with a non-empty ip is stored as debug_http_host, the preference
        // developer support reads to find the packager. A debug row without an ip keeps whatever
        // host was stored before.
        if (debug && !ip.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("debug_http_host", ip).apply();
        }
        // For a row named lamp, the bundle path is the files dir followed by
        // /tornetra/plugin/lamp/index.android.bundle.
        ReactInstanceManager reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setCurrentActivity(activity)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setJSBundleFile(activity.getFilesDir() + "/tornetra/plugin/" + name + "/index.android.bundle")
                .setUseDeveloperSupport(debug)
                .addPackage(reactPackage)
                .build();
        ReactRootView rootView = new ReactRootView(activity);
        // The row's name serves as both the bundle folder and the component name registered in JS,
        // so the two must match.
        rootView.startReactApplication(reactInstanceManager, name, props);
        activity.setContentView(rootView);
        return reactInstanceManager;
    }
}
