package com.xd.corpper.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UriUtilTest {

    @Test
    public void scalesDownToFitButNeverUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap small = UriUtil.decodeUri(app, Uri.fromFile(file), 100, 100);
        assertEquals(100, small.getWidth());
        assertEquals(75, small.getHeight());
        Bitmap kept = UriUtil.decodeUri(app, Uri.fromFile(file), 1000, 1000);
        assertEquals(400, kept.getWidth());
        assertEquals(300, kept.getHeight());
    }
}
