/*
 * Drives the rocker view with synthetic touches and checks, after each move, which direction image
 * it draws, then checks the direction values it sent to JS. The draw helper reads the bitmap names
 * that Robolectric's canvas records, so the assertions match drawable names. The JS calls are read
 * from the context's recorded list once all touches are done.
 */
package com.tornetra.future.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.tornetra.future.JsTestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RockerViewManagerTest {

    @Test
    public void dragsSendEachDirectionOnceShowItAndReleaseSendsZero() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager js = JsTestHost.start(activity, JsTestHost.modules(Arrays.asList(new RockerViewManager())));
        View view = js.createView("RNRockerView", new JSONObject("{\"radius\":50}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The centre of the laid-out view, where the touch starts.
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;

        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Offsets from the centre: up 20 and then up 30 keep one direction, so the second move
        // sends nothing new; the last move, 200 right, goes far past the radius of 50.
        int[][] moves = {{0, -20}, {0, -30}, {0, 20}, {-20, 0}, {200, 0}};
        String[] images = {"up", "up", "down", "left", "right"};
        for (int i = 0; i < moves.length; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x + moves[i][0], y + moves[i][1]);
            // The trailing space makes the check match the whole drawable name, so a longer name
            // beginning with it would not pass.
            assertTrue(draw(view).contains("video_rocker_" + images[i] + " "));
        }
        // The knob stops at the radius: its left edge is a knob's half width (radius / 3) short of it.
        assertTrue(draw(view).contains("video_rocker_button at (" + (x + 50 - 50 / 3) + ","));
        touch(view, MotionEvent.ACTION_UP, x + 200, y);
        assertTrue(draw(view).contains("video_rocker_bg "));

        List<Integer> values = new ArrayList<>();
        for (Object[] call : js.getCurrentReactContext().getJSCalls()) {
            assertEquals("onDirectionChanged", call[2]);
            values.add(((ReadableMap) call[3]).getInt("value"));
        }
        // Up, down, left and right each send 1 to 4 once, and the release sends 0.
        assertEquals(Arrays.asList(1, 2, 3, 4, 0), values);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
