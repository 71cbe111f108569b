package com.xd.corpper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.xd.corpper.R;
import com.xd.corpper.widget.CropImageViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private CropActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class).setData(Uri.fromFile(file)))
                .setup().get();
    }

    @Test
    public void confirmReturnsTheWindowAfterADragAsBase64Jpeg() throws Exception {
        CropActivity activity = start();
        View image = activity.findViewById(R.id.crop_img);
        // The 200x100 bitmap is drawn at 1.6x across the 320 px wide view, centred: the corner goes to its middle.
        float top = (image.getHeight() - 160) / 2f;
        CropImageViewTest.drag(image, 0, top, 160, top + 80);
        activity.findViewById(R.id.sure_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(CropActivity.CROP_RESULT_CODE, shadowOf(activity).getResultCode());
        byte[] jpeg = Base64.decode(shadowOf(activity).getResultIntent().getStringExtra("data"), Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }

    @Test
    public void cancelAndBackReturnTheCodeAlone() throws Exception {
        CropActivity activity = start();
        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(CropActivity.CROP_RESULT_CODE, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());

        activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(CropActivity.CROP_RESULT_CODE, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
