/*
 * Abstract custom View that picks its size from the parent's MeasureSpec and saves it in width and
 * height for subclasses to draw with.
 */
package com.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseView extends View {

    /**
     * Both stay 0 until the first onMeasure.
     */
    protected int width = 0;
    protected int height = 0;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wid = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int hei = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        width = wid;
        height = hei;
        setMeasuredDimension(wid, hei);
    }

    /**
     * Unlike View.getDefaultSize, AT_MOST takes the smaller value, so with a minimum of 50 and
     * AT_MOST 300 the result is 50, not 300; EXACTLY 300 gives 300, and UNSPECIFIED gives 50.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

}
