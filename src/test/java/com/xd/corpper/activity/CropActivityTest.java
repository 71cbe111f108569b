/*
 * Writes a plain 200x100 PNG, opens it in the crop activity, drags the crop window with touches on
 * the image view, and confirms. The activity must finish with CROP_RESULT_CODE and a Base64 JPEG
 * in the data extra, and that image must be the size of the dragged window in bitmap pixels.
 */
package com.xd.corpper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.xd.corpper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void confirmReturnsTheWindowAfterADragAsBase64Jpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(app, CropActivity.class).setData(Uri.fromFile(file))).setup().get();
        View image = activity.findViewById(R.id.crop_img);
        // The 200x100 bitmap is drawn at 1.6x across the 320 px wide view, centred: the corner goes to its middle.
        float top = (image.getHeight() - 160) / 2f;
        // The press lands on the left edge at the image's top, which is where the bitmap's
        // top-left corner sits on screen.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, top, 0));
        // The drag covers 160 by 80 view pixels; at 1.6x that is 100 by 50 bitmap pixels, the size
        // checked below.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, top + 80, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, top + 80, 0));
        activity.findViewById(R.id.sure_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(CropActivity.CROP_RESULT_CODE, shadowOf(activity).getResultCode());
        // The result is text, so it is decoded from Base64 back to JPEG bytes before the bitmap is
        // rebuilt.
        byte[] jpeg = Base64.decode(shadowOf(activity).getResultIntent().getStringExtra("data"), Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }
}
