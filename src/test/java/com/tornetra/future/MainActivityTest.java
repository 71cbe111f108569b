/*
 * Drives MainActivity through Start, which plays scripted steps. A step is either a native module
 * call written as Module.method with JSON arguments, or a user action such as camera, gallery,
 * back or a click on a view id. Module calls give a Future, read with JsTestHost.await, that holds
 * the result arguments. The tests check the broadcasts and JS events from BroadcastModule, the
 * photo path from camera or gallery through crop to base64, and the QR scanner result.
 */
package com.tornetra.future;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Start start = new Start();

    @Test
    public void sendsTheTenBroadcastsWhichReachJsAsEvents() throws Exception {
        // The React instance comes from the activity on top, so its recorded JS calls are the
        // events this activity emitted.
        ReactInstanceManager js = ((MainActivity) start.top()).getReactInstanceManager();
        start.play("BroadcastModule.sendDeviceBroadcast [{\"topic\":\"t/1\",\"data\":\"{}\"}]");
        start.play("BroadcastModule.sendDeviceNameChangedBroadcast [\"Lamp\"]");
        start.play("BroadcastModule.sendDeviceRoomChangedBroadcast [3]");
        for (String what : new String[]{"DeviceRemove", "UpdateHome", "UpdateHomeList", "UpdateDeviceList", "UpdateHomeDeviceList"}) {
            start.play("BroadcastModule.send" + what + "Broadcast");
        }
        start.play("BroadcastModule.sendGotoHomeBroadcast [\"home\"]");
        // The goto-home broadcast leaves the activity open, while the invalid-login broadcast
        // finishes it.
        assertFalse(start.top().isFinishing());
        start.play("BroadcastModule.sendInvalidBroadcast [\"expired\"]");
        assertTrue(start.top().isFinishing());

        // The shadow application keeps broadcasts in send order, so index i matches the i-th
        // broadcast played above, with the loop counting as five.
        List<Intent> sent = shadowOf(start.top().getApplication()).getBroadcastIntents();
        String[] actions = {"device.status", "device.name.changed", "device.room.changed", "device.remove", "update.home",
                "update.home.list", "update.device.list", "update.home.device.list", "goto.home", "login.error"};
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            // Each action is its short name inside the same prefix and .receiver suffix.
            assertEquals("com.yqkj.mobile." + actions[i] + ".receiver", sent.get(i).getAction());
        }
        assertEquals("t/1", sent.get(0).getStringExtra("topic"));
        assertEquals("{}", sent.get(0).getStringExtra("data"));
        assertEquals("Lamp", sent.get(1).getStringExtra("name"));
        assertEquals(3, sent.get(2).getIntExtra("roomId", 0));
        assertEquals("home", sent.get(8).getStringExtra("message"));
        assertEquals("expired", sent.get(9).getStringExtra("message"));

        // Only the four list updates, goto home and invalid login reach JS as events. The device
        // status, name, room and remove calls emit none, and events without a payload print null.
        List<String> events = new ArrayList<>();
        for (Object[] call : js.getCurrentReactContext().getJSCalls()) {
            events.add(call[1] + " " + call[2]);
        }
        assertEquals(List.of("UpdateHome null", "UpdateHomeList null", "UpdateDeviceList null", "UpdateHomeDeviceList null",
                "GotoHome home", "LoginInvalid expired"), events);
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedToBase64AndCancelGivesEmpty() throws Exception {
        // The camera step supplies a picture and sure_btn confirms the crop. The result array's
        // first item is the base64 JPEG.
        Future<Object> photo = start.play("CameraRollModule.startCameraUI");
        start.play("camera");
        start.play("click sure_btn");
        byte[] jpeg = Base64.decode((String) ((Object[]) await(photo))[0], Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Decoding the JPEG checks the cropped size, 320 by 240.
        assertEquals(320, cropped.getWidth());
        assertEquals(240, cropped.getHeight());

        // Leaving the crop screen by its cancel button or by back both resolve with one empty
        // string rather than a rejection.
        for (String leave : new String[]{"click cancel_btn", "back"}) {
            Future<Object> picked = start.play("CameraRollModule.startPhotoUI");
            start.play("gallery");
            start.play(leave);
            assertArrayEquals(new Object[]{""}, (Object[]) await(picked));
        }

        Future<Object> cancelled = start.play("CameraRollModule.startCameraUI");
        // Cancelling in the camera itself also resolves with an empty string.
        start.play("cancel");
        assertArrayEquals(new Object[]{""}, (Object[]) await(cancelled));

        // With no app left to handle the capture intent, the call resolves empty without any
        // further step.
        shadowOf(start.top().getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.android.camera");
        assertArrayEquals(new Object[]{""}, (Object[]) await(start.play("CameraRollModule.startCameraUI")));
    }

    @Test
    public void scannerGivesTheQrTextAndBackGivesEmpty() throws Exception {
        Future<Object> scan = start.play("ScannerModule.startScanner [\"Scan\", \"Point at the code\"]");
        // The qr step feeds decoded text to the scanner, which returns it unchanged.
        start.play("qr device:02:00:00:00:00:01");
        assertArrayEquals(new Object[]{"device:02:00:00:00:00:01"}, (Object[]) await(scan));

        Future<Object> back = start.play("ScannerModule.startScanner [\"Scan\", \"Point at the code\"]");
        start.play("back");
        assertArrayEquals(new Object[]{""}, (Object[]) await(back));
    }
}
