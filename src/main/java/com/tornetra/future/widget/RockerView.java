package com.tornetra.future.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a background image and a knob that follows the finger, kept within the rocker
 * radius of the centre. A drag is read in four quarters centred on up, down, left and right.
 */
public class RockerView extends View {

    /** Only mode: a direction is reported when it changes. */
    public enum CallBackMode { CALL_BACK_MODE_STATE_CHANGE }

    /** Only mode: four quarters turned 45 degrees, so each is centred on up, down, left or right. */
    public enum DirectionMode { DIRECTION_4_ROTATE_45 }

    public enum Direction { DIRECTION_UP, DIRECTION_DOWN, DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_CENTER }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private Bitmap button;
    private Bitmap background;
    private int rockerRadius = 100;
    private float knobX;
    private float knobY;
    private Direction direction = Direction.DIRECTION_CENTER;
    private OnShakeListener listener;

    public RockerView(Context context) {
        super(context);
    }

    public void setButtonBitmap(int resId) {
        button = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setBackgroundBitmap(int resId) {
        background = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setCallBackMode(CallBackMode mode) {
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.listener = listener;
    }

    public void setRockerRadius(int radius) {
        rockerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob, a third of the radius, stays on the background at the full radius.
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        int knob = rockerRadius / 3;
        int pad = rockerRadius + knob;
        canvas.drawBitmap(background, null, new Rect(x - pad, y - pad, x + pad, y + pad), null);
        x += Math.round(knobX);
        y += Math.round(knobY);
        canvas.drawBitmap(button, null, new Rect(x - knob, y - knob, x + knob, y + knob), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onStart();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            knobX = 0;
            knobY = 0;
            direction = Direction.DIRECTION_CENTER;
            listener.onFinish();
        } else {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float distance = (float) Math.hypot(dx, dy);
            float scale = distance > rockerRadius ? rockerRadius / distance : 1;
            knobX = dx * scale;
            knobY = dy * scale;
            Direction now = distance == 0 ? Direction.DIRECTION_CENTER
                    : Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Direction.DIRECTION_RIGHT : Direction.DIRECTION_LEFT)
                    : dy < 0 ? Direction.DIRECTION_UP : Direction.DIRECTION_DOWN;
            if (now != direction) {
                direction = now;
                listener.direction(now);
            }
        }
        invalidate();
        return true;
    }
}
