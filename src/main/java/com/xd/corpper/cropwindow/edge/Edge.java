package com.xd.corpper.cropwindow.edge;

import android.graphics.RectF;

/**
 * An edge of the crop window.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Moves this edge of the window to the touch point, keeping it inside bounds and at least
     * minSize from the opposite edge.
     */
    public void moveTo(RectF window, float x, float y, RectF bounds, float minSize) {
        switch (this) {
            case LEFT:
                window.left = Math.max(bounds.left, Math.min(x, window.right - minSize));
                break;
            case TOP:
                window.top = Math.max(bounds.top, Math.min(y, window.bottom - minSize));
                break;
            case RIGHT:
                window.right = Math.min(bounds.right, Math.max(x, window.left + minSize));
                break;
            case BOTTOM:
                window.bottom = Math.min(bounds.bottom, Math.max(y, window.top + minSize));
                break;
        }
    }
}
