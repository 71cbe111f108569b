/*
 * Checks that TextSizeUtil rescales one view found by its id. Text size, padding and width scale
 * by one factor and margins by another, while a wrap-content height is left as is. It also checks
 * that timeFormat pads 7 to two digits but leaves -3 as is.
 */
package org.xutils.common.util;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At mdpi one dp is one pixel, so the screen is 720 by 1920 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1920dp-mdpi")
public class TextSizeUtilTest {

    @Test
    public void scalesTextPaddingAndSizeByTheSmallerRatioAndMarginsByTheLarger() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView text = new TextView(layout.getContext());
        text.setId(5);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        text.setPadding(4, 4, 4, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 1);
        layout.addView(text, params);

        TextSizeUtil.findLayoutViewById(5, layout);

        // Text 10 to 20, padding 4 to 8 and width 100 to 200 give the factor 2; the margin 1 to 3
        // gives 3.
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertEquals(8, text.getPaddingLeft());
        assertEquals(200, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        assertEquals(3, ((LinearLayout.LayoutParams) text.getLayoutParams()).topMargin);
        assertEquals("07", TextSizeUtil.timeFormat(7));
        assertEquals("-3", TextSizeUtil.timeFormat(-3));
    }
}
