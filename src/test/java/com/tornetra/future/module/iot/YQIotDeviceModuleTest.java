/*
 * Drives the IoT device module against an `IotCloud` test server. The module takes its device JSON
 * and token from the first row of `ThreePluginProvider`, which `record` writes before each case.
 * The cloud starts knowing token "t1" and device 7 with power 0. The first test runs the status,
 * control and timing calls, then pushes status messages and checks that only the message for the
 * recorded MAC reaches JavaScript and that every cursor the module opened was closed. The other
 * tests check how the module rejects a missing record, device or token, and how the cloud's error
 * codes finish the current activity and send broadcasts.
 */
package com.tornetra.future.module.iot;

import static com.tornetra.future.JsTestHost.await;
import static com.tornetra.future.JsTestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.tornetra.future.JsTestHost;
import com.tornetra.future.util.ThreePluginProvider;

import example.iot.IotCloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YQIotDeviceModuleTest {

    /**
     * One timing, used both to create it and as the base for the change, so only the changed
     * fields differ in the expected lists.
     */
    private static final String TIMING = "{\"name\":\"night\",\"week\":\"1,2\",\"startTime\":\"22:00\",\"endTime\":\"06:00\"}";
    private IotCloud cloud;

    /** Keeps each cursor that it hands out, so that the test can see whether the caller closed it. */
    public static class KeepingProvider extends ThreePluginProvider {
        /**
         * Static, so the test can read the cursors without a handle on the provider instance
         * Robolectric builds.
         */
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor is returned to the module unchanged; the list only holds a reference, so
            // `isClosed` later shows what the module did with it.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }
    private Activity activity;
    private ReactInstanceManager js;

    @Before
    public void setUp() throws Exception {
        // Fresh cloud per test on port 443, stopped again in teardown.
        cloud = new IotCloud(443);
        cloud.tokens.add("t1");
        cloud.equipment.put(7, new JSONObject("{\"power\":0}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = JsTestHost.start(activity, JsTestHost.modules(YQIotDeviceModule::new));
    }

    @After
    public void tearDown() {
        js.destroy();
        cloud.stop();
    }

    /**
     * Fills every other column with an empty string, then updates row 1 or inserts it if it is
     * missing, so repeated calls within a test overwrite the same row.
     */
    private void record(String device, String token) {
        ContentValues values = new ContentValues();
        for (String column : new String[]{"name", "mntoken", "language", "ip", "debug"}) {
            values.put(column, "");
        }
        values.put("device", device);
        values.put("token", token);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // `update` returns the number of rows changed; 0 means the table is still empty.
        if (resolver.update(ThreePluginProvider.CONTENT_URI, values, "_id=?", new String[]{"1"}) == 0) {
            resolver.insert(ThreePluginProvider.CONTENT_URI, values);
        }
    }

    private Future<Object> call(String method, Object... args) {
        return js.callNativeMethod("YQIotDeviceModule", method, args);
    }

    /**
     * `fail` throws an `AssertionError`, which this catch does not take, so a promise that
     * resolves fails the test. The final return is never reached.
     */
    private String rejection(String method, Object... args) throws Exception {
        try {
            await(call(method, args));
            fail();
        } catch (ExecutionException e) {
            return e.getCause().getMessage();
        }
        return null;
    }

    private Intent broadcast(String action) {
        // Returns the first broadcast sent with the action, or null if none was sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void controlsDeviceAndTimingsThroughTheCloud() throws Exception {
        // Installed under the real authority, so the module's queries go through the
        // cursor-keeping subclass.
        Robolectric.buildContentProvider(KeepingProvider.class).create(ThreePluginProvider.CONTENT_URI.getAuthority());
        record("{\"id\":7,\"mac\":\"A0:B1:C2\"}", "t1");
        assertEquals("{\"power\":0}", await(call("loadDeviceStatus")).toString());
        // `controlDevice` resolves with null, and the next status read shows the cloud now holds
        // power 1.
        assertNull(await(call("controlDevice", "{\"power\":1}")));
        assertEquals("{\"power\":1}", await(call("loadDeviceStatus")).toString());

        await(call("createTiming", new JSONObject(TIMING)));
        // The cloud numbers the first timing 1, ties it to device 7 and reports `power` true even
        // though `TIMING` has none.
        assertEquals("{\"pageNo\":1,\"pageTotal\":1,\"data\":[{\"id\":1,\"deviceId\":7,\"name\":\"night\",\"power\":true,"
                + "\"week\":\"1,2\",\"startTime\":\"22:00\",\"endTime\":\"06:00\"}]}", await(call("loadTimingList", 1)).toString());
        await(call("changeTiming", new JSONObject(TIMING).put("id", 1).put("power", false).put("week", "6")));
        assertEquals("{\"pageNo\":1,\"pageTotal\":1,\"data\":[{\"id\":1,\"deviceId\":7,\"name\":\"night\",\"power\":false,"
                + "\"week\":\"6\",\"startTime\":\"22:00\",\"endTime\":\"06:00\"}]}", await(call("loadTimingList", 1)).toString());
        await(call("deleteTiming", 1));
        // After the delete, page 1 is still reported, but with `pageTotal` 0 and an empty list.
        assertEquals("{\"pageNo\":1,\"pageTotal\":0,\"data\":[]}", await(call("loadTimingList", 1)).toString());

        // The topic's MAC is compared with the recorded one, so FF:FF:FF is dropped and only
        // A0:B1:C2 produces a JavaScript call.
        YQIotDeviceModule.onDeviceStatusMessage("device/FF:FF:FF/status", "{\"power\":5}");
        YQIotDeviceModule.onDeviceStatusMessage("device/A0:B1:C2/status", "{\"power\":0}");
        assertEquals(1, js.getCurrentReactContext().getJSCalls().size());
        // The status payload is the third argument of the `DeviceReceiverMessage` call.
        assertEquals("{\"power\":0}", JsTestHost.awaitJSCall(js, "DeviceReceiverMessage")[2].toString());
        // The non-empty check keeps `allMatch`, which is true on an empty stream, from passing
        // when no query was made.
        assertTrue(!KeepingProvider.cursors.isEmpty() && KeepingProvider.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void rejectsWithoutRecordDeviceOrToken() throws Exception {
        // With no row at all, the module rejects before reaching the cloud.
        assertEquals("-1: Information Initialization Failed", rejection("loadDeviceStatus"));
        record("{\"id\":-71}", "t1");
        assertEquals("-1: Virtual device cannot operate this function", rejection("controlDevice", "{}"));
        // A real id with an empty token is rejected with the same message as the negative id.
        record("{\"id\":7}", "");
        assertEquals("-1: Virtual device cannot operate this function", rejection("deleteTiming", 1));
    }

    @Test
    public void followsTheCloudsCodes() throws Exception {
        // Device 8 is unknown to the cloud, which answers with code 502.
        record("{\"id\":8}", "t1");
        assertEquals("502: Equipment not found", rejection("loadDeviceStatus"));
        // Not awaited: on this failure the module also finishes the current activity and
        // broadcasts the go-home action with the cloud's message.
        call("controlDevice", "{}");
        waitUntil(activity::isFinishing);
        assertEquals("Equipment not found", broadcast("com.yqkj.mobile.goto.home.receiver").getStringExtra("message"));

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A newly resumed activity becomes the current one, so the expired-token case has its own
        // activity to finish.
        js.onHostResume(next);
        record("{\"id\":7}", "expired");
        call("loadTimingList", 1);
        waitUntil(next::isFinishing);
        assertEquals("Login expired", broadcast("com.yqkj.mobile.login.error.receiver").getStringExtra("message"));
    }
}
