package com.xd.scan.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tornetra.future.config.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void returnsTheTextOfAQrCodeInAPreviewFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, ScanActivity.class).putExtra("title", "Scan").putExtra("hint", "Aim at the code");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        // An NV21 frame of the camera's preview size (640x480): the code in the luminance plane.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        activity.onPreviewFrame(frame, null);
        assertEquals(0, shadowOf(activity).getResultCode());
        BitMatrix code = new QRCodeWriter().encode("device:02:00:00:00:00:01", BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        activity.onPreviewFrame(frame, null);

        assertTrue(activity.isFinishing());
        assertEquals(Common.SCAN_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("device:02:00:00:00:00:01", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
