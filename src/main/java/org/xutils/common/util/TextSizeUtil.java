/*
 * Rescales a view laid out for a design canvas (360 by 640 dp by default) to fit the current
 * screen. Each axis gets a scale factor: the screen's size in dp (pixels divided by density) over
 * the design size. The lookup overloads find one view by id or tag under an activity, dialog or
 * view and pass it to findLayoutView. That method multiplies text size, padding and fixed width
 * and height by the smaller factor, and margins by the larger one. The design size is static state
 * shared by all callers, so setWidth and setHeight must run before any scaling. timeFormat pads a
 * number to two digits.
 */
package org.xutils.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextSizeUtil {

    /**
     * Design canvas width in dp; being static, it applies to every caller in the process.
     */
    static float width = 360;
    static float height = 640;

    public static void setWidth(float designWidth) {
        width = designWidth;
    }

    public static void setHeight(float designHeight) {
        height = designHeight;
    }

    public static float getMinScale(Context context) {
        return Math.min(getScaleWidth(context), getScaleHeight(context));
    }

    /**
     * Of the two factors, only margins are scaled by this larger one.
     */
    public static float getMaxScale(Context context) {
        return Math.max(getScaleWidth(context), getScaleHeight(context));
    }

    /**
     * Example: a screen 1080 px wide at density 3.0 against a design width of 360 gives 1080 /
     * 1080 = 1.0; a 1440 px screen at the same density gives about 1.33.
     */
    public static float getScaleWidth(Context context) {
        return getmWidth(context) / (getmDensity(context) * width);
    }

    public static float getScaleHeight(Context context) {
        return getmHeight(context) / (getmDensity(context) * height);
    }

    public static int getmWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getmHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getmDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static View findLayoutViewById(int viewId, Activity view) {
        return findLayoutViewById(viewId, view.getWindow().getDecorView());
    }

    public static View findLayoutViewById(int viewId, Dialog view) {
        return findLayoutViewById(viewId, view.getWindow().getDecorView());
    }

    /**
     * findViewById checks the view itself and its descendants; the result is used without a null
     * check, so the id must exist under view.
     */
    public static View findLayoutViewById(int viewId, View view) {
        View target = view.findViewById(viewId);
        return findLayoutView(target, view);
    }

    /**
     * Matches by tag rather than id, searching from the window's decor view.
     */
    public static View findLayoutViewById(Object object, Activity view) {
        return findLayoutViewByTag(object, view.getWindow().getDecorView());
    }

    public static View findLayoutViewById(Object object, Dialog view) {
        return findLayoutViewByTag(object, view.getWindow().getDecorView());
    }

    public static View findLayoutViewByTag(Object object, View view) {
        View target = view.findViewWithTag(object);
        return findLayoutView(target, view);
    }

    public static View findLayoutView(View target, View view) {
        // Screen size and density come from the root view's context, not the target's.
        Context context = view.getContext();
        float minScale = getMinScale(context);
        // getTextSize returns pixels, so the scaled size is set in COMPLEX_UNIT_PX to avoid a
        // second density conversion.
        if (target instanceof TextView) {
            ((TextView) target).setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustFontSize(context, ((TextView) target).getTextSize()));
        } else if (target instanceof Button) {
            ((Button) target).setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustFontSize(context, ((Button) target).getTextSize()));
        }
        // The current padding is multiplied in place, so a second call on the same view scales it
        // again; casts truncate, e.g. 10 px times 1.33 becomes 13.
        target.setPadding((int) (target.getPaddingLeft() * minScale), (int) (target.getPaddingTop() * minScale), (int) (target.getPaddingRight() * minScale),
                (int) (target.getPaddingBottom() * minScale));
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // Only positive sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay unchanged.
        if (layoutParams.height > 0) {
            layoutParams.height = (int) (layoutParams.height * minScale);
        }
        if (layoutParams.width > 0) {
            layoutParams.width = (int) (layoutParams.width * minScale);
        }
        target.setLayoutParams(layoutParams);
        // Margins are scaled only for these three parameter types; any other type keeps its
        // margins.
        if (target.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            setMargin(target, LAYOUT_RELATIVE_LAYOUT, getMaxScale(context));
        } else if (target.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            setMargin(target, LAYOUT_LINEAR_LAYOUT, getMaxScale(context));
        } else if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setMargin(target, LAYOUT_FRAME_LAYOUT, getMaxScale(context));
        }
        return target;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 becomes "07"; negative numbers and numbers from 10
     * up print unchanged, so -3 stays "-3".
     */
    public static String timeFormat(int num) {
        String timerStr = "";
        if (num < 10 && num >= 0) {
            timerStr = "0" + num;
        } else {
            timerStr = String.valueOf(num);
        }
        return timerStr;
    }

    /**
     * Example: 14 px text with a minimum scale of 1.2 becomes 16.8 px.
     */
    public static float adjustFontSize(Context context, float size) {
        return (size * getMinScale(context));
    }


    /**
     * The type constant picks the cast; all three classes extend MarginLayoutParams, so margins
     * are read and written the same way.
     */
    private static void setMargin(View view, int type, float scale) {
        ViewGroup.MarginLayoutParams margins = null;
        switch (type) {
            case LAYOUT_RELATIVE_LAYOUT:
                margins = (RelativeLayout.LayoutParams) view.getLayoutParams();
                break;
            case LAYOUT_LINEAR_LAYOUT:
                margins = (LinearLayout.LayoutParams) view.getLayoutParams();
                break;
            case LAYOUT_FRAME_LAYOUT:
                margins = (FrameLayout.LayoutParams) view.getLayoutParams();
                break;
        }
        margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale), (int) (margins.rightMargin * scale),
                (int) (margins.bottomMargin * scale));
        view.setLayoutParams(margins);
    }

    /**
     * These values only need to be distinct, because they are matched in setMargin's switch.
     */
    private static final int LAYOUT_RELATIVE_LAYOUT = 1;
    private static final int LAYOUT_LINEAR_LAYOUT = 0;
    private static final int LAYOUT_FRAME_LAYOUT = 2;

}
