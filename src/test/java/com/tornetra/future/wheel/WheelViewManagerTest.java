/*
 * Runs a wheel view inside the JS test host, turns it one item on through its accessibility
 * provider, and checks which item the JS side hears in onItemSelected. The scroll is animated, so
 * the test idles the main looper and lets the picker finish its scroll before it waits for the
 * call.
 */
package com.tornetra.future.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.NumberPicker;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.tornetra.future.JsTestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewManagerTest {

    @Test
    public void turningTheWheelReportsTheChosenItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(Arrays.asList(new WheelViewManager())));
        js.createView("WheelView", new JSONObject("{\"data\":[]}"));
        // Items are red, green and blue at 0, 1 and 2; one step forward from 0 gives 1, so green
        // is expected.
        NumberPicker wheel = (NumberPicker) js.createView("WheelView", new JSONObject("{\"data\":[\"red\",\"green\",\"blue\"]}"));
        shadowOf(Looper.getMainLooper()).idle();

        // The user turns the wheel one item on, as an accessibility scroll does.
        wheel.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        // A second of idle clock lets the animated scroll run to its end, and computeScroll then
        // applies it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.computeScroll();

        Object[] call = JsTestHost.awaitJSCall(js, "onItemSelected");
        assertEquals("green", ((ReadableMap) call[3]).getString("data"));
    }
}
