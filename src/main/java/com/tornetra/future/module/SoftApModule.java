/*
 * Bridges one SoftAp helper to JavaScript. The constructor builds a single SoftAp instance that
 * every method shares. Scan and configuration results arrive through listeners and are returned by
 * resolving the caller's promise. isConfiguring answers through a callback instead. When softAp is
 * null, each SoftAp-backed method does nothing, and a pending promise never settles. goWifiPage
 * does not use SoftAp and opens the system Wi-Fi picker.
 */
package com.tornetra.future.module;

import android.content.Intent;
import android.net.wifi.ScanResult;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.xd.network.config.SoftAp;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class SoftApModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    SoftAp softAp;

    public SoftApModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
        // Both address arguments are the IPv4 limited-broadcast address; the two port strings are
        // passed through as given.
        softAp = new SoftAp(reactContext, "255.255.255.255", "9527", "255.255.255.255", "9528");
    }

    @Nonnull
    @Override
    public String getName() {
        return "SoftApModule";
    }

    @ReactMethod
    public void startScan(final Promise promise) {
        if(null != softAp) {
            softAp.startScan(new SoftAp.OnScanListener() {
                @Override
                public void onScanResults(ArrayList<ScanResult> scanResults) {
                    WritableArray array = new WritableNativeArray();

                    // Each ScanResult becomes a map whose ssid comes from SSID and whose mac comes
                    // from BSSID, kept in list order; an empty list resolves to an empty array.
                    for(ScanResult oneResult : scanResults) {
                        WritableMap map = new WritableNativeMap();
                        map.putString("ssid", oneResult.SSID);
                        map.putString("mac", oneResult.BSSID);
                        array.pushMap(map);
                    }

                    // A promise settles only once, so if the listener reports again, later lists
                    // do not reach this caller.
                    promise.resolve(array);
                }
            });
        }
    }

    @ReactMethod
    public void stopScan() {
        if(null != softAp) {
            softAp.stopScan();
        }
    }

    @ReactMethod
    public void startConfig(String ssid, String password, final Promise promise) {
        if(null != softAp) {
            softAp.startConfig(ssid, password, new SoftAp.OnConfigListener() {
                @Override
                public void onConfigResult(String result) {
                    // The result string is handed to JS unchanged.
                    promise.resolve(result);
                }
            });
        }
    }

    @ReactMethod
    public void stopConfig() {
        if(null != softAp) {
            softAp.stopConfig();
        }
    }

    @ReactMethod
    public void isConfiguring(Callback callback) {
        if(null != softAp) {
            // The boolean from SoftAp goes straight to the callback; nothing is sent if softAp is
            // null.
            callback.invoke(softAp.isConfiguring());
        }
    }

    @ReactMethod
    public void connectWifi(String ssid, String password) {
        if(null != softAp) {
            // Nothing is reported back to JS, so callers cannot learn from this call whether the
            // connection succeeded.
            softAp.connectWifi(ssid, password);
        }
    }

    @ReactMethod
    public void goWifiPage() {
        Intent wfIntent = new Intent();
        wfIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        // reactContext is an application context, not an Activity, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        wfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(wfIntent);
    }
}
