/*
 * Runs the Omni configuration end to end against a simulated device. `startConfig` is called and
 * the test waits until the module reports that it is configuring. The host is then destroyed
 * before a `OneKeyConfigDevice` thread answers with its MAC, which shows that the promise still
 * resolves. Afterwards the test checks that configuring has stopped, that probe networks named
 * with an `OMNI0` prefix were added and no more follow, and that the UDP server shuts down.
 */
package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.wifi.WifiManager;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import java.util.concurrent.Future;

import device.OneKeyConfigDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OmniConfigModuleTest {

    @Test
    public void configuresTheDeviceThatHearsTheSender() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(OmniConfigModule::new));
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);

        Future<Object> mac = js.callNativeMethod("OmniConfigModule", "startConfig", "MyWifi", "secret");
        // Polls rather than sleeps, because configuring starts asynchronously after the call
        // returns.
        JsTestHost.waitUntil(() -> configuring(js));
        js.onHostDestroy(activity); // the page has gone when the device answers
        OneKeyConfigDevice device = new OneKeyConfigDevice("a0b1c2d3e4f5");
        device.start();
        try {
            // The module formats the bare hex MAC in colon-separated pairs: "a0b1c2d3e4f5" becomes
            // "a0:b1:c2:d3:e4:f5".
            assertEquals("a0:b1:c2:d3:e4:f5", ((Object[]) await(mac))[0]);
        } finally {
            // The interrupt and join in `finally` keep the device thread from outliving the test,
            // even when the assertion fails.
            device.interrupt();
            device.join();
        }
        JsTestHost.waitUntil(() -> !configuring(js));
        // A snapshot of the configured networks, compared again after a pause to prove that
        // probing has ended.
        String probes = wifi.getConfiguredNetworks().toString();
        assertTrue(probes.contains("\"OMNI0"));
        Thread.sleep(100); // no more probes
        assertEquals(probes, wifi.getConfiguredNetworks().toString());
        // the server's socket closes after 3 s with no datagram
        JsTestHost.waitUntil(JsTestHost::udpServerStopped);
    }

    private static boolean configuring(ReactInstanceManager js) {
        // Blocks on the call, then reads the Boolean from the first element of the callback
        // argument array.
        return (Boolean) ((Object[]) js.callNativeMethod("OmniConfigModule", "isConfiguring").join())[0];
    }
}
