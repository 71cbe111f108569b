/*
 * Runs VideoViewManager and MNSdkModule in a test React instance and drives a camera through the
 * view's commands. The Camera from Camera.start is the device with the given MAC. The test flips
 * its online state and reads its audio, talk, stream and direction fields. last() reads the
 * boolean that each event most recently carried to JS.
 */
package com.tornetra.future.mn;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MNSDK.Camera;
import MNSDK.MNJni;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.mn.player.MNControlAction;
import com.tornetra.future.JsTestHost;
import com.tornetra.future.module.MNSdkModule;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    /**
     * Scans every recorded JS call and keeps the value of the latest one with this event name, or
     * null if none was sent. The payload is a map with a boolean value key.
     */
    private static Object last(ReactInstanceManager js, String event) {
        Object value = null;
        for (Object[] call : js.getCurrentReactContext().getJSCalls()) {
            if (call[2].equals(event)) {
                value = ((ReadableMap) call[3]).getBoolean("value");
            }
        }
        return value;
    }

    @Test
    public void playsLiveAndTakesItsCommands() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity,
                JsTestHost.modules(Arrays.asList(new VideoViewManager()), MNSdkModule::new));
        // The SDK is initialised first. The view starts playing when it is created, which is why
        // onLineChanged is already true right after createView.
        await(js.callNativeMethod("MNSdkModule", "initSdk", "secret-key"));
        Camera camera = Camera.start("00:11:22:33:44:55");
        View view = js.createView("MNVideoView", new JSONObject("{\"mac\":\"00:11:22:33:44:55\"}"));
        assertEquals(true, last(js, "onLineChanged"));

        camera.setOnline(false);
        assertEquals(false, last(js, "onLineChanged"));
        camera.setOnline(true);
        // The camera is back online before the resume command, so the event after it reports true.
        js.dispatchViewManagerCommand(view.getId(), "resumePlayer", new JSONArray());
        assertEquals(true, last(js, "onLineChanged"));

        js.dispatchViewManagerCommand(view.getId(), "audioControl", new JSONArray("[true]"));
        assertEquals(true, last(js, "onAudioChanged"));
        assertTrue(camera.audio);
        js.dispatchViewManagerCommand(view.getId(), "voiceControl", new JSONArray("[true]"));
        // Unlike the audio command, the voice command's event is awaited before it is read, since
        // it may arrive after the dispatch returns.
        JsTestHost.awaitJSCall(js, "onVoiceChanged");
        assertEquals(true, last(js, "onVoiceChanged"));
        assertTrue(camera.talk);

        js.dispatchViewManagerCommand(view.getId(), "screenshotControl", new JSONArray());
        assertEquals(true, last(js, "onScreenshotListener"));
        // The screenshot is written under external storage. A JPEG starts with FF D8, which read
        // little-endian gives 0xd8ff.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "tornetra/MNCamera/Screenshot").listFiles();
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);

        js.dispatchViewManagerCommand(view.getId(), "hdStreamControl", new JSONArray("[false]"));
        // hdStreamControl with false selects VIDEO_FUL, and rocker code 3 selects left. Both are
        // compared by enum ordinal.
        assertEquals(MNControlAction.MNCodeStream.VIDEO_FUL.ordinal(), camera.stream);
        js.dispatchViewManagerCommand(view.getId(), "rockerControl", new JSONArray("[3]"));
        assertEquals(MNControlAction.MNDirection.DIRECTION_LEFT.ordinal(), camera.direction);
        js.dispatchViewManagerCommand(view.getId(), "releasePlayer", new JSONArray());
        // Releasing the player ends the session, so the link status reads as no session for that
        // MAC.
        assertEquals(MNJni.MNDeviceLinkStatusCode.MNDEVICE_LINK_STATUS_CODE_t.MNP2P_SESSION_STATUS_UNEXIST.ordinal(),
                MNJni.GetDeviceLinkStatus("00:11:22:33:44:55"));
    }
}
