/*
 * Checks that BaseView measures by spec mode and stores the result in its width and height fields.
 */
package com.base;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    @Test
    public void measuresBySpecMode() {
        BaseView view = new BaseView(RuntimeEnvironment.getApplication()) {
            @Override
            protected int getSuggestedMinimumWidth() {
                return 50;
            }
        };
        // AT_MOST caps the suggested minimum of 50 at 30, and EXACTLY takes 80 as given.
        view.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
        assertEquals(30, view.width);
        assertEquals(80, view.height);

        // With a limit of 100 the minimum of 50 fits, and the UNSPECIFIED height comes out as 0.
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(50, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());
    }
}
