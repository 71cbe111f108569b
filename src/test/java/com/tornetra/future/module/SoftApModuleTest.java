/*
 * Covers the SoftAP module's whole flow against a shadowed `WifiManager` and a simulated device.
 * `startScan` lists the access points found in the scan results. `startConfig` sends the home
 * network's name and password to the device and resolves with the device's answer. `connectWifi`
 * then adds and enables that network, and `goWifiPage` opens the system Wi-Fi picker. Configuring
 * is first run with no device so that `stopConfig` can be checked, and only then with a
 * `SoftApDevice` listening.
 */
package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;
import com.xd.network.config.SoftApDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoftApModuleTest {

    @Test
    public void scansSendsTheWifiToTheDeviceAndConnects() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(SoftApModule::new));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // One access point: SSID, BSSID, an empty capabilities string, -40 dBm and 2412 MHz.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Device-AP", "02:00:00:00:00:01", "", -40, 2412)));

        // Only the SSID and BSSID (as "mac") of each scan result reach the JSON list.
        assertEquals("[{\"ssid\":\"Device-AP\",\"mac\":\"02:00:00:00:00:01\"}]",
                await(js.callNativeMethod("SoftApModule", "startScan")).toString());

        // No device yet: it keeps sending until stopConfig.
        js.callNativeMethod("SoftApModule", "startConfig", "Home", "secret");
        // `startConfig` was not awaited, since with no device its promise does not settle;
        // `isConfiguring` answers with an argument array holding the flag.
        assertArrayEquals(new Object[]{true}, (Object[]) await(js.callNativeMethod("SoftApModule", "isConfiguring")));
        await(js.callNativeMethod("SoftApModule", "stopConfig"));
        assertArrayEquals(new Object[]{false}, (Object[]) await(js.callNativeMethod("SoftApModule", "isConfiguring")));

        // The simulated device listens on port 9527, records what it receives in `ssid` and
        // `password`, and answers with its MAC.
        SoftApDevice device = new SoftApDevice(9527, "02:00:00:00:00:01");
        device.start();
        try {
            // This time the promise resolves with the device's JSON reply, so the module must stop
            // sending by itself.
            JSONObject answer = new JSONObject((String) await(js.callNativeMethod("SoftApModule", "startConfig", "Home", "secret")));
            assertEquals("02:00:00:00:00:01", answer.getString("mac"));
            assertEquals("Home", device.ssid);
            assertEquals("secret", device.password);
            assertArrayEquals(new Object[]{false}, (Object[]) await(js.callNativeMethod("SoftApModule", "isConfiguring")));
        } finally {
            // Closed in `finally` so its port is freed even when an assertion fails.
            device.close();
        }

        await(js.callNativeMethod("SoftApModule", "connectWifi", "Home", "secret"));
        // The shadow returns a pair whose first element is the network id that was enabled.
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        // `WifiConfiguration` stores the SSID and pre-shared key in double quotes, hence the
        // quoted expected values.
        assertEquals("\"Home\"", shadowOf(wifi).getWifiConfiguration(id).SSID);
        assertEquals("\"secret\"", shadowOf(wifi).getWifiConfiguration(id).preSharedKey);

        await(js.callNativeMethod("SoftApModule", "goWifiPage"));
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK",
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
