/*
 * Checks the camera-binding module through a JavaScript test host: `startConfig` plays the Wi-Fi
 * details as audio, and its promise resolves when a bind report reaches the SDK's
 * `MNBindDevProcessor` singleton. Robolectric's `AudioTrack` shadow reports every written buffer
 * to `recorder`, so counting entries in `played` is how the tests see that playback has started or
 * stopped. Each test calls `registerBindDev` before `startConfig`. Teardown always unregisters and
 * stops, even when the test already did, so no test leaves the module configuring or listening for
 * the next one.
 */
package com.tornetra.future.module;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import MNSDK.MNBindDevProcessor;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MNSdkModuleTest {

    /**
     * A copy-on-write list, because the test thread polls its size while the shadow listener adds
     * buffers to it.
     */
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    /**
     * Keeps the data of each buffer written to any shadowed `AudioTrack`; the tests only look at
     * how many there are.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, format) -> played.add(data);
    private ReactInstanceManager js;

    @Before
    public void start() {
        // Registered before the host starts, so no buffer written once the module exists can be
        // missed.
        ShadowAudioTrack.addAudioDataListener(recorder);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = JsTestHost.start(activity, JsTestHost.modules(MNSdkModule::new));
    }

    @After
    public void stop() throws Exception {
        call("unregisterBindDev");
        call("stopConfig");
        ShadowAudioTrack.removeAudioDataListener(recorder);
    }

    private Object call(String method, Object... args) throws Exception {
        return await(js.callNativeMethod("MNSdkModule", method, args));
    }

    private Object isConfiguring() throws Exception {
        // The module answers through a callback, so the result is an argument array and the flag
        // is its first element.
        return ((Object[]) call("isConfiguring"))[0];
    }

    @Test
    public void playsTheWifiUntilTheCameraBinds() throws Exception {
        call("initSdk", "secret-key");

        call("registerBindDev");
        Future<Object> bound = js.callNativeMethod("MNSdkModule", "startConfig", "MyWifi", "secret");
        // Two written buffers show that playback is under way before the state is checked.
        JsTestHost.waitUntil(() -> played.size() == 2);
        assertEquals(true, isConfiguring());
        // Feeds a complete bind report into the SDK singleton, as the device would; the module
        // maps `deviceSn`, `vn` and `bindState` to `devSn`, `vn` and `state`.
        MNBindDevProcessor.getInstance().OnRequestToBindDevice("{\"deviceSn\":\"SN1\",\"vn\":\"v1\",\"bindState\":1}", 0);
        assertEquals("{\"devSn\":\"SN1\",\"vn\":\"v1\",\"state\":1}", await(bound).toString());
        // After the bind, 4.5 s with no new buffer shows that playback stopped: the count stays at
        // 2.
        Thread.sleep(4500);
        assertEquals(2, played.size());

        // With the listener unregistered, the SN2 report below must be ignored: configuring stays
        // true and the new promise stays pending.
        call("unregisterBindDev");
        Future<Object> again = js.callNativeMethod("MNSdkModule", "startConfig", "MyWifi", "secret");
        JsTestHost.waitUntil(() -> played.size() == 4);
        MNBindDevProcessor.getInstance().OnRequestToBindDevice("{\"deviceSn\":\"SN2\",\"vn\":\"v1\",\"bindState\":1}", 0);
        assertEquals(true, isConfiguring());
        assertFalse(again.isDone());
        call("stopConfig");
        assertEquals(false, isConfiguring());
    }

    @Test
    public void aReportWithoutTheKeysEndsConfiguringAndKeepsThePromise() throws Exception {
        call("registerBindDev");
        Future<Object> bound = js.callNativeMethod("MNSdkModule", "startConfig", "MyWifi", "secret");
        JsTestHost.waitUntil(() -> played.size() == 2);
        // A report lacking `vn` and `bindState` stops configuring but leaves the promise open; the
        // complete report that follows still resolves it, here with state 0.
        MNBindDevProcessor.getInstance().OnRequestToBindDevice("{\"deviceSn\":\"SN3\"}", 0);
        assertEquals(false, isConfiguring());
        assertFalse(bound.isDone());
        MNBindDevProcessor.getInstance().OnRequestToBindDevice("{\"deviceSn\":\"SN3\",\"vn\":\"v2\",\"bindState\":0}", 0);
        assertEquals("{\"devSn\":\"SN3\",\"vn\":\"v2\",\"state\":0}", await(bound).toString());
    }
}
