package com.xd.corpper.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** Down, one move and up on the view (CropActivityTest drags with it too). */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void windowStaysOnTheImageAndKeepsItsMinimumSize() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 320);
        // The image is drawn at 1.6x, over x 0..320 and y 80..240; the minimum size is 48 px (2 x 24 dp).
        drag(view, 160, 80, 160, 0);
        drag(view, 0, 160, -50, 160);
        drag(view, 320, 160, 0, 160);

        Bitmap cropped = view.getCroppedImage();
        assertEquals(30, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }
}
