/*
 * Lets the user pick a rectangle of a shown bitmap. onLayout sets the window to where FIT_CENTER
 * draws the drawable. onTouchEvent chooses the edges near the finger on down and moves them on
 * each move, and onDraw strokes the window. getCroppedImage maps the window back through the
 * inverted image matrix to cut the bitmap. The window stays in view coordinates and is shared by
 * all of these, and a drawable must be set before touches or a crop.
 */
package com.xd.corpper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.xd.corpper.cropwindow.edge.Edge;
import com.xd.corpper.cropwindow.edge.EdgePair;

/**
 * Shows a bitmap scaled to fit, with a crop window over it that starts on the whole bitmap; an
 * edge or a corner (two edges) within touch reach of the finger follows it.
 */
public class CropImageView extends ImageView {

    private final Paint paint = new Paint();
    private final RectF window = new RectF();
    /**
     * Touch distance in pixels, 24 dp. At density 2 it is 48 px, which gives a 6 px stroke and a
     * 96 px minimum window side.
     */
    private final float reach;
    /**
     * Edges chosen on the last down: primary always moves, and secondary is set only for a corner.
     */
    private EdgePair pressed;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        reach = 24 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(reach / 8);
    }

    /** Where the bitmap is drawn, in view coordinates. */
    private RectF imageBounds() {
        RectF bounds = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed frame resets the window, so the user's window survives layouts that keep
        // the same size, while a resize puts it back over the whole image.
        if (changed && getDrawable() != null) {
            window.set(imageBounds());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(window, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean alongX = x > window.left - reach && x < window.right + reach;
                boolean alongY = y > window.top - reach && y < window.bottom + reach;
                // LEFT wins over RIGHT when both are within reach, and TOP over BOTTOM. The along
                // tests stop an edge from being grabbed far past its ends.
                Edge vertical = !alongY ? null : Math.abs(x - window.left) < reach ? Edge.LEFT
                        : Math.abs(x - window.right) < reach ? Edge.RIGHT : null;
                Edge horizontal = !alongX ? null : Math.abs(y - window.top) < reach ? Edge.TOP
                        : Math.abs(y - window.bottom) < reach ? Edge.BOTTOM : null;
                // Returning false when no edge is near leaves the gesture to other handlers.
                pressed = vertical != null ? new EdgePair(vertical, horizontal)
                        : horizontal != null ? new EdgePair(horizontal, null) : null;
                return pressed != null;
            case MotionEvent.ACTION_MOVE:
                RectF bounds = imageBounds();
                // A minimum of 2*reach keeps opposite edges far enough apart that a later down can
                // tell them apart.
                pressed.primary.moveTo(window, x, y, bounds, 2 * reach);
                if (pressed.secondary != null) {
                    pressed.secondary.moveTo(window, x, y, bounds, 2 * reach);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The part of the bitmap inside the crop window. */
    public Bitmap getCroppedImage() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        RectF crop = new RectF(window);
        toBitmap.mapRect(crop);
        // A 320x240 bitmap fit into 640x480 is scaled by 2, so a window (20,40,620,440) maps to
        // (10,20,310,220) and gives a 300x200 cut. Rounding can step past the bitmap, which the
        // clamps prevent.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        return Bitmap.createBitmap(bitmap, left, top, Math.min(bitmap.getWidth() - left, Math.round(crop.width())),
                Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
    }
}
