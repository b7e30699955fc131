/*
 * Zooms by switching the image to matrix scaling. The first zoom copies the matrix the fitted
 * scale type produced, and later steps post-scale that copy around the given point. Pinch steps
 * keep scale between 1 and MAX_SCALE by clamping each step before applying it; zoomBy itself does
 * not clamp. Touches are handled only after enable, and disable, like a double tap, returns to the
 * last non-matrix scale type.
 */
package com.yz.crossbm.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that, once enabled, zooms with two fingers (1x to 4x) and returns to its fitted size
 * on a double tap.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private boolean enabled;
    /**
     * Product of every factor applied since the last reset; 1 means the fitted size.
     */
    private float scale = 1f;
    /**
     * The last non-matrix scale type, which reset restores; FIT_CENTER until another is set.
     */
    private ScaleType fittedType = ScaleType.FIT_CENTER;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total and zooms by its ratio to the current total. For example,
                // at scale 3.5 a pinch factor of 1.5 gives min(4, 5.25) = 4, so the step applied
                // is 4 / 3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomBy(next / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                reset();
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        reset();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A MATRIX set from outside is passed on but not remembered, so reset still returns to a
        // fitted type; zoomBy's own switch goes through super and bypasses this.
        if (scaleType != ScaleType.MATRIX) {
            fittedType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    /** Scales the picture by factor around the point (focusX, focusY) of the view. */
    public void zoomBy(float factor, float focusX, float focusY) {
        // Starting from the fitted image matrix keeps the zoom continuous with what is on screen;
        // while in MATRIX, steps keep accumulating in zoom.
        if (getScaleType() != ScaleType.MATRIX) {
            zoom.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        zoom.postScale(factor, factor, focusX, focusY);
        scale *= factor;
        setImageMatrix(zoom);
    }

    private void reset() {
        scale = 1f;
        // Leaving MATRIX makes the view refit the image; the next zoomBy copies the fitted matrix
        // afresh.
        super.setScaleType(fittedType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true keeps the whole gesture coming to this view; while enabled, ImageView's
        // own click handling is not called.
        return true;
    }
}
