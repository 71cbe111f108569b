package com.tornetra.future;

import static com.tornetra.future.JsTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
    public void broadcastsReachJsAsEvents() throws Exception {
        ReactInstanceManager js = ((MainActivity) start.top()).getReactInstanceManager();
        start.play("BroadcastModule.sendGotoHomeBroadcast [\"home\"]");
        for (String what : new String[]{"Home", "HomeList", "DeviceList", "HomeDeviceList"}) {
            start.play("BroadcastModule.sendUpdate" + what + "Broadcast");
        }
        start.play("BroadcastModule.sendInvalidBroadcast [\"expired\"]");

        List<String> events = new ArrayList<>();
        for (Object[] call : js.getCurrentReactContext().getJSCalls()) {
            events.add(call[1] + " " + call[2]);
        }
        assertEquals(List.of("GotoHome home", "UpdateHome null", "UpdateHomeList null", "UpdateDeviceList null",
                "UpdateHomeDeviceList null", "LoginInvalid expired"), events);
    }

    @Test
    public void photoFromCameraOrGalleryIsCroppedToBase64AndCancelGivesEmpty() throws Exception {
        Future<Object> photo = start.play("CameraRollModule.startCameraUI");
        start.play("camera");
        start.play("click sure_btn");
        byte[] jpeg = Base64.decode((String) ((Object[]) await(photo))[0], Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(320, cropped.getWidth());
        assertEquals(240, cropped.getHeight());

        Future<Object> picked = start.play("CameraRollModule.startPhotoUI");
        start.play("gallery");
        start.play("click cancel_btn");
        assertArrayEquals(new Object[]{""}, (Object[]) await(picked));

        Future<Object> cancelled = start.play("CameraRollModule.startCameraUI");
        start.play("cancel");
        assertArrayEquals(new Object[]{""}, (Object[]) await(cancelled));
    }

    @Test
    public void scannerGivesTheQrTextAndBackGivesEmpty() throws Exception {
        Future<Object> scan = start.play("ScannerModule.startScanner [\"Scan\", \"Point at the code\"]");
        start.play("qr device:02:00:00:00:00:01");
        assertArrayEquals(new Object[]{"device:02:00:00:00:00:01"}, (Object[]) await(scan));

        Future<Object> back = start.play("ScannerModule.startScanner [\"Scan\", \"Point at the code\"]");
        start.play("back");
        assertArrayEquals(new Object[]{""}, (Object[]) await(back));
    }
}
